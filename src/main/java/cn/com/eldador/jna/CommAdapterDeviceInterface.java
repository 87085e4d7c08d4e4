/*
 * Binds Java calls to functions exported by the native adapterDevice library through JNA, so each
 * method is a direct native call with no Java logic in between. JNA resolves each method by its
 * exact name against the library held in INSTANCE and converts arguments and results on every
 * call. State between calls lives on the native side, and some pointers come back out to Java,
 * such as the one from Hwdat_GetStartup, which can be passed into Hwdat_SetParamFromStartup.
 */
package cn.com.eldador.jna;

import cn.com.eldador.hopeScan.bean.ST_HOPEGATE_PARAM;
import cn.com.eldador.jna.structure.ST_DAYPOWER_GENERATION_REQ;
import cn.com.eldador.jna.structure.ST_DEVICE_ID_INFO;
import cn.com.eldador.jna.structure.ST_GET_DEVICEDATA_REQ;
import cn.com.eldador.jna.structure.ST_RW_PARAM_INFO;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;

public interface CommAdapterDeviceInterface extends Library {
    /**
     * Only the base name is given: JNA adds the platform prefix and suffix, e.g.
     * libadapterDevice.so on Linux or adapterDevice.dll on Windows.
     */
    String JNA_LIBRARY_NAME = "adapterDevice";
    /**
     * Loaded once, when the interface is first initialized. If the library cannot be found,
     * UnsatisfiedLinkError is thrown there, and later uses of the interface fail with
     * NoClassDefFoundError. Functions are looked up lazily, so a misspelt method fails only when
     * it is called.
     */
    CommAdapterDeviceInterface INSTANCE = Native.loadLibrary(CommAdapterDeviceInterface.JNA_LIBRARY_NAME, CommAdapterDeviceInterface.class);

    Pointer Hwdat_GetStartup(Pointer sysTree, int keyValue);

    /**
     * The array goes to native code as one contiguous block that starts at its first element. JNA
     * writes every element's fields before the call and reads them back afterwards, so native
     * changes appear in the Java objects.
     */
    boolean Hwdat_SetParamFromStartup(Pointer pStartup, ST_RW_PARAM_INFO[] pHwParam);

    /**
     * By JNA's default mapping, a native boolean result is read as a 32-bit int, and any nonzero
     * value becomes true.
     */
    boolean Hwdat_IsPowerStageEnable(byte powerStage, byte deviceID);

    boolean Hwdat_SetProductAttributeToLib(int ProductAttrType, int ProductId);

    boolean SolidifyingParamToDevice(int solidifyType, ST_DEVICE_ID_INFO.ByReference DeviceId);

    int GetSolidifyingParamState();

    boolean SetBatchParamToDevice(ByteByReference filePath, int fileSize);

    boolean SetEventCodeInfo(int EventCode);

    boolean SetTimeToDevice(int pCurTime);

    boolean GetTimeFromDevice(ByteByReference time);

    boolean GetDeviceCfgInfo(ST_HOPEGATE_PARAM.ByReference hopeGateParam);

    boolean GetSpecDeviceCfgInfo(int Type, ST_HOPEGATE_PARAM.ByReference hopeGateParam);

    boolean SetSwitchColldevState(int Selector);

    /**
     * ByValue copies the whole structure into the call's arguments, so changes made on the native
     * side are not seen in Java.
     */
    boolean SetDayPowerGenerationReqInfo(ST_DAYPOWER_GENERATION_REQ.ByValue pDayPowerGenerationReqInfo);

    Pointer GetDayPowerGeneration(byte type);

    boolean InitCollectorData();

    Pointer GetAcTivePowerCurveData(int pDay);

    Pointer GetPowerStatData(int pcTyp, int pcTag);

    Pointer GetEventLogDataFromBuffSrv();

    int GetHopeScanCommState();

    /**
     * JNA converts the String to a NUL-terminated byte array in its default encoding, and that
     * array lasts only for the duration of the call.
     */
    boolean InitBasicParamCfgFileInfo(String filePath);

    Pointer Hwdat_GetSysTree();

    Pointer Hwdat_GetBasicParamCfgFileInfoForHopeView(short menuType);

    Pointer Hwdat_GetBasicParamCfgFileInfoForHopeScan();

    Pointer Hwdat_GetBasicParamCfgFileInfoForHopeViewConv(int convModel, int protocolVer, byte sysType);

    void Hwdat_GetParamViewTreeNode(Pointer pStTreeNode);

    int Hwdat_GetParamTreeNodeNum();

    boolean Hwdat_GetStDeviceAtt(byte powerStage, byte deviceID, byte grp, short id, Pointer buffer, int size);

    Pointer Hwdat_GetStDebug();

    boolean Hwdat_GetConvTypeBySysType(byte sysType, ByteByReference convType);

    Pointer Hwdat_GetGroupAtt(byte powerStage, byte deviceID, byte grp);

    Pointer Hwdat_GetParamAtt(byte powerStage, byte deviceID, byte grp, byte id);

    int Hwdat_GetParamAttsNum(byte powerStage, byte deviceID, byte grp);

    Pointer Hwdat_GetStDspAtt(byte deviceID);

    void Hwdat_ReleaseTreeNode(Pointer pStTreeNode, byte treeNodeNum);

    int Hwdat_GetCurParamAtts(byte powerStage, byte deviceID, byte grp, Pointer pNowParamInfo, Pointer PNum);

    int Hwdat_InitProductFilePath(String pCfgFilePath);

    int Hwdat_GetParamValue3(int pGetMode);

    boolean Hwdat_ClearParamInfoFromBuff();

    boolean Hwntp_SetHopeGateCommIP(int model, String ipAddr, int hopeGatePort);

    int GetParamValueFromDevice(byte powerStage, byte deviceID, byte grp, byte id);

    boolean SetDeviceSerialNoFromUI(String serialNo);

    boolean GetDeviceModelInfo(int deviceId, ByteByReference deviceType);

    boolean GetVersionInfo(int type, ByteByReference text);

    int IsBtnOn(Pointer ctrlObj, short model, byte sys);

    int IsBtnOff(Pointer ctrlObj, short model, byte sys);

    void SetBtnOn(Pointer ctrlObj, short model, byte sys);

    void SetBtnOff(Pointer ctrlObj, short model, byte sys);

    int IsCtrlModeOn(Pointer ctrlObj, short model);

    void SetCtrlModeOn(Pointer ctrlObj, short model);

    boolean SetDeviceCtrlCmd(byte deviceID, int cmd);

    boolean SetParamValueToDevice(ST_RW_PARAM_INFO[] pHwParam);

    boolean GetParamValuesFromDevice(ST_RW_PARAM_INFO[] param);

    int CheckRwParamState();

    int CheckGetDeviceDataState(Pointer pDevData);

    boolean GetDataFromDevice(ST_GET_DEVICEDATA_REQ.ByValue pDevData, String dirPath);

}
