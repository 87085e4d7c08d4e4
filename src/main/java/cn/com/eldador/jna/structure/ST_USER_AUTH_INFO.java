/*
 * Maps a user authorization record that can only be built over existing native memory, since its
 * one constructor reads the fields at once. Text fields such as the account name, phone number and
 * user name stay raw fixed-width byte arrays with no decoding.
 */
package cn.com.eldador.jna.structure;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

public class ST_USER_AUTH_INFO extends Structure {
  //用户id
  public int ulUserID ;

  //用户所属的公司ID
  public int ulCompanyID ;

  //用户电话号码
  public byte[] aucCellPhoneNo = new byte[12] ;

  //用户密码
  public byte[] aucPassword = new byte[32] ;

  //用户名称
  public byte[] aucUserName = new byte[32] ;

  //拥有的角色的数目
  public int lRoleNum ;

  //角色序号
  public int[] alRoleID = new int[20] ;

  //MAC地址数目
  public int lMacNum ;

  //MAC地址记录（18个字节一条记录）
  public byte[] aucMacAddr = new byte[1600] ;

  //授权电场的数目
  public int lAuthStationNum ;

  //授权的电场ID存放空间
  public int[] aulStationID = new int[50] ;

  //用户权限参数启用标志
  public byte ucAuthEnable ;

  //账号最长有效时间（0为长期有效,单位：天）
  public int ulMaxAuthTime ;

  //用户在线有效期（开始时间,System启动为0开始算起，单位：秒）
  public int ulLowOfflineTime ;

  //用户在线有效期（结束时间,System启动为0开始算起，单位：秒）
  public int ulHighOfflineTime ;


  //用户上次登录时间
  public int ulLastLoginTime ;

  //用户上次打开监控软件时间
  public int ulLastOpenClientTime ;

  //用户账号名称
  public byte[] aucAccountName = new byte[64] ;

  //其他
  public byte code ;
  public byte[] aucRsv = new byte[2] ;

  public ST_USER_AUTH_INFO(Pointer p) {
    super(p);
    read();
  }
  
  @Override
  protected List getFieldOrder() {
    // Memory order follows this list, not the declarations. ulMaxAuthTime and ulLastLoginTime come
    // right after aulStationID, then the four bytes of ucAuthEnable, code and aucRsv keep the next
    // int aligned. ulHighOfflineTime comes before ulLowOfflineTime.
    return Arrays.asList(
        new String[]{ "ulUserID","ulCompanyID","aucCellPhoneNo",
        "aucPassword","aucUserName", "lRoleNum","alRoleID", "lMacNum", 
        "aucMacAddr","lAuthStationNum", "aulStationID","ulMaxAuthTime",
        "ulLastLoginTime", "ucAuthEnable","code","aucRsv","ulHighOfflineTime",
        "ulLowOfflineTime","ulLastOpenClientTime", "aucAccountName" });
  }
}
