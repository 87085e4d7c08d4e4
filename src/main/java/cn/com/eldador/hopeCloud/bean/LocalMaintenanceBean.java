package cn.com.eldador.hopeCloud.bean;

import java.io.Serializable;

/**
 * Local copy of a maintenance order; DeviceNumber and DeviceNumberByte hold the same number as
 * text and as raw bytes, and nothing here keeps them in sync.
 */
public class LocalMaintenanceBean implements Serializable {
    /**
     * version
     */
    private static final long serialVersionUID = 1L;

    public int id;      //数据库索引ID
    public String title;    //运维单标题
    public int flag;    //运维单标记
    public int ConvID;    //话机号
    public String DeviceNumber;    //风机唯一编号
    public byte[]  DeviceNumberByte;    //风机唯一编号
    public int WindFieldID;    //风场单位ID
    public char roleID;    //现场人员角色ID
    public int FaultTime;    //故障发生时间
    public String ProblemAbstract;    //问题描述
    public char ResultState;    //盖章类型
    public int MaintOrderID;    //运维问题单ID
    public int userID;    //用户ID
    public String imagePath01;    //负责人 盖章图片
    public String imagePath02;    //专责人 盖章图片
    public String imagePath03;    //专家 盖章图片
    public String dataFilePath;    //数据文件路径
    public int imageNum;    //需要上传盖章图片数量
    /**
     * Stored as a char, so the comparison must be against the char codes for 0 and 1 as they are
     * actually written, not against the text digits.
     */
    public char submitType;    //提交类型（文件或多媒体元数据数据），0为文件，1为多媒体元数据
    public int submitResult;    //提交结果
}
