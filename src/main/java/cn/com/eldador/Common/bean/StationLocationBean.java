/*
 * Three nested levels, each with an id and a name, and above the last level a children list. No
 * constructor or setter fills the private fields, so they come from reflective parsing, and their
 * names must match the JSON keys. getPickerViewText and toString both return name, and getChildren
 * returns null when the JSON has no children.
 */
package cn.com.eldador.Common.bean;

import java.util.List;

/**
 * 电站地址(省/市/区)，由Gson从assets/address.json解析：[{id, name, children:[{id, name, children:[{id, name}]}]}]。
 * toString()返回名称，供选择器显示。
 */
public class StationLocationBean {
	private int id;
	private String name;
	private List<CityBean> children;

	public int getId() {
		return id;
	}

	public String getPickerViewText() {
		return name;
	}

	public List<CityBean> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return name;
	}

	public static class CityBean {
		private int id;
		private String name;
		private List<AreaBean> children;

		public int getId() {
			return id;
		}

		public String getPickerViewText() {
			return name;
		}

		public List<AreaBean> getChildren() {
			return children;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	public static class AreaBean {
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public String getPickerViewText() {
			return name;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
