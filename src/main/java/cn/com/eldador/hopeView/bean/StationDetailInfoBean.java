package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 场站详情
 *
 */
public class StationDetailInfoBean implements  Serializable {

}
