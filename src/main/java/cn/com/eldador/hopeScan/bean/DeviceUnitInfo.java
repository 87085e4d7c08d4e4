/*
 * Serializable bundle of three integer-keyed name maps, two count fields and the array of per-unit
 * records.
 */
package cn.com.eldador.hopeScan.bean;

import java.io.Serializable;
import java.util.Map;

public class DeviceUnitInfo implements Serializable {

    public Map<Integer, String> DeviceType;
    public Map<Integer, String> SoftFile;
    public Map<Integer, String> SoftType;
    public byte Num;
    public int deviceUnitNum;
    public SingleDeviceUnitInfo deviceUnitInfos[];
}
