/*
 * Describes one function code. It holds an embedded attribute block, then default, max and min
 * values as doubles, a flash address, padding, and four 16-bit indexes for the attribute, default,
 * max and min entries. The Pointer constructor reads it all at once from native memory.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_FuncCode extends Structure {
    public ST_FuncCode()
    {
        super();
    }
    public ST_FuncCode(Pointer pointer)
    {
        super(pointer);
        read();
    }

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "stFuncCodeAtt",
                "fDefValue",
                "fMaxValue",
                "fMinValue",
                "unFlashLogAddr",
                "unRsv",
                "unIndex_Att",
                "unIndex_Def",
                "unIndex_Max",
                "unIndex_Min",
        });
    }
    public ST_FuncCodeAtt stFuncCodeAtt;    //功能码基本属性	0x040
    /**
     * The attribute block is two ints, 8 bytes, so fDefValue starts at offset 8 with no padding,
     * and the three doubles fill offsets 8 to 31.
     */
    public double  fDefValue;      //功能码缺省值		0x041
    public double  fMaxValue;      //功能码最大值		0x042
    public double  fMinValue;      //功能码最小值		0x043

    /**
     * Follows the doubles at offset 32, with unRsv at 34 and the four indexes at 36 to 43.
     */
    public short unFlashLogAddr;       //数据在flash逻辑地址			0x044
    public short unRsv;       //空缺，存在是为了编译器不自动填充
//	8个索引 	 描述，缺省 ，max  ,	 min
    public short unIndex_Att;   //unFCAtt索引			0x045
    public short unIndex_Def;   //fDefValue索引			0x046
    public short unIndex_Max;   //fMaxValue索引			0x047
    public short unIndex_Min;   //fMinValue索引			0x048

    public static class ByReference extends ST_FuncCode implements Structure.ByReference {

    }

    public static class ByValue extends ST_FuncCode implements Structure.ByValue {

    }
}
