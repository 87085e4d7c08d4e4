/*
 * Serializable history series for one converter. It carries a day, month or year line type, start
 * and end times, sample frequency, and two channel arrays with their counts.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 风机历史记录数据
 *
 */
public class WindFieldHistoryBean implements Serializable {

    public int WindFieldID;
    public int ConvID;//变流器序号//加上风场ID
    public int EventType;//每组时间序列数据的标记类型，0:日线；1：月线；2：年线
    public int ChannelNum;//通道数目,服务器特有
    public int EndTime;//每组时间序列数据的结束时间，用1970秒数表示
    public int LimitNum;//数值的限值(上限值)：Limit＞0表示有限值
    public WindFieldChannelBean []ParamChannelInfo;//函数通道特有几个参数
    public WindFieldChannelBean []ChannelPointInfo;//通道点
    /**
     * Kept apart from ChannelPointInfo.length; nothing here keeps the two equal.
     */
    public int ChannelPointNum;//通道点数
    public int StartTime;//历史时间起点
    public int ParamFreq;//历史数据频率

}
