/*
 * JNA union that lays two views over the same native memory: the whole value as the int all, or
 * the ST_GroupBit structure in bit.
 */
package cn.com.eldador.jna.union;

import cn.com.eldador.jna.structure.ST_GroupBit;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.Union;

import java.util.Arrays;
import java.util.List;

public class UN_Group_Node extends Union
{
    public int all;
    public ST_GroupBit.ByValue bit;

    public UN_Group_Node() {
        super();
    }

    /**
     * Wraps existing native memory without calling read(), so the fields keep Java defaults until
     * the caller reads.
     */
    public UN_Group_Node(Pointer pointer) {
        super(pointer);
    }

    @Override
    protected List getFieldOrder() {
        return Arrays.asList("all", "bit");
    }

    public static class ByValue extends UN_Group_Node implements Structure.ByValue {

    }

    public static class ByReference extends UN_Group_Node implements Structure.ByReference {

    }
}
