/*
 * Holds a pair of fixed 256-byte text buffers, 512 bytes in all. read() copies raw bytes, so
 * turning them into Java strings is left to the caller.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_String  extends Structure{
  
	public byte[] ucStringCh = new byte[256]; /* 中文 */
	public byte[] ucStringEn = new byte[256]; /* 英文 */
	
	@Override
	protected List getFieldOrder() {
		
		//设置结构成员顺序
		return  Arrays.asList(new String[]{"ucStringCh","ucStringEn"});
	}
	
	public static class ByReference extends ST_String implements Structure.ByReference{};
	public static class ByValue extends ST_String implements Structure.ByValue{};

	public ST_String(){
		super();
	}
	
	public ST_String(Pointer p){
		super(p);
		read();
	}
}
