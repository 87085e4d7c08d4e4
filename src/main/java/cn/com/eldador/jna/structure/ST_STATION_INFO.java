package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Station description record. The four name buffers take 64 * 3 + 32 = 224 bytes.
 */
public class ST_STATION_INFO extends Structure implements Serializable{
  //电场名称 ST_String    acStationName[NAME_LENGTH];
  public byte[]  acStationName = new byte[64];
  //电场说明 ST_String    acRemarks[NAME_LENGTH];
  public byte[] acRemarks = new byte[64];
  //安装公司 ST_String    acInstaller[NAME_LENGTH];
  public byte[] acInstaller = new byte[64];
  //详细地址 ST_String    acDetailAddr[DETAIL_ADDR_LEN];
  public byte[] acDetailAddr = new byte[32];
  //安装时间
  public int  lInstallTime;
  //电场ID
  public int  lStationID;
  //电场容量 KW
  public int  lStationCapPower;
  //经度, 度, 扩大100倍
  public short  nLongitude;
  //纬度, 度, 扩大100倍
  public short  nLatitude;
  //单位利润, 扩大100倍,单位元/kW
  public short  unProfit;
  //电站类型（emStationType）
  public byte   ucStationType;
  //电站类型（emPublishType）
  public byte   ucType;
  //货币类型
  public byte   ucCurrency;
  //预留
  public byte[]   aucRsv = new byte[3];
  //电场的用户ID
  public int  lStaionUserID;
  //位置码
  public int  lPositionCode;
  
  /**
   * Only a pointer constructor exists, so each instance wraps native memory and is read
   * immediately.
   */
  public ST_STATION_INFO(Pointer p) {
    super(p);
    read();
  }
  
  /**
   * Layout follows this list, not the declaration order: lPositionCode sits right after
   * acDetailAddr, and lStaionUserID comes last.
   */
  @Override
  protected List getFieldOrder() {
    // Longitude, latitude and profit are scaled by 100; for example, 11350 means 113.50.
    return Arrays.asList(new String[] {
      "acStationName", "acRemarks", "acInstaller", 
     "acDetailAddr", "lPositionCode", "lInstallTime", "lStationID", 
     "lStationCapPower", "nLongitude", "nLatitude", "unProfit",
     "ucStationType", "ucType", "ucCurrency", "aucRsv", "lStaionUserID"});
  }
}
