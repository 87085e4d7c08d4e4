/*
 * Describes one startup group whose name and key structures are embedded inline.
 * pStParamIDValueStr is a bare address that read() does not follow, so whatever it points to must
 * be read through that Pointer separately.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_StartupGrp extends Structure{
  
  public short unParamNum;
  public short unKeyValue;
  public ST_Char strName;
  public ST_Char strKey;
  public Pointer    pStParamIDValueStr;
  
  @Override
  protected List getFieldOrder() {
    return  Arrays.asList(new String[]{
        "unParamNum","unKeyValue","strName",
        "strKey","pStParamIDValueStr"});
  }
  
  public static class ByReference extends ST_StartupGrp implements Structure.ByReference{};
  public static class ByValue extends ST_StartupGrp implements Structure.ByValue{};

  public ST_StartupGrp() {
    super();
  }
  
  public ST_StartupGrp(Pointer p) {
    super(p);
    read();
  }
}
