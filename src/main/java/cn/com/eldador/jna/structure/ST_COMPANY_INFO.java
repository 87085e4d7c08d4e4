/*
 * Describes one vendor record for JNA. Fields sit in native memory in the order getFieldOrder
 * lists them: a position code, a 64-byte name buffer, a 16-bit ID and two single bytes.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_COMPANY_INFO extends Structure {
    public int 		lPositionCode;							//位置码
    /**
     * Held as an inline byte array, so all 64 bytes sit inside the record rather than behind a
     * pointer; callers decode up to the first zero byte.
     */
    public byte[] 	pcCompanyName = new byte[64];			//厂商名称 UTF8码，以'\0'结尾
    public short 	nCompanyID;							//厂商ID
    public byte 	cType;										//公司类型 0-正式 1-样机厂商
    public byte 	cRsv;										//保留

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "lPositionCode",
                "pcCompanyName",
                "nCompanyID",
                "cType",
                "cRsv",
        });
    }
}
