/*
 * Creates and migrates the app's local SQLite schema through Android's SQLiteOpenHelper. onCreate
 * builds every table for a fresh install, and onUpgrade brings older databases forward to VERSION.
 * The two must stay in step: a table or column added in onCreate also needs an upgrade branch and
 * a higher VERSION, or existing installs never get it.
 */
package cn.com.eldador.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>
 * 数据库帮助类
 */

public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "eldador.db";

	/**
	 * The platform compares this with the version stored in the database file and calls onUpgrade
	 * when it is higher; for example, a version-2 database opened here runs both upgrade branches.
	 */
	private static final int VERSION = 4;

	/**
	 * Passes name, factory and version straight through, so callers of this constructor do not get
	 * DB_NAME or VERSION.
	 */
	public DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists serversoftwareversion(ServerSoftWareVer Integer, ServerSoftWareSvnVer Integer)");

		db.execSQL("create table if not exists t_version(protocalver Integer, "
				+ "resourcever Integer, companylistver Integer, windfieldlistver Integer, "
				+ "windturbinelistver Integer, userlistver Integer, paramrelationver Integer,"
				+ " appparamlistver Integer, serverid Integer primary key)");

		db.execSQL("create table if not exists t_company(name varchar(100), pCode Integer,"
				+ " companyId Integer primary key)");

		// The composite key lets the same windFieldID appear once per serverid; t_windturbine
		// extends the same idea with nWindTurbineID.
		db.execSQL("create table if not exists t_windfield(windFieldName varchar(100),"
				+ " pCode Integer, windFieldID Integer, cType Integer, cServerType Integer, "
				+ "lon Integer, lat Integer, serverAddress Integer, serverid Integer, "
				+ "primary key(windFieldID, serverid))");

		db.execSQL("create table if not exists t_recent_windfield(windFieldName varchar(100),"
				+ "pCode Integer,windFieldID Integer primary key )");

		db.execSQL("create table if not exists t_windturbine(deviceNumber varchar(100),"
				+ "windFieldID Integer,lDeviceModel Integer,ipAddr Integer,lMntrProtocal Integer,"
				+ "nWindTurbineID Integer,ucEnable Integer,Rs485Addr Integer,sysType Integer,"
				+ "serverid Integer,PNSerial varchar(100),deviceName varchar(100), primary key(windFieldID, "
				+ "nWindTurbineID, serverid))");

		db.execSQL("create table if not exists t_user(name varchar(100),cellPhone varchar(12),"
				+ "password varchar(100),userID Integer primary key ,userRole Integer,userEnableState Integer,"
				+ "loginState Integer,nCompanyID Integer,roleType Integer,userType Integer,"
				+ "editEnable Integer,mailAddr varchar(100),accountName varchar(100))");

		db.execSQL("create table if not exists t_user_role(userID Integer, userRole Integer,"
				+ " primary key(userID, userRole))");

		db.execSQL("create table if not exists t_user_group(groupID Integer primary key,"
				+ " groupName varchar(100), userIDs varchar(100))");

		// SQLite assigns id, so inserts can leave it out.
		db.execSQL("create table if not exists t_maintenance(id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "lUserId Integer,acDeviceName varchar(40),nWindFieldID" +
				" Integer,nConvID Integer,lFaultTime Integer,cDescription varchar(200),"
				+ "cTitle varchar(40),image1 varchar(200),image2 varchar(200),image3 varchar(200),"
				+ "datafile varchar(40),flag Integer)");

		db.execSQL("create table if not exists t_wifi_alias(ssid varchar(20) primary key," +
				" alias varchar(100))");

		db.execSQL("create table if not exists t_wifi_info(ssid varchar(20) primary key," +
				" password varchar(20), ip varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each upgrade step runs for every oldVersion at or below its value, so a database that
		// is several versions behind gets every step in order.
		if (oldVersion <= 2){
			// These statements match onCreate exactly, so a database upgraded from version 2 or
			// earlier ends with the same wifi tables as a fresh install.
			db.execSQL("create table if not exists t_wifi_alias(ssid varchar(20) primary key," +
					" alias varchar(100))");
			db.execSQL("create table if not exists t_wifi_info(ssid varchar(20) primary key," +
					" password varchar(20), ip varchar(20))");
		}
		if (oldVersion <= 3){
			// This branch applies only when oldVersion is 3 or lower, because SQLite has no "add
			// column if not exists" form and repeating it would fail; existing rows get NULL in
			// deviceName.
			db.execSQL("alter table t_windturbine add column deviceName varchar(100)");
		}
	}

}
