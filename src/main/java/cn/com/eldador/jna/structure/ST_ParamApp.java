/*
 * Pairs a parameter group number with a parameter number as two native shorts, four bytes in all.
 * The Pointer constructor reads native memory at once.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_ParamApp extends Structure{
  public short unGrp; //参数组号
  public short unID;//参数号
  
  @Override
  protected List getFieldOrder() {
    
    //设置结构成员顺序
    return  Arrays.asList(new String[]{"unGrp", "unID"});
  }
  public static class ByReference extends ST_ParamApp implements Structure.ByReference{};
  public static class ByValue extends ST_ParamApp implements Structure.ByValue{};

  public ST_ParamApp() {
    super();
  }
  
  public ST_ParamApp(Pointer p) {
    super(p);
    read();
  }
}
