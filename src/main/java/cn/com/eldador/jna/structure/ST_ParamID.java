/*
 * Packs a parameter identity into four native bytes and reads them at once when built over a
 * Pointer.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_ParamID extends Structure{
  public byte  ucGrp;
  public byte  ucID;
  public byte  code;
  public byte  ucRsv;
  
  /**
   * Memory order follows this list, so ucID is byte 0 and ucGrp byte 1, the reverse of the
   * declarations. code and ucRsv are bytes 2 and 3.
   */
  @Override
  protected List getFieldOrder() {
    
    //设置结构成员顺序
    return  Arrays.asList(new String[]{"ucID", "ucGrp", "code", "ucRsv"});
  }
  
  public static class ByReference extends ST_ParamID implements Structure.ByReference{};
  public static class ByValue extends ST_ParamID implements Structure.ByValue{};

  public ST_ParamID() {
    super();
  }
  
  public ST_ParamID(Pointer p) {
    super(p);
    read();
  }
}
