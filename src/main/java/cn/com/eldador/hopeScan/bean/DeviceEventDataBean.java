/*
 * Serializable holder of RecordNum alongside the array of event records.
 */
package cn.com.eldador.hopeScan.bean;

import java.io.Serializable;

public class DeviceEventDataBean implements Serializable{

    public int RecordNum;								// 事件个数
    public DeviceEventInfoBean[] eventInfos;
}
