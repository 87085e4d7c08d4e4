package cn.com.eldador.hopeCloud.bean;

import java.io.Serializable;

/**
 * 文件描述：运维单列表结构体
 */
public class MaintenanceListRecord implements Serializable {
    /**
     * version
     */
    private static final long serialVersionUID = 1L;

    public int MaintOrderID;    //运维单ID
    public char QuestionType;    //问题类别
    public int CreatTime;    //创建时间
    public int LastSubmitTime;    //最后提交时间
    public int WindFieldID;    //风场 ID
    public int ConvID;    //语音分机号
    public int CurrentHandlerID;    // 当前处理人的电话卡号
    public char State;    // 问题状态 A:新建，B：现场处理中，C：研发处理中，D：验证中，P：完成（运行），X：中止
    public int BuildPersionID;		// 故障上报人
    public int ScenePersionliableID;	// 现场负责人
    public int ServiceExpertID;     // 服务专家
    public int SceneHandlingPersionID;	// 现场处理人
    public int RDPersionliableID;		// 研发负责人
    public int QuestionAuditorID;	    //问题审核人
    public int RDHandlingPersionID;	     // 研发处理人
    public byte[] ProblemAbstract;//问题描述
    public char RoleID;    //角色ID 0:未知角色，1：运营方，2：研发人员，3：服务商，4：支持专家
}
