/*
 * Serializable holder for a sampled data series: sampling frequency, time, length fields and the
 * int samples, with no logic.
 */
package cn.com.eldador.hopeScan.bean;

import java.io.Serializable;

/**
 * @description: 有功功率生产数据
 */
public class ActivePowerDataBean implements Serializable {
    public int ParamFreq;       //采样频率
    public int Time;            //系统时间
    public int DataLen;         //数据长度
    public int PointNum;        //数据点总数
    public int[] data;      //数据

    public ActivePowerDataBean(){

    }
}
