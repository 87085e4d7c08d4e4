/*
 * Serializable list of device type entries for one station, together with a separate count.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

public class DeviceTypeListBean implements Serializable {
    public DeviceTypeInfo[] deviceTypeInfos;
    public int deviceTypeNum;
    public int stationId;
}
