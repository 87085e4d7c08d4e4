package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/**
 * hopeView 消息概览信息
 *
 */
public class HopeViewOverviewBean implements Serializable{
	

	private static final long serialVersionUID = 1L;
	public int WindFieldId;//风场ID
	public int WindFieldNum; //被监控的风场数目

	public   int CommState;//通讯状态
    public   int ConvNum;//变流器数目
    public   int ParamNum;//参数数目
    /**
     * A char field holding small status codes from 0 to 3 rather than text characters.
     */
    public   char DataStatus;//放置风机/变流器通讯状态以及故障状态，0:正常；1：通讯故障；2：报警；3：故障
    public   int Time;//historical时间戳
    /**
     * Query type codes: 0x30 means a yearly chart, 0x31 a monthly chart and 0x32 a daily chart.
     */
    public  int QueryType;//is 0x30,yearly chart.is 0x31,monthly chart.is 0x32,daily chart.
    public  int SerProVer;//服务器协议版本

   //时间信息
    public  int  Year; //年
    public  int  CurrentTime;//当前小时

    
    //查询结果
    public  int  RecordResult;
    public  int  RecordNum;//历史数据条目
    public int  RecordSize;//历史数据总数
    public  int  Index;//历史数据所处排位

    /**
     * A monthly table uses 12 entries and a yearly table 25, matching the sizes in
     * DeviceStatisticDataBean.
     */
    public  int ParamArray[];	//记录所有发电量信息，月表12个字节，年表25个字节 1个int = 4个字节

    //风场基本信息
    public WindFieldBasicParamsBean WindFieldBasicParams[];
    public WindTurbineBasicParamsBean WindTurbineBasicParams[];
    //风场故障统计信息
    public WindFieldFaultStatisticsBean FaultStatisticsInfo[];

    public  WindFieldPowerStataBean windfieldStata[];

}
