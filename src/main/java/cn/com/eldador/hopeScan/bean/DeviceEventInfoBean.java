package cn.com.eldador.hopeScan.bean;

import java.io.Serializable;

/**
 * One device event record; the names and the description are raw bytes.
 */
public class DeviceEventInfoBean implements Serializable{

    public char DevFrom;									// 1：转换器  2：核心单元 3：恒频柜 4: SVG 5:配电柜 6:环网柜 7:箱变 8:服务器 9:soc 10:电能表 11:监测装置 12:光伏控制器 13:光伏逆变器 14:数据处理系统 15:远程IO 16:升压器
    /**
     * The marker 0xFF fits in a char, which is unsigned, so it compares as 255 with no sign
     * extension.
     */
    public char ConvNo;									// 转换器号  若为核心单元，则为0xFF
    public byte DevName[];
    public int ConvIndex;
    public int ConvFrom;
    public int PowerStage;
    public int EventCode;									// 事件代码
    public int EventType;									// 事件类型
    public int EventTime;									// 事件发生时间
    public int EventEndTime;
    public byte EventName[];
    public byte Desc[];
    public int EventStatus;								// 事件状态  1：发生 0：恢复
    public int RepeatNum;									// 事件发生次数
    public char VisualState;								//1: 正常状态 2精准定位状态 3待机状态 4故障状态
}
