/*
 * Decodes binary replies from a DataInputStream into the app's bean objects: users, stations,
 * turbines, power statistics, parameter files, messages and update info. A few helpers fill
 * parameter beans from a native library or from central config, and one stores and unzips a
 * received file. Each parser reads fields strictly in wire order, using fixed-width byte buffers
 * converted by bytes2Int or single bytes converted by byte2Char, and skips padding with readByte,
 * readShort or readInt so later offsets stay aligned. Counts read from the stream size the arrays
 * and loops that follow, so one wrong field width shifts every later field. Most methods catch
 * their own exceptions and return whatever they had filled so far. The station overview parsers
 * also read shared configuration from HopeViewMainActivity.instance, which must be set before they
 * run.
 */
package cn.com.eldador.jna;

import android.content.Context;
import android.os.Environment;

import cn.com.eldador.Common.bean.MessageBoxBean;
import cn.com.eldador.Common.bean.ParamModel;
import cn.com.eldador.Common.bean.ProductItem;
import cn.com.eldador.Common.bean.ProductProtocolItem;
import cn.com.eldador.Common.bean.SingleUserInfoBean;
import cn.com.eldador.Common.bean.UserInfoBean;
import cn.com.eldador.Utils.FileUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.Utils.ThirdZipUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeScan.bean.BasicParamCFGBean;
import cn.com.eldador.hopeScan.bean.BasicParamFileBean;
import cn.com.eldador.hopeScan.bean.BinLanStringBean;
import cn.com.eldador.hopeScan.bean.CompanyInfoBean;
import cn.com.eldador.hopeScan.bean.ConfigInfoBean;
import cn.com.eldador.hopeView.bean.APPVersionUpdateBean;
import cn.com.eldador.hopeView.bean.ActivePowerDataBean;
import cn.com.eldador.hopeView.bean.ActivePowerDataRecordBean;
import cn.com.eldador.hopeView.bean.ConvPowerInfoBean;
import cn.com.eldador.hopeView.bean.DeviceStatisticDataBean;
import cn.com.eldador.hopeView.bean.DeviceTypeInfo;
import cn.com.eldador.hopeView.bean.DeviceTypeListBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.hopeView.bean.UserVisualStationsBean;
import cn.com.eldador.hopeView.bean.WindFieldBasicParamsBean;
import cn.com.eldador.hopeView.bean.WindFieldChannelBean;
import cn.com.eldador.hopeView.bean.WindFieldHistoryBean;
import cn.com.eldador.hopeView.bean.WindFieldInfoBean;
import cn.com.eldador.hopeView.bean.WindFieldPowerStataBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;
import cn.com.eldador.hopeView.bean.WindTurbinePowerStataBean;
import cn.com.eldador.jna.structure.ST_Lan_String;
import cn.com.eldador.jna.structure.ST_ParamAtt;

import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.ByteByReference;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

import static cn.com.eldador.Utils.ByteTransUtils.byte2Char;
import static cn.com.eldador.Utils.ByteTransUtils.bytes2Int;
import static cn.com.eldador.hopeView.HopeViewMainActivity.instance;

/**
 * All members are static and the class keeps no state of its own. Callers pass a stream already
 * positioned at a message body, and each method consumes its own layout from that position onward.
 */
public class ParseStructrue {
    /**
     * Fixed lengths of the day, month and year statistic arrays. The power-statistic parsers
     * always read exactly this many four-byte values, so a body with other lengths would misalign
     * every field after them.
     */
    public static final int MAX_MONTH_POWER_STAT = 12;
    public static final int MAX_DAY_POWER_STAT = 31;
    public static final int MAX_YEAR_POWER_STAT = 25;
    /**
     * Reads a 2-byte user count and a 2-byte list version, then one 200-byte record per user. Each
     * record holds 32 name, 32 password, 4 id, 1 role, 1 state, 2 company, 12 phone, 12 reserved,
     * 1 type, 1 edit flag, 2 padding, 4 valid time, 32 mail and 64 account bytes. A count of zero
     * yields an empty users array. On an exception the bean is returned with the users decoded so
     * far.
     */
    public static UserInfoBean GetUserInfoList(DataInputStream ds) {
        UserInfoBean userInfos = new UserInfoBean();
        try {
            byte[] buf_recordNum = new byte[2];
            ds.read(buf_recordNum);
            userInfos.UserNum = bytes2Int(buf_recordNum);
            byte[] buf_userVer = new byte[2];
            ds.read(buf_userVer);
            userInfos.Version = bytes2Int(buf_userVer);
            userInfos.users = new SingleUserInfoBean[userInfos.UserNum];
            for(int i = 0; i < userInfos.UserNum; ++i) {
                userInfos.users[i] = new SingleUserInfoBean();
                userInfos.users[i].userName = new byte[32];
                ds.read(userInfos.users[i].userName);
                byte[] buf_passwrd = new byte[32];
                ds.read(buf_passwrd);
                // The password is trimmed at its first zero byte. nNull ends as the index of the
                // last byte kept, or -1 when the very first byte is zero.
                int nNull = -1;
                boolean isNull = false;
                for(int j = 0; j < 32; ++j)
                {
                    if(buf_passwrd[j] == 0)
                    {
                        // Example: "abc" followed by zeros puts the first zero at j=3, so nNull
                        // becomes 2 and three bytes are copied below.
                        nNull = j - 1;
                        isNull = true;
                        break;
                    }

                }
                // When no zero byte appears in all 32 positions, the password fills the field and
                // all 32 bytes are kept.
                if(false == isNull)
                {
                    nNull  = 31;
                }
                // An empty password, meaning a zero in the first byte, is stored as null rather
                // than as an empty array.
                if(nNull == -1)
                {
                    userInfos.users[i].password = null;
                }
                else
                {
                    userInfos.users[i].password = new byte[nNull+1];
                    System.arraycopy(buf_passwrd, 0, userInfos.users[i].password, 0, nNull+1);
                }
                byte[] buf_userid = new byte[4];
                ds.read(buf_userid);
                userInfos.users[i].userID = bytes2Int(buf_userid);
                userInfos.users[i].userRole = byte2Char(ds.readByte());
                // One byte carries two 4-bit fields: the low nibble is the enable state and the
                // high nibble is the login state. Example: 0x25 gives enable state 5 and login
                // state 2. Masking before the shift also stops a negative byte such as 0xA3 from
                // spreading its sign, so it yields 10.
                byte code = ds.readByte();
                userInfos.users[i].userEnableState = code & 0xF;
                userInfos.users[i].loginState = (code & 0xF0) >> 4;
                byte[] buf_companyId = new byte[2];
                ds.read(buf_companyId);
                userInfos.users[i].companyID = bytes2Int(buf_companyId);
                userInfos.users[i].phoneNumber = new byte[12];
                ds.read(userInfos.users[i].phoneNumber);
                // Twelve reserved bytes are read only to advance the stream to the type byte.
                byte[] rsv = new byte[12];
                ds.read(rsv);
                // Same nibble split as the state byte: the low four bits are the role type and the
                // high four bits are the user type.
                byte code1 = ds.readByte();
                userInfos.users[i].roleType = code1 & 0xF;
                userInfos.users[i].userType = (code1 & 0xF0) >> 4;
                // Only the low nibble of this byte is kept. The readShort after it skips two
                // padding bytes before the valid time.
                code1 = ds.readByte();
                userInfos.users[i].editEnable = code1 & 0xF;
                ds.readShort();
                byte[] buf_validTime = new byte[4];
                ds.read(buf_validTime);
                userInfos.users[i].validTime = bytes2Int(buf_validTime);
                userInfos.users[i].mailAddr = new byte[32];
                ds.read(userInfos.users[i].mailAddr);
                userInfos.users[i].accountName = new byte[64];
                ds.read(userInfos.users[i].accountName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return userInfos;
    }
    /**
     * The header is a 2-byte station count and a 2-byte record size, which is stored but not used
     * here to step through records. Each station is a 2-byte id, a 2-byte parameter count and that
     * many 4-byte values, so record lengths vary. Example: 3 parameters make a 4 + 12 = 16-byte
     * record.
     */
    public static HopeViewOverviewBean GetHopeViewOverView(DataInputStream ds) {
        HopeViewOverviewBean overviewData=new HopeViewOverviewBean();
        try {
            byte[] buf_num = new byte[2];
            ds.read(buf_num);
            overviewData.WindFieldNum=bytes2Int(buf_num);
            byte[] buf_recordsize = new byte[2];
            ds.read(buf_recordsize);
            overviewData.RecordSize=bytes2Int(buf_recordsize);
            overviewData.WindFieldBasicParams =new WindFieldBasicParamsBean[overviewData.WindFieldNum];
            for(int i=0;i< overviewData.WindFieldNum;i++)
            {
                overviewData.WindFieldBasicParams[i] = new WindFieldBasicParamsBean();
                byte[] buf_WindFieldID = new byte[2];
                ds.read(buf_WindFieldID);
                overviewData.WindFieldBasicParams[i].WindFieldID=bytes2Int(buf_WindFieldID);
                byte[] buf_paramnum = new byte[2];
                ds.read(buf_paramnum);
                overviewData.WindFieldBasicParams[i].ParamNum=bytes2Int(buf_paramnum);
                // The array length comes from each station's own count, so stations in one reply
                // can carry different numbers of values.
                overviewData.WindFieldBasicParams[i].ParamValues=new int[overviewData.WindFieldBasicParams[i].ParamNum];
                for(int j=0;j<overviewData.WindFieldBasicParams[i].ParamNum;j++)
                {
                    byte[] buf_paramvalue = new byte[4];
                    ds.read(buf_paramvalue);
                    overviewData.WindFieldBasicParams[i].ParamValues[j]=bytes2Int(buf_paramvalue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return overviewData;
    }

    /**
     * The 8-byte header is a 2-byte count, 2 padding bytes and a 4-byte current time. Each station
     * record is a fixed 280 bytes: 2 id, 2 padding and 4 time bytes, then 31, 12 and 25 four-byte
     * values (124 + 48 + 100).
     */
    public static HopeViewOverviewBean GetHopeViewPowerStatistic(DataInputStream ds) {
        HopeViewOverviewBean stataData=new HopeViewOverviewBean();
        try {
            byte[] buf_num = new byte[2];
            ds.read(buf_num);
            stataData.WindFieldNum=bytes2Int(buf_num);
            // Two padding bytes separate the station count from the current time.
            ds.readShort();
            byte[] buf_currentime = new byte[4];
            ds.read(buf_currentime);
            stataData.CurrentTime=bytes2Int(buf_currentime);
            stataData.windfieldStata =new WindFieldPowerStataBean[stataData.WindFieldNum];
            for(int i=0;i< stataData.WindFieldNum;i++)
            {
                stataData.windfieldStata[i]=new WindFieldPowerStataBean();
                byte[] buf_windfieldID = new byte[2];
                ds.read(buf_windfieldID);
                stataData.windfieldStata[i].WindFieldId=bytes2Int(buf_windfieldID);
                // Two padding bytes follow the station ID and are discarded.
                ds.readByte();
                ds.readByte();
                byte[] buf_current = new byte[4];
                ds.read(buf_current);
                stataData.windfieldStata[i].CurrentTime=bytes2Int(buf_current);
                stataData.windfieldStata[i].DayStat=new int[MAX_DAY_POWER_STAT];
                for(int j=0;j<MAX_DAY_POWER_STAT;j++)
                {
                    byte[] buf_daystat = new byte[4];
                    ds.read(buf_daystat);
                    stataData.windfieldStata[i].DayStat[j]= bytes2Int(buf_daystat);
                }
                stataData.windfieldStata[i].MonthStat=new int[MAX_MONTH_POWER_STAT];
                for(int j=0;j<MAX_MONTH_POWER_STAT;j++)
                {
                    byte[] buf_monthstat = new byte[4];
                    ds.read(buf_monthstat);
                    stataData.windfieldStata[i].MonthStat[j]= bytes2Int(buf_monthstat);
                }
                stataData.windfieldStata[i].YearStat=new int[MAX_YEAR_POWER_STAT];
                for(int j=0;j<MAX_YEAR_POWER_STAT;j++)
                {
                    byte[] buf_yearstat = new byte[4];
                    ds.read(buf_yearstat);
                    stataData.windfieldStata[i].YearStat[j]= bytes2Int(buf_yearstat);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stataData;
    }

    /**
     * The 140-byte header holds 16 bytes of id, status, padding, version, time, parameter count
     * and comm state, then 30 four-byte parameters, then a turbine count and 2 padding bytes. Each
     * turbine follows as 24 bytes of counts, packed state, id and versions, plus 4 bytes per
     * parameter. The Context is needed only for the database lookup of each turbine.
     */
    public static HopeViewOverviewBean GetStationOverView(Context context,DataInputStream ds) {
        HopeViewOverviewBean overviewData = new HopeViewOverviewBean();
        try {
            byte[] buf_windFieldId = new byte[2];
            ds.read(buf_windFieldId);
            overviewData.WindFieldId = bytes2Int(buf_windFieldId);
            overviewData.DataStatus = byte2Char(ds.readByte());
            ds.readByte();
            byte[] buf_serProVer = new byte[4];
            ds.read(buf_serProVer);
            overviewData.SerProVer = bytes2Int(buf_serProVer);
            byte[] buf_time = new byte[4];
            ds.read(buf_time);
            overviewData.Time = bytes2Int(buf_time);
            byte[] buf_paramNum = new byte[2];
            ds.read(buf_paramNum);
            overviewData.ParamNum = bytes2Int(buf_paramNum);
            byte[] buf_commState = new byte[2];
            ds.read(buf_commState);
            overviewData.CommState = bytes2Int(buf_commState);
            // The station parameter block always has 30 slots; the ParamNum read above does not
            // change how many are read.
            overviewData.ParamArray = new int[30];
            for (int i = 0; i < 30; ++i) {
                byte[] buf_param = new byte[4];
                ds.read(buf_param);
                overviewData.ParamArray[i] = bytes2Int(buf_param);
            }
            byte[] buf_convNum = new byte[2];
            ds.read(buf_convNum);
            overviewData.ConvNum = bytes2Int(buf_convNum);
            // Two padding bytes after the turbine count keep the turbine records aligned.
            ds.readShort();
            overviewData.WindTurbineBasicParams = new WindTurbineBasicParamsBean[overviewData.ConvNum];
            for (int i = 0; i < overviewData.ConvNum; ++i) {
                overviewData.WindTurbineBasicParams[i] = new WindTurbineBasicParamsBean();
                overviewData.WindTurbineBasicParams[i].ParamWordNum= byte2Char(ds.readByte());
                overviewData.WindTurbineBasicParams[i].FaultWordNum= byte2Char(ds.readByte());
                overviewData.WindTurbineBasicParams[i].AlarmWordNum= byte2Char(ds.readByte());
                overviewData.WindTurbineBasicParams[i].RealtimeFaultNum= byte2Char(ds.readByte());
                // The low nibble is the adapter comm state and the high nibble is the run state,
                // the same split as the user state byte.
                byte code=ds.readByte();
                overviewData.WindTurbineBasicParams[i].ConvAdapterCommState=(char)(code & 0xF);
                overviewData.WindTurbineBasicParams[i].ConvRunState=(char)((code & 0xF0) >> 4);
                // The per-turbine parameter count is one byte wide here, and it sizes the array
                // and the loop below.
                overviewData.WindTurbineBasicParams[i].ParamNum=byte2Char( ds.readByte());
                byte[] buf_convID = new byte[2];
                ds.read(buf_convID);
                overviewData.WindTurbineBasicParams[i].ConvID=bytes2Int(buf_convID);
                byte[] buf_ConvModel = new byte[4];
                ds.read(buf_ConvModel);
                overviewData.WindTurbineBasicParams[i].ConvModel=bytes2Int(buf_ConvModel);
                byte[] buf_ConvProVer = new byte[4];
                ds.read(buf_ConvProVer);
                overviewData.WindTurbineBasicParams[i].ConvProVer=bytes2Int(buf_ConvProVer);
                byte[] buf_AdapterVer = new byte[4];
                ds.read(buf_AdapterVer);
                overviewData.WindTurbineBasicParams[i].AdapterVer=bytes2Int(buf_AdapterVer);
                byte[] buf_svnVer = new byte[4];
                ds.read(buf_svnVer);
                overviewData.WindTurbineBasicParams[i].AdapterSvnVer=bytes2Int(buf_svnVer);
                overviewData.WindTurbineBasicParams[i].ParamArray=new int[overviewData.WindTurbineBasicParams[i].ParamNum];
                for (int j = 0; j < overviewData.WindTurbineBasicParams[i].ParamNum; ++j) {
                    byte[] buf_paramArr = new byte[4];
                    ds.read(buf_paramArr);
                    overviewData.WindTurbineBasicParams[i].ParamArray[j] = bytes2Int(buf_paramArr);
                }

                // After a turbine is decoded, its stored record is looked up by station ID and by
                // the bean's deviceSerialNumber field. A null result skips the configuration match
                // for that turbine.
                WindTurbineInfoBean windTurbineInfoBean = DatabaseManager.getInstance(context).queryWindTurbineAllInfo(overviewData.WindFieldId, overviewData.WindTurbineBasicParams[i].deviceSerialNumber);
                if (windTurbineInfoBean != null) {
                    // The upper bits of the monitoring protocol word select the protocol. An
                    // arithmetic shift by 20 keeps bits 20 and up, so 0x00300000 gives 3; a set
                    // top bit yields a negative value.
                    int protocol = windTurbineInfoBean.MntrProtocal >> 20;
                    // Searches the shared device parameter configuration for entries with product
                    // code 7 and a matching protocol. The loops do not stop at the first hit, so
                    // the params of the last matching entry win.
                    for (int j = 0; j < instance.deviceParamCfgList.size(); j++) {
                        if (instance.deviceParamCfgList.get(j).getProductCode() == 7) {
                            for (int k = 0; k < instance.deviceParamCfgList.get(j).paramConfigs.size(); k++) {
                                if (protocol == instance.deviceParamCfgList.get(j).paramConfigs.get(k).protocol) {
                                    overviewData.WindTurbineBasicParams[i].functrionalModulesParams = instance.deviceParamCfgList.get(j).paramConfigs.get(k).params;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return overviewData;
    }
    /**
     * Reads a fixed 280-byte layout: a 2-byte station id, a 2-byte start year, a 4-byte time, then
     * 31 day, 12 month and 25 year values of 4 bytes each. Unlike GetHopeViewPowerStatistic, the
     * two bytes after the ID are kept as StartYear instead of being skipped.
     */
    public static WindFieldPowerStataBean GetWindFieldPowerStatistic(DataInputStream ds) {
        WindFieldPowerStataBean windfieldStata=new WindFieldPowerStataBean();
        try {
            byte[] buf_WindFieldId = new byte[2];
            ds.read(buf_WindFieldId);
            windfieldStata.WindFieldId=bytes2Int(buf_WindFieldId);
            byte[] buf_StartYear = new byte[2];
            ds.read(buf_StartYear);
            windfieldStata.StartYear=bytes2Int(buf_StartYear);
            byte[] buf_CurrentTime = new byte[4];
            ds.read(buf_CurrentTime);
            windfieldStata.CurrentTime=bytes2Int(buf_CurrentTime);
            windfieldStata.DayStat=new int[MAX_DAY_POWER_STAT];
            for(int i=0;i<MAX_DAY_POWER_STAT;i++)
            {
                byte[] buf_dayStat = new byte[4];
                ds.read(buf_dayStat);
                windfieldStata.DayStat[i] = bytes2Int(buf_dayStat);
            }
            windfieldStata.MonthStat=new int[MAX_MONTH_POWER_STAT];
            for(int i=0;i<MAX_MONTH_POWER_STAT;i++)
            {
                byte[] buf_monthStat = new byte[4];
                ds.read(buf_monthStat);
                windfieldStata.MonthStat[i] = bytes2Int(buf_monthStat);
            }
            windfieldStata.YearStat=new int[MAX_YEAR_POWER_STAT];
            for(int i=0;i<MAX_YEAR_POWER_STAT;i++)
            {
                byte[] buf_yearStat = new byte[4];
                ds.read(buf_yearStat);
                windfieldStata.YearStat[i] = bytes2Int(buf_yearStat);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return windfieldStata;
    }

    /**
     * The header is a 4-byte version and a 4-byte count. Each station record is 76 bytes: a
     * 64-byte UTF-8 name, 4 position code bytes, 4 id bytes, 1 server type byte and 3 padding
     * bytes. The name is kept both as raw bytes and as a decoded string.
     */
    public static ConfigInfoBean GetWindFieldList(DataInputStream ds) {
        ConfigInfoBean config=new ConfigInfoBean();
        try {
            byte[] buf_ver = new byte[4];
            ds.read(buf_ver);
            config.windFieldListVer=bytes2Int(buf_ver);
            byte[] buf_num = new byte[4];
            ds.read(buf_num);
            config.windFieldNumber=bytes2Int(buf_num);
            // A negative count makes this allocation throw. The catch below logs it and returns
            // the bean with only the version and count set.
            config.windFields=new WindFieldInfoBean[config.windFieldNumber];
            for(int i=0;i<config.windFieldNumber;i++)
            {
                config.windFields[i] = new WindFieldInfoBean();
                config.windFields[i].windFieldName = new byte[64];
                ds.read(config.windFields[i].windFieldName);
                config.windFields[i].windFieldNameStr=StringUtils.BytesToString_utf8(config.windFields[i].windFieldName);
                byte[] buf_positionCode= new byte[4];
                ds.read(buf_positionCode);
                config.windFields[i].PositionCode=bytes2Int(buf_positionCode);
                byte[] buf_id = new byte[4];
                ds.read(buf_id);
                config.windFields[i].windFieldID=bytes2Int(buf_id);

                config.windFields[i].serverType= byte2Char(ds.readByte());
                // Three padding bytes end the record; dropping any of them would shift the next
                // station's name.
                ds.readByte();
                ds.readByte();
                ds.readByte();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * The 8-byte header is a 4-byte version, a 2-byte count and 2 padding bytes. Each company
     * record is 72 bytes: 4 position code bytes, 64 raw name bytes (not decoded here), 2 id bytes
     * and 2 padding bytes.
     */
    public static ConfigInfoBean GetCompanyList(DataInputStream ds) {
        ConfigInfoBean config=new ConfigInfoBean();
        try {
            byte[] buf_ver = new byte[4];
            ds.read(buf_ver);
            config.companyListVer=bytes2Int(buf_ver);
            byte[] buf_num = new byte[2];
            ds.read(buf_num);
            config.CompanyNumber=bytes2Int(buf_num);
            ds.readShort();
            config.companys=new CompanyInfoBean[config.CompanyNumber];
            for(int i=0;i<config.CompanyNumber;i++)
            {
                config.companys[i]=new CompanyInfoBean();
                byte[] buf_positionCode = new byte[4];
               ds.read(buf_positionCode);
                config.companys[i].PositionCode=bytes2Int(buf_positionCode);
                config.companys[i].companyName = new byte[64];
                ds.read(config.companys[i].companyName);
                byte[] buf_id = new byte[2];
                ds.read(buf_id);
                config.companys[i].companyID=bytes2Int(buf_id);
                // Two trailing padding bytes close each company record.
                ds.readShort();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * The header is a 4-byte version and a 4-byte count. Each turbine record is 116 bytes: 4
     * station id, 2 device id, 1 flag byte, 1 RS485 address, 4 IP, 4 model, 4 protocol, then three
     * 32-byte raw text fields.
     */
    public static WindFieldInfoBean GetWindTurbineList(DataInputStream ds) {
        WindFieldInfoBean windfield=new WindFieldInfoBean();
        try {
            byte[] buf_ver = new byte[4];
            ds.read(buf_ver);
            windfield.version=bytes2Int(buf_ver);
            byte[] buf_num = new byte[4];
            ds.read(buf_num);
            windfield.windTurbinenumber=bytes2Int(buf_num);
            windfield.windTurbines=new WindTurbineInfoBean[windfield.windTurbinenumber];
            for(int i=0;i<windfield.windTurbinenumber;i++)
            {
                windfield.windTurbines[i]=new WindTurbineInfoBean();
                byte[] buf_windFieldID = new byte[4];
                ds.read(buf_windFieldID);
                windfield.windTurbines[i].windFieldID=bytes2Int(buf_windFieldID);
                byte[] buf_deviceId = new byte[2];
                ds.read(buf_deviceId);
                windfield.windTurbines[i].windTurbineID=bytes2Int(buf_deviceId);
                // Bit 0 is the enabled flag and bits 1 to 7 are the system type. Example: 0x07
                // gives enabled 1 and sysType 3.
                byte code=ds.readByte();
                windfield.windTurbines[i].enabled=(byte)(code & 1);
                windfield.windTurbines[i].sysType=(byte)((code & 0xFE) >> 1);
                // The address is stored as a raw signed byte, so values above 127 appear negative.
                windfield.windTurbines[i].rs485Addr=ds.readByte();;
                byte[] buf_ipAddr = new byte[4];
                ds.read(buf_ipAddr);
                windfield.windTurbines[i].IpAddr=bytes2Int(buf_ipAddr);
                byte[] buf_diviceModel = new byte[4];
                ds.read(buf_diviceModel);
                windfield.windTurbines[i].DeviceModel=bytes2Int(buf_diviceModel);
                byte[] buf_mntrProtocal = new byte[4];
                ds.read(buf_mntrProtocal);
                windfield.windTurbines[i].MntrProtocal=bytes2Int(buf_mntrProtocal);
                windfield.windTurbines[i].DeviceName=new byte[32];
                ds.read(windfield.windTurbines[i].DeviceName);
                windfield.windTurbines[i].DeviceNumber=new byte[32];
                ds.read(windfield.windTurbines[i].DeviceNumber);
                windfield.windTurbines[i].PNSerial=new byte[32];
                ds.read(windfield.windTurbines[i].PNSerial);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return windfield;
    }

    /**
     * The 8-byte header is a 2-byte station id, a 2-byte count and a 4-byte list version. Each
     * entry is 48 bytes: 2 id, 2 padding, 4 IP, 4 model, 4 protocol and 32 name bytes. Only these
     * fields of each WindTurbineInfoBean are filled.
     */
    public static ConfigInfoBean GetAdapterInfo(DataInputStream ds) {
        ConfigInfoBean config=new ConfigInfoBean();
        try {
            byte[] buf_windFieldId = new byte[2];
            ds.read(buf_windFieldId);
            config.WindFieldID=bytes2Int(buf_windFieldId);
            byte[] buf_ConvNum = new byte[2];
            ds.read(buf_ConvNum);
            config.ConvNum=bytes2Int(buf_ConvNum);
            byte[] buf_AdapterListVer = new byte[4];
            ds.read(buf_AdapterListVer);
            config.AdapterListVer=bytes2Int(buf_AdapterListVer);
            config.windTurbines=new WindTurbineInfoBean[config.ConvNum];
            for(int i=0;i<config.ConvNum;i++)
            {
                config.windTurbines[i]=new WindTurbineInfoBean();
                byte[] buf_ConvID = new byte[2];
                ds.read(buf_ConvID);
                config.windTurbines[i].windTurbineID=bytes2Int(buf_ConvID);
                // Two padding bytes follow each converter ID.
                ds.readShort();
                byte[] buf_IpAddr = new byte[4];
                ds.read(buf_IpAddr);
                config.windTurbines[i].IpAddr=bytes2Int(buf_IpAddr);
                byte[] buf_DeviceModel = new byte[4];
                ds.read(buf_DeviceModel);
                config.windTurbines[i].DeviceModel=bytes2Int(buf_DeviceModel);
                byte[] buf_MntrProtocal = new byte[4];
                ds.read(buf_MntrProtocal);
                config.windTurbines[i].MntrProtocal=bytes2Int(buf_MntrProtocal);
                config.windTurbines[i].DeviceName=new byte[32];
                ds.read(config.windTurbines[i].DeviceName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Reads eight consecutive 4-byte version numbers in a fixed order, 32 bytes in all, with no
     * count or padding.
     */
    public static ConfigInfoBean GetCfgVerFromCloud(DataInputStream ds) {
        ConfigInfoBean config=new ConfigInfoBean();
        try {
            byte[] buf_protocalVer = new byte[4];
            ds.read(buf_protocalVer);
            config.ProtocalVer=bytes2Int(buf_protocalVer);
            byte[] buf_resourseVer = new byte[4];
            ds.read(buf_resourseVer);
            config.ResourceVer=bytes2Int(buf_resourseVer);
            byte[] buf_companyListVer = new byte[4];
            ds.read(buf_companyListVer);
            config.CompanylistVer=bytes2Int(buf_companyListVer);
            byte[] buf_windfieldListVer = new byte[4];
            ds.read(buf_windfieldListVer);
            config.windFieldListVer=bytes2Int(buf_windfieldListVer);
            byte[] buf_windTurbineListVer = new byte[4];
            ds.read(buf_windTurbineListVer);
            config.WindTurbineListVer=bytes2Int(buf_windTurbineListVer);
            byte[] buf_userListVer = new byte[4];
            ds.read(buf_userListVer);
            config.UserListVer=bytes2Int(buf_userListVer);
            byte[] buf_paramRelationVer = new byte[4];
            ds.read(buf_paramRelationVer);
            config.ParamRelationVer=bytes2Int(buf_paramRelationVer);
            byte[] buf_appParamListVer = new byte[4];
            ds.read(buf_appParamListVer);
            config.AppParamListVer=bytes2Int(buf_appParamListVer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * The 16-byte header holds station id, sampling frequency, start and end time, channel count
     * and points per channel. Each channel is a 2-byte number, 2 reserved bytes and LimitNum
     * 4-byte points, so every channel carries the same number of points. Example: ChannelNum 2 and
     * LimitNum 3 occupy 16 + 2 × (4 + 12) = 48 bytes.
     */
    public static WindFieldHistoryBean GetHistoryTendency(DataInputStream ds) {
        WindFieldHistoryBean config=new WindFieldHistoryBean();
        try {
            byte[] buf_stationID = new byte[2];
            ds.read(buf_stationID);
            config.WindFieldID=bytes2Int(buf_stationID);
            byte[] buf_paramFreq = new byte[2];
            ds.read(buf_paramFreq);
            config.ParamFreq=bytes2Int(buf_paramFreq);
            byte[] buf_startTime = new byte[4];
            ds.read(buf_startTime);
            config.StartTime=bytes2Int(buf_startTime);
            byte[] buf_endTime = new byte[4];
            ds.read(buf_endTime);
            config.EndTime=bytes2Int(buf_endTime);
            byte[] buf_channelNum= new byte[2];
            ds.read(buf_channelNum);
            config.ChannelNum=bytes2Int(buf_channelNum);
            byte[] buf_limitNum= new byte[2];
            ds.read(buf_limitNum);
            config.LimitNum=bytes2Int(buf_limitNum);
            config.ChannelPointInfo=new WindFieldChannelBean[config.ChannelNum];
            for(int i=0;i<config.ChannelNum;i++)
            {
                config.ChannelPointInfo[i]=new WindFieldChannelBean();
                byte[] buf_channelNo= new byte[2];
                ds.read(buf_channelNo);
                config.ChannelPointInfo[i].ChannelNo=bytes2Int(buf_channelNo);
                byte[] buf_rsv= new byte[2];
                ds.read(buf_rsv);
                config.ChannelPointInfo[i].data=new int[config.LimitNum];
                for(int j=0;j<config.LimitNum;j++)
                {
                    byte[] buf_data= new byte[4];
                    ds.read(buf_data);
                    config.ChannelPointInfo[i].data[j]=bytes2Int(buf_data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }


    /**
     * Decodes a single turbine: a 2-byte station id and 2 padding bytes, then the same 24-byte
     * block each turbine has inside GetStationOverView, then 4 bytes per parameter. Example:
     * ParamNum 5 occupies 28 + 20 = 48 bytes.
     */
    public static WindTurbineBasicParamsBean GetWindTurbineOverView(DataInputStream ds) {
        WindTurbineBasicParamsBean config=new WindTurbineBasicParamsBean();
        try {
            byte[] buf_stationID = new byte[2];
            ds.read(buf_stationID);
            config.WindFieldId=bytes2Int(buf_stationID);

            ds.readShort();

            config.ParamWordNum=byte2Char(ds.readByte());
            config.FaultWordNum=byte2Char(ds.readByte());
            config.AlarmWordNum=byte2Char(ds.readByte());
            config.RealtimeFaultNum=byte2Char(ds.readByte());
            byte code=ds.readByte();
            config.ConvAdapterCommState=(char)(code & 0xF);
            config.ConvRunState= (char)((code & 0xF0) >> 4);
            // The parameter count is a single byte, so at most that byte's range of values
            // follows.
            config.ParamNum=byte2Char(ds.readByte());

            byte[] buf_convID = new byte[2];
            ds.read(buf_convID);
            config.ConvID=bytes2Int(buf_convID);

            byte[] buf_convModel= new byte[4];
            ds.read(buf_convModel);
            config.ConvModel=bytes2Int(buf_convModel);

            byte[] buf_convProVer= new byte[4];
            ds.read(buf_convProVer);
            config.ConvProVer=bytes2Int(buf_convProVer);

            byte[] buf_adapterVer= new byte[4];
            ds.read(buf_adapterVer);
            config.AdapterVer=bytes2Int(buf_adapterVer);

            byte[] buf_adapterSvnVer= new byte[4];
            ds.read(buf_adapterSvnVer);
            config.AdapterSvnVer=bytes2Int(buf_adapterSvnVer);
            config.ParamArray=new int[config.ParamNum];
            for(int j=0;j<config.ParamNum;j++)
            {
                byte[] buf_paramArray= new byte[4];
                ds.read(buf_paramArray);
                config.ParamArray[j]=bytes2Int(buf_paramArray);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * The 16-byte header holds a 2-byte station id, a 2-byte converter count, a 4-byte time, 4
     * skipped bytes and a 4-byte total data length. The total length is stored but does not bound
     * the loop. Each converter then has 8 bytes of id, frequency and length, plus its samples.
     */
    public static WindTurbinePowerStataBean GetWindTurbinePowerStata(DataInputStream ds) {
        WindTurbinePowerStataBean config=new WindTurbinePowerStataBean();
        try {
            byte[] buf_stationID = new byte[2];
            ds.read(buf_stationID);
            config.WindFieldId=bytes2Int(buf_stationID);
            byte[] buf_convNum = new byte[2];
            ds.read(buf_convNum);
            config.ConvNum=bytes2Int(buf_convNum);
            byte[] buf_currentTime = new byte[4];
            ds.read(buf_currentTime);
            config.CurrentTime=bytes2Int(buf_currentTime);
            ds.readInt();
            byte[] buf_dataLen = new byte[4];
            ds.read(buf_dataLen);
            config.DataLen=bytes2Int(buf_dataLen);
            config.ConvPowerInfos=new ConvPowerInfoBean[config.ConvNum];
            for(int i=0;i<config.ConvNum;i++)
            {
                config.ConvPowerInfos[i]=new ConvPowerInfoBean();
                byte[] buf_convID = new byte[2];
                ds.read(buf_convID);
                config.ConvPowerInfos[i].nConvID=bytes2Int(buf_convID);
                byte[] buf_nParamFreq= new byte[2];
                ds.read(buf_nParamFreq);
                config.ConvPowerInfos[i].nParamFreq=bytes2Int(buf_nParamFreq);
                byte[] buf_lDataLen = new byte[4];
                ds.read(buf_lDataLen);
                config.ConvPowerInfos[i].lDataLen=bytes2Int(buf_lDataLen);
                // The per-converter length is given in bytes, so it is divided by 4 to get the
                // number of 4-byte samples. Integer division drops any remainder: a length of 98
                // gives 24 samples, and the last two bytes are not consumed.
                int dataCount=config.ConvPowerInfos[i].lDataLen/4;
                config.ConvPowerInfos[i].acData=new int[dataCount];
                for(int j=0;j<dataCount;j++)
                {
                    byte[] buf_data= new byte[4];
                    ds.read(buf_data);
                    config.ConvPowerInfos[i].acData[j]=bytes2Int(buf_data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }
    /**
     * The 188-byte header holds twelve 4-byte counts and versions, 8 skipped bytes, four more
     * ints, a system type byte, a special parameter count byte, 2 padding bytes, max and min
     * protocol versions and 104 reserved bytes. ParamNum entries of 24 bytes follow.
     */
    public static BasicParamFileBean GetDeviceBasicParamFile(DataInputStream ds) {
        BasicParamFileBean mParamFile=new BasicParamFileBean();
        try {
            byte[] buf_paramNum = new byte[4];
            ds.read(buf_paramNum);
            mParamFile.ParamNum=bytes2Int(buf_paramNum);
            byte[] buf_modelType = new byte[4];
            ds.read(buf_modelType);
            mParamFile.DeviceModel=bytes2Int(buf_modelType);
            byte[] buf_protocalVer = new byte[4];
            ds.read(buf_protocalVer);
            mParamFile.ProtocalVer=bytes2Int(buf_protocalVer);
            byte[] buf_comParamNum= new byte[4];
            ds.read(buf_comParamNum);
            mParamFile.ComParamNum=bytes2Int(buf_comParamNum);
            byte[] buf_faultParamNum= new byte[4];
            ds.read(buf_faultParamNum);
            mParamFile.FaultParamNum=bytes2Int(buf_faultParamNum);

            byte[] buf_alarmParamNum= new byte[4];
            ds.read(buf_alarmParamNum);
            mParamFile.AlarmParamNum=bytes2Int(buf_alarmParamNum);
            byte[] buf_adapterParamNum = new byte[4];
            ds.read(buf_adapterParamNum);
            mParamFile.AdapterParamNum=bytes2Int(buf_adapterParamNum);

            byte[] buf_adapterFaultNum = new byte[4];
            ds.read(buf_adapterFaultNum);
            mParamFile.AdapterFaultNum=bytes2Int(buf_adapterFaultNum);
            byte[] buf_adapterAlarmNum= new byte[4];
            ds.read(buf_adapterAlarmNum);
            mParamFile.AdapterAlarmNum=bytes2Int(buf_adapterAlarmNum);
            byte[] buf_serverParamNum= new byte[4];
            ds.read(buf_serverParamNum);
            mParamFile.ServerParamNum=bytes2Int(buf_serverParamNum);

            byte[] buf_serverFaultNum= new byte[4];
            ds.read(buf_serverFaultNum);
            mParamFile.ServerFaultNum=bytes2Int(buf_serverFaultNum);
            byte[] buf_serverAlarmNum= new byte[4];
            ds.read(buf_serverAlarmNum);
            mParamFile.ServerAlarmNum=bytes2Int(buf_serverAlarmNum);
            // Two 4-byte words between the server alarm count and the file version are read and
            // discarded.
            ds.readInt();
            ds.readInt();
            byte[] buf_fileVer = new byte[4];
            ds.read(buf_fileVer);
            mParamFile.lFileVersion=bytes2Int(buf_fileVer);
            byte[] buf_deviceModelInfo = new byte[4];
            ds.read(buf_deviceModelInfo);
            mParamFile.lDeviceModelInfo=bytes2Int(buf_deviceModelInfo);

            byte[] buf_protocalVerInfo= new byte[4];
            ds.read(buf_protocalVerInfo);
            mParamFile.lProtocalVerInfo=bytes2Int(buf_protocalVerInfo);
            byte[] buf_transformNum= new byte[4];
            ds.read(buf_transformNum);
            mParamFile.lTransformNum=bytes2Int(buf_transformNum);
            mParamFile.ucSysType=ds.readByte();
            mParamFile.ucSpecialParamNum=ds.readByte();
            ds.readByte();
            ds.readByte();
            byte[] buf_lMaxProtocalVer= new byte[4];
            ds.read(buf_lMaxProtocalVer);
            mParamFile.lMaxProtocalVer=bytes2Int(buf_lMaxProtocalVer);
            byte[] buf_lMinProtocalVer= new byte[4];
            ds.read(buf_lMinProtocalVer);
            mParamFile.lMinProtocalVer=bytes2Int(buf_lMinProtocalVer);
            byte[] buf_rsv2 =new byte[104];
            ds.read(buf_rsv2);
            // Each entry is 24 bytes: 4 address bytes (power stage, dev, grp, id), a 4-byte unique
            // number, a conv number byte, a type byte, 2 padding bytes and 12 reserved bytes.
            // Names, units and limits are not in this file. GetParamAttr can fill them from the
            // native library using the same four address bytes.
            mParamFile.CFG=new BasicParamCFGBean[mParamFile.ParamNum];
            for(int i=0;i<mParamFile.ParamNum;i++)
            {
                mParamFile.CFG[i]=new BasicParamCFGBean();
                mParamFile.CFG[i].PowerStage=ds.readByte();
                mParamFile.CFG[i].Dev=ds.readByte();
                mParamFile.CFG[i].Grp=ds.readByte();
                mParamFile.CFG[i].ID=ds.readByte();

                byte[] buf_uniqueNo = new byte[4];
                ds.read(buf_uniqueNo);
                mParamFile.CFG[i].lUniqueNo=bytes2Int(buf_uniqueNo);
                mParamFile.CFG[i].ucConvNo=byte2Char(ds.readByte());
                mParamFile.CFG[i].Type=byte2Char(ds.readByte());
                ds.readByte();
                ds.readByte();
                byte[] buf_rsv=new byte[12];
                ds.read(buf_rsv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mParamFile;
    }


    /**
     * The header is 12 bytes followed by 104 reserved bytes, 116 in all. Each entry is 88 bytes:
     * type, view type, a 1-byte unique number, 1 padding byte, a 4-byte coefficient, a 32-byte GBK
     * name, a 16-byte GBK unit and 32 reserved bytes. Unlike the device file, the names come
     * inline.
     */
    public static BasicParamFileBean GetStationBasicParamFile(DataInputStream ds) {
        BasicParamFileBean mParamFile=new BasicParamFileBean();
        try {
            byte[] buf_paramNum = new byte[4];
            ds.read(buf_paramNum);
            mParamFile.ParamNum=bytes2Int(buf_paramNum);
            byte[] buf_modelType = new byte[4];
            ds.read(buf_modelType);
            mParamFile.DeviceModel=bytes2Int(buf_modelType);
            byte[] buf_protocalVer = new byte[4];
            ds.read(buf_protocalVer);
            mParamFile.ProtocalVer=bytes2Int(buf_protocalVer);

            byte[] buf_alrsv =new byte[104];
            ds.read(buf_alrsv);
            mParamFile.CFG=new BasicParamCFGBean[mParamFile.ParamNum];
            for(int i=0;i<mParamFile.ParamNum;i++)
            {
                mParamFile.CFG[i]=new BasicParamCFGBean();
                mParamFile.CFG[i].Type=byte2Char(ds.readByte());
                mParamFile.CFG[i].viewType=byte2Char(ds.readByte());
                // Here the unique number is only one byte wide and goes through byte2Char, unlike
                // the 4-byte field in the device file.
                mParamFile.CFG[i].lUniqueNo=byte2Char(ds.readByte());
                ds.readByte();
                byte[] buf_coef = new byte[4];
                ds.read(buf_coef);
                mParamFile.CFG[i].Coef=bytes2Int(buf_coef);
                byte[] buf_nameCh =new byte[32];
                ds.read(buf_nameCh);
                mParamFile.CFG[i].NameCh=StringUtils.BytesToString_gbk(buf_nameCh);

                byte[] buf_unit =new byte[16];
                ds.read(buf_unit);
                mParamFile.CFG[i].strUnit=StringUtils.BytesToString_gbk(buf_unit);
                byte[] buf_rsv=new byte[32];
                ds.read(buf_rsv);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mParamFile;
    }

    /**
     * Reads two 4-byte values, 8 bytes in all: the server software version and its revision
     * number.
     */
    public static ConfigInfoBean GetServerSoftWareVer(DataInputStream ds) {
        ConfigInfoBean config=new ConfigInfoBean();
        try {
            byte[] buf_serverSoftWareVer = new byte[4];
            ds.read(buf_serverSoftWareVer);
            config.ServerSoftWareVer=bytes2Int(buf_serverSoftWareVer);

            byte[] buf_serverSoftWareSvnVer = new byte[4];
            ds.read(buf_serverSoftWareSvnVer);
            config.ServerSoftWareSvnVer=bytes2Int(buf_serverSoftWareSvnVer);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Starts with 10 reserved bytes, a 4-byte count and a 4-byte total size that is stored only.
     * Each message is a 4-byte time, a 4-byte length and that many raw bytes; example: length 5
     * takes 13 bytes. A negative count or length throws on allocation, and the bean is returned
     * with the messages filled so far.
     */
    public static ConfigInfoBean GetMessageBox(DataInputStream ds) {
        ConfigInfoBean config=new ConfigInfoBean();
        try {
            byte[] rsv = new byte[10];
            ds.read(rsv);
            byte[] buf_massageBoxNum = new byte[4];
            ds.read(buf_massageBoxNum);
            config.MessageBoxNum=bytes2Int(buf_massageBoxNum);
            byte[] buf_dataSize = new byte[4];
            ds.read(buf_dataSize);
            config.DataSize=bytes2Int(buf_dataSize);
            config.MessageBoxs=new MessageBoxBean[config.MessageBoxNum];
            for(int i=0;i<config.MessageBoxNum;i++)
            {
                config.MessageBoxs[i]=new MessageBoxBean();
                byte[] buf_time = new byte[4];
                ds.read(buf_time);
                config.MessageBoxs[i].Time=bytes2Int(buf_time);
                byte[] buf_size = new byte[4];
                ds.read(buf_size);
                config.MessageBoxs[i].DataSize=bytes2Int(buf_size);
                config.MessageBoxs[i].MessageByte=new byte[config.MessageBoxs[i].DataSize];
                ds.read(config.MessageBoxs[i].MessageByte);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Reads an 8-byte acknowledgement: a 4-byte result state and a 4-byte user id.
     */
    public static ConfigInfoBean GetSettingUserInfoAck(DataInputStream ds) {
        ConfigInfoBean config=new ConfigInfoBean();
        try {
            byte[] buf_state = new byte[4];
            ds.read(buf_state);
            config.setUserInfoState=bytes2Int(buf_state);
            byte[] buf_userID = new byte[4];
            ds.read(buf_userID);
            config.userID=bytes2Int(buf_userID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }

    /**
     * Reads a 4-byte user id, a 4-byte station count and then one 4-byte station ID per station.
     */
    public static UserVisualStationsBean  GetUserVisualStations(DataInputStream ds) {
        UserVisualStationsBean userVisualStations = null;
        try {
            userVisualStations=new UserVisualStationsBean();
            byte[] buf_userID = new byte[4];
            ds.read(buf_userID);
            userVisualStations.lUserID=bytes2Int(buf_userID);
            byte[] buf_stationNum = new byte[4];
            ds.read(buf_stationNum);
            userVisualStations.lStationNum=bytes2Int(buf_stationNum);
            // A count above 60000 is stored as 60000, and in that branch the ID list is neither
            // allocated nor read. Only counts up to 60000 take the branch that fills alStationID.
            if(userVisualStations.lStationNum>60000)
            {
                userVisualStations.lStationNum=60000;
            }
            else {
                userVisualStations.alStationID=new int[userVisualStations.lStationNum];
                for (int i = 0; i < userVisualStations.lStationNum; i++) {
                    byte[] buf_stationID = new byte[4];
                    ds.read(buf_stationID);
                    userVisualStations.alStationID[i] = bytes2Int(buf_stationID);
                }
            }
            return userVisualStations;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return userVisualStations;
    }
    /**
     * The layout is 4 skipped bytes, a 32-byte UTF-8 name, a 4-byte size, then that many file
     * bytes. The file is written under the data folder of the app's external Documents directory
     * and unzipped there.
     */
    public static void GetAndSaveBinCfgFile(Context context,DataInputStream ds) {
        try {
            ds.readInt();
            byte[] fileNameBytes = new byte[32];
            ds.read(fileNameBytes);
            String fileName = StringUtils.BytesToString_utf8(fileNameBytes);
            byte[] fileSizeBytes = new byte[4];
            ds.read(fileSizeBytes);
            int fileSize = bytes2Int(fileSizeBytes);
            byte[] fileData = new byte[fileSize];
            ds.read(fileData);
            //应用外部文档目录下的data目录
            String filePath = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) + "/data";
            // The check resolves the target path and returns without writing when it lands outside
            // the data directory, as "../x.zip" would. An empty name skips the check.
            if (!fileName.equals("") && !isInsideDir(new File(filePath), new File(filePath, fileName))) {
                return;
            }
            // An empty name still reaches saveFile; only the unzip step is skipped for it.
            FileUtils.saveFile(fileData, filePath, fileName);
            if(!fileName.equals("")) {
                // The archive is extracted into the same data directory it was saved in.
                ThirdZipUtils.unzip(filePath + File.separator + fileName, filePath);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, and requires the target to
     * start with the base plus a separator. The separator matters: with base /a/data, the path
     * /a/data2/f passes a plain prefix test but fails this one. The directory itself does not
     * count as inside. A failed canonicalization throws IOException, so the caller's catch skips
     * saving.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Reads a 4-byte update state, 64 reserved bytes, a 4-byte length and then the link bytes.
     * Exceptions are swallowed without logging. The bean is created before reading starts, so
     * callers get a bean holding whatever was read.
     */
    public static APPVersionUpdateBean GetAPPVersionUpdate(DataInputStream ds) {
        APPVersionUpdateBean updateBean= null;
        try {
            updateBean = new APPVersionUpdateBean();
            byte[] buf_updateState = new byte[4];
            ds.read(buf_updateState);
            updateBean.updateState=bytes2Int(buf_updateState);
            byte[] rsv = new byte[64];
            ds.read(rsv);
            byte[] buf_dataSize = new byte[4];
            ds.read(buf_dataSize);
            int dataSize=bytes2Int(buf_dataSize);
            byte[] buf_Link = new byte[dataSize];
            ds.read(buf_Link);
            // The link is decoded with the platform default charset, not the explicit UTF-8 helper
            // used elsewhere in this class.
            updateBean.updateLink=new String(buf_Link);
        } catch (Exception e) {
        }
        return updateBean;
    }

    /**
     * Fills a parameter bean from the native adapter library, keyed by the four address bytes. A
     * non-null NameCh counts as already filled, so repeat calls return at once and the stored
     * values are not refreshed.
     */
    public static void GetParamAttr(BasicParamCFGBean cfg) {
        if (cfg.NameCh != null)
            return;
        try {
            // 调用GetParamAtt 获取参数属性信息
            Pointer pointer = CommAdapterDeviceInterface.INSTANCE.Hwdat_GetParamAtt(cfg.PowerStage, cfg.Dev, cfg.Grp, cfg.ID);
            // The attribute struct is mapped over the returned native pointer, and its fields are
            // read from that memory.
            ST_ParamAtt paramAtt = new ST_ParamAtt(pointer);
            // 参数名
            cfg.NameCh = paramAtt.stName.pStr;
            // 单位
            cfg.strUnit = StringUtils.BytesToString_utf8(paramAtt.ucUnit);
            // 参数放大倍数
            cfg.Coef = paramAtt.unRate;
            // 值输出格式
            cfg.format = StringUtils.BytesToString_utf8(paramAtt.ucFormat);
            // 参数值上限
            cfg.maxValue = paramAtt.fMaxValue;
            // 参数值下限
            cfg.minValue = paramAtt.fMinValue;
            // 访问权限
            cfg.accessLevel = paramAtt.ucAccessLevel;
            // 设置权限
            cfg.writeLevel = paramAtt.ucWriteLevel;

            // 枚举值中文名称
            if (paramAtt.stLanStringPointer != null || paramAtt.ucBitNum != 0) {
                // ucBitNum label entries lie back to back at stLanStringPointer. All of them are
                // copied into one Java buffer, and each slice is then rebuilt as its own struct.
                // Example: 3 entries of struct size S make 3S bytes, with entry i at offset i × S.
                cfg.binParam = new BinLanStringBean[paramAtt.ucBitNum];
                byte[] buf = new byte[paramAtt.ucBitNum * new ST_Lan_String().size()];
                paramAtt.stLanStringPointer.read(0L, buf, 0, buf.length);
                for (int i = 0; i < paramAtt.ucBitNum; i++) {
                    byte[] lan = new byte[new ST_Lan_String().size()];
                    System.arraycopy(buf, i * lan.length, lan, 0, lan.length);
                    ByteByReference bbrf = new ByteByReference();
                    int len = lan.length;
                    // Each slice is copied into fresh native Memory because the struct constructor
                    // takes a Pointer. ByteByReference only carries that pointer to the
                    // constructor.
                    Memory memory = new Memory(len);
                    memory.write(0L, lan, 0, len);
                    bbrf.setPointer(memory);
                    ST_Lan_String st_lan_string = new ST_Lan_String(bbrf.getPointer());
                    cfg.binParam[i] = new BinLanStringBean();
                    // Each label keeps its numeric enum value and its description string.
                    cfg.binParam[i].Value = st_lan_string.unValue;
                    cfg.binParam[i].desStrCh = st_lan_string.des.pStr;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * The 4-byte header is a 2-byte station id and a 2-byte count. Each device record is 128
     * bytes: 32-byte device number, 32-byte PN serial, 4 product code, 4 protocol version (stored
     * in MntrProtocal), 4 device protocol, 2 id, 18 reserved and a 32-byte name.
     */
    public static WindFieldInfoBean GetConvListInfo(DataInputStream ds) {
        WindFieldInfoBean windfield=new WindFieldInfoBean();
        try {
            byte[] buf_stationID = new byte[2];
            ds.read(buf_stationID);
            windfield.windFieldID=bytes2Int(buf_stationID);
            byte[] buf_convNum = new byte[2];
            ds.read(buf_convNum);
            windfield.windTurbinenumber=bytes2Int(buf_convNum);
            windfield.windTurbines=new WindTurbineInfoBean[windfield.windTurbinenumber];
            for(int i=0;i<windfield.windTurbinenumber;i++)
            {
                windfield.windTurbines[i]=new WindTurbineInfoBean();
                windfield.windTurbines[i].DeviceNumber=new byte[32];
                ds.read(windfield.windTurbines[i].DeviceNumber);
                StringUtils.BytesToString_utf8(windfield.windTurbines[i].DeviceNumber);

                windfield.windTurbines[i].PNSerial=new byte[32];
                ds.read(windfield.windTurbines[i].PNSerial);

                byte[] buf_productCode = new byte[4];
                ds.read(buf_productCode);
                windfield.windTurbines[i].productCode=bytes2Int(buf_productCode);

                byte[] buf_protocolVer = new byte[4];
                ds.read(buf_protocolVer);
                windfield.windTurbines[i].MntrProtocal=bytes2Int(buf_protocolVer);

                byte[] buf_deviceProtocol = new byte[4];
                ds.read(buf_deviceProtocol);
                windfield.windTurbines[i].deviceProtocol=bytes2Int(buf_deviceProtocol);

                byte[] buf_convID = new byte[2];
                ds.read(buf_convID);
                windfield.windTurbines[i].windTurbineID=bytes2Int(buf_convID);
                byte[] buf_rsv = new byte[18];
                ds.read(buf_rsv);

                windfield.windTurbines[i].DeviceName=new byte[32];
                ds.read(windfield.windTurbines[i].DeviceName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return windfield;
    }

    /**
     * Uses the same 140-byte header as GetStationOverView. Each turbine is 76 bytes plus 4 per
     * parameter: 32 serial, 4 product code, 4 protocol version, 4 active, 4 daily and 4 total
     * power, 20 reserved, 1 comm state, 1 run state and a 2-byte parameter count.
     */
    public static HopeViewOverviewBean GetStationOverviewData(DataInputStream ds) {
        HopeViewOverviewBean overviewData=new HopeViewOverviewBean();
        try {
            byte[] buf_windFieldId = new byte[2];
            ds.read(buf_windFieldId);
            overviewData.WindFieldId=bytes2Int(buf_windFieldId);
            overviewData.DataStatus= byte2Char(ds.readByte());
            ds.readByte();
            byte[] buf_serProVer = new byte[4];
            ds.read(buf_serProVer);
            overviewData.SerProVer= bytes2Int(buf_serProVer);
            byte[] buf_time = new byte[4];
            ds.read(buf_time);
            overviewData.Time=bytes2Int(buf_time);
            byte[] buf_paramNum = new byte[2];
            ds.read(buf_paramNum);
            overviewData.ParamNum=bytes2Int(buf_paramNum);
            byte[] buf_commState = new byte[2];
            ds.read(buf_commState);
            overviewData.CommState=bytes2Int(buf_commState);
            overviewData.ParamArray=new int[30];
            for(int i=0;i<30;++i)
            {
                byte[] buf_param = new byte[4];
                ds.read(buf_param);
                overviewData.ParamArray[i]=bytes2Int(buf_param);
            }
            byte[] buf_convNum = new byte[2];
            ds.read(buf_convNum);
            overviewData.ConvNum=bytes2Int(buf_convNum);
            // Two padding bytes after the turbine count, as in GetStationOverView.
            ds.readShort();
            overviewData.WindTurbineBasicParams=new WindTurbineBasicParamsBean[overviewData.ConvNum];
            for(int i=0;i<overviewData.ConvNum;++i)
            {
                overviewData.WindTurbineBasicParams[i]=new WindTurbineBasicParamsBean();
                byte[] buf_SN = new byte[32];
                ds.read(buf_SN);
                overviewData.WindTurbineBasicParams[i].deviceSerialNumber=StringUtils.BytesToString_utf8(buf_SN);
                byte[] buf_productCode = new byte[4];
                ds.read(buf_productCode);
                overviewData.WindTurbineBasicParams[i].productCode=bytes2Int(buf_productCode);
                byte[] buf_protocol = new byte[4];
                ds.read(buf_protocol);
                overviewData.WindTurbineBasicParams[i].ConvProVer=bytes2Int(buf_protocol);
                // The string form of the protocol version is what the product configuration
                // entries are matched against below.
                String strProVer=AdapterDeviceDataHandle.getVersionInfo(overviewData.WindTurbineBasicParams[i].ConvProVer,1);
                byte[] buf_activePower = new byte[4];
                ds.read(buf_activePower);
                overviewData.WindTurbineBasicParams[i].activePower=bytes2Int(buf_activePower);
                byte[] buf_dailyPower = new byte[4];
                ds.read(buf_dailyPower);
                overviewData.WindTurbineBasicParams[i].dailyPower=bytes2Int(buf_dailyPower);
                byte[] buf_totalPower = new byte[4];
                ds.read(buf_totalPower);
                overviewData.WindTurbineBasicParams[i].totalPower=bytes2Int(buf_totalPower);
                byte[] buf_rsv = new byte[20];
                ds.read(buf_rsv);
                // These are whole bytes, not nibble-packed as in GetStationOverView. The direct
                // char cast sign-extends, so the byte 0xFF becomes the char 0xFFFF.
                overviewData.WindTurbineBasicParams[i].ConvAdapterCommState=(char)ds.readByte();
                overviewData.WindTurbineBasicParams[i].ConvRunState=(char)ds.readByte();
                byte[] buf_convParamNum = new byte[2];
                ds.read(buf_convParamNum);
                // The parameter count is 2 bytes wide here, against 1 byte in GetStationOverView.
                overviewData.WindTurbineBasicParams[i].ParamNum=bytes2Int(buf_convParamNum);
                overviewData.WindTurbineBasicParams[i].ParamArray=new int[overviewData.WindTurbineBasicParams[i].ParamNum];
                for(int j=0;j<overviewData.WindTurbineBasicParams[i].ParamNum;++j)
                {
                    byte[] buf_paramArr = new byte[4];
                    ds.read(buf_paramArr);
                    overviewData.WindTurbineBasicParams[i].ParamArray[j]=bytes2Int(buf_paramArr);
                    // Parameters arrive as id/value pairs: at each odd index the previous element
                    // is the key and the current one the value. Example: [10, 500, 11, 20] gives
                    // 10→500 and 11→20. With an odd count the last element stays unpaired.
                    // devValueList must already exist on the bean.
                    if(j%2 == 1) {
                        overviewData.WindTurbineBasicParams[i].devValueList.put(
                                overviewData.WindTurbineBasicParams[i].ParamArray[j - 1],
                                overviewData.WindTurbineBasicParams[i].ParamArray[j]);
                    }
                }
                // Picks the parameter list whose convtype, parsed as an int, equals the product
                // code and whose protocol version string matches. Later matches overwrite earlier
                // ones. A non-numeric convtype throws NumberFormatException, which ends parsing at
                // the outer catch and leaves later turbines unfilled.
                for(ProductItem config:instance.productConfig.productItems)
                {
                    if(Integer.parseInt(config.convtype)== overviewData.WindTurbineBasicParams[i].productCode)
                    {
                        for(ProductProtocolItem protocolItem:config.productProtocolItems)
                        {
                            if(protocolItem.protocolItems.ver.equals(strProVer))
                            {
                                overviewData.WindTurbineBasicParams[i].paramItems=protocolItem.ParamList;
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return overviewData;
    }
    /**
     * The 8-byte header is a station id, 2 padding bytes, a turbine count and 2 more padding
     * bytes, with no station parameter block. Turbine records are 76 bytes plus 4 per parameter,
     * as in GetStationOverviewData, except that 4 bytes of refresh time come before a 16-byte
     * reserved area instead of 20.
     */
    public static HopeViewOverviewBean GetMultiConvOverviewData(DataInputStream ds) {
        HopeViewOverviewBean overviewData=new HopeViewOverviewBean();
        try {
            byte[] buf_windFieldId = new byte[2];
            ds.read(buf_windFieldId);
            overviewData.WindFieldId=bytes2Int(buf_windFieldId);
            ds.readShort();
            byte[] buf_convNum = new byte[2];
            ds.read(buf_convNum);
            overviewData.ConvNum=bytes2Int(buf_convNum);
            ds.readShort();
            overviewData.WindTurbineBasicParams=new WindTurbineBasicParamsBean[overviewData.ConvNum];
            for(int i=0;i<overviewData.ConvNum;++i)
            {
                overviewData.WindTurbineBasicParams[i]=new WindTurbineBasicParamsBean();
                byte[] buf_SN = new byte[32];
                ds.read(buf_SN);
                overviewData.WindTurbineBasicParams[i].deviceSerialNumber=StringUtils.BytesToString_utf8(buf_SN);
                byte[] buf_productCode = new byte[4];
                ds.read(buf_productCode);
                overviewData.WindTurbineBasicParams[i].productCode=bytes2Int(buf_productCode);
                byte[] buf_protocol = new byte[4];
                ds.read(buf_protocol);
                overviewData.WindTurbineBasicParams[i].ConvProVer=bytes2Int(buf_protocol);
                String strProVer=AdapterDeviceDataHandle.getVersionInfo(overviewData.WindTurbineBasicParams[i].ConvProVer,1);
                byte[] buf_activePower = new byte[4];
                ds.read(buf_activePower);
                overviewData.WindTurbineBasicParams[i].activePower=bytes2Int(buf_activePower);
                byte[] buf_dailyPower = new byte[4];
                ds.read(buf_dailyPower);
                overviewData.WindTurbineBasicParams[i].dailyPower=bytes2Int(buf_dailyPower);
                byte[] buf_totalPower = new byte[4];
                ds.read(buf_totalPower);
                overviewData.WindTurbineBasicParams[i].totalPower=bytes2Int(buf_totalPower);
                byte[] buf_dataRefreshTime = new byte[4];
                ds.read(buf_dataRefreshTime);
                overviewData.WindTurbineBasicParams[i].dataRefTime=bytes2Int(buf_dataRefreshTime);
                byte[] buf_rsv = new byte[16];
                ds.read(buf_rsv);
                overviewData.WindTurbineBasicParams[i].ConvAdapterCommState=(char)ds.readByte();
                overviewData.WindTurbineBasicParams[i].ConvRunState=(char)ds.readByte();
                byte[] buf_convParamNum = new byte[2];
                ds.read(buf_convParamNum);
                overviewData.WindTurbineBasicParams[i].ParamNum=bytes2Int(buf_convParamNum);
                overviewData.WindTurbineBasicParams[i].ParamArray=new int[overviewData.WindTurbineBasicParams[i].ParamNum];
                for(int j=0;j<overviewData.WindTurbineBasicParams[i].ParamNum;++j)
                {
                    byte[] buf_paramArr = new byte[4];
                    ds.read(buf_paramArr);
                    overviewData.WindTurbineBasicParams[i].ParamArray[j]=bytes2Int(buf_paramArr);
                    if(j%2 == 1) {
                        overviewData.WindTurbineBasicParams[i].devValueList.put(
                                overviewData.WindTurbineBasicParams[i].ParamArray[j - 1],
                                overviewData.WindTurbineBasicParams[i].ParamArray[j]);
                    }
                }
                for(ProductItem config:instance.productConfig.productItems)
                {
                    if(Integer.parseInt(config.convtype)== overviewData.WindTurbineBasicParams[i].productCode)
                    {
                        for(ProductProtocolItem protocolItem:config.productProtocolItems)
                        {
                            if(protocolItem.protocolItems.ver.equals(strProVer))
                            {
                                overviewData.WindTurbineBasicParams[i].paramItems=protocolItem.ParamList;
                            }
                        }
                    }
                }
            }
            // The station-level array is the first turbine's array object itself, not a copy, so a
            // change through either shows in both. With zero turbines the index throws, the catch
            // logs it and ParamArray keeps its default.
            overviewData.ParamArray=overviewData.WindTurbineBasicParams[0].ParamArray;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return overviewData;
    }


    /**
     * Reads a 2-byte station id, a 2-byte count and then one 4-byte product code per type.
     * Exceptions are swallowed silently, so a short body leaves later entries unset.
     */
    public static DeviceTypeListBean GetDeviceTypeList(DataInputStream ds) {
        DeviceTypeListBean deviceTypeListBean =new DeviceTypeListBean();
        try {
            byte[] buf_windFieldId = new byte[2];
            ds.read(buf_windFieldId);
            deviceTypeListBean.stationId=bytes2Int(buf_windFieldId);
            byte[] buf_devTypeNum = new byte[2];
            ds.read(buf_devTypeNum);
            deviceTypeListBean.deviceTypeNum=bytes2Int(buf_devTypeNum);
            deviceTypeListBean.deviceTypeInfos=new DeviceTypeInfo[deviceTypeListBean.deviceTypeNum];
            for(int i=0;i<deviceTypeListBean.deviceTypeNum;i++)
            {
                deviceTypeListBean.deviceTypeInfos[i]=new DeviceTypeInfo();
                byte[] buf_productCode = new byte[4];
                ds.read(buf_productCode);
                deviceTypeListBean.deviceTypeInfos[i].productCode=bytes2Int(buf_productCode);
            }
        } catch (Exception e) {
        }
        return deviceTypeListBean;
    }
    /**
     * Reads a 32-byte serial number, 12 skipped bytes, then 31 day, 12 month and 25 year values.
     * The arrays are not allocated here, so the bean must already hold arrays of at least those
     * lengths; otherwise the index exception is swallowed and the rest stays unfilled.
     */
    public static DeviceStatisticDataBean GetDevStatictisData(DataInputStream ds) {
        DeviceStatisticDataBean deviceStatisticDataBean =new DeviceStatisticDataBean();
        try {
            byte[] buf_sn= new byte[32];
            ds.read(buf_sn);
            deviceStatisticDataBean.deviceSerialNumber=StringUtils.BytesToString_utf8(buf_sn);
            ds.readInt();
            ds.readInt();
            ds.readInt();
            for(int i=0;i<MAX_DAY_POWER_STAT;i++)
            {
                byte[] buf_dayData = new byte[4];
                ds.read(buf_dayData);
                deviceStatisticDataBean.alDayStat[i]=bytes2Int(buf_dayData);
            }
            for(int i=0;i<MAX_MONTH_POWER_STAT;i++)
            {
                byte[] buf_monthData = new byte[4];
                ds.read(buf_monthData);
                deviceStatisticDataBean.alMonthStat[i]=bytes2Int(buf_monthData);
            }
            for(int i=0;i<MAX_YEAR_POWER_STAT;i++)
            {
                byte[] buf_yearData = new byte[4];
                ds.read(buf_yearData);
                deviceStatisticDataBean.alYearStat[i]=bytes2Int(buf_yearData);
            }

        } catch (Exception e) {
        }
        return deviceStatisticDataBean;
    }

    /**
     * Reads a 4-byte station id, a 4-byte user id, a 32-byte serial number, 12 skipped bytes and a
     * 4-byte record count, 56 bytes in all. Count 8-byte (time, value) records follow. Example: 3
     * records occupy 56 + 24 = 80 bytes. Exceptions are swallowed silently.
     */
    public static ActivePowerDataBean GetActivePowerDataRecord(DataInputStream ds) {
        ActivePowerDataBean activePowerDataBean =new ActivePowerDataBean();
        try {
            byte[] buf_stationId= new byte[4];
            ds.read(buf_stationId);
            activePowerDataBean.lWindfieldID=bytes2Int(buf_stationId);
            byte[] buf_UserId= new byte[4];
            ds.read(buf_UserId);
            activePowerDataBean.lUserID=bytes2Int(buf_UserId);
            byte[] buf_sn= new byte[32];
            ds.read(buf_sn);
            activePowerDataBean.acSerialNumber=StringUtils.BytesToString_utf8(buf_sn);
            ds.readInt();
            ds.readInt();
            ds.readInt();
            byte[] buf_recordNum= new byte[4];
            ds.read(buf_recordNum);
            activePowerDataBean.lRecordNum=bytes2Int(buf_recordNum);
            activePowerDataBean.activePowerDataRecord=new ActivePowerDataRecordBean[activePowerDataBean.lRecordNum];
            for(int i=0;i<activePowerDataBean.lRecordNum;i++)
            {
                activePowerDataBean.activePowerDataRecord[i]=new ActivePowerDataRecordBean();
                byte[] buf_time= new byte[4];
                ds.read(buf_time);
                activePowerDataBean.activePowerDataRecord[i].lTime=bytes2Int(buf_time);
                byte[] buf_value= new byte[4];
                ds.read(buf_value);
                activePowerDataBean.activePowerDataRecord[i].lValue=bytes2Int(buf_value);
            }

        } catch (Exception e) {
        }
        return activePowerDataBean;
    }

    /**
     * Copies address, unit, name, data type (into format), scale and limits from a central-config
     * ParamModel into the parameter bean; no stream is read. Because it sets NameCh, a later
     * GetParamAttr call on the same bean returns at once without querying the native library.
     */
    public static void GetParamInfoFromCenterBasicCfg(ParamModel paramModel,BasicParamCFGBean cfg)
    {
        cfg.PowerStage=paramModel.paramAddr.powerstage;
        cfg.Grp=paramModel.paramAddr.grp;
        cfg.Dev=paramModel.paramAddr.dev;
        cfg.ID=paramModel.paramAddr.id;
        cfg.strUnit=paramModel.unit;
        cfg.NameCh=paramModel.name;
        cfg.format=paramModel.datatype;
        cfg.Coef=paramModel.scale;
        cfg.minValue=paramModel.minvalue;
        cfg.maxValue=paramModel.maxvalue;
        if(cfg.format != "enum")
        {

        }

    }

}
