/*
 * XStream maps each ParamModel element to this class. The annotated fields come from the element's
 * attributes, and paramAddr comes from a nested paramAddr child whose four attributes fill the
 * byte fields of ParamAddr.
 */
package cn.com.eldador.Common.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import java.io.Serializable;

/**
 * 一个参数：Modbus地址、名称、单位、数据类型(uint16/uint32/int16/float/double/string/time/enum/bin16/ver…)、
 * 系数、取值范围、是否显示(visiblity==1)、长度以及参数地址。
 */
@XStreamAlias("ParamModel")
public class ParamModel implements Serializable {
	private static final long serialVersionUID = 1L;
	@XStreamAsAttribute
	public int ModbusAddr;
	@XStreamAsAttribute
	public String name;
	@XStreamAsAttribute
	public String unit;
	@XStreamAsAttribute
	public String datatype;
	/**
	 * scale is a float while the range bounds are doubles; an attribute absent from the XML leaves
	 * the Java default, 0 or null.
	 */
	@XStreamAsAttribute
	public float scale;
	@XStreamAsAttribute
	public double minvalue;
	@XStreamAsAttribute
	public double maxvalue;
	@XStreamAsAttribute
	public int visiblity;
	@XStreamAsAttribute
	public int length;
	public ParamAddr paramAddr;

	public static class ParamAddr implements Serializable {
		private static final long serialVersionUID = 1L;
		@XStreamAsAttribute
		public byte powerstage;
		@XStreamAsAttribute
		public byte grp;
		@XStreamAsAttribute
		public byte dev;
		@XStreamAsAttribute
		public byte id;
	}
}
