/*
 * Pairs a 32-bit count with a native char pointer. When read() runs, JNA copies the pointed-to
 * zero-terminated text into pStr.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_Char extends Structure {
    public ST_Char()
    {
    	super();
    }
    /**
     * Maps onto native memory the caller already holds and reads it at once, so the fields are
     * filled right after construction.
     */
    public ST_Char(Pointer pointer)
    {
    	super(pointer);
        read();
    }

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[] {
                "unSize",
                "pStr",
        });
    }

    public int unSize;       //指外字符 个数
    /**
     * JNA lays a String field out as a pointer, not as inline text; read() follows it up to the
     * first zero byte and yields null for a null pointer.
     */
    public String pStr;		//指向字符串，0x103
    public static class ByReference extends ST_Char implements Structure.ByReference {

    }

    public static class ByValue extends ST_Char implements Structure.ByValue {

    }
}
