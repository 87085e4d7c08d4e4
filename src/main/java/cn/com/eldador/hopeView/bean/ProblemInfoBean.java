/*
 * Serializable record of one problem entry. It holds a single-character type code, a group name,
 * the content text, a display color and a long time value, each read and written through a plain
 * getter and setter.
 */
package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * 问题信息消息结构
 *
 */
public class ProblemInfoBean implements Serializable {

	/**
	 * This explicit serialVersionUID must stay the same for previously serialized instances to
	 * keep deserializing after class changes.
	 */
	private static final long serialVersionUID = 1L;

    //问题类型  = 0:交变电量；1:直流电量；2:电气故障；3:冷却风扇；4:变压器故障；5:通风系统；6:主控柜故障；7:IGBT故障；8:电源故障；
	//9:传动装置故障；10:风速影响；A.机械故障；11:控制系统故障；12:通讯故障；13:系统参数超限；14.更换及维护；‘T’.反馈类；’s’.服务器信息；’X’.其他; 
	private char problemType;
	//组名
	private String groupName;
	//log info
	private String problemContent;
	//对应的颜色
	private int color = 0xFF202020;
	/**
	 * Stored as a long, not as text, and nothing here fixes its unit.
	 */
	private long datetimeText;
	
	public char getProblemType() {
		return problemType;
	}

	public void setProblemType(char problemType) {
		this.problemType = problemType;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getProblemContent() {
		return problemContent;
	}

	public void setProblemContent(String problemContent) {
		this.problemContent = problemContent;
	}

	/**
	 * Returns 0xFF202020 unless setColor has been called.
	 */
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public long getDatetimeText() {
		return datetimeText;
	}

	public void setDatetimeText(long datetimeText) {
		this.datetimeText = datetimeText;
	}

}
