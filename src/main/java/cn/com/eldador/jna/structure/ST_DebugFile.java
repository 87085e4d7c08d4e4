/*
 * Root record of a debug file. It embeds a fixed file header inline, then holds a control
 * configuration count, padding, and a raw pointer to the configuration data that must be read
 * separately.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_DebugFile extends Structure {
    public ST_DebugFile()
    {
    	super();
    }
    public ST_DebugFile(Pointer pointer)
    {
    	super(pointer);
        read();
    }

    @Override
    protected List getFieldOrder() {
        //数据信息
        return Arrays.asList(new String[] {
                "stFileHead",
                "ucCtrlCfgNum",  //全局 付功能码个数   0x020
                "ucRsv",
                "unRsv",
                "pStCtrlCfg",
        });
    }
    /**
     * Embedded by value, so ST_FileHead's fields occupy the start of this record and are filled by
     * the same read().
     */
    public ST_FileHead stFileHead;   //唯一固定头
    public byte ucCtrlCfgNum;   //全局 付功能码个数   0x020
    public byte ucRsv;
    public short  unRsv;
    /**
     * JNA reads only the address here, never the records behind it.
     */
    public Pointer pStCtrlCfg;//付功能码 附加信息
    
    public static class ByReference extends ST_DebugFile implements Structure.ByReference {

    }

    public static class ByValue extends ST_DebugFile implements Structure.ByValue {

    }
}
