/*
 * Describes a file or device attribute header. It has a product attribute union embedded inline, a
 * 32-bit version, and type, format, count and reserved bytes. The Pointer constructor maps
 * existing native memory and reads it immediately.
 */
package cn.com.eldador.jna.structure;

import cn.com.eldador.jna.union.UN_ProductAtt;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_FileAttribute extends Structure {
    public ST_FileAttribute()
    {
    	super();
    }
    public ST_FileAttribute(Pointer pointer)
    {
        super(pointer);
        read();
    }

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "pProductAtt",
                "unVersion",
                "ucType",
                "ucFormat",
                "ucProductAttNum",
                "ucRsv",
        });
    }
    /**
     * Declared ByValue, so despite the name JNA embeds the union inline here rather than storing a
     * pointer to it.
     */
    public UN_ProductAtt.ByValue pProductAtt;			//产品属性  只用一个指针
    /** 当表示文件时，表文件 大版本，小版本，修正版本，预留
     *          当前 适用于 err_code，bmp，dsp，softboot，dlf
     * 当表示 设备属性时
     *           文件版本
    */

    public int unVersion;
    public byte   ucType;  //文件类型 见 0x0001
    public byte   ucFormat;  //文件格式 见 0x0002
    /**
     * Only one union slot is inline here, whatever this count says.
     */
    public byte   ucProductAttNum;   //			景产品属性个数
    public byte   ucRsv;

    public static class ByReference extends ST_FileAttribute implements Structure.ByReference {

    }

    public static class ByValue extends ST_FileAttribute implements Structure.ByValue {

    }
}
