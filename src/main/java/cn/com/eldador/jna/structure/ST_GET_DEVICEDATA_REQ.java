/*
 * Request bundle asking a device for data. It holds an image and generation enable flag, then
 * three request records for event logs, fault recordings and grid recordings. Each nested record
 * is ByValue, so JNA places it inline. Callers fill the fields in Java, and JNA writes the whole
 * block out when it is passed.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_GET_DEVICEDATA_REQ extends Structure {
    public int lImageDataEnable;                    // 发电数据和波形使能，INT8
    /**
     * Each nested request is 8 bytes, an int then four bytes, so the three sit at offsets 4, 12
     * and 20, making 28 bytes in total.
     */
    public ST_GET_EVENTLOG_REQ.ByValue stGetEventLogReq;			// 获取事件存储文件参数，参考st_get_eventlog_req.h
    public ST_GET_FAULTOSC_REQ.ByValue stGetFaultOscReq;			// 获取故障存储文件参数，参考st_get_faultosc_req.h
    public ST_GET_GRIDOSC_REQ.ByValue stGridOscReq;				// 获取录波文件参数，参考st_get_griedosc_req.h

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{
                "lImageDataEnable",
                "stGetEventLogReq",
                "stGetFaultOscReq",
                "stGridOscReq",
        });
    }
    public static class ByValue extends ST_GET_DEVICEDATA_REQ implements Structure.ByValue {

    }
    public ST_GET_DEVICEDATA_REQ()
    {
    	super();
    }
    
    public ST_GET_DEVICEDATA_REQ(Pointer pointer)
    {
        super(pointer);
        read();
    }
    public static class ByReference extends ST_GET_DEVICEDATA_REQ implements Structure.ByReference {

    }

}
