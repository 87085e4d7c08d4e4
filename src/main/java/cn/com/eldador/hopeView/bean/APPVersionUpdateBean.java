/*
 * Serializable pair of an upgrade state code and the link to fetch the update from.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * APP版本更新信息
 *
 */
public class APPVersionUpdateBean implements Serializable {
    public int updateState; //升级状态
    public String updateLink; //升级链接
}
