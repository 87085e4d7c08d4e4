package cn.com.eldador.hopeCloud.bean;

import java.io.Serializable;

/**
 * 文件描述：运维单全信息录入
 */
public class TrackMaintenanceBean implements Serializable {
    /**
     * version
     */
    private static final long serialVersionUID = -1L;
    public int SubmitTime;	//提交时间（可以多次更新运维单）
    public int FaultTime;	// 问题发生时间
    public char SubmitType;	//提交类型（文件或多媒体元数据数据），0为文件，1为多媒体元数据
    public char AppendixState;		// 附带文件说明
    public int SubmitPersionID;    //提交人 ID ，可取 0，取上报人 ID
    public int RelatedNumber;	// 附件关联码
    public char RoleID;	// 角色 ( 0:未知角色，1：运营方，2：研发人员，3：服务商，4：支持专家 , 5：话务员 , 6：风场 )
    public byte[] decribestr;		// 描述字串
    public byte[] Solutionstr;		// 解决方案
    public byte[] NoticeInfo;	    // 公告文件记录
    public MaintenanceRoleBean roleRecord;		// 更改角色，现场处理以后的角色
}
