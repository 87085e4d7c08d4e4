package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * typedef struct _ST_ACTIVEPOWER_WAVE
 * {
 * 	unsigned short unType;						   //标识号04 00
 * 	unsigned short unRsv[9];		//原最大功率1到原同比*原日发电量，修改为短255

 * 	unsigned int   ulDayEnergy;						//今日发电量，15分钟更新一次
 *  unsigned int   ulStartTime;						//曲线数据中的第一个点时间， 从00:00 算起，60000ms   长型0~521740800

 *  unsigned short unPeriodTime;					//两个点时间间隔，  15*60000   短型：255

 * 	unsigned short unNum;							//点个数，  123      5--短型：255
 * 	short		safactivepower[144];					//有功功率。保证曲线点数在范围内   短型：255*144
 * }
 *
 *
 */
public class ST_ACTIVEPOWER_WAVE extends Structure {
    /**
     * Creates a zeroed structure with its own native memory, to be filled and passed to native
     * code.
     */
    public ST_ACTIVEPOWER_WAVE()
    {
    	super();
    }
    /**
     * Wraps native memory owned by the caller and copies it into the fields at once, so the fields
     * match the native data as soon as this returns.
     */
    public ST_ACTIVEPOWER_WAVE(Pointer pointer)
    {
    	super(pointer);
        read();
    }

    /**
     * JNA lays out native memory in this order, so it must keep matching the C struct and the
     * exact Java field names. The last entry is "alData", not the C name.
     */
    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[] {
                "unType",
                "unRsv",				//限点信息，与01.b0b2保持一致
                "ulDayEnergy",			//今日发电量，15分钟更新一次
                "ulStartTime",			//曲线数据中的第一个点时间， 从00:00 算起，60000ms
                "unPeriodTime",			//两个点时间间隔，  15*60000
                "unNum",				//点个数，  123
                "alData",
        });
    }

    public short   unType;                //标识号04 00
    public short[]  unRsv = new short[9];				//原最大功率1到原同比*原日发电量，修改为短

    public int  ulDayEnergy;			//今日发电量，15分钟更新一次
    public int  ulStartTime;				//曲线数据中的第一个点时间， 从00:00 算起，60000ms   长型0~521740800
    public short  unPeriodTime;				//两个点时间间隔，  15*60000
    public short unNum;			//点个数，  123
    /**
     * Holds 144 points, but only the first unNum of them carry data.
     */
    public short      alData[] = new short[144];				//有功功率。保证曲线点数在范围内   短型：255*144
    /**
     * Marker subclass for passing or holding the struct as a pointer.
     */
    public static class ByReference extends ST_ACTIVEPOWER_WAVE implements Structure.ByReference {

    }

    /**
     * Marker subclass for passing or embedding the struct by value.
     */
    public static class ByValue extends ST_ACTIVEPOWER_WAVE implements Structure.ByValue {
    	
    }
}
