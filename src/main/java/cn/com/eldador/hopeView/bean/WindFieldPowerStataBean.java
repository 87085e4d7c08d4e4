/*
 * Serializable generation totals for one wind field by day, month and year, with a start year and
 * current time.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 风场发电量
 *
 */
public class WindFieldPowerStataBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int WindFieldId;
	public int DayStat[];
	public int MonthStat[];
	public int YearStat[];
	public int StartYear;
    public int CurrentTime;
}
