/*
 * Describes one menu group. It holds byte settings, a 96-byte jump table with its count, attribute
 * and monitor counts, and two embedded ST_Char strings. Its two raw pointers are stored as
 * addresses only and are not followed by read().
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_Group extends Structure {
    public ST_Group()
    {
    	super();
    }
    public ST_Group(Pointer pointer)
    {
        super(pointer);
        read();
    }

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "ucGrp",
                "ucAccessLevel",
                "ucgoto",
                "ucgotoNum",
                "ucAttNum",
                "ucMntrFuncNum",
                "unResv",
                "stName",
                "stKey",
                "pstMntrFunc",
                "pProductAtt",
        });
    }
    public byte   ucGrp;           //组编号		02
    public byte   ucAccessLevel;   //访问级别，默认为0	12 00

    /**
     * Fixed 96-byte inline table; only the first ucgotoNum entries are meaningful.
     */
    public byte   ucgoto[] = new byte[96];   //跳转组信息，跳转菜单编号	02 96
    public byte   ucgotoNum;  //跳转菜单个数

    public byte   ucAttNum;         //属性个数
    public byte   ucMntrFuncNum;    //监视功能码总数	32
    /**
     * The byte fields end at offset 101, so JNA pads to 104 before stName, whether pointers are 4
     * or 8 bytes.
     */
    public byte   unResv;  //用于对齐

    public ST_Char stName;					//菜单名称 		1
    public ST_Char stKey;					//关键字		2

    /**
     * Only the address is read; the data it points to has to be read separately.
     */
    public Pointer pstMntrFunc;		//功能码编号

    public Pointer pProductAtt;		//产品属性  只用一个指针
    public static class ByReference extends ST_Group implements Structure.ByReference {

    }

    public static class ByValue extends ST_Group implements Structure.ByValue {

    }
}
