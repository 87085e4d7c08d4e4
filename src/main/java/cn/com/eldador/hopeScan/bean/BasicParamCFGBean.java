/*
 * Serializable record describing one parameter: its identity and grouping, scaling coefficients,
 * decimal places, read and write levels, names and mbsAddr, followed by fields filled locally with
 * the raw and shown values, display type, bit items, unit and limits. It carries data only; every
 * field is public and nothing checks ranges or consistency.
 */
package cn.com.eldador.hopeScan.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BasicParamCFGBean implements Serializable{
    /**
     * Pinned to 1 so stored instances stay readable while the field layout stays compatible.
     */
    private static final long serialVersionUID = 1L;
    public char Type;
    public byte ID;
    public byte Grp;
    public byte PowerStage;	//1:设备电源，2:变流器电源
    public byte Dev;
    public float Coef;
    public float CoefA;
    public float CoefB;
    public float CoefC;
    public char Decimal;
    public byte accessLevel;	//访问（读）权限
    public byte writeLevel;		//写权限，如果为0xFF表示不可参数写或需要停机
    public byte[] NameByte;
    public String	 NameCh;
    public String	 NameEn;
    public int mbsAddr;

    //以下只用于本地保存使用数据结构，非全局使用结构
    public char ucConvNo;
    public int   lUniqueNo;				//do not set it when get parameter configuration information
    public String showValue;			//记录显示值(主要用于标识较长的浮点型数据)
    /**
     * Raw value kept beside showValue, so the displayed text can differ from the stored number.
     */
    public int value;				//记录原始值
    public int valueA;
    public int valueB;
    public int valueC;
    public String format="";   //parameter format
    public char viewType;//显示类型 byte:字节；bin:二进制  0:数值 1:浮点 2:二进制 3:字符串
    public ArrayList<BinItemBean> bin16Items;
    public byte[] Unit;
    public String strUnit;
    public BinLanStringBean  binParam[];
    public double maxValue;
    public double minValue;
}
