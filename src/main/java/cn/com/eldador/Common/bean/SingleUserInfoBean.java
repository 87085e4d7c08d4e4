/*
 * Serializable holder with no logic: five byte arrays, nine ints and five strings, defaulting to
 * null or 0. Nothing converts between the byte arrays and the *Str strings, so each set is filled
 * on its own.
 */
package cn.com.eldador.Common.bean;

import java.io.Serializable;

/**
 * 单个用户：byte[]字段来自服务器应答，*Str字段来自本地数据库。
 */
public class SingleUserInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public byte[] userName;
	public byte[] password;
	public byte[] phoneNumber;
	public byte[] mailAddr;
	public byte[] accountName;
	public int userID;
	public int userRole;
	public int userEnableState;
	public int loginState;
	public int companyID;
	public int roleType;
	public int userType;
	public int editEnable;
	public int validTime;
	public String userNameStr;
	public String phoneNumberStr;
	public String passwrdStr;
	public String mainAddrStr;
	public String accountNameStr;
}
