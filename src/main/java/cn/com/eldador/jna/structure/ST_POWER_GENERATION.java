/*
 * Maps a power-generation record for a day, month or year range. The Pointer constructor lays the
 * object over native memory and reads it at once.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 发电量数据结构
 * 
 */
public class ST_POWER_GENERATION extends Structure {
    //发电量类型 1-日，2-月，3-年
    public short   unType;
    //发电量起始年份，按月时：表示mon的起始年份 11年11月~12年01月的发电量，则表示：11,12
    public short   ulYear;
    // 发电量起始月，按月，表示day的起始月 11月28日~12月06日的发电量，则表示：11,12 
    public short   ulMon;
    // 发电量起始天数，1-31
    //有按月发电量时，则表示起始日期范围 11月28日~12月06日的发电量，则表示：28,06
    public short  ulDayStart;
    // 发电量天数
    public short   ulNum;
  //保留
    public short[]  ulRsv = new short[11];
    // 有功功率记录总和（在风场中为空）预留
    public int ulActivePowerTotal;
    // 有功功率记录（在风场中默认为有功功率之和）
    public int[]   ulActivePower = new int[31];

    public static class ByReference extends ST_POWER_GENERATION implements Structure.ByReference{}
    public static class ByValue extends ST_POWER_GENERATION implements Structure.ByValue{}

    public ST_POWER_GENERATION() {
        super();
    }
    
    public ST_POWER_GENERATION(Pointer p) {
      super(p);
      read();
    }

    /**
     * 设置结构成员顺序
     */
    @Override
    protected List getFieldOrder() {
        // Sixteen shorts fill bytes 0 to 31: five fields plus the eleven reserved.
        // ulActivePowerTotal sits at 32 and the 31 ints of ulActivePower follow, for 160 bytes
        // with no padding.
        return  Arrays.asList(new String[]{
            "unType","ulYear","ulMon","ulDayStart","ulNum","ulRsv","ulActivePowerTotal","ulActivePower"
        });
    }
}
