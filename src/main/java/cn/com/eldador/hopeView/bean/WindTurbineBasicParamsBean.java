package cn.com.eldador.hopeView.bean;

import cn.com.eldador.Common.bean.ParamItems;
import cn.com.eldador.Common.bean.ProductItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 变流器基本信息（从LV端数据查询代码过来的包） 需查阅是否是此列表中所需字段
 *
 */
public class WindTurbineBasicParamsBean implements Serializable{

	private static final long serialVersionUID = 1L;
	public String WindFieldName;
	public String ConvIDText;
	public int WindFieldId;
	public int SignalIntensity;

	/**
	 * Created empty for each instance so entries can be put in without a null check.
	 */
	public Map<Integer,Integer> devValueList=new HashMap<>();

    public int ConvID;  //变流器序号
    public char AlarmWordNum;	//变流器报警码字个数
    public char ParamWordNum;		//变流器参数码字个数
    public char  ConvAdapterCommState;
    /**
     * The high 16 bits carry the turbine code and the low 16 bits the run stage, 0 to 5.
     */
    public char  ConvRunState;  ///	var Stage：运行状态，高16位为风机代码+低16位为(0:停机 1:偏航对风完成 2:待机 3:运行 4:预热 5:并网)
	public int AdapterVer;		//适配器版本 (4bytes)
	public int AdapterSvnVer;		//适配器版本　SVN版本及编译时间（4bytes）
	public int ConvProVer;			//协议版本号(4bytes)	
	/**
	 * b31 to b16 hold the machine code and b15 to b0 the machine ID.
	 */
	public int ConvModel;		//变流器机型及功率 (b31-b16 machine code;b15-b0:machine ID)
	public int TableVer;//参数表设置版本编号，与变流器对应，在开始读取参数的同时先读取这个参数（4bytes）

	/**
	 * Both fault counts stay within the range 0 to 50.
	 */
	public char FaultWordNum;	//当前故障码字个数（0-50），history fault word
	public char RealtimeFaultNum;//当前(10分钟内)故障码字个数（0-50），realtime fault word 

	public int ParamArray[];	
	
    /**
     * Per-turbine parameter count: 1+1+24+3+1+10 = 40.
     */
    public int ParamNum;  //参数数目，包括功率为，1(参考风机)+1+24+3+1+10(10台变流器的同时过功频,high为1);
    	
	//所属风机的信息存储
	public int totalPower;//累计发电量
	public int activePower;//当前有功功率
	public int dailyPower;//当日发电量
	public float  fdlPX;	//Theory total power
	public float glPX;	//Theory dailpower
	
	public int productCode;

	/**
	 * These holders are created eagerly so a fresh instance has empty containers rather than null.
	 */
	public ArrayList<ProblemInfoBean> problemList = new ArrayList<>();
	public ParamItems paramItems=new ParamItems();
	public String deviceSerialNumber;

	public int dataRefTime;

	public ProductItem productItem;

	public List<DeviceParamCfgBean.FunctrionalModulesParam> functrionalModulesParams;
	public String devicePartNumber;
}
