/*
 * Pairs a device count with one pointer to a device info array. JNA treats ByteByReference as a
 * bare pointer and does not read the array behind it.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Structure;
import com.sun.jna.ptr.ByteByReference;

import java.util.Arrays;
import java.util.List;

public class ST_DEVICE_ID_INFO extends Structure {
    public int lDeviceIDNum;	//支持设备应答或上送文件列表 数量
    /**
     * Holds only the address of the first byte; the caller walks lDeviceIDNum records from there.
     */
    public ByteByReference 	ST_DEVICEINFO;			//ST_DEVICEINFO设备文件信息结构体数组

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "lDeviceIDNum",
                "ST_DEVICEINFO",
        });
    }
    public static class ByValue extends ST_DEVICE_ID_INFO implements Structure.ByValue {

    }
    public static class ByReference extends ST_DEVICE_ID_INFO implements Structure.ByReference {

    }
}
