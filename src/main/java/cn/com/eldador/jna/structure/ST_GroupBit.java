/*
 * Four-byte record pairing a group number with a function code number, plus a 16-bit pad.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_GroupBit extends Structure {
    public ST_GroupBit()
    {
    	super();
    }
    public ST_GroupBit(Pointer pointer)
    {
        super(pointer);
        read();
    }

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "ucGrp",
                "code",
                "unRsv",
        });
    }
    public byte   ucGrp;           //组编号		02
    /**
     * Signed in Java, so codes above 127 read negative, e.g. 200 comes back as -56; use code &
     * 0xFF for the real value.
     */
    public byte code; //功能码编号
    public short unRsv;   //用于对齐
    public static class ByReference extends ST_GroupBit implements Structure.ByReference {

    }

    public static class ByValue extends ST_GroupBit implements Structure.ByValue {

    }
}
