/*
 * Converts between the app's bean classes and a native device library reached through JNA
 * interfaces. Each static method does one of three things: it calls a native function and reads
 * the result; it walks a native array by copying a block of count times record size into a Java
 * byte array and building a structure on each copied slice; or it fills a request structure and
 * polls a native state function until it gets a terminal code or hits a time limit. Many records
 * pack a power stage and a device ID into one code byte, split by nibble. The class keeps no
 * fields, so a request's outcome is seen only through the separate native state or result call
 * that follows it.
 */
package cn.com.eldador.jna;

import cn.com.eldador.Common.bean.ProductItem;
import cn.com.eldador.Utils.ByteTransUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.hopeScan.bean.ActivePowerDataBean;
import cn.com.eldador.hopeScan.bean.BasicParamCFGBean;
import cn.com.eldador.hopeScan.bean.DeviceStatusBean;
import cn.com.eldador.hopeScan.bean.DeviceUnitInfo;
import cn.com.eldador.hopeScan.bean.ParamArrayBean;
import cn.com.eldador.hopeScan.bean.ParamBean;
import cn.com.eldador.hopeScan.bean.ParamGroupBean;
import cn.com.eldador.hopeScan.bean.ParamListBean;
import cn.com.eldador.hopeScan.bean.ST_HOPEGATE_PARAM;
import cn.com.eldador.hopeScan.bean.SettingMenuBean;
import cn.com.eldador.hopeScan.bean.SingleDeviceUnitInfo;
import cn.com.eldador.hopeScan.bean.StringByteBean;
import cn.com.eldador.hopeScan.bean.SysSettingTreeBean;
import cn.com.eldador.hopeScan.bean.SystemBasicParamBean;
import cn.com.eldador.hopeView.HopeViewMainActivity;
import cn.com.eldador.jna.structure.ST_ACTIVEPOWER_WAVE;
import cn.com.eldador.jna.structure.ST_CmdButton;
import cn.com.eldador.jna.structure.ST_CtrlCfg;
import cn.com.eldador.jna.structure.ST_DAYPOWER_GENERATION_REQ;
import cn.com.eldador.jna.structure.ST_DEVICE_ID_INFO;
import cn.com.eldador.jna.structure.ST_DebugFile;
import cn.com.eldador.jna.structure.ST_Group;
import cn.com.eldador.jna.structure.ST_GroupBit;
import cn.com.eldador.jna.structure.ST_Lan_String;
import cn.com.eldador.jna.structure.ST_PARAM;
import cn.com.eldador.jna.structure.ST_ParamApp;
import cn.com.eldador.jna.structure.ST_ParamAtt;
import cn.com.eldador.jna.structure.ST_RW_PARAM_INFO;
import cn.com.eldador.jna.structure.ST_StartupConfig;
import cn.com.eldador.jna.structure.ST_StartupGrp;
import cn.com.eldador.jna.structure.ST_StartupParamFile;
import cn.com.eldador.jna.structure.ST_SysCfgTreeFile;
import cn.com.eldador.jna.structure.ST_TreeNode;
import cn.com.eldador.jna.structure.ST_Tree_Node;
import cn.com.eldador.jna.union.UN_Group_Node;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/***************************
 * 接口处理类
 ***************************/
public class AdapterDeviceDataHandle{

    /******初始化数据配置文件 lType=1为HWGate调用,=2为HWView调用******/
    public static Pointer getConfigFileData(int lType,int timeout,short ucMenuType,int convModel,byte sysType,int protocolVer){
        // Retries the selected native lookup until it returns a non-null pointer or until timeout
        // attempts have failed, so timeout counts attempts, not milliseconds. With timeout 3 and
        // no answer, three lookups return null and the method returns null. A timeout of 0 or 1
        // still allows exactly one attempt, because the counter is checked only after it is
        // incremented.
        Pointer pointer = null;
        long lasttime=new Date().getTime();
        int timeOutNum = 0;
        // lType 1 reads the HopeScan config, 2 the converter view (convModel, protocolVer,
        // sysType), and 3 the view for ucMenuType. Any other lType leaves pointer null, so
        // the loop returns null after timeout attempts.
        while (true) {
            long nowtime = new Date().getTime();
            long subtime = nowtime - lasttime;
            // Another attempt is made only once the wall clock has moved at least 1 ms past the
            // last failed attempt. Until then the loop keeps re-reading the clock without calling
            // the native side.
            if (subtime >= 1) {
                if(lType == 1)
                pointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetBasicParamCfgFileInfoForHopeScan();
                if(lType ==2)
                    pointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetBasicParamCfgFileInfoForHopeViewConv(convModel,protocolVer,sysType);
                if(lType==3)
                    pointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetBasicParamCfgFileInfoForHopeView(ucMenuType);
                if (pointer != null)
                    break;
                else{
                    // The interval restarts from this failure, so each attempt is spaced from the
                    // previous one rather than from the first.
                    lasttime = nowtime;
                    timeOutNum++;
                    if(timeOutNum >= timeout)
                        break;
                }
            }
        }
        return pointer;
    }

    /******初始化HopeGate******/
    public static boolean initHopeGate(String path){
        // Both initialisers run on every call, because each result is stored before the &&
        // combines them. The method returns true only when both report success. path goes to the
        // config-file initialiser alone.
        boolean b1 = CommAdapterDeviceInterface.INSTANCE.InitCollectorData();
        boolean b3 = CommAdapterDeviceInterface.INSTANCE.InitBasicParamCfgFileInfo(path);
        return b1 && b3;
    }

    /******解密密码******/
    public static String GetDencryptPassword(byte[] src){
        // Copies src into a native block and passes it, with its length and a third argument of 0,
        // to the image-data interface's buffer routine. It then reads back exactly src.length
        // bytes from the returned pointer, so the output is taken to be as long as the input.
        ByteByReference bbrf = new ByteByReference();
        int len = src.length;
        Memory memory = new Memory(len);
        memory.write(0, src, 0, len);
        bbrf.setPointer(memory);
        Pointer pointer = CommImageDataInterface.INSTANCE.HwCommEncryptBuffer(bbrf,src.length,0);
        byte[] buff = new byte[len];
        pointer.read(0,buff,0,len);
        // Decodes with the platform default charset, not the UTF-8 helper the other methods use.
        return new String(buff);
    }

    //获取设备状态
    public static DeviceStatusBean getDeviceCfgInfo(int id){
        // Fills a by-reference parameter structure and keeps only the run state and the serial
        // number.
        ST_HOPEGATE_PARAM.ByReference byReference = new ST_HOPEGATE_PARAM.ByReference();
        // id 0 uses the native call that takes no device ID, and any other id goes to the
        // per-device call. Both fill the same structure.
        if(id == 0){
            CommAdapterDeviceInterface.INSTANCE.GetDeviceCfgInfo(byReference);
        }else{
            CommAdapterDeviceInterface.INSTANCE.GetSpecDeviceCfgInfo(id,byReference);
        }
        // A second structure is laid over the same memory so its fields reflect what the native
        // call wrote.
        ST_HOPEGATE_PARAM paramPointer = new ST_HOPEGATE_PARAM(byReference.getPointer());
        DeviceStatusBean deviceStatusBean = new DeviceStatusBean();
        deviceStatusBean.deviceStatus = paramPointer.eDeviceRunState;
        // The fixed-size serial number array is decoded by the shared UTF-8 helper.
        deviceStatusBean.deviceSerialNo = StringUtils.BytesToString_utf8(paramPointer.aucDeviceSerialNo);
        return deviceStatusBean;
    }

    /**** 获取有功功率曲线/统计数据*/
    // fre = 0 表示获取有功功率曲线，否则获取统计数据
    public static ActivePowerDataBean getAcTivePowerCurveAndStatData(int hours, int fre) {
        // The data block's header carries a 4-byte data length, so the block is fetched twice. The
        // first read takes a fixed prefix to learn the length, and the second takes the header
        // plus exactly that much data.
        ActivePowerDataBean activePowerData = new ActivePowerDataBean();

        // Either native call may return null, and then the method returns null rather than an
        // empty bean.
        Pointer pointer = Pointer.NULL;
        if(fre==0) {
            pointer = CommAdapterDeviceInterface.INSTANCE.GetAcTivePowerCurveData(hours);
        }else {
            pointer = CommAdapterDeviceInterface.INSTANCE.GetPowerStatData(hours,fre);
        }


        if(pointer != null) {
            try {
                // The first read of 60 bytes covers the 48 header bytes skipped below and the
                // 4-byte data length at offset 48. The bytes after it are not used.
                int len = 60;
                // 读取指针
                byte[] content = new byte[len];
                pointer.read(0, content, 0, len);
                // 转为流读取
                InputStream is = new ByteArrayInputStream(content);
                DataInputStream ds = new DataInputStream(is);
                byte[] result = new byte[48];
                byte[] temp = new byte[4];

                ds.read(result);


                //读取数据区数据长度
                ds.read(temp);
                int lDataLen = ByteTransUtils.bytes2Int(temp);

                // 读取数据块头及数据区
                len = lDataLen + 52;
                // The full read is the 52 prefix bytes plus the data area: lDataLen 40 gives 92
                // bytes, parsed below as ten 4-byte values.
                content = new byte[len];
                pointer.read(0, content, 0, len);

                // 转为流读取
                is = new ByteArrayInputStream(content);
                ds = new DataInputStream(is);
                // The prefix is parsed again from offset 0: a 4-byte time, a 2-byte point count, a
                // 2-byte parameter frequency and 44 skipped bytes, which add up to the 52 bytes
                // ahead of the data.
                temp = new byte[4];
                ds.read(temp);
                activePowerData.Time = ByteTransUtils.bytes2Int(temp);

                temp = new byte[2];
                ds.read(temp);
                activePowerData.PointNum = ByteTransUtils.bytes2Int(temp);

                temp = new byte[2];
                ds.read(temp);
                activePowerData.ParamFreq = ByteTransUtils.bytes2Int(temp);

                result = new byte[44];
                ds.read(result);

                // 读取数据区
                int dataCount = lDataLen / 4;
                // The value count is lDataLen divided by 4 with integer division, so a length of
                // 42 yields 10 values and the 2 trailing bytes are ignored.
                activePowerData.data = new int[dataCount];
                for (int i = 0; i < dataCount; i++) {
                    byte[] buffer = new byte[4];
                    ds.read(buffer);
                    activePowerData.data[i] = ByteTransUtils.bytes2Int(buffer);
                }
            }catch (Exception e) {
                // A parse failure is only logged, and the caller still gets the bean with whatever
                // fields were set before it.
                e.printStackTrace();
            }

            return activePowerData;
        } else {
            return (null);
        }
    }

    //获取版本信息
    public static String getVersionInfo(int deviceid,int type){
        // Returns an empty string if anything throws, and otherwise the UTF-8 decode of all 24
        // bytes of the buffer.
        String result = "";
        try {
            ByteByReference bbrf = new ByteByReference();
            int len = 24;
            Memory memory = new Memory(len);
            bbrf.setPointer(memory);
            // type 1 asks for the version string and type 2 for the model string, and both are
            // written into the same 24-byte block. Any other type makes no native call.
            if(type == 1) {
                CommAdapterDeviceInterface.INSTANCE.GetVersionInfo(deviceid, bbrf);
            }else if(type == 2){
                CommAdapterDeviceInterface.INSTANCE.GetDeviceModelInfo(deviceid,bbrf);
            }
            byte[] bytes = new byte[len];
            bbrf.getPointer().read(0,bytes,0,len);
            result = StringUtils.BytesToString_utf8(bytes);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    //获取系统配置树
    public static SysSettingTreeBean getSysSettingTree(){
        // Flattens the native system-configuration tree into an array of menus in native order,
        // adding a parent ID derived from each key.
        Pointer sysTreePointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetSysTree();
        SysSettingTreeBean sysSettingTreeBean = new SysSettingTreeBean();
        try {
            ST_SysCfgTreeFile sysCfgTreeFile = new ST_SysCfgTreeFile(sysTreePointer);
            // A tree with zero nodes returns the bean as constructed, with NodeNum and menus left
            // at their defaults.
            if(sysCfgTreeFile.unNodeNum==0)
                return sysSettingTreeBean;
            sysSettingTreeBean.NodeNum = sysCfgTreeFile.unNodeNum;
            // Each tree node occupies one ST_TreeNode in the native array, so all nodes are copied in
            // one read and sliced below.
            int len = sysCfgTreeFile.unNodeNum *new ST_TreeNode().size();
            byte[] bytes = new byte[len];
            sysCfgTreeFile.pStTreeNode.read(0,bytes,0,bytes.length);
            sysSettingTreeBean.menus = new SettingMenuBean[sysSettingTreeBean.NodeNum];
            for (int i = 0;i<sysCfgTreeFile.unNodeNum;i++){
                sysSettingTreeBean.menus[i] = new SettingMenuBean();
                int itemLen = new ST_TreeNode().size();
                byte[] menusByte = new byte[itemLen];
                // Slice i starts at i times the record size, so if a record were 40 bytes, the
                // third node would start at byte 80.
                System.arraycopy(bytes,i*itemLen,menusByte,0,menusByte.length);
                ByteByReference byteByReference = new ByteByReference();
                int len1 = menusByte.length;
                // Each slice is copied into its own Memory, so the ST_TreeNode is built over a
                // block that holds exactly one record.
                Memory memory = new Memory(len1);
                memory.write(0,menusByte,0,len1);
                byteByReference.setPointer(memory);
                ST_TreeNode st_treeNode = new ST_TreeNode(byteByReference.getPointer());
                sysSettingTreeBean.menus[i].KeyValue = st_treeNode.unKeyValue;
                sysSettingTreeBean.menus[i].nameCh = st_treeNode.stName.pStr;
                sysSettingTreeBean.menus[i].Access = st_treeNode.ucAccess;
                sysSettingTreeBean.menus[i].ChildNum = st_treeNode.ucChildNum;
                sysSettingTreeBean.menus[i].MenuType = st_treeNode.ucMenuType;
                sysSettingTreeBean.menus[i].appType = st_treeNode.app;
                sysSettingTreeBean.menus[i].NextNode = st_treeNode.unNextNode;
                sysSettingTreeBean.menus[i].PreNode = st_treeNode.unPreNode;
                //获取当前节点的子ID，从指针获取
                if(st_treeNode.unChildNode != null){
                    // ucChildNum 4-byte child keys are read in order from the child pointer. A
                    // node with a null child pointer keeps ChildNode unset.
                    sysSettingTreeBean.menus[i].ChildNode=new int[st_treeNode.ucChildNum];
                    byte[] childBytes = new byte[st_treeNode.ucChildNum*4];
                    st_treeNode.unChildNode.getPointer().read(0,childBytes,0,childBytes.length);
                    for (int j = 0;j<st_treeNode.ucChildNum;j++){
                        byte[] child = new byte[4];
                        System.arraycopy(childBytes,j*4,child,0,child.length);
                        int id = ByteTransUtils.bytes2Int(child);
                        sysSettingTreeBean.menus[i].ChildNode[j] = id;
                    }
                }
                // The parent is the key with its last two decimal digits dropped: key 1203 gives
                // parent 12 and key 305 gives 3. Keys below 100 are roots with parent 0.
                if(sysSettingTreeBean.menus[i].KeyValue < 100)
                    sysSettingTreeBean.menus[i].parentId = 0;
                else
                    sysSettingTreeBean.menus[i].parentId = sysSettingTreeBean.menus[i].KeyValue / 100;
            }
        }catch (Exception e){
            // On an exception the bean is returned with the menus filled so far, and later menu
            // slots stay null.
            e.printStackTrace();
        }
        return sysSettingTreeBean;
    }


    /**
     * Returns the 4 bytes that the native time call writes into a caller-allocated block,
     * converted to an int by the shared byte helper.
     */
    public static int getTimeFromDevice(){
        ByteByReference bbrf = new ByteByReference();
        int len = 4;
        byte[] bytes = new byte[len];
        Memory memory = new Memory(len);
        bbrf.setPointer(memory);
        CommAdapterDeviceInterface.INSTANCE.GetTimeFromDevice(bbrf);
        bbrf.getPointer().read(0,bytes,0,len);
        return ByteTransUtils.bytes2Int(bytes);
    }

    /**
     * Lists the device units in the parameter view tree whose power stage the native side reports
     * as enabled. The nodes are fetched into a Java-allocated block sized from the node count.
     * That block is handed back to the native release call before it is freed.
     */
    public static DeviceUnitInfo getDeviceList(){
        DeviceUnitInfo deviceUnitInfo = new DeviceUnitInfo();
        List<SingleDeviceUnitInfo> singleDeviceUnitInfoList = new ArrayList<>();
        Pointer pStTreeNode = null;
        int lTreeNodeNum = 0;
        try {
            ST_Tree_Node.ByReference byReference = new ST_Tree_Node.ByReference();
            // The node count sizes everything below. Each node is one ST_Tree_Node.
            lTreeNodeNum = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamTreeNodeNum();
            if(lTreeNodeNum > 0){
                int len = lTreeNodeNum *new ST_Tree_Node().size();
                byte[] bytes = new byte[len];
                pStTreeNode = new Memory(len);
                // The native side fills the caller-allocated block of lTreeNodeNum ST_Tree_Node records.
                CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamViewTreeNode(pStTreeNode);
                // The whole block is copied once into a byte array and then sliced per record
                // below.
                pStTreeNode.read(0,bytes,0,bytes.length);
                for (int i = 0;i < lTreeNodeNum;i++){
                    int itemLen = new ST_Tree_Node().size();
                    byte[] treeNode = new byte[itemLen];
                    System.arraycopy(bytes,i*itemLen,treeNode,0,treeNode.length);
                    Pointer bbrf = new Memory(len);
                    int len1 = treeNode.length;
                    bbrf.write(0,treeNode,0,len1);
                    ST_Tree_Node st_tree_node = new ST_Tree_Node(bbrf);
                    // The low nibble of code is the device ID and the high nibble is the power
                    // stage, so code 0x23 gives device 3 and stage 2.
                    byte deviceID = (byte)(st_tree_node.code&0x0f);
                    byte powerstage = (byte)((st_tree_node.code&0xf0)>>4);
                    // Only units whose power stage is enabled are listed. deviceUnitNum is set
                    // to the number listed once the scan ends.
                    boolean b = CommAdapterDeviceInterface.INSTANCE.Hwdat_IsPowerStageEnable(powerstage,deviceID);
                    if(b){
                        SingleDeviceUnitInfo singleDeviceUnitInfo = new SingleDeviceUnitInfo();
                        singleDeviceUnitInfo.DeviceID = deviceID;
                        singleDeviceUnitInfo.Powerstage = powerstage;
                        // The unit name is the UTF-8 decode of the node's fixed name bytes.
                        singleDeviceUnitInfo.devUnitName = StringUtils.BytesToString_utf8(st_tree_node.stName.ucStringCh);
                        singleDeviceUnitInfoList.add(singleDeviceUnitInfo);
                    }
                }
            }
        }catch (Exception e){
            // An exception ends the scan, but the units found before it are still returned.
            e.printStackTrace();
        }
        deviceUnitInfo.deviceUnitNum = singleDeviceUnitInfoList.size();
        // deviceUnitInfos is empty when no unit is enabled.
        deviceUnitInfo.deviceUnitInfos = new SingleDeviceUnitInfo[singleDeviceUnitInfoList.size()];
        for (int i = 0;i < singleDeviceUnitInfoList.size();i++){
            deviceUnitInfo.deviceUnitInfos[i] = new SingleDeviceUnitInfo();
            deviceUnitInfo.deviceUnitInfos[i] = singleDeviceUnitInfoList.get(i);
        }
            // Release runs after a failed or empty scan too, and then it receives a null pointer.
            // The node count is cast to a byte for this call.
            CommAdapterDeviceInterface.INSTANCE.Hwdat_ReleaseTreeNode(pStTreeNode, (byte) lTreeNodeNum);
            // The Java block is freed only after the native release has seen it.
            if (pStTreeNode != null) {
                ((Memory) pStTreeNode).close();
            }

        return deviceUnitInfo;
    }
    /**
     * @param parase_type 固化参数类型
     * @return i=2、3 ：完成、失败
     */
    public static int solidifyingParamToDevice(int parase_type,DeviceUnitInfo units){
        // Packs the listed units into native memory, starts the solidify request and polls its
        // state, returning 2 or 3.
        ST_DEVICE_ID_INFO.ByReference st_device = new ST_DEVICE_ID_INFO.ByReference();
        // Each unit takes 4 bytes: power stage, device ID and two zero bytes. Two units give an
        // 8-byte block, with unit 1 starting at byte 4. deviceUnitNum must not exceed the length
        // of deviceUnitInfos.
        byte[] deviceinfo = new byte[units.deviceUnitNum * 4];
        for (int i = 0;i<units.deviceUnitNum;i++){
            byte[] singleDevice = new byte[4];
            singleDevice[0] = units.deviceUnitInfos[i].Powerstage;
            singleDevice[1] = units.deviceUnitInfos[i].DeviceID;
            System.arraycopy(singleDevice,0,deviceinfo,i*4,singleDevice.length);
        }
        ByteByReference bbrf = new ByteByReference();
        int len = deviceinfo.length;
        Memory memory = new Memory(len);
        memory.write(0,deviceinfo,0,len);
        bbrf.setPointer(memory);
        // The request carries the unit count and a reference to the packed block.
        st_device.lDeviceIDNum = units.deviceUnitNum;
        st_device.ST_DEVICEINFO = bbrf;

        Boolean ret = CommAdapterDeviceInterface.INSTANCE.SolidifyingParamToDevice(parase_type,st_device);
        int i = 0;
        long lasttime=new Date().getTime();
        long starttime = lasttime;
        // 轮询获取结果
        if(ret) {
            // Polls the state at most once per millisecond until it reports 2 or 3, or forces 3
            // after 10 seconds, as setParamValueToDevice does.
            while(true) {
                long nowtime = new Date().getTime();
                long subtime = nowtime - lasttime;
                if (nowtime - starttime >= 10000) {
                    i = 3;
                    break;
                }
                if(subtime >= 1) {
                    i = CommAdapterDeviceInterface.INSTANCE.GetSolidifyingParamState();
                    if(i == 2 || i == 3)
                        break;
                    lasttime = nowtime;
                }
            }
        }else{
            // A rejected request reports failure at once, without polling.
            i = 3;
        }
        return i;
    }

    /**
     * @param keyvalue 启动配置类型
     * @description 获取启动配置文件数据
     */
    public static SystemBasicParamBean getStartup(int keyvalue){
        // Looks up the startup file for keyvalue in the system tree. Each startup config becomes a
        // ParamGroupBean, with its groups as ParamArrayBeans.
        SystemBasicParamBean systemBasicParamBean = new SystemBasicParamBean();
        try {
            Pointer sysTreePointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetSysTree();
            Pointer sysBasicSettingParam = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetStartup(sysTreePointer,keyvalue);
            ST_StartupParamFile st_startupParamFile= new ST_StartupParamFile(sysBasicSettingParam);
            systemBasicParamBean.StartupConfigNum = st_startupParamFile.ucStartupConfigNum;
            systemBasicParamBean.StartupConfigs = new ParamGroupBean[systemBasicParamBean.StartupConfigNum];
            // Startup configs are ST_StartupConfig records, read in one block and sliced per entry.
            int len = systemBasicParamBean.StartupConfigNum*new ST_StartupConfig().size();
            byte[] bytes = new byte[len];
            st_startupParamFile.pStStartupConfig.read(0,bytes,0,bytes.length);
            for (int i =0;i< systemBasicParamBean.StartupConfigNum;i++){
                int itemLen = new ST_StartupConfig().size();
                byte[] byteArray = new byte[itemLen];
                System.arraycopy(bytes,i*itemLen,byteArray,0,byteArray.length);
                ByteByReference bbrf = new ByteByReference();
                int len1 = byteArray.length;
                Memory memory = new Memory(len1);
                memory.write(0,byteArray,0,len1);
                bbrf.setPointer(memory);
                ST_StartupConfig st_startupConfig = new ST_StartupConfig(bbrf.getPointer());
                systemBasicParamBean.StartupConfigs[i] = new ParamGroupBean();
                byte code = st_startupConfig.stParamID.code;
                // Here the low nibble is the power stage and the high nibble is the device ID, the
                // reverse of the tree-node split in getDeviceList. Code 0x23 gives stage 3 and
                // device 2.
                byte powerstage = (byte)(code & 0x0f);
                byte deviceID = (byte)((code & 0xf0) >> 4);
                systemBasicParamBean.StartupConfigs[i].ID = st_startupConfig.stParamID.ucID;
                systemBasicParamBean.StartupConfigs[i].DeviceID = deviceID;
                systemBasicParamBean.StartupConfigs[i].Powerstage = powerstage;
                systemBasicParamBean.StartupConfigs[i].Grp = st_startupConfig.stParamID.ucGrp;
                systemBasicParamBean.StartupConfigs[i].cNum = st_startupConfig.unGrpNum;
                // The group name comes from the attribute record of the parameter named by this
                // config's stage, device, group and ID.
                Pointer pointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamAtt(systemBasicParamBean.StartupConfigs[i].Powerstage,systemBasicParamBean.StartupConfigs[i].DeviceID,systemBasicParamBean.StartupConfigs[i].Grp,systemBasicParamBean.StartupConfigs[i].ID);
                ST_ParamAtt paramAtt = new ST_ParamAtt(pointer);
                systemBasicParamBean.StartupConfigs[i].GrpName = paramAtt.stName.pStr;

                // Groups are ST_StartupGrp records. paramArray stays unset when cNum is 0.
                if(systemBasicParamBean.StartupConfigs[i].cNum > 0){
                    systemBasicParamBean.StartupConfigs[i].paramArray = new ParamArrayBean[systemBasicParamBean.StartupConfigs[i].cNum];
                    len = systemBasicParamBean.StartupConfigs[i].cNum *new ST_StartupGrp().size();
                    byte[] bytes1 = new byte[len];
                    st_startupConfig.pStStartupGrp.read(0,bytes1,0,bytes1.length);
                    for (int j = 0;j < systemBasicParamBean.StartupConfigs[i].cNum;j++){
                        itemLen = new ST_StartupGrp().size();
                        byte[] startUpParam = new byte[itemLen];
                        System.arraycopy(bytes1,j*itemLen,startUpParam,0,startUpParam.length);
                        ByteByReference bbrf1 = new ByteByReference();
                        int len2 = startUpParam.length;
                        Memory memory2 = new Memory(len2);
                        memory2.write(0,startUpParam,0,len2);
                        bbrf1.setPointer(memory2);
                        ST_StartupGrp st_startupGrp = new ST_StartupGrp(bbrf1.getPointer());
                        systemBasicParamBean.StartupConfigs[i].paramArray[j] = new ParamArrayBean();
                        systemBasicParamBean.StartupConfigs[i].paramArray[j].KeyValue = st_startupGrp.unKeyValue;
                        systemBasicParamBean.StartupConfigs[i].paramArray[j].Num = st_startupGrp.unParamNum;
                        systemBasicParamBean.StartupConfigs[i].paramArray[j].paramName = st_startupGrp.strName.pStr;
                    }
                }
            }
        }catch (Exception e){
            // An exception returns the bean filled so far, with later StartupConfigs entries left
            // null.
            e.printStackTrace();
        }

        return systemBasicParamBean;
    }

    /**
     * Writes param's values into the startup file for keyvalue and polls the read/write state,
     * returning 2 or 3. It returns 0 if an exception is caught before any state is stored.
     */
    public static int setParamToStartup(int keyvalue,ParamArrayBean param){
        int i = 0;
        Pointer pStStartupGrp = Pointer.NULL;
        try {
            Pointer pStTreePointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetSysTree();
            Pointer sysBasicSettingParam = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetStartup(pStTreePointer,keyvalue);
            // toArray(1) gives a one-element array in contiguous native memory, and the native
            // call takes it as a pointer to its first record.
            ST_RW_PARAM_INFO[] rw_param_infos =   (ST_RW_PARAM_INFO[]) new ST_RW_PARAM_INFO().toArray(1);
            rw_param_infos[0].lParamNum = param.Num;
            rw_param_infos[0].ucInsertFlag = param.InsertFlag;
            // param.Num entries are copied from Params. An index past either Params or the fixed
            // astParamInfo array throws, is caught below, and the method returns 0.
            for (int layer = 0;layer<param.Num;layer++){
                rw_param_infos[0].astParamInfo[layer].ucPowerStage = param.Params[layer].Powerstage;
                rw_param_infos[0].astParamInfo[layer].ucDev = param.Params[layer].DeviceID;
                rw_param_infos[0].astParamInfo[layer].ucGrp = param.Params[layer].Grp;
                rw_param_infos[0].astParamInfo[layer].ucID = param.Params[layer].ID;
                rw_param_infos[0].astParamInfo[layer].acParamType = param.Params[layer].ParamType;
                // The startup write sends KeyValue as each parameter's value, whereas
                // setParamValueToDevice sends value.
                rw_param_infos[0].astParamInfo[layer].lValue = param.Params[layer].KeyValue;
            }
            Boolean ret = CommAdapterDeviceInterface.INSTANCE.Hwdat_SetParamFromStartup(sysBasicSettingParam,rw_param_infos);
            long lasttime=new Date().getTime();
            long starttime = lasttime;
            // 轮询获取结果
            if(ret) {
                // Polls at most once per millisecond until the state is 2 or 3, or forces 3 after
                // 10 seconds, as setParamValueToDevice does.
                while(true) {
                    long nowtime = new Date().getTime();
                    long subtime = nowtime - lasttime;
                    if (nowtime - starttime >= 10000) {
                        i = 3;
                        break;
                    }
                    if(subtime >= 1) {
                        i = CommAdapterDeviceInterface.INSTANCE.CheckRwParamState();
                        if(i == 2 || i == 3)
                            break;
                        lasttime = nowtime;
                    }
                }
            }else{
                i = 3;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Builds the full parameter list through further native lookups at each level. There is one
     * ParamGroupBean per enabled tree node, one ParamArrayBean per group entry of that node, and
     * one ParamBean per parameter of each group.
     */
    public static ParamListBean getParamList(){
        Pointer pStTreeNode = null;
        int lTreeNodeNum = 0;
        ParamListBean paramListBean = new ParamListBean();
        List<ParamGroupBean> mGroupsList = new ArrayList<ParamGroupBean>();
        try {
            lTreeNodeNum = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamTreeNodeNum();
            if(lTreeNodeNum > 0){
                // Num records the native node count even though some nodes are later skipped as
                // disabled.
                paramListBean.Num = lTreeNodeNum;
                // Tree nodes are ST_Tree_Node records, as in getDeviceList.
                pStTreeNode = new Memory(lTreeNodeNum*new ST_Tree_Node().size());
                byte[] treeNodesbyte = new byte[lTreeNodeNum*new ST_Tree_Node().size()];
                CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamViewTreeNode(pStTreeNode);
                pStTreeNode.read(0,treeNodesbyte,0,treeNodesbyte.length);
                for (int i = 0;i < lTreeNodeNum;i++){
                    int itemLen = new ST_Tree_Node().size();
                    byte[] nodebyteArray = new byte[itemLen];
                    System.arraycopy(treeNodesbyte,i*itemLen,nodebyteArray,0,nodebyteArray.length);
                    Pointer pointer = new Memory(nodebyteArray.length);
                    pointer.write(0,nodebyteArray,0,nodebyteArray.length);
                    ST_Tree_Node st_tree_node = new ST_Tree_Node(pointer);
                    byte deviceID = (byte)(st_tree_node.code&0x0f);
                    byte powerstage = (byte)((st_tree_node.code&0xf0)>>4);
                    boolean b = CommAdapterDeviceInterface.INSTANCE.Hwdat_IsPowerStageEnable(powerstage,deviceID);
                    if(b){
                        ParamGroupBean singleParamGroup = new ParamGroupBean() ;
                        singleParamGroup.cNum = st_tree_node.cNum;
                        singleParamGroup.DeviceID = deviceID;
                        singleParamGroup.Powerstage = powerstage;
                        singleParamGroup.GrpName = StringUtils.BytesToString_utf8(st_tree_node.stName.ucStringCh);
                        // pStGroupNode holds cNum 4-byte group entries, which are copied in one
                        // read and then sliced.
                        byte[] paramArrayBytes = new byte[singleParamGroup.cNum *4];
                        st_tree_node.pStGroupNode.read(0,paramArrayBytes,0,paramArrayBytes.length);
                        singleParamGroup.paramArray = new ParamArrayBean[singleParamGroup.cNum];
                        for (int j =0; j<singleParamGroup.cNum;j++){
                            itemLen = 4;
                            byte[] sinleParamArray = new byte[itemLen];
                            System.arraycopy(paramArrayBytes,j*itemLen,sinleParamArray,0,sinleParamArray.length);
                            Pointer groupNodePointer = new Memory(sinleParamArray.length);
                            groupNodePointer.write(0,sinleParamArray,0,sinleParamArray.length);
                            UN_Group_Node un_group_node = new UN_Group_Node(groupNodePointer);
                            // Selecting the ST_GroupBit member before read() makes JNA fill that
                            // view of the union from the 4 bytes.
                            un_group_node.setType(ST_GroupBit.ByValue.class);
                            un_group_node.read();
                            // Group entries split code the same way as tree nodes: the low nibble
                            // is the device ID and the high nibble is the power stage.
                            byte deviceID1 = (byte)(un_group_node.bit.code & 0x0f);
                            byte powerstage1 = (byte)((un_group_node.bit.code&0xf0)>>4);
                            Pointer pstGroupPointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetGroupAtt(powerstage1,deviceID1,un_group_node.bit.ucGrp);
                            ST_Group st_group = new ST_Group(pstGroupPointer);
                            // The group's parameter count sizes Params and is also written into a
                            // 4-byte block passed to the attribute call.
                            int ucParamNum = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamAttsNum(powerstage1,deviceID1,un_group_node.bit.ucGrp);
                            singleParamGroup.paramArray[j] = new ParamArrayBean();
                            singleParamGroup.paramArray[j].Num = ucParamNum;
                            singleParamGroup.paramArray[j].Grp = un_group_node.bit.ucGrp;
                            singleParamGroup.paramArray[j].AccessLevel = st_group.ucAccessLevel;
                            singleParamGroup.paramArray[j].paramName = st_group.stName.pStr;
                            byte[] bytes =  ByteTransUtils.intToBytes(ucParamNum);
                            Pointer paramNumPointer = new Memory(4);
                            paramNumPointer.write(0,bytes,0,bytes.length);
                            // The attribute buffer is allocated as 1020*256 bytes, but only
                            // 592*255 bytes are copied out, and each parameter is taken as a
                            // 592-byte record. A count above 255 therefore runs past the copied
                            // bytes and throws.
                            Pointer paramAttsPointer = new Memory(1020 *256);
                            CommAdapterDeviceInterface.INSTANCE.Hwdat_GetCurParamAtts(powerstage1,deviceID1,un_group_node.bit.ucGrp,paramAttsPointer,paramNumPointer);
                            byte[] paramAttsBytes = new byte[592 *255];
                            paramAttsPointer.read(0,paramAttsBytes,0,paramAttsBytes.length);
                            List<ParamBean> paramBeanList = new ArrayList<ParamBean>();
                            singleParamGroup.paramArray[j].Params = new ParamBean[ucParamNum];
                            for (int k = 0;k<ucParamNum;k++){
                                itemLen =592;
                                byte[] sinleParam = new byte[itemLen];
                                System.arraycopy(paramAttsBytes,k*itemLen,sinleParam,0,sinleParam.length);
                                Pointer paramPointer = new Memory(sinleParam.length);
                                paramPointer.write(0,sinleParam,0,sinleParam.length);
                                ST_PARAM st_param = new ST_PARAM(paramPointer);
                                singleParamGroup.paramArray[j].Params[k] = new ParamBean();
                                singleParamGroup.paramArray[j].Params[k].Powerstage = powerstage1;
                                singleParamGroup.paramArray[j].Params[k].DeviceID = deviceID1;
                                singleParamGroup.paramArray[j].Params[k].Grp = un_group_node.bit.ucGrp;
                                // Attribute fields are read from the ST_ParamAtt embedded in the
                                // ST_PARAM.
                                ST_ParamAtt st_paramAtt = st_param.stParamAtt;
                                singleParamGroup.paramArray[j].Params[k].WriteStopOnly = st_paramAtt.ucWriteStopOnly;
                                singleParamGroup.paramArray[j].Params[k].WriteLevel = st_paramAtt.ucWriteLevel;
                                singleParamGroup.paramArray[j].Params[k].MaxValue = st_paramAtt.fMaxValue;
                                singleParamGroup.paramArray[j].Params[k].MinValue = st_paramAtt.fMinValue;
                                // unID is cast to a byte, which keeps only its low 8 bits: 300
                                // becomes 44.
                                singleParamGroup.paramArray[j].Params[k].ID = (byte)st_paramAtt.unID;
                                singleParamGroup.paramArray[j].Params[k].Rate = st_paramAtt.unRate;
                                singleParamGroup.paramArray[j].Params[k].BitNum = st_paramAtt.ucBitNum;
                                singleParamGroup.paramArray[j].Params[k].ParamFormat = st_paramAtt.ucFormat;
                                singleParamGroup.paramArray[j].Params[k].AccessLevel = st_paramAtt.ucAccessLevel;
                                singleParamGroup.paramArray[j].Params[k].ParamUnit = st_paramAtt.ucUnit;
                                singleParamGroup.paramArray[j].Params[k].ParamName = st_paramAtt.stName.pStr;
                                int strLen =32;
                                Pointer paramIdPointer = new Memory(strLen);
                                // The full unID, not the narrowed ID, keys the lookup of a
                                // parameter ID string of up to 32 bytes, which is decoded as
                                // UTF-8.
                                CommAdapterDeviceInterface.INSTANCE.Hwdat_GetStDeviceAtt(powerstage1,deviceID1,un_group_node.bit.ucGrp,st_paramAtt.unID,paramIdPointer,strLen);
                                byte[] paramID = new byte[strLen];
                                paramIdPointer.read(0,paramID,0,strLen);
                                singleParamGroup.paramArray[j].Params[k].ParamID = StringUtils.BytesToString_utf8(paramID);
                                // ucBitNum also counts the ST_Lan_String language strings attached to
                                // the parameter. Strings stays unset when it is 0.
                                if(st_paramAtt.ucBitNum>0){

                                    // Strings has one entry per language string, and each entry
                                    // pairs a value with its description.
                                    singleParamGroup.paramArray[j].Params[k].Strings = new StringByteBean[st_paramAtt.ucBitNum];
                                    byte[] lanBytes = new byte[st_paramAtt.ucBitNum*new ST_Lan_String().size()];
                                    st_paramAtt.stLanStringPointer.read(0,lanBytes,0,lanBytes.length);
                                    for (int l = 0;l< st_paramAtt.ucBitNum;l++){
                                        itemLen = new ST_Lan_String().size();
                                        byte[] lan = new byte[itemLen];
                                        System.arraycopy(lanBytes,l*itemLen,lan,0,lan.length);
                                        Pointer lanPointer = new Memory(lan.length);
                                        lanPointer.write(0,lan,0,lan.length);
                                        ST_Lan_String st_lan_string = new ST_Lan_String(lanPointer);
                                        singleParamGroup.paramArray[j].Params[k].Strings[l] = new StringByteBean();
                                        singleParamGroup.paramArray[j].Params[k].Strings[l].StringValue = st_lan_string.unValue;
                                        singleParamGroup.paramArray[j].Params[k].Strings[l].StringName = st_lan_string.des.pStr;
                                        ((Memory) lanPointer).close();
                                    }
                                }
                                ((Memory) paramIdPointer).close();
                                ((Memory) paramPointer).close();
                            }
                            ((Memory) groupNodePointer).close();
                            ((Memory) paramNumPointer).close();
                            ((Memory) paramAttsPointer).close();
                        }
                        mGroupsList.add(singleParamGroup);
                    }
                    ((Memory) pointer).close();
                }
            }
        }catch (Exception e){
            // An exception keeps the groups collected so far and still reaches the release below.
            e.printStackTrace();
        }
        // paramGroups stays unset when no group was collected.
        if(mGroupsList.size()!=0){
            paramListBean.paramGroups = new ParamGroupBean[mGroupsList.size()];
            for (int i = 0;i < mGroupsList.size();i++){
                paramListBean.paramGroups[i] = new ParamGroupBean();
                paramListBean.paramGroups[i] = mGroupsList.get(i);
            }
        }
        // The tree block is released and freed as in getDeviceList, including after a failure.
        CommAdapterDeviceInterface.INSTANCE.Hwdat_ReleaseTreeNode(pStTreeNode, (byte) lTreeNodeNum);
        if (pStTreeNode != null) {
            ((Memory) pStTreeNode).close();
        }
        return paramListBean;
    }
    /*
    * 设置可设参数值
    * @return i=2、3 ：完成、失败
    * */
    public static int setParamValueToDevice(ParamArrayBean param){
        // Sends param's values as one write request and polls the read/write state, returning 2 or
        // 3. It returns 0 if an exception is caught first.
        ST_RW_PARAM_INFO[] rw_param_infos =   (ST_RW_PARAM_INFO[]) new ST_RW_PARAM_INFO().toArray(1);
        int i =0;
        try {
            rw_param_infos[0].lParamNum = param.Num;
            rw_param_infos[0].ucInsertFlag = param.InsertFlag;
            for (int layer = 0;layer<param.Num;layer++){
                rw_param_infos[0].astParamInfo[layer].ucPowerStage = param.Params[layer].Powerstage;
                rw_param_infos[0].astParamInfo[layer].ucDev = param.Params[layer].DeviceID;
                rw_param_infos[0].astParamInfo[layer].ucGrp = param.Params[layer].Grp;
                rw_param_infos[0].astParamInfo[layer].ucID = param.Params[layer].ID;
                rw_param_infos[0].astParamInfo[layer].acParamType = param.Params[layer].ParamType;
                // Unlike setParamToStartup, this sends value rather than KeyValue.
                rw_param_infos[0].astParamInfo[layer].lValue = param.Params[layer].value;
            }
            Boolean ret = CommAdapterDeviceInterface.INSTANCE.SetParamValueToDevice(rw_param_infos);
            // Time here is counted in whole seconds, so the limit of 10 can end the wait after
            // just over 9 real seconds. A start at 5.999 s truncates to 5, and the wait stops at
            // 15.0 s.
            long lasttime=new Date().getTime()/1000;
            // 轮询获取结果
            if(ret) {
                while (true) {
                    long nowtime = new Date().getTime()/1000;
                    long subtime = nowtime - lasttime;
                    if (subtime >= 10) {
                        i = 3;
                        break;
                    }
                    // The state is polled on every pass of the loop, with no spacing between
                    // calls.
                    i = CommAdapterDeviceInterface.INSTANCE.CheckRwParamState();
                    if (i == 2 || i == 3)
                        break;
                }
            }else{
                // A rejected request reports 3 without polling.
                i = 3;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Gate-- 读取配置文件中参数ID对应的参数值
     * @return i=2、3 ：完成、失败
     */
    public static int GetParamValueFromDevice(List<BasicParamCFGBean > mBasicParamCFGBeans){
        // Sends the configured IDs through the same native write call and polls the same state.
        // Only the final state is returned, and nothing is copied back into the beans here.
        ST_RW_PARAM_INFO[] rw_param_infos = (ST_RW_PARAM_INFO[]) new ST_RW_PARAM_INFO().toArray(1);
        int i =0;
        try {
            rw_param_infos[0].lParamNum = mBasicParamCFGBeans.size();
            // Insert flag, parameter type and value are all 0, so stage, device, group and ID
            // alone identify each entry. A list longer than astParamInfo throws, is caught, and
            // gives 0.
            rw_param_infos[0].ucInsertFlag = 0;
            for (int layer = 0;layer<mBasicParamCFGBeans.size();layer++){
                rw_param_infos[0].astParamInfo[layer].ucPowerStage = mBasicParamCFGBeans.get(layer).PowerStage;
                rw_param_infos[0].astParamInfo[layer].ucDev = mBasicParamCFGBeans.get(layer).Dev;
                rw_param_infos[0].astParamInfo[layer].ucGrp = mBasicParamCFGBeans.get(layer).Grp;
                rw_param_infos[0].astParamInfo[layer].ucID = mBasicParamCFGBeans.get(layer).ID;
                rw_param_infos[0].astParamInfo[layer].acParamType = 0;
                rw_param_infos[0].astParamInfo[layer].lValue = 0;
            }
            Boolean ret = CommAdapterDeviceInterface.INSTANCE.SetParamValueToDevice(rw_param_infos);
            long lasttime=new Date().getTime()/1000;
            // 轮询获取结果
            if(ret) {
                // Uses the same whole-second 10-second limit as setParamValueToDevice.
                while (true) {
                    long nowtime = new Date().getTime()/1000;
                    long subtime = nowtime - lasttime;
                    if (subtime >= 10) {
                        i = 3;
                        break;
                    }
                    i = CommAdapterDeviceInterface.INSTANCE.CheckRwParamState();
                    if (i == 2 || i == 3)
                        break;
                }
            }else{
                i = 3;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return i;
    }
    /**
     * Parses the debug file at pointer into three levels. Each control config becomes a
     * ParamGroupBean, each of its command buttons a ParamArrayBean, and each button's app entries
     * ParamBeans that hold only group and ID.
     */
    public static ParamListBean getDebugFiles(Pointer pointer){
        ParamListBean paramListBean = null;
        try {
            paramListBean = new ParamListBean();
            ST_DebugFile st_debugFile = new ST_DebugFile(pointer);
            paramListBean.cNum = st_debugFile.ucCtrlCfgNum;
            paramListBean.paramGroups = new ParamGroupBean[st_debugFile.ucCtrlCfgNum];

            //Control Cfg头文件加载
            int st_CtrlCfgLen=new ST_CtrlCfg().size();
            // Each level is read as one block of count times record size and then sliced. Each
            // slice is copied into its own Memory before a structure is built on it.
            byte[] buf_allCtrlCfg =new byte [st_debugFile.ucCtrlCfgNum * st_CtrlCfgLen];
            st_debugFile.pStCtrlCfg.read(0, buf_allCtrlCfg, 0, buf_allCtrlCfg.length);

            for (int i = 0; i < st_debugFile.ucCtrlCfgNum; i++) {
                byte[] single_ctrlCfg = new byte[st_CtrlCfgLen];
                System.arraycopy(buf_allCtrlCfg, i*st_CtrlCfgLen, single_ctrlCfg, 0, single_ctrlCfg.length);

                Pointer singleCtrlCfgPointer = new Memory(single_ctrlCfg.length);
                singleCtrlCfgPointer.write(0, single_ctrlCfg, 0, single_ctrlCfg.length);

                ST_CtrlCfg st_ctrlCfg = new ST_CtrlCfg(singleCtrlCfgPointer);

               paramListBean.paramGroups[i] = new ParamGroupBean();
               paramListBean.paramGroups[i].ucDebugEnable = st_ctrlCfg.ucDebugEnable;
               paramListBean.paramGroups[i].TypeName = st_ctrlCfg.strCtrlType.pStr;
               paramListBean.paramGroups[i].ModeName = st_ctrlCfg.strCtrlMode.pStr;
               paramListBean.paramGroups[i].cNum = st_ctrlCfg.ucButtonNum;
               paramListBean.paramGroups[i].paramArray = new ParamArrayBean[st_ctrlCfg.ucButtonNum];

                //Cmd Cfg头文件按钮配置加载
               int st_CmdButtonLen=new ST_CmdButton().size();
                byte[] buf_allCmdButton =new byte [st_ctrlCfg.ucButtonNum * st_CmdButtonLen];
                st_ctrlCfg.pStCmdButton.read(0, buf_allCmdButton, 0, buf_allCmdButton.length);

                for (int j = 0; j < st_ctrlCfg.ucButtonNum; j++) {
                    byte[] single_CmdButton = new byte[st_CmdButtonLen];
                    System.arraycopy(buf_allCmdButton, j*st_CmdButtonLen, single_CmdButton, 0, single_CmdButton.length);

                    Pointer singleCmdButtonPointer = new Memory(single_CmdButton.length);
                    singleCmdButtonPointer.write(0, single_CmdButton, 0, single_CmdButton.length);

                    ST_CmdButton st_cmdButton = new ST_CmdButton(singleCmdButtonPointer);

                    paramListBean.paramGroups[i].paramArray[j] = new ParamArrayBean();
                    paramListBean.paramGroups[i].paramArray[j].paramName = st_cmdButton.strName.pStr;
                    paramListBean.paramGroups[i].paramArray[j].cNum = st_cmdButton.ucAppNum;
                    paramListBean.paramGroups[i].paramArray[j].Params = new ParamBean[st_cmdButton.ucAppNum];

                    //按钮对应的命令以及参数值加载
                    int st_ParamAppLen=4;
                    // App entries are taken as fixed 4-byte records.
                    byte[] buf_allParamApp = new byte[st_cmdButton.ucAppNum * st_ParamAppLen];

                    st_cmdButton.pStParamApp.read(0, buf_allParamApp, 0, buf_allParamApp.length);

                    for (int k = 0; k < st_cmdButton.ucAppNum; k++) {
                        byte[] single_ParamApp = new byte[st_ParamAppLen];
                        System.arraycopy(buf_allParamApp, k*st_ParamAppLen, single_ParamApp, 0, single_ParamApp.length);
                        Pointer singleParamAppPointer = new Memory(single_ParamApp.length);
                        singleParamAppPointer.write(0, single_ParamApp, 0, single_ParamApp.length);

                        ST_ParamApp stParamApp = new ST_ParamApp(singleParamAppPointer);

                        paramListBean.paramGroups[i].paramArray[j].Params[k] = new ParamBean();
                        // Group and ID are cast to bytes, which keeps only their low 8 bits.
                        paramListBean.paramGroups[i].paramArray[j].Params[k].Grp = (byte)stParamApp.unGrp;
                        paramListBean.paramGroups[i].paramArray[j].Params[k].ID = (byte)stParamApp.unID;
                    }
                }
            }
        }catch (Exception e){
            // On an exception the bean filled so far is returned.
            e.printStackTrace();
        }

        return paramListBean;
    }


    //下载设备配置
    public static int setDeviceConfigFile(String filePath){
        return 0;
    }


    /**
     * @description 获取当前有功功率及发电量
     */
    public static void getActivePowerAndGeneration(){
        try {
            // Sends a day-generation request with fixed fields and waits for a non-empty reply.
            // Nothing is returned to the caller.
            ST_DAYPOWER_GENERATION_REQ.ByValue Info = new ST_DAYPOWER_GENERATION_REQ.ByValue();
            Info.bEnable = 1;
            Info.bAutoCleanLastReply = 1;
            // The same type 11 is passed to GetDayPowerGeneration below, so the two values must
            // change together.
            Info.ucType = 11;
            Info.ucYear = 21;
            Info.ucMonth = 3;
            Info.ucDay = 3;
            CommAdapterDeviceInterface.INSTANCE.SetDayPowerGenerationReqInfo(Info);
            long lasttime = new Date().getTime();
            long starttime = lasttime;
            // Polls at most every 3 ms until the reply holds a nonzero point count, for at most
            // 10 seconds: a day with no points keeps a count of 0.
            while (true) {
                long nowtime = new Date().getTime();
                long subtime = nowtime - lasttime;
                if (nowtime - starttime >= 10000)
                    break;
                if (subtime >= 3) {
                    byte type = 11;
                    Pointer activePowerWave = CommAdapterDeviceInterface.INSTANCE.GetDayPowerGeneration(type);
                    // Each poll builds a structure over the native pointer just to test its point
                    // count.
                    ST_ACTIVEPOWER_WAVE activepower_wave = new ST_ACTIVEPOWER_WAVE(activePowerWave);
                    if(activepower_wave.unNum!=0)
                        break;
                    else
                        lasttime = nowtime;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Requests EventNum event codes. If the request is accepted, the method polls the data state
     * at most once per millisecond for up to 10 seconds; a rejected request returns at once.
     */
    public static void getEventCodeData(int EventNum){
        Boolean ret = CommAdapterDeviceInterface.INSTANCE.SetEventCodeInfo(EventNum);
        if(ret) {
            long lasttime = new Date().getTime();
            long starttime = lasttime;
            while (true) {
                long nowtime = new Date().getTime();
                long subtime = nowtime - lasttime;
                if (nowtime - starttime >= 10000)
                    break;
                if(subtime >= 1) {
                    // Each poll hands the native call a fresh 4-byte block to fill, alongside the
                    // state it returns.
                    Pointer bbrf = new Memory(4);
                    int state = CommAdapterDeviceInterface.INSTANCE.CheckGetDeviceDataState(bbrf);
                    byte[] bytes = new byte[4];
                    bbrf.read(0,bytes,0,bytes.length);
                    int percentage = ByteTransUtils.bytes2Int(bytes);
                    // State 4 means data is ready and the event log is pulled from the buffer
                    // service. State 5 ends without pulling. Any other state keeps polling for up
                    // to 10 seconds.
                    if(state == 4) {
                        CommAdapterDeviceInterface.INSTANCE.GetEventLogDataFromBuffSrv();
                        break;
                    }
                    else if(state == 5)
                        break;
                    lasttime = nowtime;
                }
            }
        }
    }
    /**
     * Scans every product item and keeps the last one whose convtype string parses to convtype.
     * With no match a new empty ProductItem is returned, so the result is never null.
     * HopeViewMainActivity.instance and its productConfig must be set before the call. A convtype
     * that is not a decimal integer makes Integer.parseInt throw out of this method.
     */
    public static ProductItem getProductParamCfg(int convtype){
        ProductItem productItem = new ProductItem();
        for(ProductItem item:HopeViewMainActivity.instance.productConfig.productItems){
            if(Integer.parseInt(item.convtype) == convtype){
                productItem = item;
            }
        }
        return productItem;
    }

}
