package cn.com.eldador.hopeCloud.bean;

import java.io.Serializable;

public class MaintenanceRoleBean implements Serializable {
    /**
     * version
     */
    private static final long serialVersionUID = 1L;

    public int MaintOrderID;		// 故障单ID
    public int BuildPersionID;		// 故障上报人
    public int ScenePersionliableID;	// 现场负责人
    public int ServiceExpertID;     // 服务专家
    public int SceneHandlingPersionID;	// 现场处理人
    public int RDPersionliableID;		// 研发负责人
    public int QuestionAuditorID;	    //问题审核人
    public int RDHandlingPersionID;	// 研发处理人
    public char OperatorUserRoleID;	//当前操作者角色ID 0:未知角色，1：运营方，2：研发人员，3：服务商，4：支持专家
    public char PracticeStayRoleID;	// 指定角色类别ID 0:未知角色，1：运营方，2：研发人员，3：服务商，4：支持专家
    public int ConvID;	//语音分机号，只是表记当前操作人所在的角色
    public int WindFieldID;    //风场 ID
    public int operatorUserId;  //当前登录用户的userID 底层请求会过滤当前用户的语音分机号，而此处指定的是更改人员的语音分机号
}
