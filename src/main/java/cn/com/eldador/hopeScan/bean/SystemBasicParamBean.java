package cn.com.eldador.hopeScan.bean;

import java.io.Serializable;

/**
 * StartupConfigNum is a byte, so when read signed it only counts up to 127.
 */
public class SystemBasicParamBean implements Serializable{
         /*前端向设备获取时，前端给TAG值，只传GR和TP   */
   public byte StartupConfigNum;	/*the number of startupConfigs*/
   public ParamGroupBean StartupConfigs[]; /*startup config info*/
}
