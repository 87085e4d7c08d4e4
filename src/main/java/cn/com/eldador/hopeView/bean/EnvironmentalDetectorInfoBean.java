package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 环境检测仪 参数不完整
 *
 */
public class EnvironmentalDetectorInfoBean implements Serializable {
    public int ulProtocol;  //协议号
   public  int ulProductAtt; //产品属性
    public int unDevType;//设备类型，即产品大类，电表、变流器等
    public String PNCode;//型号编码PN,4字节
    /**
     * Uses the same index rule as the meter bean: 0 is the booster transformer, and 1 to 3 are box
     * transformers in order.
     */
    public int unConvIndex; //设备索引，即设备在变流器数组中的索引；大箱变组合中为：
    //0:升压变 ，1~3:箱变(1:第一台箱变)
    public int ulIdentifyCode; // 唯一用于识别设备的编码，即变流器地址
    public int ulParamNum; //参数个数；
    public int[] aulValue;//参数值
}
