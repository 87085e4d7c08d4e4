/*
 * Serializable header for a parameter file: model and protocol version fields, counts of
 * parameters, alarms and faults by category, version bounds, and the CFG array of per-parameter
 * records. The counts and the array are set independently, and nothing here ties a count to CFG's
 * length.
 */
package cn.com.eldador.hopeScan.bean;

import cn.com.eldador.hopeView.bean.DeviceParamCfgBean;

import java.io.Serializable;
import java.util.List;

public class BasicParamFileBean implements Serializable{

    private static final long serialVersionUID = 1L;

    /********** 视图相关定义 *********/
    public int DeviceModel;			//设备型号
    public int ProtocalVer;			//协议版本
    public int ParamNum;			//所有通用参数总数
    public int ComParamNum;		//通用参数总数（包括核心单元核心参数与转换器常用参数、转换器差异化参数），恒频控制单元单台设备共用
    public int AlarmParamNum;		//告警参数总数（包括核心单元核心参数与转换器常用参数、转换器差异化参数），恒频控制单元单台设备共用
    public int FaultParamNum;		//故障参数总数（包括核心单元核心参数与转换器常用参数、转换器差异化参数），恒频控制单元单台设备共用
    public int lTransformNum;		//转换器个数
    public byte ucSpecialParamNum;	//适配参数组数（包括转换器特有参数，已设置、监视、设置）
    public int AdapterParamNum;	//适配参数个数，告警，故障不包括在内（包括转换器特有参数，已设置、监视、设置）
    public int AdapterAlarmNum;	//适配的告警个数
    public int AdapterFaultNum;	//适配的故障个数
    public byte ucSysType;
    public int lProtocalVerInfo;
    public int lFileVersion;
    public int lMinProtocalVer;
    public int lMaxProtocalVer;
    public int lDeviceModelInfo;
    public int ServerParamNum;     	//服务器相关的参数的总数
    public int ServerAlarmNum;      	//服务器相关的告警总数
    public int ServerFaultNum;      	//服务器相关的故障总数

    /**
     * Reuses a nested type from the view-side bean package, so this class depends on that package.
     */
    public List<DeviceParamCfgBean.FunctrionalModulesParam> functrionalModulesParams;//功能模块参数定义

    /**
     * One BasicParamCFGBean per parameter entry in the file.
     */
    public BasicParamCFGBean CFG[];
}
