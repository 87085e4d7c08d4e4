package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 风机发电量
 *
 */
public class WindTurbinePowerStataBean implements Serializable
{
	public int WindFieldId;//风场ID
	public int ConvID;//变流器的ID
	public int DataLen;//数据长度
	public int CurrentTime;//当前时间
	/**
	 * A monthly table uses 12 entries and a yearly table 25; DataLen is kept separately from the
	 * array length.
	 */
	public int DataStata[];	//记录所有发电量信息，月表12个字节，年表25个字节 1个int = 4个字节
	
	public int ConvNum;//变流器数目
	public int ParamFreq;
	public ConvPowerInfoBean[] ConvPowerInfos;
    
}
