/*
 * Serializable basic information for one wind field. It holds an ID, name, state, type code,
 * index, and a parameter count with its value array.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 风场基本信息；前十个数据为风机基本信息
 *
 */

public class WindFieldBasicParamsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int WindFieldID; //风场ID
	public String WindFieldName;
	public int state;
	
	/**
	 * Kept apart from ParamValues.length; nothing here keeps the two equal.
	 */
	public int ParamNum;  //参数数目，电量信息的数目，包括功率为，1(参考风机)+1+24+3+1+10(10台变流器的同时过功频,high为1);
	public int ParamValues[];  //参数的值；短时参数的个数(日,月,年):24+4+5=33,长期参数：1+10=11
    public int WindFieldType;//风场类型//  传值如下：0:风电场；1:光伏电站；2:环境检测；3:容量电价；  4:电能表
    public int index;
}
