/*
 * Maps one configuration-tree node: an int key, inline name and key structures, three fixed
 * 260-byte text buffers, four single-byte fields, two ints and a child pointer. The Pointer
 * constructor reads native memory at once.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

import java.util.Arrays;
import java.util.List;

public class ST_TreeNode extends Structure{
  public int unKeyValue;
  public ST_Char.ByValue stName;
  public ST_Char.ByValue stKey;
  public byte[]        strFileName = new byte[260];
  public byte[]        strParentDll = new byte[260];
  public byte[]        strInputFile = new byte[260];
  public byte ucAccess;
  public byte ucChildNum;
  public byte ucMenuType;
  public byte app;
  public int  unPreNode;
  public int  unNextNode;
  /**
   * IntByReference is laid out as a native pointer, so read() takes only the address and does not
   * follow it. getValue() then reads just the first int at that address.
   */
  public IntByReference unChildNode;
  
  @Override
  protected List getFieldOrder() {
    return  Arrays.asList(new String[]{
        "unKeyValue","stName","stKey","strFileName", "strParentDll","strInputFile",
        "ucAccess","ucChildNum","ucMenuType","app","unPreNode","unNextNode","unChildNode"});
  }
  
  public static class ByReference extends ST_TreeNode implements Structure.ByReference{};
  public static class ByValue extends ST_TreeNode implements Structure.ByValue{};

  public ST_TreeNode() {
    super();
  }
  
  public ST_TreeNode(Pointer p) {
    super(p);
    read();
  }
}
