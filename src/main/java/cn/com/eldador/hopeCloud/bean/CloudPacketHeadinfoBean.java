/*
 * Holds the header of a packed upload byte stream: ids for the wind field, turbine and submitter,
 * raw byte fields for the serial number, problem text and real-time data, and int offsets to the
 * fault recording, event log, image, attachment and remark sections. The class only stores values,
 * so AllMsgSize and every offset must be set by whoever fills it.
 */
package cn.com.eldador.hopeCloud.bean;

import java.io.Serializable;

/*
 * 文件描述：上传字节流打包数据头文件结构体
 */

public class CloudPacketHeadinfoBean implements Serializable{

    /**
     * A fixed id stops Java serialization from deriving one from the class shape; changing it
     * makes objects serialized earlier unreadable.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 整个结构体占内存长度
     */
    public  int AllMsgSize;

    /**
     * 风电场ID语音分机号（一级服务商以下到风场单位）
     */
    public int WindFieldID;

    /**
     * 风机ID 例如：70
     */
    public  int WindTurbineNo;

    /**
     * 现场提交人语音电话号码（分机号）
     */
    public  int SubmitPersionID;

    /**
     * 风机唯一序列号
     */
    public  byte[]DeviceNumber;

    /**
     * 问题类别（声明为“概述”）
     */
    public  int State;

    /**
     * 故障发生时间
     */
    public  int FaultTime;

    /**
     * 问题描述
     */
    public  byte[]ProblemAbstract;

    /**
     * 实时数据
     */
    public  byte[] DataBuff;

    /**
     * 故障录波偏移地址
     */
    public  int FaultOscOffset;

    /**
     * 事件记录偏移地址
     */
    public  int EventlogOffset;

    /**
     * 图像偏移地址（显示界面）
     */
    public  int ParamImageOffset;

    /**
     * 附件偏移地址
     */
    public  int AppendixOffset;

    /**
     * 备注偏移地址（ 预留 ）
     */
    public  int RemarkOffset;
}
