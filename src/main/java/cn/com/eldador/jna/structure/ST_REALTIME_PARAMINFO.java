/*
 * Carries one real-time parameter value with its converter, station, device, group and parameter
 * identifiers. The Pointer constructor does not call read(), so the caller must read before using
 * the fields.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_REALTIME_PARAMINFO extends Structure {

  /*
   * 8个变流器ID
   */
  public byte  cConverterID;
  public byte[]  acRsv = new byte[3];
  /*
   * 电站ID
   */
  public byte  ucPowerStage;

  /*
   * 设备ID
   */
  public byte  ucDevID;

  /*
   * 参数组号
   */
  public byte  ucGroupID;


  /*
   * 参数号
   */
  public byte  ucParamID;

  /*
   * 参数值
   */
  public int  lValue;

  public ST_REALTIME_PARAMINFO() {
    super();
  }
  
  public ST_REALTIME_PARAMINFO(Pointer p) {
    super(p);
  }
  
  @Override
  protected List getFieldOrder() {
    // acRsv pads the converter byte out to four bytes and the next four bytes fill offsets 4 to 7.
    // lValue sits at 8, for 12 bytes in all.
    return  Arrays.asList(
        new String[]{ "cConverterID",  "acRsv", "ucPowerStage", "ucDevID", 
            "ucGroupID", "ucParamID","lValue"  });
  }
  
  public static class ByReference extends ST_REALTIME_PARAMINFO implements Structure.ByReference{};
  public static class ByValue extends ST_REALTIME_PARAMINFO implements Structure.ByValue{};
}
