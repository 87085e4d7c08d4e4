/*
 * Puts twenty ints, eighty bytes, ahead of a 16-byte MAC address buffer, so the address always
 * starts at offset 80 and the record is 96 bytes.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_MAC_ADDR_INFO extends Structure {
    public int alRsc[] = new int[20]; 	//维持结构体长度功能扩展的备用长度
    public byte acMacAddr[] = new byte[16]; 	 //mac地址 存放mac地址，最长16字节，一般6字节

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "alRsc",
                "acMacAddr",
        });
    }
    public static class ByValue extends ST_MAC_ADDR_INFO implements Structure.ByValue {

    }
    public static class ByReference extends ST_MAC_ADDR_INFO implements Structure.ByReference {

    }
}
