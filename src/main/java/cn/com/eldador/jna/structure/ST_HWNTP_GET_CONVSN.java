/*
 * Request holding only a 32-byte serial number buffer, used to ask for one inverter's data.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_HWNTP_GET_CONVSN extends Structure {
    /**
     * Fixed 32 bytes inline; a shorter serial leaves the trailing bytes at the zeros that new
     * byte[] gives.
     */
    public byte[] acSerialNumber = new byte[32];	//要请求的逆变器序列号

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "acSerialNumber",
        });
    }
    public static class ByValue extends ST_HWNTP_GET_CONVSN implements Structure.ByValue {

    }
    public ST_HWNTP_GET_CONVSN()
    {
    	super();
    }
    public ST_HWNTP_GET_CONVSN(Pointer pointer)
    {
    	super(pointer);
        read();
    }
    public static class ByReference extends ST_HWNTP_GET_CONVSN implements Structure.ByReference {

    }
}
