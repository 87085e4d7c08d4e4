/*
 * Two consecutive 32-bit ints, 8 bytes in all, hold a function code's attribute flags. Java has no
 * bit fields, so individual flags are taken from bit with shifts and masks.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_FuncCodeAtt extends Structure {
    public ST_FuncCodeAtt()
    {
        super();
    }
    public ST_FuncCodeAtt(Pointer pointer)
    {
        super(pointer);
        read();
    }

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "all",
                "bit",
        });
    }
    /**
     * Read as raw words; test a flag with (bit >> n) & 1, counting from the lowest bit as in the
     * little-endian layout.
     */
    public int 	all;
//位域定义，依照INTEL 小端格式 编译
    public int bit;

    public static class ByReference extends ST_FuncCodeAtt implements Structure.ByReference {

    }

    public static class ByValue extends ST_FuncCodeAtt implements Structure.ByValue {

    }
}
