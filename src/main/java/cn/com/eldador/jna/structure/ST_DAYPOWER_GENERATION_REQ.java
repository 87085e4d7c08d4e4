/*
 * Request record asking for power-generation data. It holds two 32-bit flags, a request type code,
 * a date given as a year offset plus month and day, and 32 reserved bytes. The caller builds it
 * with the no-arg constructor and fills it in Java; JNA writes it to native memory when it is
 * passed. ByValue or ByReference chooses copying or pointer passing.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_DAYPOWER_GENERATION_REQ extends Structure {
    /**
     * A C-style boolean in an int: 0 is false and any nonzero value is true.
     */
    public int bEnable;			//当设置为True时才有效,表示有效结构体， False代表无效结构体
    public int bAutoCleanLastReply;	//自动删除上一次未回复的发电量波形，需要与 bEnable 一起使用
    public byte   ucType;				//请求类型：11 有功功率波形，12 当日，13 当月各日，14 当年各月，15 各年发电量
    /**
     * Only the offset from 2000 is stored, e.g. a year of 2024 is written as (byte) 24.
     */
    public byte   ucYear;			//从2000 开始计算，ucYear=2019-2000=19。   获取的波形时间，如果
    public byte   ucMonth;		//仅获取最新的则 年，月，日填0
    public byte   ucDay;
    public byte[]  aucRsv = new byte[32];	//保留

    @Override
    protected List getFieldOrder() {
        return Arrays.asList(new String[] {
                "bEnable",
                "bAutoCleanLastReply",
                "ucType",
                "ucYear",
                "ucMonth",
                "ucDay",
                "aucRsv",
        });
    }

    public ST_DAYPOWER_GENERATION_REQ()
    {
    	super();
    }
    public ST_DAYPOWER_GENERATION_REQ(Pointer pointer)
    {
        super(pointer);
        read();
    }
    public static class ByValue extends ST_DAYPOWER_GENERATION_REQ implements Structure.ByValue {

    }

    public static class ByReference extends ST_DAYPOWER_GENERATION_REQ implements Structure.ByReference {

    }
}
