package cn.com.eldador.Common.bean;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品参数配置，由XStream从assets/CenterBasicParamCfg.xml读取。XML形如：
 * <ProductConfig>
 *   <ProductItem convtype="202">
 *     <ProductProtocolItem>
 *       <protocolItems ver="1"/>
 *       <ParamList>
 *         <mainParamList>
 *           <ParamModel ModbusAddr="0" name="有功功率" unit="kW" datatype="int32" scale="10" minvalue="0" maxvalue="0" visiblity="1" length="2">
 *             <paramAddr powerstage="1" grp="0" dev="0" id="0"/>
 *           </ParamModel>
 *         </mainParamList>
 *         <paramModelList/> <writeParamModelList/> <faultWordModelList/> <alarmWordModelList/> <versionModelList/>
 *       </ParamList>
 *     </ProductProtocolItem>
 *   </ProductItem>
 * </ProductConfig>
 */
@XStreamAlias("ProductConfig")
public class ProductConfig {
	/**
	 * ProductItem elements sit directly under ProductConfig, with no wrapping list element.
	 */
	@XStreamImplicit(itemFieldName = "ProductItem")
	public List<ProductItem> productItems = new ArrayList<ProductItem>();
}
