/*
 * Binds Java calls to the native hwclientcomm library through JNA. Most request methods take an
 * FN_FRAME_HANDLER, which the native side uses to report back, and they return an int directly.
 * Login returns nothing and reports through FN_USER_LOGIN_HANDLER instead. hwclient_SetServerCfg,
 * hwclient_SetServerCfg_cloud and hwclient_MainHwClientcomm take no handler at all.
 */
package cn.com.eldador.jna;

import cn.com.eldador.jna.structure.ST_HWNTP_GET_CONVSN;
import cn.com.eldador.jna.structure.ST_MAC_ADDR_INFO;
import cn.com.eldador.jna.structure.ST_PARAMCHANNEL_INFO;
import cn.com.eldador.jna.structure.ST_REALTIME_PARAMINFO;
import cn.com.eldador.jna.structure.ST_SET_CONV_PARAM;
import cn.com.eldador.jna.structure.ST_WINDTURBINE_INFO;

import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

public interface CommServerInterface extends Library {
    String JNA_LIBRARY_NAME = "hwclientcomm";
    /**
     * A missing library surfaces here as UnsatisfiedLinkError on first initialization, and any
     * later use of the interface fails.
     */
    CommServerInterface INSTANCE = Native.loadLibrary(CommServerInterface.JNA_LIBRARY_NAME, CommServerInterface.class);
    /**
     * JNA turns an implementation into a native function pointer. That pointer stays valid only
     * while the Java object is strongly reachable, so a handler given to an hwclient_ call must
     * stay referenced for as long as native code may invoke it; otherwise the process can crash.
     * Calls arrive on a native thread, which JNA attaches to the JVM.
     */
    interface FN_FRAME_HANDLER extends Callback {
       /**
        * The data pointer covers lMsgLen bytes of native memory and is only valid during the
        * callback, so the bytes must be copied out before returning.
        */
       boolean dataReceived(Pointer pstMsg, int lMsgLen, int lAckState, int lFailReasion, short unMsgType, int ulFrameIdentifyCode);
    }
    /**
     * The same reachability rule applies here. pNoticeState arrives as a String that JNA has
     * already copied from the native char pointer, while pUserAuthDataBuff stays a raw Pointer.
     */
    interface FN_USER_LOGIN_HANDLER extends Callback {
        /**
         * The returned boolean is handed back to native code as an int, 1 or 0.
         */
        boolean loginCallback(int lAckState, Pointer pUserAuthDataBuff, int lDataSize, String pNoticeState, int lNoticeSize);
    }
    int hwclient_GetConvRelationship(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetAllStationElcTable(int queryTime, int userID, byte freq, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetStationElcTable(int stationID, int queryTime, int freq, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetDevElcTable(String serialNumber, int queryTime, int freq, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetConvElcTable(int firstPoint, int secondPoint, int thirdPoint, int fourthPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetShortMes(String phoneNumber, int sendFlag, int shortMsgCode, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetFeedBackInfo(int userID, String text, int length, FN_FRAME_HANDLER dataReceived);

    /**
     * Each structure array goes as one contiguous block from its first element, and the native
     * function receives only that address, not a length, so any length it uses must come from
     * other arguments. roleIDs is copied into native memory before the call and copied back after
     * it.
     */
    int hwclient_SetUseRegisterInfo(int clientType, int companyID, String phoneNumber, String password, String userName, int macNum, ST_MAC_ADDR_INFO[]  stMacAddrInfo, String userAccount, int roleNum, int[] roleIDs, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetDeviceRegisterInfo(int clientType, byte slaveIndex, int thirdPoint, String phoneNumber, int shortMsgCode, String macAddress, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetWFAdapterCfg(int firstPoint, int secondPoint, int thirdPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetUserVisualStationList(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetMessageBoxInfo(int userID, int secondPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetUserInfoList(int userID, byte cType, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetCompanyInfoList(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetStationConvInfoList(int stationID, int count,  ST_WINDTURBINE_INFO[] deviceInfo, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetStationConvInfoList(int stationID, int userID, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetStationInfoList(int userID, FN_FRAME_HANDLER dataReceived);

    /**
     * longitude, latitude and profit are 16-bit. A caller must narrow larger values itself, e.g.
     * (short) 40000 becomes -25536 before it reaches native code.
     */
    int hwclient_SetStationInfo(String stationName, String remarks, String installer, String detailAddr, int positionCode, int installTime, int stationID, int stationCapacity, short longitude, short latitude, short profit, byte stationType, byte setType, byte currency, int stationUserID, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetStationInfo(int stationID, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetOverViewParam(int userID, int secondPoint, byte cType, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetWindfieldViewParam(int stationID, byte cType, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetStationViewParam(int firstPoint, byte secondPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetConvTypeList(int stationID, FN_FRAME_HANDLER dataReceived);

    int hwclient_CheckAppVer(int protocolVer, int resourceVer, int clientType, int ver, int base, int dev, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetDeviceFile(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetServerSoftWareVer(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetUserLogOut(int server, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetUserPassword(String phoneNumber, int shortMsgCode, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetConvViewParam(int firstPoint, int secondPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetMulConvViewParam(int stationID, int count,  ST_HWNTP_GET_CONVSN[] serialNumbers, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetActivePowerTable(int stationID, int userID, String serialNumber, int queryTime, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetConvInfo(int stationID, short devType, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetConvParam(int stationID, int userID, int time, String serialNumber, int count, ST_SET_CONV_PARAM[] parammodel, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetHistTendencyDataNew(int firstPoint, int secondPoint, byte thirdPoint, short fourthPoint, int fifthPoint, int sixthPoint, ST_PARAMCHANNEL_INFO[] paramchannel, int paramChannelCount, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetHistTendencyChart(int firstPoint, int secondPoint, int thirdPoint, int fourthPoint, ST_PARAMCHANNEL_INFO[] paramchannel, int paramChannelCount, short sixthPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetCfgFileFromhopeViewServer(int firstPoint, int secondPoint, int thirdPoint, int fourthPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetCfgVerFromhopeCloudServer(FN_FRAME_HANDLER dataReceived);

    void hwclient_SetServerCfg_cloud(String serverAddr);

    int hwclient_SetProtocalTransFrame2(int firstPoint, int secondPoint, int thirdPoint, ST_REALTIME_PARAMINFO[] paraminfo, int paraminfoCount, FN_FRAME_HANDLER dataReceived);

    /**
     * Parameters are matched by position, not by name, so their order must follow the native
     * declaration.
     */
    int hwclient_SetUserInfoList(String userName, String password, int userID, int createUserID, byte userRole, byte setType, short companyID, String cellPhone, byte roleType, byte userType, String mailAddr, int validTime, byte editEnable, String thirteenthPoint, int status, Pointer data, String accountName, FN_FRAME_HANDLER dataReceived);

    void hwclient_SetServerCfg(String serverAddr);

    void hwclient_MainHwClientcomm(int mode);

    /**
     * Unlike the hwclient_ requests above, this returns nothing, so any outcome has to come
     * through loginHandler or the memory behind userAuthInfo. loginHandler must stay referenced
     * until its callback has run.
     */
    void hwclient_SetUserLogin(int clientType, int secondPoint, String phoneNumber, String password, int macNum,ST_MAC_ADDR_INFO[]  stMacAddrInfo,  Pointer userAuthInfo,  int protocolVer, int resourceVer, String sendKey, String accountName, FN_USER_LOGIN_HANDLER loginHandler);




}
