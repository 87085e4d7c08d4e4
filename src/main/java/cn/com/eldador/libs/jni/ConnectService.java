/*
 * Android bound service that links app screens to a native communication library, called through
 * JNA, and to a cloud server. Native replies arrive in dataReceived and cloud replies arrive in
 * handleMessage. Both are routed by message type, some are written to the local database through
 * updateDBList, and the results are posted to mHandler. mHandler passes each result to every
 * registered JniCallback on its own thread. checkVersion compares stored list versions with the
 * cloud ones and starts station, turbine and user group refreshes, and isNeedSynWindturbine and
 * tempWindFieldIdlist carry that state between replies. getDataFromDevice polls a native device
 * download and reports progress to a single getDeviceDataListener.
 */
package cn.com.eldador.libs.jni;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.Common.bean.SingleUserInfoBean;
import cn.com.eldador.Common.bean.UserGroupBean;
import cn.com.eldador.Common.bean.UserInfoBean;
import cn.com.eldador.R;
import cn.com.eldador.Utils.AssetsCopyer;
import cn.com.eldador.Utils.ByteTransUtils;
import cn.com.eldador.Utils.HWLog;
import cn.com.eldador.Utils.IPUtils;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.database.DatabaseManager;
import cn.com.eldador.hopeScan.bean.ConfigInfoBean;
import cn.com.eldador.hopeView.bean.APPVersionUpdateBean;
import cn.com.eldador.hopeView.bean.ActivePowerDataBean;
import cn.com.eldador.hopeView.bean.DeviceStatisticDataBean;
import cn.com.eldador.hopeView.bean.DeviceTypeListBean;
import cn.com.eldador.hopeView.bean.HopeViewOverviewBean;
import cn.com.eldador.hopeView.bean.UserVisualStationsBean;
import cn.com.eldador.hopeView.bean.WindFieldHistoryBean;
import cn.com.eldador.hopeView.bean.WindFieldInfoBean;
import cn.com.eldador.hopeView.bean.WindFieldPowerStataBean;
import cn.com.eldador.hopeView.bean.WindTurbineBasicParamsBean;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;
import cn.com.eldador.hopeView.bean.WindTurbinePowerStataBean;
import cn.com.eldador.jna.CommAdapterDeviceInterface;
import cn.com.eldador.jna.CommServerInterface;
import cn.com.eldador.jna.ParseStructrue;
import cn.com.eldador.jna.structure.ST_GET_DEVICEDATA_REQ;
import cn.com.eldador.jna.structure.ST_STATION_INFO;
import cn.com.eldador.server.CloudServer;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConnectService extends Service implements CommServerInterface.FN_FRAME_HANDLER{

	/**
	 * There is only one progress listener. Each method that takes a listener replaces it, and
	 * setPercentage calls it directly, so it must be set before any progress is reported.
	 */
	private getDeviceDataListener mGetDeviceDataListener;
	// 消息接收以及发送开启过程错误通知：
	private static final int SEND_ERROR = 3;
	// 当接收到app服务器返回应答包时通知消息处理线程
	private static final int COMM_RESPONE = 2;
	private boolean isInit = false;
	/**
	 * Set to true by checkVersion when the turbine list version differs or no version record
	 * exists. It is read when a station list (79) is stored and when the station version is
	 * unchanged.
	 */
	private boolean isNeedSynWindturbine = false;
	/**
	 * Holds the last cloud version bean passed to checkVersion.
	 */
	private ConfigInfoBean mConfig;
	/**
	 * Holds the station IDs whose turbine lists are still pending. sycWindTurbineList appends
	 * every stored station ID, and updateDBList removes one occurrence for each turbine it stores
	 * for that station. Repeated syncs can therefore leave duplicate IDs in the list.
	 */
	private ArrayList<Integer> tempWindFieldIdlist = new ArrayList<Integer>();

	/** 用来记录上层传过来的监听回调接口 */
	private Map<String, JniCallback> mListeners = new HashMap<String, JniCallback>();

	/**
	 * Callbacks are keyed by tag, so registering again with the same tag replaces the earlier
	 * callback. mHandler iterates this map while dispatching, so it should only be changed from
	 * the handler's thread.
	 */
	public void setCallBack(JniCallback callBack, String tag) {
		mListeners.put(tag, callBack);
	}

	public void removeCallBack(String tag) {
		mListeners.remove(tag);
	}

	/**
	 * onBind returns this binder. A bound client calls getService and then uses setCallBack and
	 * sendMessage on the service directly.
	 */
	public class MessageBinder extends Binder {
		/**
		 * 返回绑定的服务
		 */
		public ConnectService getService() {
			return ConnectService.this;
		}
	}

	private MessageBinder mBinder = new MessageBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	// 当接收到非APP服务器返回应答包时，用于发送消息给上层
	private static final int RESULT = 1;

	// 在主线程中把结果分发给所有已注册的回调
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RESULT:
				for (JniCallback callback : mListeners.values()) {
					callback.successResult(msg.arg1, msg.arg2, msg.obj);
				}
				break;
			case COMM_RESPONE:
				for (JniCallback callback : mListeners.values()) {
					callback.commonResponeResult(msg.arg1, (CommonResponeBean) msg.obj);
				}
				break;
			case SEND_ERROR:
				for (JniCallback callback : mListeners.values()) {
					// The meaning of arg2 depends on the path. From dataReceived it is the native
					// fail reason; from handleMessage it is the original message type. obj is
					// always the boxed frame code.
					callback.sendError(msg.arg1, msg.arg2, (Integer) msg.obj);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean dataReceived(Pointer pstMsg, int lMsgLen, int lAckState, int lFailReasion, short unMsgType, int ulFrameIdentifyCode) {
		if (lAckState == 0) {
			if (unMsgType == 3) {
				CommonResponeBean commonRespone = new CommonResponeBean();
				commonRespone.MsgType = unMsgType;
				commonRespone.NoticeType = lAckState;
				commonRespone.ulFrameIdentifyCode = ulFrameIdentifyCode;
				mHandler.obtainMessage(COMM_RESPONE, ulFrameIdentifyCode, unMsgType, commonRespone).sendToTarget();
			} else {
				handleMessageData(pstMsg, lMsgLen, unMsgType, ulFrameIdentifyCode);
			}

		} else if (lAckState == 2) {// 失败
			try {
				// If lMsgLen is below 4, ds.read fills only part of buf_notice and the rest stays
				// zero. Any exception here is only printed, so no callback fires for that failure.
				byte[] buffer = new byte[lMsgLen];
				pstMsg.read(0, buffer, 0, lMsgLen);
				InputStream is = new ByteArrayInputStream(buffer);
				DataInputStream ds = new DataInputStream(is);
				byte[] buf_notice = new byte[4];
				ds.read(buf_notice);
				CommonResponeBean commonRespone = new CommonResponeBean();
				commonRespone.NoticeReason = ByteTransUtils.bytes2Int(buf_notice);
				commonRespone.MsgType = unMsgType;
				commonRespone.NoticeType = lAckState;
				commonRespone.ulFrameIdentifyCode = ulFrameIdentifyCode;
				mHandler.obtainMessage(COMM_RESPONE, ulFrameIdentifyCode, unMsgType, commonRespone).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (lAckState == 1 || lAckState == 4) {// 出错
			// pstMsg为上传导出过程中的错误信息，没数据。
			mHandler.obtainMessage(SEND_ERROR, lAckState, lFailReasion, ulFrameIdentifyCode).sendToTarget();
		}
		return false;
	}

	/**
	 * The payload is copied into a Java array, and a station info struct is read, on the calling
	 * thread. The other parsing and the dispatch run on the new worker thread, so each reply gets
	 * its own thread.
	 */
	private void handleMessageData(final Pointer pstMsg, final int lMsgLen, final short unMsgType, final int ulFrameIdentifyCode) {
		// The worker reads only ds and stationInfo, never pstMsg, so every read of the native
		// pointer finishes before this method returns.
		byte[] buffer = new byte[lMsgLen];
		pstMsg.read(0, buffer, 0, lMsgLen);
		InputStream is = new ByteArrayInputStream(buffer);
		final DataInputStream ds = new DataInputStream(is);
		// Only type 83 is built as a JNA structure over the raw pointer. Every other type is
		// parsed from the copied stream.
		final ST_STATION_INFO stationInfo = unMsgType == 83 ? new ST_STATION_INFO(pstMsg) : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				switch (unMsgType) {
				// Types 53 and 75 store data first and then post a null obj, so listeners have to
				// read the results from the database. Types 71, 73 and 77 post nothing at all.
				case 53:
					// 获取所有用户信息应答消息
					UserInfoBean userInfos = ParseStructrue.GetUserInfoList(ds);
					updateDBList(0, unMsgType, userInfos);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, null).sendToTarget();
					break;
				case 54:
					// 设置用户信息应答消息
					ConfigInfoBean setUserInfo = ParseStructrue.GetSettingUserInfoAck(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, setUserInfo).sendToTarget();
					break;
				case 70:
					// 获取服务器软件最新版本
					ConfigInfoBean serverVerconfig = ParseStructrue.GetServerSoftWareVer(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, serverVerconfig).sendToTarget();
					break;
				case 71:
					// 获取云端的版本号
					ConfigInfoBean configVer = ParseStructrue.GetCfgVerFromCloud(ds);
					// Version replies from this native path are checked against the version record
					// for server 1.
					checkVersion(1, configVer);
					break;
				case 73:
					// 从设备读取cfg二进制文件并转换成标准格式
					ParseStructrue.GetAndSaveBinCfgFile(getApplication(), ds);
					break;
				case 75:
					// 获取所有采集器信息
					ConfigInfoBean configAdapterinfo = ParseStructrue.GetAdapterInfo(ds);
					updateDBList(0, unMsgType, configAdapterinfo);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, null).sendToTarget();
					break;
				case 77:
					// 获取所有厂家和设备型号信息
					ConfigInfoBean configCompany = ParseStructrue.GetCompanyList(ds);
					DatabaseManager dbm = DatabaseManager.getInstance(getApplication());
					// The companies are inserted without deleting old rows first. The loop is
					// bounded by CompanyNumber, not by the array length.
					for (int i = 0; i < configCompany.CompanyNumber; i++) {
						dbm.insert(77, configCompany.companys[i]);
					}
					break;
				case 79:
					// 获取所有电站详情信息
					ConfigInfoBean configWindfield = ParseStructrue.GetWindFieldList(ds);
					// The result is posted before the stations are stored, so a listener can run
					// before the database holds the new list.
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, configWindfield).sendToTarget();
					updateDBList(0, unMsgType, configWindfield);
					break;
				case 81:
					// 获取风电机组列表，有数据时以第一台的系统类型作为arg1
					WindFieldInfoBean windturbineConfig = ParseStructrue.GetWindTurbineList(ds);
					// A non-empty list is stored under server 1, and arg1 carries the first
					// turbine's sysType instead of the frame code. An empty list leaves the
					// database untouched and posts arg1 0.
					if (windturbineConfig.windTurbines.length != 0) {
						updateDBList(1, unMsgType, windturbineConfig);
						mHandler.obtainMessage(RESULT, windturbineConfig.windTurbines[0].sysType, unMsgType, null).sendToTarget();
						break;
					}
					mHandler.obtainMessage(RESULT, 0, unMsgType, null).sendToTarget();
					break;
				case 83:
					// 电站信息直接按结构体从原始指针解析
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, stationInfo).sendToTarget();
					break;
				case 92:
					ConfigInfoBean messageBox = ParseStructrue.GetMessageBox(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, messageBox).sendToTarget();
					break;
				case 94:
					// 获取最新APP版本
					APPVersionUpdateBean versionUpdateBean = ParseStructrue.GetAPPVersionUpdate(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, versionUpdateBean).sendToTarget();
					break;
				case 95:
					// 获取所有电站概要信息
					UserVisualStationsBean userVisualStations = ParseStructrue.GetUserVisualStations(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, userVisualStations).sendToTarget();
					break;
				case 207:
					// 获取电站历史趋势记录
					WindFieldHistoryBean historyBean = ParseStructrue.GetHistoryTendency(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, historyBean).sendToTarget();
					break;
				case 211:
					// 电量组态页面内获取电量数据
					WindFieldHistoryBean historyTendencyBean = ParseStructrue.GetHistoryTendency(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, historyTendencyBean).sendToTarget();
					break;
				case 401:
					HopeViewOverviewBean overviewData = ParseStructrue.GetHopeViewOverView(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, overviewData).sendToTarget();
					break;
				case 402:
					// 获取电站概要信息
					HopeViewOverviewBean windfieldOverview = ParseStructrue.GetStationOverView(getApplication(), ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, windfieldOverview).sendToTarget();
					break;
				case 413:
					// 获取转换器基本参数信息
					WindTurbineBasicParamsBean deviceInfo = ParseStructrue.GetWindTurbineOverView(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, deviceInfo).sendToTarget();
					break;
				case 457:
					// 电量组态页面内获取设备型号
					DeviceTypeListBean deviceTypeListBean = ParseStructrue.GetDeviceTypeList(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, deviceTypeListBean).sendToTarget();
					break;
				case 459:
					// 获取电站下的转换器信息
					WindFieldInfoBean windFieldInfoBean = ParseStructrue.GetConvListInfo(ds);
					// Converter lists from this reply are stored under server 0.
					updateDBList(0, unMsgType, windFieldInfoBean);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, windFieldInfoBean).sendToTarget();
					break;
				case 462:
					// 获取多个转换器的概览数据
					HopeViewOverviewBean convOverviewData = ParseStructrue.GetMultiConvOverviewData(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, convOverviewData).sendToTarget();
					break;
				case 463:
					// APP获取电站综合信息
					HopeViewOverviewBean hopeViewOverviewBean = ParseStructrue.GetStationOverviewData(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, hopeViewOverviewBean).sendToTarget();
					break;
				case 602:
					// 获取电站统计数据
					WindFieldPowerStataBean windfieldStata = ParseStructrue.GetWindFieldPowerStatistic(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, windfieldStata).sendToTarget();
					break;
				case 603:
					HopeViewOverviewBean stataData = ParseStructrue.GetHopeViewPowerStatistic(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, stataData).sendToTarget();
					break;
				case 604:
					// 获取指定转换器的统计数据
					WindTurbinePowerStataBean powerStataBean = ParseStructrue.GetWindTurbinePowerStata(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, powerStataBean).sendToTarget();
					break;
				case 608:
					// 获取设备统计数据
					DeviceStatisticDataBean deviceStatisticDataBean = ParseStructrue.GetDevStatictisData(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, deviceStatisticDataBean).sendToTarget();
					break;
				case 609:
					// 获取有功功率记录
					ActivePowerDataBean activePowerDataBean = ParseStructrue.GetActivePowerDataRecord(ds);
					mHandler.obtainMessage(RESULT, ulFrameIdentifyCode, unMsgType, activePowerDataBean).sendToTarget();
					break;
				default:
					break;
				}
			}
		}).start();
	}

	/**
	 * Hands a request bean to the cloud server; each reply comes back through handleMessage.
	 */
	public void sendMessage(int MsgCode, int serverID, Object message) {
		// Replies come back through handleMessage with the server ID passed here.
		CloudServer.request(this, MsgCode, serverID, message);
	}

	/**
	 * Dispatches cloud replies by message code. Types 53 and 56 are only stored and 71 is ignored.
	 * 79 is stored for server 0, posted for server 1 and dropped for any other ID, and 81 is both
	 * stored and posted. Every other code is posted with its identify code.
	 */
	public void handleMessage(int MsgIdentifyCode, int serverID, int MsgCode, Object message) {
 
		HWLog.e("receive MsgCode: " + MsgCode);
		HWLog.e("receive MsgIdentifyCode: " + MsgIdentifyCode);
		switch (MsgCode) {
		case 3:
			// 通用应答包
			CommonResponeBean commonRespone = (CommonResponeBean) message;
			HWLog.e("commonRespone MsgCode: " + commonRespone.MsgType);
			// Notice type 4 with reason 1 is reported as a send error, with the original message
			// type in arg2 and the frame code in obj.
			if (commonRespone.NoticeType == 4 && commonRespone.NoticeReason == 1) {
				mHandler.obtainMessage(SEND_ERROR, commonRespone.NoticeType, commonRespone.MsgType, MsgIdentifyCode).sendToTarget();
			} else {
				mHandler.obtainMessage(COMM_RESPONE, MsgIdentifyCode, MsgCode, commonRespone).sendToTarget();
			}
			break;
		case 53:
		case 56:
			// 获取所有用户信息应答消息
			updateDBList(serverID, MsgCode, message);
			break;
		case 71:
			break;
		case 77:
			// 获取所有厂家和设备型号信息
			DatabaseManager dbm = DatabaseManager.getInstance(this);
			ConfigInfoBean config = (ConfigInfoBean) message;
			for (int i = 0; i < config.CompanyNumber; i++) {
				dbm.insert(MsgCode, config.companys[i]);
			}
			break;
		case 79:
			if(serverID == 0){
				updateDBList(serverID, MsgCode, message);
			}else if(serverID == 1){
				mHandler.obtainMessage(RESULT, MsgIdentifyCode, MsgCode, message).sendToTarget();
			}
			break;
		case 81:
			updateDBList(serverID, MsgCode, message);
			mHandler.obtainMessage(RESULT, MsgIdentifyCode, MsgCode, message).sendToTarget();
			break;
		default:
			mHandler.obtainMessage(RESULT, MsgIdentifyCode, MsgCode, message).sendToTarget();
			break;
		}
	}

	/**
	 * Compares the stored list versions with the cloud ones. With no stored record, it fetches
	 * stations, marks turbines for sync and saves the new versions. The user groups (56) are asked
	 * for then and when the cloud's user list version differs. The turbine sync itself waits
	 * until the station list reply (type 79) reaches updateDBList.
	 */
	private void checkVersion(int serverid, ConfigInfoBean config) {
		DatabaseManager dbm = DatabaseManager.getInstance(this);
		ConfigInfoBean oldConfig = dbm.queryCloudServerVersion(serverid);
		mConfig = config;
		if (oldConfig != null) {
			// The flag is only ever set to true here; nothing in this method clears it.
			if (oldConfig.WindTurbineListVer != config.WindTurbineListVer) {
				// 风电机组版本号跟服务器不一致
				isNeedSynWindturbine = true;
			}
			if (oldConfig.WindFieldListVer != config.WindFieldListVer) {
				// 风电场版本号跟服务器不一致
				// 向服务器获取新的风电场信息
				String username = getApplication().getSharedPreferences("userinfo", MODE_PRIVATE).getString("username", null);
				int userID = getSharedPreferences(username, MODE_PRIVATE).getInt("userid", 0);
				CommServerInterface.INSTANCE.hwclient_GetStationInfoList(userID, this);
			} else {
				// When the station version matches, the sync runs now from the stations already
				// stored. Otherwise it waits for the new station list to be stored.
				if (isNeedSynWindturbine) {
					// 若同步风电机组版本号的标志为true
					sycWindTurbineList(serverid);
				}
			}
			if (oldConfig.UserListVer != config.UserListVer) {
				// 用户版本号跟服务器不一致
				if (serverid == 1) {
					sendMessage(56, serverid, null);
				}
			}
		} else {
			String username = getApplication().getSharedPreferences("userinfo", MODE_PRIVATE).getString("username", null);
			int userID = getSharedPreferences(username, MODE_PRIVATE).getInt("userid", 0);
			CommServerInterface.INSTANCE.hwclient_GetStationInfoList(userID, this);
			isNeedSynWindturbine = true;
			// The version record is written only when none existed. In the branch above, only the
			// user list version is saved later, by the 53 handling in updateDBList.
			dbm.insertCloudServerVer(serverid, config);
			sendMessage(56, serverid, null);
		}
	}

	/**
	 * Queues the ID of every stored station for the server; it sends no request. For example,
	 * stored stations 7 and 9 append 7 and 9 to tempWindFieldIdlist. Each windFieldID value must
	 * be an Integer, or the cast throws.
	 */
	private void sycWindTurbineList(int serverid) {
		DatabaseManager dbm = DatabaseManager.getInstance(this);
		ArrayList<Map<String, Object>> windFieldlist = dbm.queryWindFields(serverid);
		for (int i = 0; i < windFieldlist.size(); i++) {
			int windFieldID = (Integer) windFieldlist.get(i).get("windFieldID");
			tempWindFieldIdlist.add(windFieldID);
		}
	}

	/**
	 * Replaces local rows for the given message code. The codes are exclusive, so at most one
	 * block runs for each call.
	 */
	private void updateDBList(int serverid, int MsgCode, Object message) {
		DatabaseManager dbm = DatabaseManager.getInstance(this);
		if (MsgCode == 79) {
			// 获取风电场列表后，更新本地风电场数据
			dbm.deleteData(MsgCode, serverid, 0);
			// 再次插入数据
			ConfigInfoBean config = (ConfigInfoBean) message;
			for (int i = 0; i < config.windFieldNumber; i++) {
				WindFieldInfoBean windfield = config.windFields[i];
				dbm.insertWindField(serverid, windfield);
			}
			if (isNeedSynWindturbine) {
				// 若同步风电机组版本号的标志为true
				sycWindTurbineList(serverid);
			}
		}
		if (MsgCode == 459 || MsgCode == 81) {
			// 获取风电机组列表后，更新本地风电机组数据
			WindFieldInfoBean config = (WindFieldInfoBean) message;
			// An empty 81 list returns here and keeps the old rows. A 459 reply with a zero count
			// still deletes the station's rows and inserts nothing.
			if (MsgCode == 81 && config.windTurbines.length == 0) {
				return;
			}
			// A type 81 reply takes the station ID from its first turbine, and a 459 reply takes
			// it from the bean. Every inserted turbine is then stamped with that ID.
			int windFieldID = MsgCode == 81 ? config.windTurbines[0].windFieldID : config.windFieldID;
			// The stored rows are read before the delete so their models can be copied onto the
			// new rows.
			ArrayList<WindTurbineInfoBean> stored = dbm.queryAllWindTurbine(windFieldID);
			// Both 459 and 81 clear rows under code 81, the same code used below to empty a
			// station's converters.
			dbm.deleteData(81, serverid, windFieldID);
			// 再次插入数据
			for (int i = 0; i < config.windTurbinenumber; i++) {
				WindTurbineInfoBean windturbine = config.windTurbines[i];
				HWLog.e("deviceNumber: " + StringUtils.BytesToString_utf8(windturbine.DeviceNumber));
				windturbine.windFieldID = windFieldID;
				// 459 carries no model: it comes from the station's 81 rows, kept under server 1
				for (WindTurbineInfoBean row : stored) {
					// The model is copied only on an ID match and only when the incoming model is
					// 0. For example, incoming turbine 12 with model 0 and stored row 12 with
					// model 5 is inserted with model 5. An incoming model 3 is kept as 3.
					if (row.windTurbineID == windturbine.windTurbineID && windturbine.DeviceModel == 0) windturbine.DeviceModel = row.DeviceModel;
				}
				dbm.insertWindTurbine(serverid, windturbine);
				// Removes one queued occurrence for each turbine stored. A station queued twice is
				// cleared after two turbines are inserted.
				tempWindFieldIdlist.remove((Object) windFieldID);
			}

		}
		if (MsgCode == 53) {
			// 获取用户列表后，更新本地用户数据
			dbm.deleteData(MsgCode, serverid, 0);
			// 再次插入数据
			UserInfoBean userInfos = (UserInfoBean) message;
			for (int i = 0; i < userInfos.UserNum; i++) {
				SingleUserInfoBean singleUser = userInfos.users[i];
				dbm.insertUserInfo(singleUser);
			}
			dbm.updateCloudServerVer(serverid, 2, userInfos.Version);
		}
		if (MsgCode == 56) {
			// 获取用户组列表后，更新本地用户组数据
			dbm.deleteData(MsgCode, serverid, 0);
			// 再次插入数据
			UserGroupBean[] groups = (UserGroupBean[]) message;
			for (int i = 0; i < groups.length; i++) {
				dbm.insertUserGroup(groups[i]);
			}
		}
		if (MsgCode == 75) {
			ConfigInfoBean config = (ConfigInfoBean) message;
			int ConvNum = config.ConvNum;
			// A converter count of 0 deletes the station's rows. Otherwise only the names of rows
			// under server 1 are updated, whatever serverid is. Nothing is inserted, and
			// converters missing from the reply keep their rows.
			if (ConvNum == 0) {// 当该电站下转换器数量为0时清空
				dbm.deleteData(81, serverid, config.WindFieldID);
			}
			for (int i = 0; i < ConvNum; i++) {
				WindTurbineInfoBean Conv = config.windTurbines[i];
				String ConvName = StringUtils.BytesToString_utf8(Conv.DeviceName);
				DatabaseManager.getInstance(this).updateWindTurbineName(1, config.WindFieldID, Conv.windTurbineID, ConvName);
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs off the main thread because it copies assets and starts the native client. Any
		// exception is swallowed, so a failure leaves the servers unconfigured without any notice.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 释放assets中的资源文件
				AssetsCopyer.releaseAssets(getApplication());

				try {
					CommServerInterface.INSTANCE.hwclient_MainHwClientcomm(0);

					// The server configuration calls run only after hwclient_MainHwClientcomm
					// returns and this 200 ms pause ends.
					Thread.sleep(200);
					SharedPreferences userData = getSharedPreferences("userinfo", MODE_PRIVATE);
					String serverAddr = userData.getString("hopeViewIP", getString(R.string.server_Address));
					// A stored address that fails the IP check goes through IPUtils.getServerIP
					// first. When nothing is stored, the address comes from the server_Address
					// string resource.
					if (!IPUtils.ipCheck(serverAddr)) {
						serverAddr = IPUtils.getServerIP(serverAddr);
					}
					CommServerInterface.INSTANCE.hwclient_SetServerCfg(serverAddr);
					// The same address is set for both the app server and the cloud server.
					CommServerInterface.INSTANCE.hwclient_SetServerCfg_cloud(serverAddr);
				} catch (Exception e) {

				}
			}
		}).start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 调用JNI接口，获取最新版本的配置包
		CommServerInterface.INSTANCE.hwclient_GetCfgFileFromhopeViewServer(0, 20, 0, 0, this);

		// 1000 * 10 is 10,000 ms. The path is set on the main looper ten seconds after the config
		// fetch is issued.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				String cfgFilePath = "/data/data/" + getPackageName() + "/cfg/";
				int ret = CommAdapterDeviceInterface.INSTANCE.Hwdat_InitProductFilePath(cfgFilePath);
				HWLog.e("initProductFilePath: " + ret);
			}
		}, 1000 * 10);
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * In getDataFromDevice, type is always 0, percentage is 0–100 during progress and 100 on state
	 * 4, and 101 marks a failure.
	 */
	public interface getDeviceDataListener {
		public void getPercentage(int type, int status, int percentage);
	}

	public void getDeviceData(String dataFileName, getDeviceDataListener listener) {
		mGetDeviceDataListener = listener;
	}

	public void setPercentage(int type, int status, int percentage) {
		mGetDeviceDataListener.getPercentage(type, status, percentage);
	}

	// 获取设备数据
	public void getDevcieData(int allParam, int downEvent, byte allEvent, int downFault, byte allFault, int downNet, byte allNet, String filePath,
			getDeviceDataListener listener) {
		mGetDeviceDataListener = listener;
		getDataFromDevice(allParam, downEvent, allEvent, downFault, allFault, downNet, allNet, filePath);
	}

	/**
	 * Fills the request struct from the flags, starts the native download, then polls its state.
	 * Every exit returns false, so callers learn the outcome only through the listener. The poll
	 * loop blocks the calling thread, so it must not run on the main thread.
	 */
	public boolean getDataFromDevice(int allParam, int downEvent, byte allEvent, int downFault, byte allFault, int downNet, byte allNet, String filePath) {
		try {
			ST_GET_DEVICEDATA_REQ.ByValue st_get_devicedata_req = new ST_GET_DEVICEDATA_REQ.ByValue();
			st_get_devicedata_req.lImageDataEnable = allParam;
			st_get_devicedata_req.stGetEventLogReq.lEventLogEnable = downEvent;
			st_get_devicedata_req.stGetEventLogReq.cType = allEvent;
			st_get_devicedata_req.stGetFaultOscReq.lFaultOscEnable = downFault;
			st_get_devicedata_req.stGetFaultOscReq.cType = allFault;
			st_get_devicedata_req.stGridOscReq.lGridOscEnable = downNet;
			st_get_devicedata_req.stGridOscReq.cType = allNet;
			boolean ret = CommAdapterDeviceInterface.INSTANCE.GetDataFromDevice(st_get_devicedata_req, StringUtils.Change2UTF8(filePath));

			if (!ret) {
				setPercentage(0, 0, 101);
				return false;
			}
			int count = 0;
			long lasttime = new Date().getTime();
			// 轮询设备数据的获取进度，4为完成，5为失败，1~3为进行中
			while (true) {
				long nowtime = new Date().getTime();
				// Busy-waits until at least 1 ms has passed since lasttime. lasttime only advances
				// on progress states, so after an unknown state the next poll runs without any
				// wait.
				while (!(nowtime - lasttime >= 1)) {
					nowtime = new Date().getTime();
				}
				// Each poll allocates a new 4-byte native buffer to receive the percentage. It is
				// freed at the end of every iteration that continues; on the return paths it is
				// left to JNA's cleanup.
				Pointer bbrf = new Memory(4);
				int state = CommAdapterDeviceInterface.INSTANCE.CheckGetDeviceDataState(bbrf);
				byte[] buf = new byte[4];
				bbrf.read(0, buf, 0, 4);
				int lPercentage = ByteTransUtils.bytes2Int(buf);

				if (state == 4) {
					setPercentage(0, state, 100);
					return false;
				}
				if (state == 5) {
					setPercentage(0, state, 101);
					return false;
				}
				// count is never reset, so unknown states add up across the whole download. For
				// example, state 0 three times, then progress, then state 0 twice reaches 5 and
				// reports 101.
				if (state == 1 || state == 2 || state == 3) {
					lasttime = nowtime;
					setPercentage(0, state, lPercentage);
				} else {
					count = count + 1;
					if (count >= 5) {
						setPercentage(0, state, 101);
						return false;
					}
				}
				((Memory) bbrf).close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	};

	public String getDataFileName() {
		// Builds names from the time to the second, so two calls in the same second return the
		// same file name. The tempfile directory is created first if it is missing.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

		String tempDir = "/data/data/" + getPackageName() + "/tempfile";
		String dataFileName = tempDir + "/m_" + sdf.format(new Date());
		File mSaveFile = new File(tempDir);
		if (!mSaveFile.exists()) {
			mSaveFile.mkdirs();
		}
		return StringUtils.Change2UTF8(dataFileName);
	}

	public String getConfigFileName() {
		// mkdir creates only the last level, which relies on getExternalFilesDir having created
		// its parent. The returned path ends with a slash so callers can append a file name.
		File downloadDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "DownloadFile");
		if (!downloadDir.exists()) {
			downloadDir.mkdir();
		}
		return StringUtils.Change2UTF8(downloadDir.getAbsolutePath() + "/");
	}

	public void UpdateDeviceSoftWare(String boardName, int fileType, int EnableAutoBoot, String filePath, getDeviceDataListener listener) {
		mGetDeviceDataListener = listener;

	}
}
