/*
 * Pairs a protocol version, read from the ver attribute of the protocolItems child, with the
 * ParamItems parsed from the ParamList child; each reference stays null if its child is absent.
 */
package cn.com.eldador.Common.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * 某一协议版本(protocolItems.ver)下的参数表。
 */
@XStreamAlias("ProductProtocolItem")
public class ProductProtocolItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public ProtocolItems protocolItems;
	public ParamItems ParamList;

	public static class ProtocolItems implements Serializable {
		private static final long serialVersionUID = 1L;
		@XStreamAsAttribute
		public String ver;
	}
}
