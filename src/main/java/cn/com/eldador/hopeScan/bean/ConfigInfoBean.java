/*
 * Serializable carrier for configuration exchange: server software and update fields, year and
 * time ranges, message boxes, power plans, wind field, company and turbine lists, file transfer
 * fields, and a set of version counters for separate lists and settings. It has no behaviour;
 * callers fill and read whichever fields a given exchange uses.
 */
package cn.com.eldador.hopeScan.bean;

import cn.com.eldador.Common.bean.MessageBoxBean;
import cn.com.eldador.hopeView.bean.WindFieldInfoBean;
import cn.com.eldador.hopeView.bean.WindFieldPowerPlanInfoBean;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;

import java.io.Serializable;

public class ConfigInfoBean implements Serializable{
    /**
     * Fixed at 1 so stored instances stay readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    public int ServerSoftWareVer;
    public int ServerSoftWareSvnVer;
    public int updateState;
    public char ServerType;
    public byte[] updateLink;
    public int MinYear;
    public int MaxYear;
    public int YearNum;
    public String feedbackContent;
    public int MinTime;
    public int MaxTime;
    public int MessageBoxNum;
    public String fileName;
    public String filePath;
    public int setUserInfoState;
    public MessageBoxBean MessageBoxs[];
    public WindFieldPowerPlanInfoBean PowePlanInfo[];
    public byte ConfigFileName[];
    /**
     * Nothing here keeps this count equal to windFields' length; readers should pick one and use
     * it consistently.
     */
    public int windFieldNumber;
    public WindFieldInfoBean windFields[];
    public int CompanyNumber;
    public CompanyInfoBean companys[];
    /**
     * companyListVer and CompanylistVer are two distinct fields that differ only in case; the same
     * applies to windFieldListVer and WindFieldListVer.
     */
    public int companyListVer;
    public int CompanylistVer;
    public int windFieldListVer;
    public int WindFieldListVer;
    public int WindTurbineListVer;
    public int WFServerMntrProtocalVer;
    public WindTurbineInfoBean windTurbines[];

    /**
     * File transfer group: type, target field ID, name, size fields and the raw bytes in FileData.
     */
    public char FileType;
    public int WindFieldID;
    public byte FileName[];
    public int FileSize;
    public int FileLen;
    public int DataSize;
    public byte FileData[];

    public int UserListVer;
    public int AdapterListVer;
    public int ProtocalVer;
    public int CenterBasicCfgVer;
    public int AppParamListVer;
    public int ResourceVer;
    public int ParamRelationVer;
    public int WFParamCfgVer;
    public char clientType;//客户端类型
    public int base;//检测版本
    public int ver;//检测版本
    public int dev;//检测版本
    public int ConvNum;				// 变流器个数   一个风机
    public int userID;
    public int isForce;
}
