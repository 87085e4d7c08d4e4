/*
 * Maps a converter parameter write of twelve native bytes: a Modbus address int, two shorts and a
 * four-byte value array. The Pointer constructor reads native memory at once.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_SET_CONV_PARAM extends Structure {
  public int   lModbusAddr; /* Modbus地址 */
  public short nNum; /* Value(cValue)单元个数,小于等于200 */
  public short nRsvd; /* 预留字段 */
  /**
   * This array must keep its length of four, since JNA sizes the structure from the initialized
   * array.
   */
  public byte[] value = new byte[4]; /* 参数值 */
  
  public ST_SET_CONV_PARAM() {
    super();
  }
  
  public ST_SET_CONV_PARAM(Pointer p) {
    super(p);
    read();
  }
  
  @Override
  protected List getFieldOrder() {
    return Arrays.asList(new String[]{
        "lModbusAddr","nNum","nRsvd","value"});
  }
  
  // 注意：与其他结构不同，ByReference 与 ByValue 继承自 HWNTP 前缀的结构。
  public static class ByReference extends ST_HWNTP_SET_CONV_PARAM implements Structure.ByReference{};
  public static class ByValue extends ST_HWNTP_SET_CONV_PARAM implements Structure.ByValue{};
  
}
