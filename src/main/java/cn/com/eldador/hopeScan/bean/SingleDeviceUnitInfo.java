package cn.com.eldador.hopeScan.bean;

import java.io.Serializable;

/**
 * One device unit; the name is kept both as raw bytes and as a decoded string.
 */
public class SingleDeviceUnitInfo implements Serializable{

    public int deviceUnitID;
    public byte	Powerstage;
    public String devUnitName;
    public byte[] deviceUnitName;  /*name of device unit*/
    /**
     * Passed through as raw bytes without conversion.
     */
    public byte[] deviceUnitRsb;  /*Revision string bit , transparent transmission, without convert*/
    public byte DeviceID;
    public int Type;	//设备类型10 汽机 20 发电机 30锅炉 40主变 50母联 60站用阴

    //以下只用于本地保存使用数据结构,非全局使用结构
    public int EnableAutoBoot;

}
