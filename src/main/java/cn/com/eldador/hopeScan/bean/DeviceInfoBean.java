/*
 * Holds a single raw byte array carrying the English name.
 */
package cn.com.eldador.hopeScan.bean;

public class DeviceInfoBean {
    public byte[] EnName;		/*English Name*/
}
