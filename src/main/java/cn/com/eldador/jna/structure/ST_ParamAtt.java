/*
 * Describes one parameter's attributes as a native record. Its nested structures are embedded
 * inline, while its Pointer field holds only an address. The Pointer constructor lays the object
 * over native memory and copies it into the fields at once.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_ParamAtt extends Structure {
    public byte   ucGrp;             // 参数组号字节
    /**
     * Under natural alignment, one padding byte follows ucGrp, so this short starts at offset 2.
     */
    public short  unID;              // 参数号
    /**
     * This byte sits at offset 4, so three padding bytes follow it before unRate at offset 8.
     */
    public byte   ucBitNum;          // 如果是BIT，则该字节标示该BIT为BYTE/WORD/DWORD里的第几位，从0开始，如果非BIT,则为0xFF
    //单位(放大倍数，若为1则表示：多少小数点)
    public int unRate;
    // 参数存储字节数
    public byte ucValLen;           //数据长度
    //访问等级
    public byte   ucAccessLevel;
    //该参数对应的CCP的地址(为0xFFFF表示不用)
    public short  unCcpAddress;
    //参数名 ASCII ST_String
    public ST_Char stName;
    public ST_Char stKey;
    //参数单位 ASCII
    public byte[] ucUnit        = new byte[16];
    //存入全局结构中得语言数据区
    public Pointer stLanStringPointer;
    //参数格式化字符串（如%4.2f） ASCII
    public byte[] ucFormat      = new byte[32];
    //参数数据类型字节(SIGNED/INTEGER/FLOAT/BIT/WORD)
    public byte[] ucDataType    = new byte[32];
    //参数变量
    public ST_Char stVar;
    public ST_Char stVarKey;
    //字节描述
    public ST_Char stDes;
    public ST_Char stDesKey;
    //最大值 最小值
    public double fMaxValue ;
    public double fMinValue ;
    //是否仅只有故障停机时允许更改
    public byte ucWriteStopOnly;
    //写入等级
    public byte ucWriteLevel;
    public static class ByReference extends ST_ParamAtt implements Structure.ByReference{};
    public static class ByValue extends ST_ParamAtt implements Structure.ByValue{};
    
    public ST_ParamAtt() {
      super();
    }
    
    public ST_ParamAtt(Pointer p) {
      super(p);
      read();
    }
    
    /**
     * Offsets come from this list, which matches the declaration order. ucUnit, ucFormat and
     * ucDataType must keep their 16, 32 and 32 byte lengths, or every offset after them shifts.
     */
    @Override
    protected List getFieldOrder() {
      
      //设置结构成员顺序
      return  Arrays.asList(new String[]{
          "ucGrp","unID","ucBitNum","unRate","ucValLen","ucAccessLevel","unCcpAddress",
          "stName","stKey","ucUnit","stLanStringPointer","ucFormat","ucDataType",
          "stVar","stVarKey","stDes","stDesKey","fMaxValue","fMinValue",
          "ucWriteStopOnly","ucWriteLevel"});
    }
}
