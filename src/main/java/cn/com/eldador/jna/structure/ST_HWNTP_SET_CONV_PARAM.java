/*
 * Request to set parameters on one inverter. It holds a 32-byte serial buffer, a reserved short, a
 * parameter count, and a raw pointer to the parameter list.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_HWNTP_SET_CONV_PARAM extends Structure {
    public byte[] acSerialNumber = new byte[32];    //发送的逆变器序列号
    public short unRsv;
    /**
     * Count for the list at stSetConvParam; JNA does not relate the two, so keep them in step.
     */
    public short unParamNum;
    /**
     * Native memory the caller allocates; it must stay allocated while the native side uses it.
     */
    public Pointer stSetConvParam;

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "acSerialNumber",
                "unRsv",
                "unParamNum",
                "stSetConvParam",
        });
    }

    public static class ByValue extends ST_HWNTP_SET_CONV_PARAM implements Structure.ByValue {

    }
    public ST_HWNTP_SET_CONV_PARAM()
    {
    	super();
    }
    public ST_HWNTP_SET_CONV_PARAM(Pointer pointer)
    {
    	super(pointer);
        read();
    }
    public static class ByReference extends ST_HWNTP_SET_CONV_PARAM implements Structure.ByReference {

    }
}
