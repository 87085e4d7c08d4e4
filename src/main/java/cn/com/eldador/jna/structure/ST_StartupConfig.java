/*
 * Maps one startup configuration entry whose groups live elsewhere in native memory. pStStartupGrp
 * holds only an address, so reading this structure does not load the groups. They must be read
 * separately through that Pointer.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_StartupConfig extends Structure{
  
  public ST_ParamID stParamID;
  public ST_Char stGrpName;
  public short unGrpNum;
  public Pointer    pStStartupGrp;
  
  @Override
  protected List getFieldOrder() {
    return  Arrays.asList(new String[]{"stParamID","stGrpName","unGrpNum","pStStartupGrp"});
  }
  
  public static class ByReference extends ST_StartupConfig implements Structure.ByReference{};
  public static class ByValue extends ST_StartupConfig implements Structure.ByValue{};

  public ST_StartupConfig() {
    super();
  }
  
  public ST_StartupConfig(Pointer p) {
    super(p);
    read();
  }
}
