package cn.com.eldador.hopeCloud.bean;

import java.io.Serializable;

/**
 * 文件描述：运维单信息结构体
 */
public class MaintenanceBean implements Serializable {
    /**
     * version
     */
    private static final long serialVersionUID = 1L;

    public int AppendixIdentifyCode;	//附件的唯一标识
    public byte[] AppendixName;	    //附件名
    public byte[] AppendixData;	    //附件数据
    public int AppendixSize;	    //附件大小
    public AppendixItemBean[] AppendixItems;	//附件列表
    /**
     * Zero means no limit on the number of records returned.
     */
    public int LimitNum;				//限制条数设置，为 0 或者限制条数
    public int RecordNum;				//请求记录
    public int RecordResult;			//请求结果
    public int RecordSize;	        //记录结构体许多个数
    public char TimeMeaning;			//时间谓语 { 0：为不限制时间，1：为大于等于开始时间，2：为大于结束时间，3：为小于结束时间，4：大于开始时间小于结束时间 }
    public int TimeRange;	        //时间范围
    public int MinTime;	            //时间开始
    public int MaxTime;	            //时间结束
    public int ReqDataTime;	        //请求数据时间
    public int State;				//0:新建运维单，1：指定本人，2：指派同事
    public int FaultTime;    //问题发生时间
    public int SubmitTime;    //提交时间
    public String SubmitType;    //提交类型
    public int WindFieldID;    //风场 ID
    public int ConvID;    //语音分机号
    public int CurrentHandlerID;    // 当前处理人的电话卡号
    public char QuestionType;       // 问题类别 { L：本地问题，T：技术支持，E：技改单，P：生产问题，B：反馈意见，Z：综总 ， G：公告 ，S：抄报 }
    public char RoleID;    //角色ID
    public int AffiliatedPersionID;    //关联人员 ID
    public int BuildPersionID;		// 故障上报人，服务端填补，客户端请求再填写
    /**
     * The role IDs below are treated as shown only when at least 0x00010000; 0 and 0x00000001 both
     * mean hidden.
     */
    public int ScenePersionliableID;	// 现场负责人,本数目为 0x0001:0000 以上显示，为 0 或者 0x0000:0001不显示
    public int ServiceExpertID;     // 服务专家 ,本数目为 0x0001:0000 以上显示，为 0 或者 0x0000:0001不显示
    public int SceneHandlingPersionID;	// 现场处理人 ,本数目为 0x0001:0000 以上显示，为 0 或者 0x0000:0001不显示
    public int RDPersionliableID;		// 研发负责人 ,本数目为 0x0001:0000 以上显示，为 0 或者 0x0000:0001不显示
    public int QuestionAuditorID;	        //问题审核人,本数目为 0x0001:0000 以上显示，为 0 或者 0x0000:0001不显示
    public int RDHandlingPersionID;	    // 研发处理人,本数目为 0x0001:0000 以上显示，为 0 或者 0x0000:0001不显示
    public String ResultState;
    public int SubmitPersionID;    //提交人 ID ，可取 0，取上报人 ID
    public int RelatedNumber;	// 附件关联码
    public int DescriptionSize;		// 描述信息数量
    public int SolutionSize;	        // 解决方案数量
    public int FaultOscSize;	        // 录波记录 许多个 AllFaultOscInfo 记录
    public int ParamImageSize;	        // 图像记录 许多个 AllParamImage 记录
    public int EventlogSize;	        // 事件记录 许多个 AllEventlog 记录
    public int NoticeInfoSize;		    // 公告记录 本条实际内容字节数
    public byte[] Data;	                //数据
    public String dataFileName;	    //数据文件名
    public byte[]ProblemAbstract;		//问题描述
    /**
     * Must be set on every request that refers to an existing order.
     */
    public int MaintOrderID;            //运维单ID 	: MaintOrderID 编号必须要有
    public char UpdateMaintenance;				   // 更新类型 A：为增加，R：修改用户信息，请求文件，D：删除，M：上报人修改运维单，请求数据库的数据
    /**
     * These arrays may be null when a response carries no tracks or list records; callers should
     * check before iterating.
     */
    public TrackMaintenanceBean[] tracks;
    public MaintenanceListRecord[] MaintenanceListRecords;
}
