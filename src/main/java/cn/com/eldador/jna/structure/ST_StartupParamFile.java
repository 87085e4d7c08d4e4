/*
 * Maps the header of a startup parameter file: an embedded ST_FileHead, two one-byte counts, a
 * reserved short and two bare pointers. read() copies only this header. The entries behind
 * pStStartupConfig can be mapped with the ST_StartupConfig(Pointer) constructor.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_StartupParamFile extends Structure{
  
  public ST_FileHead stFileHead;
  public byte ucStartupConfigNum;
  public byte ucDeviceVerNum;
  public short unRsv;
  public Pointer pStDeviceVer;
  public Pointer pStStartupConfig;
  
  @Override
  protected List getFieldOrder() {
    return  Arrays.asList(new String[]{
        "stFileHead","ucStartupConfigNum","ucDeviceVerNum","unRsv",
        "pStDeviceVer","pStStartupConfig"});
  }
  
  public static class ByReference extends ST_StartupParamFile implements Structure.ByReference{};
  public static class ByValue extends ST_StartupParamFile implements Structure.ByValue{};

  public ST_StartupParamFile() {
    super();
  }
  
  public ST_StartupParamFile(Pointer p) {
    super(p);
    read();
  }
}
