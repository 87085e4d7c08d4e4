/*
 * Serializable record of one company: numeric ID, name as raw bytes, type and position code.
 */
package cn.com.eldador.hopeScan.bean;

import java.io.Serializable;

public class CompanyInfoBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public int companyID;
    public byte[] companyName;
    public char companyType;
    public int  PositionCode;
}
