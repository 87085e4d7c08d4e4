/*
 * Serializable planned monthly generation figures for one year.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 风场计划发电量
 *
 */
public class WindFieldPowerPlanInfoBean implements Serializable {

    public int Year;
    public int[] PowerData;	//月计划发电量
}
