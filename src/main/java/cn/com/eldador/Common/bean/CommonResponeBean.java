/*
 * Public-field holder with no logic; every field is 0 until filled.
 */
package cn.com.eldador.Common.bean;

/**
 * 通用应答：MsgType为应答的消息类型，NoticeType为应答状态(0成功)，NoticeReason为失败原因。
 */
public class CommonResponeBean {
	public int MsgType;
	public int NoticeType;
	public int NoticeReason;
	public int ulFrameIdentifyCode;
}
