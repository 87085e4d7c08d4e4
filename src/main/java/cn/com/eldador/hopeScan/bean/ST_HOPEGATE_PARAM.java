/*
 * JNA structure that mirrors a native struct of an int state followed by a 32-byte serial number
 * array. getFieldOrder gives JNA the member order for the memory layout, and the Pointer
 * constructor fills the fields from native memory at once.
 */
package cn.com.eldador.hopeScan.bean;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * @Description: 底层采用结构体 类型
 */
public class ST_HOPEGATE_PARAM  extends Structure {
    public int eDeviceRunState;
    /**
     * The array is sized 32 because JNA takes the array's length as the size of the native member;
     * a different length changes the struct layout.
     */
    public byte[] aucDeviceSerialNo = new byte[32];
    public ST_HOPEGATE_PARAM(){
        super();
    }

    public ST_HOPEGATE_PARAM(Pointer pointer){
        super(pointer);
        // Reads native memory into the Java fields right away, so they hold the pointed-to values
        // when construction returns.
        this.read();
    }

    /**
     * Names must match the field names exactly and follow the native member order.
     */
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "eDeviceRunState","aucDeviceSerialNo"
        });
    }

    /**
     * Marker subclass so JNA passes the struct as a pointer rather than by value.
     */
    public static class ByReference extends ST_HOPEGATE_PARAM implements Structure.ByReference {
        public ByReference(){
        }
    }
}
