/*
 * Serializable data for one channel: the converter ID, channel and parameter numbers, and integer
 * samples.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 风场通道
 *
 */
public class WindFieldChannelBean implements Serializable {
	public int ConvID;
	public int ChannelNo;
	public int ParamNo;
	public int data[]; 
}
