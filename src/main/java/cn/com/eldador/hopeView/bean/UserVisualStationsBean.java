package cn.com.eldador.hopeView.bean;

import java.io.Serializable;

/** 该客户管辖的场站信息
 * @ClassName: UserVisualStationsBean
 *
 */
public class UserVisualStationsBean implements Serializable {

    /**
     * Stations covered by one user.
     */
    public int lUserID  ;//用户ID
    public  int lStationNum  ;//管辖场站实际数量

    //AlStationID[0]:boss场站
    // AlStationID[1]:第一个下属场站
    // AlStationID[12]:第12个下属场站（最多12个）
    public int[]  alStationID   ;
}
