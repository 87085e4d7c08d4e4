/*
 * Mirrors one native parameter record for JNA. The Pointer constructor lays the object over
 * existing native memory and copies it into the fields at once, while the no-argument constructor
 * lets JNA allocate fresh memory.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_PARAM extends Structure{
  public ST_ParamAtt stParamAtt;
  
  public ST_Char stVar;
  public ST_Char stVarKey;
  public ST_Char    stDes;
  public ST_Char    stDesKey;
  
  public ST_FuncCode stFuncCode;
  public byte ucFuncCodeEnable;
  public byte code;//ColorCode
  
  public byte ucAttNum;
  public byte ucLoadUnable;
  public byte ucWriteStopOnly;
  public byte ucWriteLevel;
  
  public byte[] ucSeries = new byte[5];
  public byte   ucSerNum;

  public double fMaxValue;
  public double fMinValue; 
  
  public short unMntrFuncNum; // 监控项个数
  public short unRsv;
  
  
  /**
   * Offsets follow this list, not the declarations: fMaxValue and fMinValue come right after
   * stDesKey, and stFuncCode sits after ucSerNum. A field that is added, renamed or dropped must
   * change here too.
   */
  @Override
  protected List getFieldOrder() {
    
    //设置结构成员顺序
    return  Arrays.asList(new String[]{
        "stParamAtt", "stVar", "stVarKey", "stDes","stDesKey",
        "fMaxValue","fMinValue","ucWriteStopOnly","ucWriteLevel",
        "ucSeries", "ucSerNum","stFuncCode","ucFuncCodeEnable",
        "code","ucAttNum","ucLoadUnable","unMntrFuncNum","unRsv"});
  }
  
  public static class ByReference extends ST_PARAM implements Structure.ByReference{};
  public static class ByValue extends ST_PARAM implements Structure.ByValue{};

  public ST_PARAM() {
    super();
  }
  
  public ST_PARAM(Pointer p) {
    super(p);
    read();
  }
}
