/*
 * JNA union that overlays an int (all) and an ST_ParamID structure (bit) on the same native bytes;
 * the Pointer constructor copies that memory into the fields at once.
 */
package cn.com.eldador.jna.union;

import cn.com.eldador.jna.structure.ST_ParamID;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;

import java.util.Arrays;
import java.util.List;

public class UN_Param extends Union
{
    public int all;
    public ST_ParamID.ByValue bit;

    public UN_Param() {

    }

    public UN_Param(Pointer p) {
        super(p);
        this.read();
    }

    @Override
    protected List getFieldOrder() {
        // JNA maps these names to the public fields, so they must match the field names exactly.
        return Arrays.asList("all", "bit");
    }

    public static class ByValue extends UN_Param implements Structure.ByValue {

    }

    public static class ByReference extends UN_Param implements Structure.ByReference {

    }
}
