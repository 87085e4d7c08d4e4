/*
 * Event log request: a 32-bit enable flag, a source type byte, a save flag and two padding bytes,
 * 8 bytes in all. It is embedded by value inside ST_GET_DEVICEDATA_REQ.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_GET_EVENTLOG_REQ extends Structure {
    public int lEventLogEnable;    //事件存储使能，INT8
    /**
     * Only 0, 1 and 2 carry meaning per the note; this class passes any value through unchecked.
     */
    public byte cType;		//0实时云同步上传，1历史云同步上传，2设备存储卡上传
    public byte cSaveFlag;	//为兼容云同步，固定0
    /**
     * Two bytes bring the size from 6 to 8, matching the int alignment of the record.
     */
    public byte[] acRsv = new byte[2];    //对齐用

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "lEventLogEnable",
                "cType",
                "cSaveFlag",
                "acRsv",
        });
    }
    public static class ByValue extends ST_GET_EVENTLOG_REQ implements Structure.ByValue {

    }
    public ST_GET_EVENTLOG_REQ()
    {
    	super();
    }
    public ST_GET_EVENTLOG_REQ(Pointer pointer)
    {
        super(pointer);
        read();
    }
    public static class ByReference extends ST_GET_EVENTLOG_REQ implements Structure.ByReference {

    }
}
