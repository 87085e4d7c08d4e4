/*
 * Fixed header at the start of a file: an ST_FileAttribute embedded inline, followed by a protocol
 * version union.
 */
package cn.com.eldador.jna.structure;

import cn.com.eldador.jna.union.UN_Ver;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_FileHead extends Structure {
    public ST_FileHead()
    {
    	super();
    }
    public ST_FileHead(Pointer pointer)
    {
        super(pointer);
        read();
    }
    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "stFileAtt",
                "unProtocolVer"
        });
    }

    /**
     * Plain Structure field, so JNA embeds it inline and its size fixes where unProtocolVer
     * starts.
     */
    public ST_FileAttribute stFileAtt;
    /**
     * Union embedded inline after the attribute block, read together with it.
     */
    public UN_Ver unProtocolVer;
    public static class ByReference extends ST_FileHead implements Structure.ByReference {

    }

    public static class ByValue extends ST_FileHead implements Structure.ByValue {

    }
}
