/*
 * Fault recording request: a 32-bit enable flag, a source type byte, a fault type byte and two
 * padding bytes, 8 bytes in total. It is embedded by value inside ST_GET_DEVICEDATA_REQ.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_GET_FAULTOSC_REQ extends Structure {
    public int lFaultOscEnable;	// 故障存储使能，INT8
    public byte cType;		// 0实时云同步上传，1历史云同步上传，2设备存储卡上传
    /**
     * Other values are reserved per the note, so leave it at 0.
     */
    public byte cFaultType;	// 故障存储采集类型，预留，0全部
    /**
     * Two bytes bring the size from 6 to 8, matching the int alignment of the record.
     */
    public byte[] acRsv = new byte[2];    //对齐用

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "lFaultOscEnable",
                "cType",
                "cFaultType",
                "acRsv",
        });
    }
    public static class ByValue extends ST_GET_FAULTOSC_REQ implements Structure.ByValue {

    }
    public ST_GET_FAULTOSC_REQ()
    {
    	super();
    }
    public ST_GET_FAULTOSC_REQ(Pointer pointer)
    {
        super(pointer);
        read();
    }

    public static class ByReference extends ST_GET_FAULTOSC_REQ implements Structure.ByReference {

    }

}
