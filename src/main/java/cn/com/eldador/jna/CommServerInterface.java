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

/**
 * JNA binding to the native "hwclientcomm" library. Most requests take an FN_FRAME_HANDLER that
 * the native side calls back with the reply frame.
 */
public interface CommServerInterface extends Library {
    String JNA_LIBRARY_NAME = "hwclientcomm";
    CommServerInterface INSTANCE = Native.loadLibrary(CommServerInterface.JNA_LIBRARY_NAME, CommServerInterface.class);
    /**
     * JNA callback interface, which must declare exactly one method. Its Java parameter types
     * decide the native function-pointer signature, so changing them breaks every native caller.
     */
    interface FN_FRAME_HANDLER extends Callback {
       /**
        * The data pointer covers dataLen bytes of native memory and is only valid during the
        * callback, so the bytes must be copied out before returning.
        */
       boolean dataReceived(Pointer data, int dataLen, int conId, int transFlag, short instanterInd, int userData);
    }
    /**
     * The String parameter is decoded from a native C string when the native side makes the call.
     */
    interface FN_USER_LOGIN_HANDLER extends Callback {
        boolean loginCallback(int userId, Pointer appUserData, int point1, String point2, int point3);
    }
    /**
     * JNA keeps a native stub for the callback only while the Java callback object is strongly
     * reachable. Callers must hold on to the handler until the reply has arrived, or the native
     * side may call freed code.
     */
    int hwclient_GetConvRelationship(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetAllStationElcTable(int paramValue, int firstPoint, byte secondPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetStationElcTable(int firstPoint, int secondPoint, int thirdPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetDevElcTable(String firstPoint, int secondPoint, int thirdPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetConvElcTable(int firstPoint, int secondPoint, int thirdPoint, int fourthPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetShortMes(String firstPoint, int secondPoint, int thirdPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetFeedBackInfo(int firstPoint, String secondPoint, int thirdPoint, FN_FRAME_HANDLER dataReceived);

    /**
     * Struct arrays are laid out as one contiguous native block, and int[] is copied in and back
     * out around the call.
     */
    int hwclient_SetUseRegisterInfo(int firstPoint, int secondPoint, String thirdPoint, String fourthPoint, String fifthPoint, int sixthPoint, ST_MAC_ADDR_INFO[]  stMacAddrInfo, String maxlen, int minLen, int[] CompanyName, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetDeviceRegisterInfo(int firstPoint, byte secondPoint, int thirdPoint, String fourthPoint, int fifthPoint, String sixthPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetWFAdapterCfg(int firstPoint, int secondPoint, int thirdPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetUserVisualStationList(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetMessageBoxInfo(int firstPoint, int secondPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetUserInfoList(int firstPoint, byte secondPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetCompanyInfoList(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetStationConvInfoList(int firstPoint, int secondPoint,  ST_WINDTURBINE_INFO[] third, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetStationConvInfoList(int firstPoint, int secondPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetStationInfoList(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetStationInfo(String firstPoint, String secondPoint, String thirdPoint, String fourthPoint, int fifthPoint, int sixthPoint, int seventhPoint, int eighthPoint, short ninthPoint, short tenthPoint, short eleventhPoint, byte twelfthPoint, byte thirteenthPoint, byte fourteenthPoint, int fifteenthPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetStationInfo(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetOverViewParam(int firstPoint, int secondPoint, byte thirdPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetWindfieldViewParam(int firstPoint, byte secondPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetStationViewParam(int firstPoint, byte secondPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetConvTypeList(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_CheckAppVer(int firstPoint, int secondPoint, int thirdPoint, int fourthPoint, int fifthPoint, int sixthPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetDeviceFile(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetServerSoftWareVer(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetUserLogOut(int firstPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetUserPassword(String firstPoint, int secondPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetConvViewParam(int firstPoint, int secondPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetMulConvViewParam(int firstPoint, int secondPoint,  ST_HWNTP_GET_CONVSN[] third, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetActivePowerTable(int firstPoint, int secondPoint, String thirdPoint, int fourthPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetConvInfo(int firstPoint, short secondPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_SetConvParam(int firstPoint, int secondPoint, int thirdPoint, String fourthPoint, int fifthPoint, ST_SET_CONV_PARAM[] parammodel, FN_FRAME_HANDLER dataReceived);

    /**
     * The array and its count are passed separately, so paramChannelCount has to match the number
     * of elements the native side should read.
     */
    int hwclient_GetHistTendencyDataNew(int firstPoint, int secondPoint, byte thirdPoint, short fourthPoint, int fifthPoint, int sixthPoint, ST_PARAMCHANNEL_INFO[] paramchannel, int paramChannelCount, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetHistTendencyChart(int firstPoint, int secondPoint, int thirdPoint, int fourthPoint, ST_PARAMCHANNEL_INFO[] paramchannel, int paramChannelCount, short sixthPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetCfgFileFromhopeViewServer(int firstPoint, int secondPoint, int thirdPoint, int fourthPoint, FN_FRAME_HANDLER dataReceived);

    int hwclient_GetCfgVerFromhopeCloudServer(FN_FRAME_HANDLER dataReceived);

    void hwclient_SetServerCfg_cloud(String cfgFilePath);

    int hwclient_SetProtocalTransFrame2(int firstPoint, int secondPoint, int thirdPoint, ST_REALTIME_PARAMINFO[] paraminfo, int paraminfoCount, FN_FRAME_HANDLER dataReceived);

    /**
     * Parameters are matched by position, not by name, so their order must follow the native
     * declaration even where the names look out of sequence.
     */
    int hwclient_SetUserInfoList(String username, String password, int firstPoint, int secondPoint, byte thirdPoint, byte fourthPoint, short fifthPoint, String seventhPoint, byte sixthPoint, byte stationType, String tenthPoint, int capacity, byte ninthPoint, String thirteenthPoint, int status, Pointer data, String dataLen, FN_FRAME_HANDLER dataReceived);

    void hwclient_SetServerCfg(String cfgFilePath);

    void hwclient_MainHwClientcomm(int mainPoint);

    /**
     * This method uses the separate login callback type instead of FN_FRAME_HANDLER, and the same
     * reachability rule applies to it.
     */
    void hwclient_SetUserLogin(int firstPoint, int secondPoint, String thirdPoint, String fourthPoint, int fifthPoint,ST_MAC_ADDR_INFO[]  sixthPoint,  Pointer seventhPoint,  int eighthPoint, int ninthPoint, String tenthPoint, String eleventhPoint, FN_USER_LOGIN_HANDLER twelfthPoint);




}
