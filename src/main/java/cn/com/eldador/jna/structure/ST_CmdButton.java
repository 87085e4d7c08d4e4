/*
 * Describes one command button. It holds two embedded ST_Char records for name and key, an app
 * count, reserved padding, and a raw pointer to an index list that JNA does not follow.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_CmdButton extends Structure {
    public ST_CmdButton()
    {
    	super();
    }
    public ST_CmdButton(Pointer pointer)
    {
        super(pointer);
        read();
    }

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[] {
                "strName",
                "strKey",
                "ucAppNum",
                "ucRsv",
                "unRsv",
                "pStParamApp",
        });
    }
    /**
     * Plain Structure fields are embedded inline by JNA, so each ST_Char's count and string
     * pointer occupy space here and are read with this record.
     */
    public ST_Char strName;      //按键名称
    public ST_Char strKey;       //按键关键字
    public byte   ucAppNum;     //APP个数
    /**
     * Reserved bytes keep the Java field list in step with the native layout byte for byte before
     * the pointer.
     */
    public byte   ucRsv;
    public short   unRsv;
    /**
     * Only the address is read; the data behind it has to be read separately.
     */
    public Pointer  pStParamApp; //指向 付功能码索引

    public static class ByReference extends ST_CmdButton implements Structure.ByReference {

    }

    public static class ByValue extends ST_CmdButton implements Structure.ByValue {

    }
}
