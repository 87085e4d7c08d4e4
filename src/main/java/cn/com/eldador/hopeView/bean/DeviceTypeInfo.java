/*
 * Serializable wrapper around a single product code that identifies one device type.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

public class DeviceTypeInfo implements Serializable{
    public int productCode;
}
