/*
 * Holds only int constants used by the case workflow: record types, role numbers and operation
 * codes. Values repeat across the three groups (1 is a record type, a role and an operation), so a
 * number only has meaning together with the group it is read as.
 */
package cn.com.eldador.Common;

//案例流程中使用的记录类型、角色编号及操作类型常量
public class BaseDataList {
	
	//案例信息
	public static final int SCENE_RECORD = 0;
	public static final int SCENE_HANDLERPERSION_RECORD = 1;
	/**
	 * Record types are not contiguous. 2 and 5 are not defined here.
	 */
	public static final int PROBLEM_RESULT_RECORD = 6;
	public static final int RD_EXPERT_RECORD = 4;
	public static final int SERVICE_EXPERT_RECORD = 3;
	public static final int CLIENT_RESULT_RECORD = 7;
	public static final int CHANGE_RECORD = 8;
	//定义角色人物的编号
	public static final int BuildPersionID = 0;
	public static final int ScenePersionliableID = 1;
	public static final int SceneHandlingPersionID = 2;
	public static final int RDPersionliableID = 4;
	public static final int RDHandlingPersionID = 5;
	
	/**
	 * Role 3 fills the gap between the scene roles (1, 2) and the R&D roles (4, 5).
	 */
	public static final int ServiceExpertID=3;
	//需求涉及
	public static final int APPOINT_SCENE_HANDLER = 1;		//指派现场处理人员并替换成按钮
	public static final int RETURN_SCENE_INTERFACE = 2;		//退回之前界面并替换回传按钮相对应的名称
	public static final int APPOINT_RD_HANDLER = 3;			//指派技术专家按钮名称
	public static final int RETURN_RD_INTERFACE = 4;		//退回之前界面按钮替换成保存并回传
	
	//需求涉及,提交时弹出对话框
	public static final int APPLY_SERVICE_MASTER = 5;		//申请服务总工审核 确定要申请服务总工审核吗？
	/**
	 * The submit operations carry on the numbering of the four button operations, so 1–6 are all
	 * distinct within this group.
	 */
	public static final int APPLY_RD_MASTER = 6;			//申请研发总工审核 确定要申请研发总工审核吗？
}
