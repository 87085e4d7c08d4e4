package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 风机信息
 *
 */
public class WindTurbineInfoBean implements Serializable {



	private static final long serialVersionUID = 1L;

	public int DeviceModel;//设备机型
    /**
     * The raw byte fields DeviceNumber, DeviceName and PNSerial have string forms stored later as
     * deviceNumber, deviceName and pnStr.
     */
    public byte[] DeviceNumber;//设备编号
    public byte[] DeviceName;//设备名称
    public byte[]  PNSerial;//PN码
	public int   IpAddr;	//断线重连IP
    /**
     * 0 means 2.5M and 1 means 1.25M.
     */
    public byte 	sysType;//System type 0:2.5M 1:1.25M 
    public int windTurbineID;//变流器ID

    /*	回路类型:
    	0	由于风场基本信息
    	1	馈线回路
    	2	由于连接UPS；
    	3	EC
    	4	环境检测仪
    	5	电能表
    */
    public byte windTurbineType;
    public byte enabled;//使能位
    public int MntrProtocal;//通信协议,风机告知的设备类型

    public byte rs485Addr;

    public  String   pnStr;
    public  String deviceNumber;
    public String deviceName;
    public int productCode;
    public int deviceProtocol;
    public   int  windFieldID;
    public   String windFieldName;

}
