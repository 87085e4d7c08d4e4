/*
 * Field-only holder; nothing links the three groups, and every field stays null or 0 until a
 * caller sets it.
 */
package cn.com.eldador.Common.bean;

/**
 * 用户信息：用户列表应答(类型53)、登录请求与本地用户查询共用。
 */
public class UserInfoBean {
	// 用户列表
	public int UserNum;
	public int Version;
	public SingleUserInfoBean[] users;

	// 登录请求
	public int clientType;
	public String sendKey;
	public String phoneNumber;
	public String password;
	public String MacAddress;
	public int retStaus;

	// 本地查询
	public String name;
	public int companyID;
	public int userID;
}
