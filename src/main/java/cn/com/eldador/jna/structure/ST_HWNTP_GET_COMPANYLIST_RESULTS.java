/*
 * Reads a variable-length company list from native memory. A header with a version and a count is
 * followed by that many ST_COMPANY_INFO records inline. The array is sized before read() so the
 * layout covers every record.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_HWNTP_GET_COMPANYLIST_RESULTS extends Structure {
    public int lVersion;	//文件版本号
    public short nCompanyNumber;	    //厂商个数
    public short nRsv;

    /**
     * When fields are initialized nCompanyNumber is still 0, so this starts empty; the constructor
     * replaces it.
     */
    public ST_COMPANY_INFO stCompanyInfo[] = new ST_COMPANY_INFO[nCompanyNumber];


    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "lVersion",
                "nCompanyNumber",
                "nRsv",
                "stCompanyInfo",
        });
    }
    public ST_HWNTP_GET_COMPANYLIST_RESULTS(Pointer pointer)
    {
    	super(pointer);
        // The count is read at offset 4, just past the 4-byte lVersion; a value above 32767 comes
        // back negative and makes the array allocation throw.
        nCompanyNumber = pointer.getShort(4);
        stCompanyInfo = new ST_COMPANY_INFO[nCompanyNumber];
        read();
    }
}
