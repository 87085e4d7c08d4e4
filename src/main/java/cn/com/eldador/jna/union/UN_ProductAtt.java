/*
 * JNA union whose two int members, all and bit, start at the same offset and so share the same
 * native bytes; ByValue and ByReference pick inline or pointer passing.
 */
package cn.com.eldador.jna.union;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;

import java.util.Arrays;
import java.util.List;

public class UN_ProductAtt extends Union
{

    public int all;
    public int bit;
    public UN_ProductAtt() {
        super();
    }

    /**
     * Unlike UN_Ver, no read() happens here, so the fields are not filled from native memory.
     */
    public UN_ProductAtt(Pointer pointer) {
        super(pointer);
    }

    @Override
    protected List getFieldOrder() {
        return Arrays.asList("all", "bit");
    }

    public static class ByValue extends UN_ProductAtt implements Structure.ByValue {
    }

    public static class ByReference extends UN_ProductAtt implements Structure.ByReference {
    }
}
