/*
 * Serializable pairing of a numeric device type with its display name.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

public class DeviceTypeInfoBean implements Serializable {

    public int type;
    public String name;

}
