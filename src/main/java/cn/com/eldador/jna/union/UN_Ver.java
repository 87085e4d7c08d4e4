/*
 * JNA union that views one native int as either all or bit, both at offset zero; the Pointer
 * constructor reads the memory immediately.
 */
package cn.com.eldador.jna.union;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;

import java.util.Arrays;
import java.util.List;

public class UN_Ver extends Union
{
    public int all;
    public int bit;

    public UN_Ver()
    {

    }

    public UN_Ver(Pointer p) {
        super(p);
        this.read();
    }

    @Override
    protected List getFieldOrder() {
        return Arrays.asList("all", "bit");
    }

    public static class ByValue extends UN_Ver implements Structure.ByValue {

    }

    public static class ByReference extends UN_Ver implements Structure.ByReference {

    }
}
