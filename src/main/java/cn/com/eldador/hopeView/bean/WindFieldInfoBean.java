/*
 * Serializable description of one wind field. It holds an ID, the name as raw bytes and as a
 * string, coordinates, an info version, field and server type codes, a turbine count with its
 * turbine array, a position code, and a server IP held in an int.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 风场信息
 *
 */
public class WindFieldInfoBean implements Serializable {


	private static final long serialVersionUID = 1L;

	public int windFieldID;//风场ID
	
	/**
	 * The name is held twice; nothing here keeps this string in step with the windFieldName bytes.
	 */
	public String  windFieldNameStr;
    public byte[] windFieldName;//风场名称
    public int Latitude;
    public int Longitude;
    public int version;//风场基本信息版本号

    public char windFieldType;	/*	风场类型, 0：风电场
                                1：光伏电站
                                2：环境检测
                                	3：容量电价
                                4：电能表  */

	public int windTurbinenumber;	//风场一共有多少台发电机
	public char serverType;//服务器类型
	/**
	 * The count lives in windTurbinenumber, separately from this array's length.
	 */
	public WindTurbineInfoBean windTurbines[];

	public int PositionCode;
    public int ServerIPAddr;
}
