/*
 * Maps a control board descriptor from native memory. It has four single-byte settings, a
 * per-channel point limit, three embedded ST_Char strings, three fixed text buffers, a software
 * version word, and nine embedded UN_Param relation parameters. Using ByValue nested types tells
 * JNA to place each record inline instead of storing a pointer. The Pointer constructor reads the
 * whole block in one read() call.
 */
package cn.com.eldador.jna.structure;

import cn.com.eldador.jna.union.UN_Param;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_Dsp extends Structure {
    public ST_Dsp()
    {
    	super();
    }
    public ST_Dsp(Pointer pointer)
    {
        super(pointer);
        read();
    }

    @Override
    protected List getFieldOrder() {
        // Each name must match a field declared below, in native order; the blank line has no
        // effect on layout.
        return Arrays.asList(new String[]{
                "ucDeviceID",
                "ucMaxOscChannelNum",
                "ucDeviceType",
                "ucEventEnable",
                "unMaxOscDataBand",
                "stName",
                "stName_en",
                "stKey",
                "strFlashUpdate",
                "strEventLogFileName",
                "strFaultLogFileName",
                "unDspMaxSoftVer",
                "stRelateParam_CtrlFreq",
                "stRelateParam_OscFreq",
                "stRelateParam_FaultNum",
                "stRelateParam_FaultType",

                "stRelateParam_GridFaultNum",
                "stRelateParam_GridFaultTrigPoint",
                "stRelateParam_GridFaultTrigTime",
                "stRelateParam_AppCount",
                "stRelateParam_PowerstageEnable",
        });
    }
    /**
     * The listed IDs, 0x80 and up, exceed 127, so Java shows them as negatives; mask them, e.g.
     * (byte) 0x83 & 0xFF gives 131.
     */
    public byte   ucDeviceID;		//器件编号，主控为0x80，驱动0x81，整流0x82，逆变0x83	0x076
    public byte   ucMaxOscChannelNum; //最大录波通道数，默认24								0x077
    public byte   ucDeviceType;	//设备类型1字节(00:混合逆变 01:PV逆变 02:储能逆变 03:离网储逆一体 04:车载储能 05:集中式并网逆变) 0x078
    public byte   ucEventEnable;	//事件告警信号使能，使用Bit0, BitN：表示00.❑]块对应  4.0x079
    public int unMaxOscDataBand;  //最大一通道数据点数，默认2000点[0-9999]			0x090
    /**
     * Each embedded ST_Char adds a count plus a string pointer, and read() follows that pointer to
     * fill its text.
     */
    public ST_Char.ByValue stName; //控板名称											0x091
    public ST_Char.ByValue stName_en; //设备名（英文缩写）								0x092
    public ST_Char.ByValue stKey;    //关键字											0x093
    /**
     * Inline fixed-size buffers; the text ends at the first zero byte or fills the buffer, so
     * decode with the array length as the limit.
     */
    public byte   strFlashUpdate[] = new byte[16]; //flash更新说明				0x094
    public byte   strEventLogFileName[] = new byte[32]; //事件docmd文件名			0x095
    public byte   strFaultLogFileName[] = new byte[32];    //故障docmd文件名			0x096
    /**
     * The example value 0x71110403 splits into the bytes 0x71, 0x11, 0x04 and 0x03 from most to
     * least significant.
     */
    public int unDspMaxSoftVer; //最高支持的驱动板软件版本号，格式为0x71110403	0x097

    /**
     * Embedded inline, so the size of UN_Param's own layout sets the offset of each following
     * parameter.
     */
    public UN_Param.ByValue stRelateParam_CtrlFreq; //关联参数，CtrlFreq		0x0A0
    public UN_Param.ByValue stRelateParam_OscFreq ;  //关联参数，OscFreq			0x0A1
    public UN_Param.ByValue stRelateParam_FaultNum;  //关联参数，FaultNum		0x0A2
    public UN_Param.ByValue stRelateParam_FaultType; //关联参数，FaultType		0x0A3

    public UN_Param.ByValue stRelateParam_GridFaultNum;  //录波 故障个数		0X0A7
    public UN_Param.ByValue stRelateParam_GridFaultTrigPoint; //录波 触发点索引值				0X0A8
    public UN_Param.ByValue stRelateParam_GridFaultTrigTime;	//录波 触发时间，用毫秒表示		0X0A9
    public UN_Param.ByValue stRelateParam_AppCount;	//功能码分类 个数							0X0AA
    public UN_Param.ByValue stRelateParam_PowerstageEnable; //驱动板使能状态						0X0AB

    public static class ByReference extends ST_Dsp implements Structure.ByReference {

    }

    public static class ByValue extends ST_Dsp implements Structure.ByValue {

    }
}
