/*
 * MessageBoxActivity turns Time into milliseconds and decodes MessageByte as trimmed UTF-8 text.
 */
package cn.com.eldador.Common.bean;

import java.io.Serializable;

/**
 * 消息盒子中的一条消息：Time为秒，MessageByte为UTF-8文本。
 */
public class MessageBoxBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public int Time;
	public int DataSize;
	public byte[] MessageByte;
}
