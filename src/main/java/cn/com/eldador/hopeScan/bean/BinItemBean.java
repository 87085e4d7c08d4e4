package cn.com.eldador.hopeScan.bean;

/**
 * One bit item of a binary display value.
 */
public class BinItemBean {
    public int status;//0:空,1：已选 2:未选
    public String content;//已选条目名称
}
