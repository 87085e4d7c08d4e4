/*
 * Maps one entry of the measured-data channel table as five native fields in the listed order,
 * with JNA allocating the memory through the default constructor.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 实测数据通道对应表结构体
 */
public class ST_PARAMCHANNEL_INFO extends Structure {
	//实测数据通道号 
	public short unChannelNo;
	//通道对应的变流器ID 
	public short unConvID;
	//通道对应的设置参数编号 
	public short unParamNo;
	//通道对应的变流器编号 
	public byte ucConvNo;
	//保留位 
	public byte ucRsv;
	
	
	/**
	 * Layout follows this list.
	 */
	@Override
    protected List getFieldOrder() {
        //设置结构成员顺序
        return Arrays.asList(new String[] {"unChannelNo", "unConvID", "unParamNo", "ucConvNo", "ucRsv"});
    }

    /**
     * ByValue copies the whole entry when it crosses to native code, while ByReference passes its
     * address.
     */
    public static class ByValue extends ST_PARAMCHANNEL_INFO implements Structure.ByValue {
    }

    public static class ByReference extends ST_PARAMCHANNEL_INFO implements Structure.ByReference {
    }
    
}
