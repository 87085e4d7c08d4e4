/*
 * Groups one protocol version's parameters into six lists that start empty when built with new.
 * XStream fills them from the ParamList element. readResolve, which both XStream and Java
 * serialization call after reading an object, replaces any list left null, so callers can iterate
 * every list without a null check.
 */
package cn.com.eldador.Common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个协议版本的参数分类：主参数、普通参数、可写参数、故障字、告警字、版本。
 */
public class ParamItems implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<ParamModel> mainParamList = new ArrayList<ParamModel>();
	public List<ParamModel> paramModelList = new ArrayList<ParamModel>();
	public List<ParamModel> writeParamModelList = new ArrayList<ParamModel>();
	public List<ParamModel> faultWordModelList = new ArrayList<ParamModel>();
	public List<ParamModel> alarmWordModelList = new ArrayList<ParamModel>();
	public List<ParamModel> versionModelList = new ArrayList<ParamModel>();

	// XStream skips field initialisers; a list missing from the XML becomes empty here.
	private Object readResolve() {
		// Returning this keeps the same object; only null fields are replaced.
		if (mainParamList == null) mainParamList = new ArrayList<ParamModel>();
		if (paramModelList == null) paramModelList = new ArrayList<ParamModel>();
		if (writeParamModelList == null) writeParamModelList = new ArrayList<ParamModel>();
		if (faultWordModelList == null) faultWordModelList = new ArrayList<ParamModel>();
		if (alarmWordModelList == null) alarmWordModelList = new ArrayList<ParamModel>();
		if (versionModelList == null) versionModelList = new ArrayList<ParamModel>();
		return this;
	}
}
