/*
 * Holds the description of one attachment: its submit time, identifying code, name as raw bytes
 * and size, kept as one serializable record.
 */
package cn.com.eldador.hopeCloud.bean;

import java.io.Serializable;

/**
 * 附件描述结构体
 */
public class AppendixItemBean implements Serializable {

    /**
     * version
     */
    private static final long serialVersionUID = 1L;

    public int SubmitTime;            //提交时间
    public int AppendixIdentifyCode;  //附件的唯一标识
    public byte[] AppendixName;       //附件名
    public int AppendixSize;          //附件大小
}
