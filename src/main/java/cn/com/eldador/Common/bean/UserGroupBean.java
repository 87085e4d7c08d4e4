/*
 * Plain holder; GroupName and MemberIds stay null and GroupID 0 until set.
 */
package cn.com.eldador.Common.bean;

/**
 * 用户组：组ID、组名(UTF-8)和成员用户ID。
 */
public class UserGroupBean {
	public int GroupID;
	public byte[] GroupName;
	public int[] MemberIds;
}
