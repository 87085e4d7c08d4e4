/*
 * Maps a tree node with an inline ST_String name of 512 bytes, a 32-byte key and two single-byte
 * fields. It also holds the address in pStGroupNode, which read() does not follow.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_Tree_Node extends Structure{
  
  public ST_String.ByValue stName;
  public byte[]     stKey = new byte[32];
  public byte      code;      /* 颜色 */
  public byte        cNum;      /* 子节点数目 */
  public Pointer    pStGroupNode;

  @Override
  protected List getFieldOrder() {
    return  Arrays.asList(new String[]{
        "stName","stKey","code","cNum", "pStGroupNode"});
  }
  
  public static class ByReference extends ST_Tree_Node implements Structure.ByReference{};
  public static class ByValue extends ST_Tree_Node implements Structure.ByValue{};

  public ST_Tree_Node() {
    super();
  }
  
  public ST_Tree_Node(Pointer p) {
    super(p);
    read();
  }
}
