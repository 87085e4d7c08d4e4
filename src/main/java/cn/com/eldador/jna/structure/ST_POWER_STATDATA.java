/*
 * Maps a statistics header that is read from native memory as soon as it is built. The measured
 * values stay behind dataPointer and read() does not copy them, so they must be fetched through
 * that Pointer while the native buffer is still valid.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_POWER_STATDATA extends Structure {
    // 统计时间
    public int lTime;
  // 实测数据点数
    public short  nPointNum;
  // 每个实测数据的数据类型和数据占用的字节数
    public short  nParamFreq;
  /* 其数据结构如下: */
  /* lByteNum0    lByteNum1    ... lByteNum31 */
  /* 低16为数据类型, 高16为该点实测数据占用的字节数 */
  // lPointNum > 32，需要配置文件
  
  public int[]  alRsv = new int[10];
  // 数据字节数
  public int  lDataLen;
  // 实测数据, 数据个数为n_point_num
  public Pointer  dataPointer;

    public ST_POWER_STATDATA(Pointer p) {
      super(p);
      read();
    }

    /**
     * 设置结构成员顺序
     */
    @Override
    protected List getFieldOrder() {
        return  Arrays.asList(new String[]{
          "lTime", "nPointNum", "nParamFreq", "alRsv","lDataLen","dataPointer"});
    }
}
