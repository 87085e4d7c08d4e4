/*
 * Serializable holder of NodeNum and the array of menu entries.
 */
package cn.com.eldador.hopeScan.bean;

import java.io.Serializable;

public class SysSettingTreeBean implements Serializable {
    public int NodeNum;
    public SettingMenuBean[] menus;
}
