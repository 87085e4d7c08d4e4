/*
 * Serializable batch of active power records for one user, serial number and wind field.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 升压变有功电量数据
 *
 */
public class ActivePowerDataBean implements Serializable {
    public int lUserID;
    public String acSerialNumber;
    public int lWindfieldID;
    /**
     * Kept apart from activePowerDataRecord.length; nothing here makes the two agree.
     */
    public int lRecordNum;

    public ActivePowerDataRecordBean[] activePowerDataRecord;
}
