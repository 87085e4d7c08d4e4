/*
 * Serializable single active power sample: an integer time paired with an integer value.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 有功电量数据
 *
 */
public class ActivePowerDataRecordBean implements Serializable{
    public int lTime;

    public int lValue;
}
