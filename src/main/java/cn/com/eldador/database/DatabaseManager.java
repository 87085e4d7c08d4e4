/*
 * Wraps one writable SQLite database behind a process-wide singleton and gives the rest of the app
 * typed insert, update, delete and query calls over its tables: companies, wind fields, turbines,
 * users, roles, groups, cloud server versions, maintenance records, recent wind fields and Wi-Fi
 * aliases and credentials. Incoming beans have their byte-array text fields turned into strings by
 * StringUtils.BytesToString_utf8 before being written. Most inserts use insert or replace, so a
 * row that collides with an existing key replaces it. Several readers pick columns by position, so
 * they depend on the value order used by the matching insert. Callers get the instance from
 * getInstance, which opens the database on its first call; every other method then runs directly
 * on that shared handle without locking of its own.
 */
package cn.com.eldador.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.eldador.Common.bean.SingleUserInfoBean;
import cn.com.eldador.Common.bean.UserGroupBean;
import cn.com.eldador.Common.bean.UserInfoBean;
import cn.com.eldador.Utils.StringUtils;
import cn.com.eldador.hopeCloud.bean.LocalMaintenanceBean;
import cn.com.eldador.hopeScan.bean.CompanyInfoBean;
import cn.com.eldador.hopeScan.bean.ConfigInfoBean;
import cn.com.eldador.hopeScan.bean.DeviceStatusBean;
import cn.com.eldador.hopeView.bean.WindFieldBasicParamsBean;
import cn.com.eldador.hopeView.bean.WindFieldInfoBean;
import cn.com.eldador.hopeView.bean.WindTurbineInfoBean;
import cn.com.eldador.jna.AdapterDeviceDataHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DatabaseManager {

	/**
	 * Used only by the constructor to obtain db.
	 */
	private DatabaseHelper DBHelper;
	/**
	 * Single writable handle shared by every method; it is opened once in the constructor and no
	 * method of this class closes it.
	 */
	private SQLiteDatabase db;
	/**
	 * Created lazily by the first getInstance call and reused from then on.
	 */
	private static DatabaseManager instance;

	private DatabaseManager(Context context) {
		DBHelper = new DatabaseHelper(context);
		// Opening happens right here on the calling thread, so the first getInstance call bears
		// the cost of opening the database.
		db = DBHelper.getWritableDatabase();
	}

	/**
	 * synchronized makes the null check and the construction atomic, so concurrent first callers
	 * still share one instance. Only the first call's context is used; context arguments on later
	 * calls are ignored.
	 */
	public static synchronized DatabaseManager getInstance(Context context) {

		if (instance == null) {
			instance = new DatabaseManager(context);
		}
		return instance;
	}

	// 插入数据
	public void insert(int MsgCode, Object data) {
		// Dispatches on MsgCode: only 77 (a CompanyInfoBean into t_company) and 900 (a
		// DeviceStatusBean into t_windturbine) build a statement. Free text goes through a bind
		// argument, while numeric fields are concatenated into the SQL.
		String sql = "";
		Object[] bindArgs = new Object[0];
		if (MsgCode == 77) {
			CompanyInfoBean company = (CompanyInfoBean) data;
			String companyName = StringUtils
					.BytesToString_utf8(company.companyName);
			// Value order is name, PositionCode, companyID; queryCompanys and queryCompanyName
			// read the name and companyId columns by name.
			sql = "insert or replace into t_company values(?,"
					+ company.PositionCode + ","
					+ company.companyID + ")";
			// With a null companyName, String.valueOf yields the text "null", and that text is
			// what gets stored.
			bindArgs = new Object[] { String.valueOf(companyName) };
		} else if (MsgCode == 900) {
			DeviceStatusBean devicestatus = (DeviceStatusBean) data;
			String convName;
			// Builds a three-digit display name: ID 7 gives F007, 42 gives F042, 123 gives F123.
			// IDs of 1000 and up get no padding, and a negative ID falls into the first branch.
			if (devicestatus.windTurbineID < 10) {
				convName = "F00" + devicestatus.windTurbineID;
			} else if (devicestatus.windTurbineID >= 10
					&& devicestatus.windTurbineID < 100) {
				convName = "F0" + devicestatus.windTurbineID;
			} else {
				convName = "F" + devicestatus.windTurbineID;
			}
			// Eight values: the serial number (bound), windFieldID, a literal 0, DeviceModel,
			// ProtocalVer, windTurbineID, serverId and the quoted padded name. Their positions
			// differ from the twelve-value row written by insertWindTurbine.
			sql = "insert or replace into t_windturbine values(?,"
					+ devicestatus.windFieldID + ",0,"
					+ devicestatus.DeviceModel + ","
					+ devicestatus.ProtocalVer + ","
					+ devicestatus.windTurbineID + ","
					+ devicestatus.serverId + ",\"" + convName + "\")";
			bindArgs = new Object[] { String.valueOf(devicestatus.deviceSerialNo) };
		}
		db.execSQL(sql, bindArgs);
	}

	// 删除数据
	public boolean delete(int MsgCode, Object data) {
		// Only code 801 is handled: the LocalMaintenanceBean's id selects the t_maintenance row,
		// and a null bean deletes nothing. The result is false on every path, so it says nothing
		// about whether a row was removed.
		if (MsgCode == 801) {
			LocalMaintenanceBean localData = (LocalMaintenanceBean) data;
			if (localData != null) {
				db.delete("t_maintenance", "id = " + localData.id, null);
			}
		}
		return false;
	}

	// 插入数据
	public void insertCloudServerVer(int serverid, ConfigInfoBean config) {
		// Nine values in this order: ProtocalVer, ResourceVer, CompanylistVer, WindFieldListVer,
		// WindTurbineListVer, UserListVer, ParamRelationVer, AppParamListVer, serverid.
		// queryCloudServerVersion reads columns 0 to 7 back in the same order.
		String sql = "insert or replace into t_version values("
				+ config.ProtocalVer + "," + config.ResourceVer + ","
				+ config.CompanylistVer + "," + config.WindFieldListVer + ","
				+ config.WindTurbineListVer + "," + config.UserListVer + ","
				+ config.ParamRelationVer + "," + config.AppParamListVer + ","
				+ serverid + ")";
		db.execSQL(sql);
	}

	// 更新版本信息
	public void updateCloudServerVer(int serverid, int type, int version) {
		// type selects one version column: 0 is the wind field list, 1 the turbine list and 2 the
		// user list. Any other type leaves content empty, and SQLiteDatabase.update throws
		// IllegalArgumentException for empty values.
		ContentValues content = new ContentValues();
		switch (type) {
		case 0:
			content.put("windfieldlistver", version);
			break;
		case 1:
			content.put("windturbinelistver", version);
			break;
		case 2:
			content.put("userlistver", version);
			break;
		default:
			break;
		}
		// Touches only the t_version row of this serverid; if insertCloudServerVer has not run for
		// it, no row changes.
		db.update("t_version", content,
				"serverid = " + serverid,
				null);
	}

	// 插入数据
	public void insertWindField(int serverid, WindFieldInfoBean windfield) {
		String windFieldName = StringUtils
				.BytesToString_utf8(windfield.windFieldName);
		// Nine values: the name (bound), PositionCode, windFieldID, windFieldType, serverType,
		// Longitude, Latitude, ServerIPAddr and serverid. The int casts write the two type fields
		// as numbers whatever their declared type; queryWindFieldType and queryAllWindFields read
		// the server type back from cServerType.
		String sql = "insert or replace into t_windfield values(?,"
				+ windfield.PositionCode + ","
				+ windfield.windFieldID + "," + (int) windfield.windFieldType + ","
				+ (int) windfield.serverType + "," + windfield.Longitude + ","
				+ windfield.Latitude + "," + windfield.ServerIPAddr + ","
				+ serverid + ")";
		db.execSQL(sql, new Object[] { String.valueOf(windFieldName) });
	}

	// 插入数据
	public void insertRecentWindfield(int windFieldID, String windFieldName) {
		// The middle value is the constant 0; only the name is bound.
		String sql = "insert or replace into t_recent_windfield values(?,0,"
				+ windFieldID + ")";
		db.execSQL(sql, new Object[] { String.valueOf(windFieldName) });
	}

	// 查询最近使用的风电场
	public ArrayList<Map<String, Object>> queryRecentWindfield() {
		ArrayList<Map<String, Object>> windFields = new ArrayList<Map<String, Object>>();
		// No ORDER BY is given, so rows come back in whatever order SQLite returns them. An empty
		// table gives an empty list, because moveToFirst returns false.
		Cursor cursor = db.query("t_recent_windfield",
				null, null, null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				String windFieldName = cursor.getString(cursor
						.getColumnIndex("windFieldName"));
				int windFieldID = cursor.getInt(cursor
						.getColumnIndex("windFieldID"));
				// Each row becomes a map keyed windFieldName (String) and windFieldID (Integer);
				// queryWindFields uses the same keys.
				Map<String, Object> windfield = new HashMap<String, Object>();
				windfield.put("windFieldName", windFieldName);
				windfield.put("windFieldID", windFieldID);
				windFields.add(windfield);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return windFields;
	}

	public void deleteData(int MsgCode, int serverid, int extra) {
		// The four codes are tested independently, but a call carries one MsgCode, so it acts on
		// at most one table. Code 79 removes every wind field of serverid and ignores extra.
		if (MsgCode == 79) { // 风电场
			db.delete("t_windfield",
					"serverid = "
							+ serverid, null);
		}
		if (MsgCode == 81) { // 风机
			// extra is taken as the windFieldID here, so only that wind field's turbines on this
			// server are removed.
			db.delete("t_windturbine",
					"windFieldID = "
							+ extra + " and "
							+ "serverid"
							+ " = " + serverid, null);
		}
		if (MsgCode == 53) {
			// Codes 53 and 56 ignore serverid and extra and empty the whole user or user group
			// table.
			db.delete("t_user", null, null);
		}
		if (MsgCode == 56) {
			db.delete("t_user_group", null, null);
		}
	}

	public void insertWindTurbine(int serverid,
			WindTurbineInfoBean windturbine) {
		// A DeviceName that decodes to a non-empty string is kept; otherwise the padded F-name
		// from windTurbineID is used, the same rule as insert code 900 (ID 5 gives F005).
		String deviceNumber = StringUtils
				.BytesToString_utf8(windturbine.DeviceNumber);
		// Empty on every call; it fills the quoted value at index 10, which the turbine readers
		// put into pnStr.
		String PnSerial = "";
		String convName = StringUtils
				.BytesToString_utf8(windturbine.DeviceName);
		if (convName == null || convName.equals("")) {
			if (windturbine.windTurbineID < 10) {
				convName = "F00" + windturbine.windTurbineID;
			} else if (windturbine.windTurbineID >= 10
					&& windturbine.windTurbineID < 100) {
				convName = "F0" + windturbine.windTurbineID;
			} else {
				convName = "F" + windturbine.windTurbineID;
			}
		}
		// Twelve values whose positions the turbine readers rely on: 0 deviceNumber, 1
		// windFieldID, 2 DeviceModel, 3 IpAddr, 4 MntrProtocal, 5 windTurbineID, 6 enabled, 7
		// rs485Addr, 8 productCode, 9 serverid, 10 PnSerial, 11 name. The two free-text values are
		// bound; the rest are concatenated.
		String sql = "insert or replace into t_windturbine values(?,"
				+ windturbine.windFieldID + ","
				+ windturbine.DeviceModel + "," + windturbine.IpAddr + ","
				+ windturbine.MntrProtocal + "," + windturbine.windTurbineID
				+ "," + windturbine.enabled + "," + windturbine.rs485Addr + ","
				+ windturbine.productCode + "," + serverid + ",\"" + PnSerial
				+ "\",?)";
		db.execSQL(sql, new Object[] { String.valueOf(deviceNumber),
				String.valueOf(convName) });
	}

	// 更新风机名称
	public void updateWindTurbineName(int serverid, int windFieldID,
			int windTurbineID, String deviceName) {
		// Rows are matched by serverid, windFieldID and nWindTurbineID together, so the same
		// turbine number under another wind field or server is untouched. When nothing matches, no
		// row changes and no error is raised.
		ContentValues content = new ContentValues();
		content.put("deviceName", deviceName);
		db.update("t_windturbine",
				content,
				"serverid = "
						+ serverid
						+ " and "
						+ "windFieldID"
						+ " = "
						+ windFieldID
						+ " and "
						+ "nWindTurbineID"
						+ " = " + windTurbineID, null);
	}

	// 更新风机序列号
	public void updateWindTurbineSeri(int serverid, int windFieldID,
			int windTurbineID, String deviceSeri) {
		// Uses the same three-key match as updateWindTurbineName and rewrites deviceNumber, the
		// value that checkWindTurbine and queryWindTurbineAllInfo search on.
		ContentValues content = new ContentValues();
		content.put("deviceNumber", deviceSeri);
		db.update(
				"t_windturbine",
				content,
				"serverid = "
						+ serverid
						+ " and "
						+ "windFieldID"
						+ " = "
						+ windFieldID
						+ " and "
						+ "nWindTurbineID"
						+ " = " + windTurbineID, null);
	}

	// 查询数据
	public String queryWindTurbineName(int serverid, int windFieldID,
			int windTurbineID) {
		// Returns null when no turbine matches; with several matches, only the first row's name is
		// used.
		Cursor cursor = db.query("t_windturbine",
				new String[] { "deviceName" },
				"nWindTurbineID = "
						+ windTurbineID + " and "
						+ "serverid"
						+ " = " + serverid + " and "
						+ "windFieldID" + " = "
						+ windFieldID, null, null, null, null);
		String WindTurbineName = null;
		if (cursor.moveToFirst()) {
			WindTurbineName = cursor.getString(0);
		}
		cursor.close();
		return WindTurbineName;
	}

	// 查询数据
	public WindTurbineInfoBean checkWindTurbine(int serverid,
			String deviceNumber) {
		// Reverse lookup from a serial number on one server. The serial is bound, so its
		// characters are matched literally. Only windFieldID and windTurbineID of the returned
		// bean are filled, and null means no match.
		Cursor cursor = db.query("t_windturbine",
				new String[] { "windFieldID",
						"nWindTurbineID" },
				"deviceNumber = ? and "
						+ "serverid"
						+ " = " + serverid,
				new String[] { String.valueOf(deviceNumber) }, null, null, null);
		WindTurbineInfoBean windturbine = null;
		if (cursor.moveToFirst()) {
			windturbine = new WindTurbineInfoBean();
			windturbine.windFieldID = cursor.getInt(0);
			windturbine.windTurbineID = cursor.getInt(1);
		}
		cursor.close();
		return windturbine;
	}

	/**
	 * 查询数据
	 * 
	 * @param serverid
	 *            服务器ID
	 * @param windfiledID
	 *            风电场ID
	 * @return ArrayList<Integer> windTurbineID集合
	 */
	public ArrayList<Integer> queryWindturbineID(int serverid, int windfiledID) {
		ArrayList<Integer> windTurbineIDs = new ArrayList<Integer>();
		// Reads by column name and yields an empty list when the wind field has no turbines on
		// that server.
		Cursor cursor = db
				.query("t_windturbine",
						new String[] { "nWindTurbineID" },
						"windFieldID"
								+ " = "
								+ windfiledID
								+ " and "
								+ "serverid"
								+ " = " + serverid, null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				int windturbineID = cursor.getInt(cursor
						.getColumnIndex("nWindTurbineID"));
				windTurbineIDs.add(windturbineID);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return windTurbineIDs;
	}

	/**
	 * 查询数据
	 * 
	 * @param serverid
	 *            服务器ID
	 * @param windfiledID
	 *            风电场ID
	 * @return ArrayList<Map<String, Object>>
	 */
	public ArrayList<Map<String, Object>> queryWindturbines(int serverid, int windfiledID) {
		// Each map holds windturbineID and deviceName; the key is spelled windturbineID, not the
		// nWindTurbineID column name.
		ArrayList<Map<String, Object>> windTurbines = new ArrayList<Map<String, Object>>();
		Cursor cursor = db
				.query("t_windturbine",
						new String[] { "nWindTurbineID",
								"deviceName" },
						"windFieldID"
								+ " = " + windfiledID
								+ " and "
								+ "serverid"
								+ " = " + serverid, null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				int windturbineID = cursor.getInt(cursor.getColumnIndex("nWindTurbineID"));
				String deviceName = cursor.getString(cursor.getColumnIndex("deviceName"));
				Map<String, Object> device = new HashMap<String, Object>();
				device.put("windturbineID", windturbineID);
				device.put("deviceName", deviceName);
				windTurbines.add(device);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return windTurbines;
	}

	// 查询设备序列号
	public String queryWindTurbineSerialNumber(int serverid, int windfiledID,
			int windTurbineID) {
		String deviceNumber = null;
		// Null when no row matches; with several matches, only the first is read.
		Cursor cursor = db
				.query("t_windturbine",
						new String[] { "deviceNumber" },
						"windFieldID"
								+ " = "
								+ windfiledID
								+ " and "
								+ "nWindTurbineID"
								+ " = " + windTurbineID + " and "
								+ "serverid"
								+ " = " + serverid, null, null, null, null);
		if (cursor.moveToFirst()) {
			deviceNumber = cursor
					.getString(cursor
							.getColumnIndex("deviceNumber"));
		}
		cursor.close();
		return deviceNumber;
	}

	/**
	 * 查询风电场所有风机
	 * 
	 * @param WindFieldId
	 *            风电场ID
	 * @return 返回值 ArrayList<WindTurbineInfoBean>
	 */
	public ArrayList<WindTurbineInfoBean> queryAllWindTurbine(int WindFieldId) {
		ArrayList<WindTurbineInfoBean> array = new ArrayList<WindTurbineInfoBean>();
		// Selects all columns and reads them by position in insertWindTurbine's twelve-value
		// order: index 8 goes to sysType, and index 9, the serverid, is skipped. Rows from every
		// server with this windFieldID are returned, because serverid is not in the filter.
		Cursor cursor = db.query("t_windturbine", null,
				"windFieldID = "
						+ WindFieldId, null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				WindTurbineInfoBean windTurbineInfoBean = new WindTurbineInfoBean();
				windTurbineInfoBean.deviceNumber = cursor.getString(0);
				windTurbineInfoBean.windFieldID = cursor.getInt(1);
				windTurbineInfoBean.DeviceModel = cursor.getInt(2);
				windTurbineInfoBean.IpAddr = cursor.getInt(3);
				windTurbineInfoBean.MntrProtocal = cursor.getInt(4);
				windTurbineInfoBean.windTurbineID = cursor.getInt(5);
				// These three are narrowed to byte, so a stored value above 127 wraps to a
				// negative one (200 becomes -56).
				windTurbineInfoBean.enabled = (byte) cursor.getInt(6);
				windTurbineInfoBean.rs485Addr = (byte) cursor.getInt(7);
				windTurbineInfoBean.sysType = (byte) cursor.getInt(8);
				windTurbineInfoBean.pnStr = cursor.getString(10);
				windTurbineInfoBean.deviceName = cursor.getString(11);
				array.add(windTurbineInfoBean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return array;
	}

	/**
	 * 查询风机所有信息
	 * 
	 * @param WindFieldId
	 *            风电场ID
	 * @param deviceNumber
	 *            设备序列号
	 * @return 返回值 WindTurbineInfoBean
	 */
	public WindTurbineInfoBean queryWindTurbineAllInfo(int WindFieldId, String deviceNumber) {
		WindTurbineInfoBean windTurbineInfoBean = null;
		// Same positional mapping as queryAllWindTurbine, filtered by the bound serial number and
		// the wind field. Returns null when nothing matches and reads only the first row when
		// several do.
		Cursor cursor = db.query("t_windturbine", null,
				"deviceNumber = ? and "
						+ "windFieldID"
						+ " = " + WindFieldId,
				new String[] { String.valueOf(deviceNumber) }, null, null, null);
		if (cursor.moveToFirst()) {
			windTurbineInfoBean = new WindTurbineInfoBean();
			windTurbineInfoBean.deviceNumber = cursor.getString(0);
			windTurbineInfoBean.windFieldID = cursor.getInt(1);
			windTurbineInfoBean.DeviceModel = cursor.getInt(2);
			windTurbineInfoBean.IpAddr = cursor.getInt(3);
			windTurbineInfoBean.MntrProtocal = cursor.getInt(4);
			windTurbineInfoBean.windTurbineID = cursor.getInt(5);
			windTurbineInfoBean.enabled = (byte) cursor.getInt(6);
			windTurbineInfoBean.rs485Addr = (byte) cursor.getInt(7);
			windTurbineInfoBean.sysType = (byte) cursor.getInt(8);
			windTurbineInfoBean.pnStr = cursor.getString(10);
			windTurbineInfoBean.deviceName = cursor.getString(11);
		}
		cursor.close();
		return windTurbineInfoBean;
	}

	/**
	 * 根据产品码查询风电场所有风机
	 * 
	 * @param WindFieldId
	 *            风电场ID
	 * @return 返回值 ArrayList<WindTurbineInfoBean>
	 */
	public ArrayList<WindTurbineInfoBean> queryDevByProductCode(int WindFieldId) {
		ArrayList<WindTurbineInfoBean> array = new ArrayList<WindTurbineInfoBean>();
		// Same query as queryAllWindTurbine, but it fills fewer fields: index 8 goes into
		// productCode instead of sysType, and IpAddr, windTurbineID, enabled and rs485Addr keep
		// the bean's defaults.
		Cursor cursor = db.query("t_windturbine", null,
				"windFieldID = "
						+ WindFieldId, null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				WindTurbineInfoBean windTurbineInfoBean = new WindTurbineInfoBean();
				windTurbineInfoBean.deviceNumber = cursor.getString(0);
				windTurbineInfoBean.windFieldID = cursor.getInt(1);
				windTurbineInfoBean.DeviceModel = cursor.getInt(2);
				windTurbineInfoBean.MntrProtocal = cursor.getInt(4);
				windTurbineInfoBean.productCode = (byte) cursor.getInt(8);
				windTurbineInfoBean.pnStr = cursor.getString(10);
				windTurbineInfoBean.deviceName = cursor.getString(11);
				array.add(windTurbineInfoBean);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return array;
	}

	// 插入数据
	public void insertUserInfo(SingleUserInfoBean singleUser) {
		// Text fields are decoded from bytes. The password bytes pass through
		// AdapterDeviceDataHandle.GetDencryptPassword, and the returned string is what gets
		// stored.
		String name = StringUtils.BytesToString_utf8(singleUser.userName);
		String cellphone = StringUtils
				.BytesToString_utf8(singleUser.phoneNumber);
		String passwrd = AdapterDeviceDataHandle
				.GetDencryptPassword(singleUser.password);
		String mailAddr = StringUtils.BytesToString_utf8(singleUser.mailAddr);
		String accountName = StringUtils
				.BytesToString_utf8(singleUser.accountName);
		// Thirteen values: name, cellphone and password (bound); userID, userRole,
		// userEnableState, loginState, companyID, roleType, userType and editEnable
		// (concatenated); then mailAddr and accountName (bound). queryUserList reads indices 0 to
		// 12 in this order.
		String sql = "insert or replace into t_user values(?,?,?,"
				+ singleUser.userID
				+ "," + singleUser.userRole + "," + singleUser.userEnableState
				+ "," + singleUser.loginState + "," + singleUser.companyID
				+ "," + singleUser.roleType + "," + singleUser.userType + ","
				+ singleUser.editEnable + ",?,?)";
		// Each String.valueOf turns a null into the text "null" before it is bound.
		db.execSQL(sql, new Object[] { String.valueOf(name),
				String.valueOf(cellphone), String.valueOf(passwrd),
				String.valueOf(mailAddr), String.valueOf(accountName) });
	}

	// 插入角色数据
	public void insertUserRole(int userID, int userRole) {
		// Stores one row per userID and userRole pair; queryUserRole collects every role stored
		// for a user.
		db.execSQL("insert or replace into t_user_role values(" + userID + ","
				+ userRole + ")");
	}

	// 插入用户组表数据
	public void insertUserGroup(UserGroupBean userGroup) {
		String groupName = StringUtils.BytesToString_utf8(userGroup.GroupName);
		String userIDs = null;
		// Joins member IDs with commas: {3, 8, 15} gives "3,8,15". An empty array leaves userIDs
		// null, which the concatenation below writes as the text "null".
		for (int i = 0; i < userGroup.MemberIds.length; i++) {
			if (i == 0) {
				userIDs = "" + userGroup.MemberIds[i];
			} else {
				userIDs += "," + userGroup.MemberIds[i];
			}
		}
		// Values are GroupID, the bound group name, and the ID list inside double quotes;
		// queryUserGroup returns that list without splitting it.
		String sql = "insert or replace into t_user_group values("
				+ userGroup.GroupID + ",?,\"" + userIDs
				+ "\")";
		db.execSQL(sql, new Object[] { String.valueOf(groupName) });
	}

	// 查询角色数据
	public ArrayList<Integer> queryUserRole(int userID) {
		// Returns an empty list when the user has no stored roles.
		ArrayList<Integer> roles = new ArrayList<Integer>();
		Cursor cursor = db
				.query("t_user_role",
						new String[] { "userRole" },
						"userID = " + userID,
						null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				int role = cursor.getInt(cursor
						.getColumnIndex("userRole"));
				roles.add(role);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return roles;
	}

	// 插入运维数据
	public void insertMaintenance(LocalMaintenanceBean localData) {
		// No id is put, so the stored id comes from the table itself; queryLocalMaintenance reads
		// it back and delete(801, ...) uses it. db.insert signals a failed insert by returning -1
		// instead of throwing, and this method returns nothing, so callers are not told.
		ContentValues content = new ContentValues();
		content.put("lUserId", localData.userID);
		content.put("acDeviceName",
				localData.DeviceNumber);
		content.put("nWindFieldID",
				localData.WindFieldID);
		content.put("nConvID",
				localData.ConvID);
		content.put("lFaultTime",
				localData.FaultTime);
		content.put("cDescription",
				localData.ProblemAbstract);
		content.put("cTitle", localData.title);
		content.put("image1",
				localData.imagePath01);
		content.put("image2",
				localData.imagePath02);
		content.put("image3",
				localData.imagePath03);
		content.put("datafile",
				localData.dataFilePath);
		content.put("flag", localData.flag);
		db.insert("t_maintenance", null, content);
	}

	// 查询运维数据
	public ArrayList<LocalMaintenanceBean> queryLocalMaintenance(int flag,
			int WindFieldID) {
		ArrayList<LocalMaintenanceBean> localMaintenanceList = new ArrayList<LocalMaintenanceBean>();
		Cursor cursor = null;
		// flag 1 returns the maintenance records of every wind field; any other flag limits them
		// to WindFieldID. Both list the latest lFaultTime first.
		if (flag == 1) {
			cursor = db
					.query("t_maintenance", null, null, null,
							null, null, "lFaultTime DESC");
		} else {
			cursor = db.query("t_maintenance", null,
					"nWindFieldID = " + WindFieldID, null, null, null,
					"lFaultTime DESC");
		}
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				LocalMaintenanceBean localMaintenance = new LocalMaintenanceBean();
				// Columns are looked up by name here, so this mapping does not depend on column
				// order, unlike the turbine and user readers.
				localMaintenance.id = cursor.getInt(cursor
						.getColumnIndex("id"));
				localMaintenance.userID = cursor
						.getInt(cursor
								.getColumnIndex("lUserId"));
				localMaintenance.DeviceNumber = cursor
						.getString(cursor
								.getColumnIndex("acDeviceName"));
				localMaintenance.WindFieldID = cursor
						.getInt(cursor
								.getColumnIndex("nWindFieldID"));
				localMaintenance.ConvID = cursor
						.getInt(cursor
								.getColumnIndex("nConvID"));
				localMaintenance.FaultTime = cursor
						.getInt(cursor
								.getColumnIndex("lFaultTime"));
				localMaintenance.ProblemAbstract = cursor
						.getString(cursor
								.getColumnIndex("cDescription"));
				localMaintenance.title = cursor
						.getString(cursor
								.getColumnIndex("cTitle"));
				localMaintenance.imagePath01 = cursor
						.getString(cursor
								.getColumnIndex("image1"));
				localMaintenance.imagePath02 = cursor
						.getString(cursor
								.getColumnIndex("image2"));
				localMaintenance.imagePath03 = cursor
						.getString(cursor
								.getColumnIndex("image3"));
				localMaintenance.dataFilePath = cursor
						.getString(cursor
								.getColumnIndex("datafile"));
				localMaintenance.flag = cursor
						.getInt(cursor
								.getColumnIndex("flag"));
				localMaintenanceList.add(localMaintenance);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return localMaintenanceList;
	}

	// 查询当前版本信息
	public ConfigInfoBean queryCloudServerVersion(int serverid) {
		// Returns null when serverid has no t_version row. Columns 0 to 7 follow
		// insertCloudServerVer's value order; serverid sits at index 8 and is not read.
		Cursor cursor = db.query("t_version", null,
				"serverid = " + serverid,
				null, null, null, null);
		ConfigInfoBean config = null;
		if (cursor.moveToFirst()) {
			config = new ConfigInfoBean();
			config.ProtocalVer = cursor.getInt(0);
			config.ResourceVer = cursor.getInt(1);
			config.CompanylistVer = cursor.getInt(2);
			config.WindFieldListVer = cursor.getInt(3);
			config.WindTurbineListVer = cursor.getInt(4);
			config.UserListVer = cursor.getInt(5);
			config.ParamRelationVer = cursor.getInt(6);
			config.AppParamListVer = cursor.getInt(7);
		}
		cursor.close();
		return config;
	}

	/**
	 * 查询风电场名称
	 * 
	 * @param serverid
	 *            服务器ID
	 * @param windfieldid
	 *            风电场ID
	 * @return 返回值 String
	 */
	public String queryWindFieldName(int serverid, int windfieldid) {
		Cursor cursor = db
				.query("t_windfield",
						new String[] { "windFieldName" },
						"windFieldID = "
								+ windfieldid + " and "
								+ "serverid"
								+ " = " + serverid, null, null, null, null);
		String windfieldName = null;
		if (cursor.moveToFirst()) {
			windfieldName = cursor.getString(0);
		}
		cursor.close();
		return windfieldName;
	}

	/**
	 * 查询风电场类型
	 * 
	 * @param serverid
	 *            服务器ID
	 * @param windfieldid
	 *            风电场ID
	 * @return 返回值 int
	 */
	public int queryWindFieldType(int serverid, int windfieldid) {
		// Returns 1 when no row matches, so a missing wind field cannot be told apart from one
		// stored with type 1.
		Cursor cursor = db
				.query("t_windfield",
						new String[] { "cServerType" },
						"windFieldID = "
								+ windfieldid + " and "
								+ "serverid"
								+ " = " + serverid, null, null, null, null);
		int windfieldType = 1;
		if (cursor.moveToFirst()) {
			windfieldType = cursor.getInt(0);
		}
		cursor.close();
		return windfieldType;
	}

	/**
	 * 查询用户名称
	 * 
	 * @param userid
	 *            用户ID
	 * @return 返回值 String
	 */
	public String queryUserName(int userid) {
		// Returns null when no user has this ID.
		Cursor cursor = db
				.query("t_user",
						new String[] { "name" },
						"userID = " + userid,
						null, null, null, null);
		String userName = null;
		if (cursor.moveToFirst()) {
			userName = cursor.getString(0);
		}
		cursor.close();
		return userName;
	}

	/**
	 * 查询风电场ID和名称
	 * 
	 * @param serverid
	 *            服务器ID
	 * @return ArrayList<Map<String, Object>>
	 */
	public ArrayList<Map<String, Object>> queryWindFields(int serverid) {
		ArrayList<Map<String, Object>> windFields = new ArrayList<Map<String, Object>>();
		// Each map carries windFieldName and windFieldID, the same keys queryRecentWindfield uses.
		Cursor cursor = db
				.query("t_windfield",
						new String[] {
								"windFieldName",
								"windFieldID" },
						"serverid="
								+ serverid, null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				String windFieldName = cursor.getString(cursor
						.getColumnIndex("windFieldName"));
				int windFieldID = cursor.getInt(cursor
						.getColumnIndex("windFieldID"));
				Map<String, Object> windfield = new HashMap<String, Object>();
				windfield.put("windFieldName", windFieldName);
				windfield.put("windFieldID", windFieldID);
				windFields.add(windfield);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return windFields;
	}

	public ArrayList<WindFieldBasicParamsBean> queryAllWindFields(int serverid) {
		ArrayList<WindFieldBasicParamsBean> windfiledList = new ArrayList<WindFieldBasicParamsBean>();
		// cServerType becomes WindFieldType, and every entry starts with state 0.
		Cursor cursor = db
				.query("t_windfield",
						new String[] {
								"windFieldName",
								"windFieldID",
								"cServerType" },
						"serverid = "
								+ serverid, null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				WindFieldBasicParamsBean windFieldInfo = new WindFieldBasicParamsBean();
				windFieldInfo.WindFieldName = cursor
						.getString(cursor
								.getColumnIndex("windFieldName"));
				windFieldInfo.WindFieldID = cursor
						.getInt(cursor
								.getColumnIndex("windFieldID"));
				windFieldInfo.WindFieldType = cursor
						.getInt(cursor
								.getColumnIndex("cServerType"));
				windFieldInfo.state = 0;
				windfiledList.add(windFieldInfo);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return windfiledList;
	}

	/**
	 * 查询公司ID和名称
	 * 
	 * @return ArrayList<Map<String, Object>>
	 */
	public ArrayList<Map<String, Object>> queryCompanys() {
		ArrayList<Map<String, Object>> companys = new ArrayList<Map<String, Object>>();
		// Lists every company regardless of position code, as maps keyed companyName and
		// companyID.
		Cursor cursor = db
				.query("t_company",
						new String[] { "name",
								"companyId" }, null,
						null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				String companyName = cursor
						.getString(cursor
								.getColumnIndex("name"));
				int companyID = cursor
						.getInt(cursor
								.getColumnIndex("companyId"));
				Map<String, Object> company = new HashMap<String, Object>();
				company.put("companyName", companyName);
				company.put("companyID", companyID);
				companys.add(company);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return companys;
	}

	/**
	 * 查询公司名称
	 * 
	 * @param companyid
	 *            公司ID
	 * @return 返回值 String
	 */
	public String queryCompanyName(int companyid) {
		// Reads only the first match and returns null when the company is absent.
		Cursor cursor = db
				.query("t_company",
						new String[] { "name" },
						"companyId = "
								+ companyid, null, null, null, null);
		String companyName = null;
		if (cursor.moveToFirst()) {
			companyName = cursor
					.getString(cursor
							.getColumnIndex("name"));
		}
		cursor.close();
		return companyName;
	}

	/**
	 * 查询用户名称和所属公司ID
	 * 
	 * @param username
	 *            用户名
	 * @return 返回值 UserInfoBean
	 */
	public UserInfoBean queryUser(String username) {
		// username is matched against the cellPhone column, not the name column. The bean is
		// created up front, so a miss returns it with its constructed defaults rather than null,
		// and callers must check its fields to detect that.
		UserInfoBean user = new UserInfoBean();
		Cursor cursor = db.query(
				"t_user",
				new String[] { "name",
						"nCompanyID",
						"userID" },
				"cellPhone = ?", new String[] { String.valueOf(username) },
				null, null, null);
		if (cursor.moveToFirst()) {
			user.name = cursor.getString(cursor
					.getColumnIndex("name"));
			user.companyID = cursor.getInt(cursor
					.getColumnIndex("nCompanyID"));
			user.userID = cursor.getInt(cursor
					.getColumnIndex("userID"));
		}
		cursor.close();
		return user;
	}
	
	/**
	 * 查询用户ID和名称
	 * @return ArrayList<Map<String, Object>>
	 */
	public ArrayList<Map<String, Object>> queryUsers() {
		ArrayList<Map<String, Object>> users = new ArrayList<Map<String, Object>>();
		Cursor cursor = db.query("t_user",
						new String[] { "name",
								"userID" },
						null, null, null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				String name = cursor
						.getString(cursor
								.getColumnIndex("name"));
				int userID = cursor
						.getInt(cursor
								.getColumnIndex("userID"));
				Map<String, Object> user = new HashMap<String, Object>();
				user.put("name", name);
				user.put("userID", userID);
				users.add(user);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return users;
	}

	/**
	 * Reads columns by position in insertUserInfo's thirteen-value order; the mail address at
	 * index 11 goes into mainAddrStr.
	 */
	public ArrayList<SingleUserInfoBean> queryUserList(int roleType) {
		ArrayList<SingleUserInfoBean> userInfoList = new ArrayList<SingleUserInfoBean>();
		Cursor cursor = db.query(
				"t_user",
				null,
				"roleType = " + roleType, null,
				null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				SingleUserInfoBean userInfo = new SingleUserInfoBean();
				userInfo.userNameStr = cursor.getString(0);
				userInfo.phoneNumberStr = cursor.getString(1);
				userInfo.passwrdStr = cursor.getString(2);
				userInfo.userID = cursor.getInt(3);
				userInfo.userRole = cursor.getInt(4);
				userInfo.userEnableState = cursor.getInt(5);
				userInfo.loginState = cursor.getInt(6);
				userInfo.companyID = cursor.getInt(7);
				userInfo.roleType = cursor.getInt(8);
				userInfo.userType = cursor.getInt(9);
				userInfo.editEnable = cursor.getInt(10);
				userInfo.mainAddrStr = cursor.getString(11);
				userInfo.accountNameStr = cursor.getString(12);
				userInfoList.add(userInfo);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return userInfoList;
	}

	public ArrayList<Map<String, Object>> queryUserGroup() {
		ArrayList<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
		Cursor cursor = db
				.query("t_user_group", new String[] {
						"groupID",
						"groupName",
						"userIDs" }, null, null,
						null, null, null);
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				int groupID = cursor
						.getInt(cursor
								.getColumnIndex("groupID"));
				String groupName = cursor
						.getString(cursor
								.getColumnIndex("groupName"));
				// userIDs stays the comma-joined text written by insertUserGroup, such as
				// "3,8,15"; callers split it themselves.
				String userIDs = cursor.getString(cursor
						.getColumnIndex("userIDs"));
				Map<String, Object> group = new HashMap<String, Object>();
				group.put("groupID", groupID);
				group.put("groupName", groupName);
				group.put("userIDs", userIDs);
				groups.add(group);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return groups;
	}

	/**
	 * Returns an empty map when the user is absent. userID is turned into a String so that all
	 * three values share one type.
	 */
	public Map<String, String> queryUserInfo(int userid) {
		Map<String, String> userInfo = new HashMap<String, String>();
		Cursor cursor = db
				.query("t_user",
						new String[] { "name",
								"cellPhone",
								"userID" },
						"userID = " + userid,
						null, null, null, null);
		if (cursor.moveToFirst()) {
			String userName = cursor
					.getString(cursor
							.getColumnIndex("name"));
			String cellPhone = cursor
					.getString(cursor
							.getColumnIndex("cellPhone"));
			String userID = cursor.getInt(cursor
					.getColumnIndex("userID"))
					+ "";
			userInfo.put("userName", userName);
			userInfo.put("cellPhone", cellPhone);
			userInfo.put("userID", userID);
		}
		cursor.close();
		return userInfo;
	}

	public String queryGroupName(int groupid) {
		// Looks in t_user, not t_user_group: groupid is matched against userID, and only rows
		// whose userGrpFlag is 1 count.
		Cursor cursor = db
				.query("t_user",
						new String[] { "name" },
						"userID = " + groupid
								+ " and "
								+ "userGrpFlag"
								+ " = 1", null, null, null, null);
		String groupName = null;
		if (cursor.moveToFirst()) {
			groupName = cursor
					.getString(cursor
							.getColumnIndex("name"));
		}
		cursor.close();
		return groupName;
	}

	// 插入wifi机组别名数据
	public void insertWifiAlias(String ssid, String alias) {
		// Both values are bound, so quotes in an SSID or alias need no escaping.
		db.execSQL("insert or replace into t_wifi_alias values(?,?)",
				new Object[] { String.valueOf(ssid), String.valueOf(alias) });
	}

	// 查询wifi机组别名
	public String queryWifiAlias(String ssid) {
		Cursor cursor = db
				.query("t_wifi_alias",
						new String[] { "alias" },
						"ssid = ?", new String[] { String.valueOf(ssid) },
						null, null, null);
		String alias = null;
		if (cursor.moveToFirst()) {
			alias = cursor
					.getString(cursor
							.getColumnIndex("alias"));
		}
		cursor.close();
		return alias;
	}

	// 插入wifi机组密码和ip数据
	public void insertWifiInfo(String ssid, String password, String ip) {
		// Values are ssid, password and ip, in that order; queryWifiInfo reads password and ip
		// back by column name.
		db.execSQL("insert or replace into t_wifi_info values(?,?,?)",
				new Object[] { String.valueOf(ssid), String.valueOf(password),
						String.valueOf(ip) });
	}

	// 查询wifi机组密码和ip
	public Map<String, String> queryWifiInfo(String ssid) {
		// Returns an empty map when the SSID is unknown; otherwise the map holds the keys password
		// and ip.
		Map<String, String> wifiInfo = new HashMap<String, String>();
		Cursor cursor = db
				.query("t_wifi_info",
						new String[] {
								"password",
								"ip" },
						"ssid = ?", new String[] { String.valueOf(ssid) },
						null, null, null);
		if (cursor.moveToFirst()) {
			String password = cursor
					.getString(cursor
							.getColumnIndex("password"));
			String ip = cursor.getString(cursor
					.getColumnIndex("ip"));
			wifiInfo.put("password", password);
			wifiInfo.put("ip", ip);
		}
		cursor.close();
		return wifiInfo;
	}
}
