package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 功率因数仪 参数解析不完整
 *
 */
public class ElectricityMeterInfoBean implements Serializable {
    public int ulProtocol;  //协议号
    public int ulProductAtt; //产品属性
    public int unDevType;//设备类型，即产品大类，电表、变流器等
    public String PNCode;//型号编码PN,4字节
    /**
     * Within a booster group, index 0 is the booster transformer and 1 to 3 are the box
     * transformers.
     */
    public int unConvIndex; //设备索引，即设备在变流器数组中的索引；升压变组合中 //0:升压变 ，1~3:箱变(1:第一台箱变)
    public int ulIdentifyCode; // 唯一用于识别设备的编码，即变流器地址
    public int ulParamNum; //参数个数；
    /**
     * ulParamNum gives the count of meaningful entries, and the array may be longer than that.
     */
    public int[] aulValue;//参数值
}
