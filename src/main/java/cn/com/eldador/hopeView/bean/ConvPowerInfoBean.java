/*
 * Serializable power data for one converter: its ID, parameter frequency, declared length and
 * integer samples.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 变流器电量信息
 *
 */
public class ConvPowerInfoBean implements Serializable {
    public int nConvID;
    public int nParamFreq;
    public int lDataLen;
    public int[] acData;
}
