/*
 * Bundles a header with a fixed run of ST_PARAM_INFO slots embedded inline, so the native record
 * always holds all 200 slots.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_RW_PARAM_INFO extends Structure {

  public int  lParamNum;

  public byte    ucInsertFlag;

  public byte[]    acRsv = new byte[3];

  public int[]  alRsv = new int[9];

  /**
   * toArray(200) builds 200 structures backed by one contiguous block. At 24 bytes each they add
   * 4800 bytes after the 44-byte header, 4844 in all.
   */
  public ST_PARAM_INFO[] astParamInfo = (ST_PARAM_INFO[])(new ST_PARAM_INFO()).toArray(200);

  public ST_RW_PARAM_INFO() {
    super();
  }
  
  public ST_RW_PARAM_INFO(Pointer p) {
    super(p);
    read();
  }
  
  @Override
  protected List getFieldOrder() {
    
    return Arrays.asList(new String[]{
        "lParamNum","ucInsertFlag", "acRsv",
        "alRsv","astParamInfo" });
  }
  
  public static class ByReference extends ST_RW_PARAM_INFO implements Structure.ByReference{};
  public static class ByValue extends ST_RW_PARAM_INFO implements Structure.ByValue{};

}
