/*
 * Holds one ProductItem element. convtype comes from its attribute, and @XStreamImplicit collects
 * each repeated ProductProtocolItem child into the list without a wrapping element.
 */
package cn.com.eldador.Common.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一种产品(convtype为产品代码)及其各协议版本的参数表。
 */
@XStreamAlias("ProductItem")
public class ProductItem implements Serializable {
	private static final long serialVersionUID = 1L;
	@XStreamAsAttribute
	public String convtype;
	@XStreamImplicit(itemFieldName = "ProductProtocolItem")
	public List<ProductProtocolItem> productProtocolItems = new ArrayList<ProductProtocolItem>();
}
