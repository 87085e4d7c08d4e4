/*
 * Pairs a 16-bit value and a pad with two ST_Char records embedded inline, one for a description
 * and one for a key.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_Lan_String extends Structure {
    public ST_Lan_String()
    {
    	super();
    }
    public ST_Lan_String(Pointer pointer)
    {
        super(pointer);
        read();
    }

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "unValue",
                "unResv",
                "des",
                "key",
        });
    }
    /**
     * Signed in Java, so values above 32767 read negative; mask with 0xFFFF.
     */
    public short   unValue;       //用于锁定功能码		12 03
    public short   unResv;        //用于对齐		12 02
    /**
     * ByValue embeds each ST_Char inline, and read() fills its text through its own string
     * pointer.
     */
    public ST_Char.ByValue des; 					//功能码名称描述		1
    public ST_Char.ByValue key;					//功能码关键字		2
    public static class ByReference extends ST_Lan_String implements Structure.ByReference {

    }

    public static class ByValue extends ST_Lan_String implements Structure.ByValue {

    }
}
