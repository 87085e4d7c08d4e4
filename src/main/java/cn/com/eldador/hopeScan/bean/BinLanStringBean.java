package cn.com.eldador.hopeScan.bean;

import java.io.Serializable;

/**
 * Maps a value to its Chinese and English description text.
 */
public class BinLanStringBean implements Serializable{
    private static final long serialVersionUID = 1L;

    public int Value;	/*Unique parameter NO.*/
    public String desStrCh;		/*means the value parameter would describe*/
    public String desStrChEn;
    public byte[] StrCh;

}
