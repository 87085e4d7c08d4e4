/*
 * Grid recording request: a 32-bit enable flag, a source type byte and three padding bytes. It is
 * embedded by value inside ST_GET_DEVICEDATA_REQ.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_GET_GRIDOSC_REQ extends Structure {
    public int lGridOscEnable;		// 录波使能，INT8
    public byte cType;		// 0实时云同步上传，1历史云同步上传，2设备存储卡上传
    /**
     * Three bytes because only one byte precedes them; 4 + 1 + 3 keeps the size at 8, like the
     * sibling requests.
     */
    public byte[] acRsv = new byte[3];    //对齐用

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "lGridOscEnable",
                "cType",
                "acRsv",
        });
    }
    public static class ByValue extends ST_GET_GRIDOSC_REQ implements Structure.ByValue {

    }
    public ST_GET_GRIDOSC_REQ()
    {
    	super();
    
    }
    public ST_GET_GRIDOSC_REQ(Pointer pointer)
    {
        super(pointer);
        read();
    }

    public static class ByReference extends ST_GET_GRIDOSC_REQ implements Structure.ByReference {

    }

}
