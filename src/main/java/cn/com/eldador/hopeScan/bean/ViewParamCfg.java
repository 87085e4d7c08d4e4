/*
 * Holds a list of parameter unique numbers and their count.
 */
package cn.com.eldador.hopeScan.bean;

public class ViewParamCfg {
    public int[] paramIndex;  //参数lUniqueNo
    public int paramNum;    //参数个数
}
