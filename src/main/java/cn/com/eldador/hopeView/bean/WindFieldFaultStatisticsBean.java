/*
 * Serializable fault count for each converter and mapped fault code.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 风场故障统计数据
 * */
public class WindFieldFaultStatisticsBean implements Serializable {
	
	public int ConvID;//变流器的ID,带风场的	
	public char   DevID;
	public char   PowerStage;	//功率阶段
	/**
	 * Example: 0x00030005 splits into type 3 in the high 16 bits and sequence 5 in the low 16
	 * bits.
	 */
	public int MapFaultCode;//故障代码,高16位为故障类型，低16为故障序号,为映射的代码
	public  int  TotalNum;   //1--10min所有故障发生总次数
}
