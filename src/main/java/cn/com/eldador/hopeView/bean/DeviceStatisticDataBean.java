/*
 * Serializable energy statistics for one device, keyed by its serial number. Three fixed-size int
 * arrays hold 31 daily, 12 monthly and 25 yearly slots, and each is zero-filled on construction.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 变流器统计电量
 *
 */
public class DeviceStatisticDataBean implements Serializable {
    public static final int MAX_DAY_POWER_STAT = 31;
    public final static int MAX_MONTH_POWER_STAT = 12;
    public final static int MAX_YEAR_POWER_STAT = 25;
    public int[] alDayStat = new int[MAX_DAY_POWER_STAT];
    public int[] alMonthStat = new int[MAX_MONTH_POWER_STAT];
    public int[] alYearStat = new int[MAX_YEAR_POWER_STAT];
    public String deviceSerialNumber;
}
