/*
 * Serializable status snapshot for one device: field and turbine IDs, serial number, an int
 * status, model, protocol version, server ID and a list of problems.
 */
package cn.com.eldador.hopeScan.bean;

import cn.com.eldador.hopeView.bean.ProblemInfoBean;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceStatusBean implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Reordering these constants changes their ordinal values, which matters to any code that maps
     * the int status onto them.
     */
    public enum deviceStatus
    {
        E_DEVICE_STATE_COMMFAIL,  //通讯故障
        E_DEVICE_STATE_STOP, //停机
        E_DEVICE_STATE_RUN,   //运行
        E_DEVICE_STATE_FAULT,     //故障
        E_DEVICE_STATE_RUNALARM,    //运行告警
        E_DEVICE_STATE_STOPALARM,  //停机告警
    }
    public int windFieldID;
    public int windTurbineID;
    public String deviceSerialNo;
    public int deviceStatus;
    public int DeviceModel;
    public int ProtocalVer;
    /**
     * Defaults to 0 until a caller assigns a server.
     */
    public int serverId=0;
    public ArrayList<ProblemInfoBean> problemList;
}
