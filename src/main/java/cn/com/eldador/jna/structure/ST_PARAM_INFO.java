/*
 * Holds one parameter read/write slot as fifteen native fields, and ST_RW_PARAM_INFO embeds 200 of
 * them in a row. The Pointer constructor only lays the object over native memory and does not call
 * read(), so the fields stay zero until the caller reads.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_PARAM_INFO extends Structure {

  public byte    ucPowerStage;
  public byte    ucDev;
  public byte    ucGrp;
  public byte    ucID;
  public byte    cFlag;         /* 是否下载或者读取 */
  public byte    cCycSendFlag;
  public byte    ucSendCount;
  public byte ucMaxSendCount;
  public int  ulBitEnable;        /* 该参数是否存在的掩码 */
  public int  lReadValue;
  public byte    ucTimeOut;     /* 超时时间 */
  public byte    ucTimeOutEnable;
  public byte    ucRsendCount;
  public byte    acParamType;   /* ParamTypeDef */
  public int  lValue;

  public ST_PARAM_INFO() {
    super();
  }
  
  public ST_PARAM_INFO(Pointer p) {
    super(p);
  }
  
  @Override
  protected List getFieldOrder() {
    // With natural alignment, the eight leading bytes put ulBitEnable at offset 8 and lReadValue
    // at 12. The four single bytes take offsets 16 to 19 and lValue sits at 20, for 24 bytes in
    // all.
    return  Arrays.asList(new String[]{
        "ucPowerStage", "ucDev", "ucGrp", "ucID","cFlag",
        "cCycSendFlag","ucSendCount","ucMaxSendCount","ulBitEnable",
        "lReadValue","ucTimeOut","ucTimeOutEnable","ucRsendCount",
        "acParamType","lValue"});
  }
  
  public static class ByReference extends ST_PARAM_INFO implements Structure.ByReference{};
  public static class ByValue extends ST_PARAM_INFO implements Structure.ByValue{};

}
