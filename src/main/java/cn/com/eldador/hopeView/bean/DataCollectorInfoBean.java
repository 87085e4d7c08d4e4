package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 数据采集器信息结构体
 *
 */
public class DataCollectorInfoBean implements Serializable {
    public int status;//接口的状态 0--正常，1-- 断线
    public String partNumber;//PN
    public int totalNum;//设备总数
    public int onlineNum;//在线数量
    public int offlineNum;//离线数量
    public int num;//有效参数的个数
    public int ulProtocol;//协议号
    public int ulProductAtt;//产品属性
    /**
     * The latest of the 24 power points sits at index 23; num gives how many entries are valid and
     * may be less than the array length.
     */
    public int[] values;//参数值定义为SIC250近期24点功率,第24点为最新功率。
    public String collectorName;//数据采集器名称
}
