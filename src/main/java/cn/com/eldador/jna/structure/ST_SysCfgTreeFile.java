/*
 * Maps the header of a system configuration tree file. read() fills the embedded ST_FileHead, the
 * node count and the reserved short. pStTreeNode stays a bare address whose records must be read
 * through that Pointer separately.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_SysCfgTreeFile extends Structure{
  
  public ST_FileHead stFileHead;
  public short unNodeNum;
  public short unRsv;
  public Pointer    pStTreeNode;
  
  @Override
  protected List getFieldOrder() {
    return  Arrays.asList(new String[]{
        "stFileHead","unNodeNum","unRsv","pStTreeNode"});
  }
  
  public static class ByReference extends ST_SysCfgTreeFile implements Structure.ByReference{};
  public static class ByValue extends ST_SysCfgTreeFile implements Structure.ByValue{};

  public ST_SysCfgTreeFile() {
    super();
  }
  
  public ST_SysCfgTreeFile(Pointer p) {
    super(p);
    read();
  }
}
