/*
 * Shared integer codes and lookup tables used across the app. The codes cover device types,
 * data-request kinds and results, parameter pages, overview contexts, user levels, product modes,
 * run commands, station-creation sources and selection-dialog kinds. Static initializers fill
 * HashMaps once, when the class loads. These maps cover wind-turbine status codes 0–7 (label,
 * colour, detail drawable), serial-setting indices (baud rate, parity, RS485 protocol) and dialog
 * titles. Many codes in different groups share the same number, so a value is only meaningful
 * together with the group it came from.
 */
package cn.com.eldador;

import java.util.HashMap;
import java.util.Map;

public class Constants
{
    /**
     * Device model codes; the value 1 is not assigned in this group.
     */
    public static final int UNKNOWDEV = 0;
    public static final int HW_1500 = 2;
    public static final int HW_3000 = 3;
    /**
     * Values 1–3 name a kind of data to fetch; 4 and 5 report whether the fetch succeeded.
     */
    public static final int E_GET_IMAGE_DATA = 1;
    public static final int E_GET_EVENTRECORD_DATA = 2;
    public static final int E_GET_RECORDOSC_DATA = 3;
    public static final int E_GET_DATA_SUCCESS = 4;
    public static final int E_GET_DATA_FAIL = 5;
    /**
     * Parameter page codes 1–5: main, normal, fault, alarm, version.
     */
    public static final int E_VIEW_PARAM_MAIN = 1;
    public static final int E_VIEW_PARAM_NORMAL = 2;
    public static final int E_VIEW_PARAM_FAULT = 3;
    public static final int E_VIEW_PARAM_ALARM = 4;
    public static final int E_VIEW_PARAM_VER = 5;
    public static final int OVERVIEW_IN_HOPEVIEW = 1;
    public static final int  OVERVIEW_IN_HOPEVIEW_WINDFIELD = 2;
    public static final int   OVERVIEW_IN_HOPEFARM = 3;
    public static final int    OVERVIEW_IN_HOPEFARM_WINDFIELD = 4;
    /**
     * The field and turbine constants have equal values within each product, so the two cannot be
     * told apart by value alone.
     */
    public static final int WINDFIELD_IN_HOPEVIEW = 1;
    public static final int WINDTRUBINE_IN_HOPEVIEW = 1;
    public static final int WINDFIELD_IN_HOPEFARM = 2;   //风场
    public static final int WINDTRUBINE_IN_HOPEFARM = 2;
    public static final int DEVICE_DATA_FILE = 1;
    public static final int  PARAM_FILE = 2;
    public static final int SOFT_FILE = 3;
    public static final int COMMON = 1;
    public static final int DFIG = 1;
    public static final int PVString = 10;
    public static final int PV = 3;
    /**
     * User levels, numbered from 3 to 6 in the order declared.
     */
    public static final int SERVICE = 3;
    public static final int HIGHSERVICE = 4;
    public static final int OTHERUSER = 5;
    public static final int SUPERUSER = 6;
    public static final int FAULT = 3;
    public static final int ENG = 23;
    /**
     * Product mode codes 1–4, one for each Hope* name.
     */
    public static final int HOPESCAN = 1;
    public static final int HOPEVIEW = 2;
    public static final int HOPECLOUD = 3;
    public static final int HOPEFARM = 4;
    public static final int RUN_ALARM = 4;
    public static final int STOP_ALARM = 5;
    public static final int GONE = 0;
    public static final int VISIBLE = 1;

    /**
     * Run state codes, separate from the CMD_* commands that follow.
     */
    public static final int STOP = 1;
    public static final int RUN = 2;

    public static final int CMD_POWER_ON = 1;
    public static final int CMD_POWER_OFF = 2;
    public static final int CMD_RESET = 3;
    public static final int SHOW_FROM_HOPECLOUD = 2;
    /**
     * Station editing and creation sources; CREATE_NEW_STATION is 0 while the other sources are
     * positive.
     */
    public static final int EDITE_STATION = 1;
    public static final int DATA_COLLECTOR = 706;
    public static final int CREATE_NEW_STATION = 0;
    public static final int CREATE_FROM_BLACK = 4;
    public static final int CREATE_FROM_HOPESCAN = 1;
    public static final int CREATE_FROM_HOPEVIEW = 3;

    /**
     * These CHOOSE_* values double as keys into CHOOSE_PARAM_TITLE below.
     */
    public static final int CHOOSE_RATE = 0;
    public static final int CHOOSE_VERIFY = 1;
    public static final int CHOOSE_RS485_PRO = 2;
    public static final int CHOOSE_COMM = 50;
    public static final int COMM_MODULE = 705;
    public static final int ENVIROMENTAL_DETECTOR = 2;
    public static final int ELECTRICIT_METER = 3;
    /**
     * These codes are not grouped by value; CHOOSE_DEVICE_TYPE (30) and CHOOSE_MOTOR (10) also
     * serve as dialog keys.
     */
    public static final int COMM_FAILED = 0;
    public static final int CHOOSE_DEVICE_TYPE = 30;
    public static final int CHOOSE_MOTOR = 10;

    public static final int CHOOSE_SOFT_TYPE = 31;
    public static final int CHOOSE_SOFT_FILE = 32;

    public static final int CHOOSE_PARAM_GROUP = 40;
    public static final int CHOOSE_PARAM_ARRAY = 41;

    public static final int CHOOSE_BASIC = 20;
    /**
     * Each step is a factor of 1000: SCALE_M = 1000 × SCALE_K, and SCALE_G = 1000 × SCALE_M.
     */
    public static final int SCALE_G = 100000000;
    public static final int SCALE_M = 100000;
    public static final int SCALE_K = 100;
    public static final String WX_APPID= "YOUR_WX_ORIGINAL_ID";
    public static final String APPID = "YOUR_WX_APPID"; //公众号AppId
    public static final String DEBUGLY_APPID= "YOUR_BUGLY_APPID";//Bugly AppId
    /**
     * Hardware model codes; per the inline comments, 1 is doubly-fed, 4–5 are full-power and 6–7
     * are photovoltaic.
     */
    public static final int HW_FULLPOWER_PM = 4;
    public static final int HW_FULLPOWER_EE = 5;
    public static final int HW_PV_SOLAR = 6;//光伏
    public static final int HW_PV_STRING = 7;//光伏
    public static final int HW_DFIG = 1;//双馈
    public static final int INVERTER = 202;//逆变器设备ID
    public static final int HIGH = 2;
    public static final int FULLPOWER  = 2;//全功率
    /**
     * Maps status code 0–7 to its label: offline, maintenance, weather stop, manual stop, fault
     * stop, brake, start and grid-connected generation. A code outside 0–7 gets null from get.
     */
    public static final Map<Integer, String> HOPEFARM_WINDTURBINE_STATUS = new HashMap<Integer,String>();
    static {
       HOPEFARM_WINDTURBINE_STATUS.put(0, "离线");
       HOPEFARM_WINDTURBINE_STATUS.put(1, "维护");
       HOPEFARM_WINDTURBINE_STATUS.put(2,"天气原因停机");
       HOPEFARM_WINDTURBINE_STATUS.put(3,"人工停机");
       HOPEFARM_WINDTURBINE_STATUS.put(4,"故障停机");
       HOPEFARM_WINDTURBINE_STATUS.put(5,"刹车");
       HOPEFARM_WINDTURBINE_STATUS.put(6,"启动");
       HOPEFARM_WINDTURBINE_STATUS.put(7,"并网发电");
    }
    /**
     * Opaque ARGB colour for each status code; the values are the same as in
     * HOPEFARM_WINDTURBINE_STATUS_COLOR.
     */
    public static final Map<Integer, Integer> HOPEFARM_WINDTURBINE_BG = new HashMap<Integer,Integer>();
    static {
        HOPEFARM_WINDTURBINE_BG.put(0, 0xFFE7E7ED);
        HOPEFARM_WINDTURBINE_BG.put(1, 0xFF8C8380);
        HOPEFARM_WINDTURBINE_BG.put(2,0xFFFFDB03);
        HOPEFARM_WINDTURBINE_BG.put(3,0xFFFFAA00);
        HOPEFARM_WINDTURBINE_BG.put(4,0xFFFF525E);
        HOPEFARM_WINDTURBINE_BG.put(5,0xFF5867C3);
        HOPEFARM_WINDTURBINE_BG.put(6,0xFF00C5DC);
        HOPEFARM_WINDTURBINE_BG.put(7,0xFF2ECC71);
    }
    public static final Map<Integer, Integer> HOPEFARM_WINDTURBINE_STATUS_COLOR = new HashMap<Integer,Integer>();
    static {
        HOPEFARM_WINDTURBINE_STATUS_COLOR.put(0, 0xFFE7E7ED);
        HOPEFARM_WINDTURBINE_STATUS_COLOR.put(1, 0xFF8C8380);
        HOPEFARM_WINDTURBINE_STATUS_COLOR.put(2,0xFFFFDB03);
        HOPEFARM_WINDTURBINE_STATUS_COLOR.put(3,0xFFFFAA00);
        HOPEFARM_WINDTURBINE_STATUS_COLOR.put(4,0xFFFF525E);
        HOPEFARM_WINDTURBINE_STATUS_COLOR.put(5,0xFF5867C3);
        HOPEFARM_WINDTURBINE_STATUS_COLOR.put(6,0xFF00C5DC);
        HOPEFARM_WINDTURBINE_STATUS_COLOR.put(7,0xFF2ECC71);
    }
    /**
     * Drawable resource IDs for the detail view, keyed by the same status codes 0–7.
     */
    public static final Map<Integer, Integer> HOPEFARM_WINDTURBINE_DETIAL_BG = new HashMap<Integer,Integer>();
    static {
        HOPEFARM_WINDTURBINE_DETIAL_BG.put(0, R.drawable.hopefarm_detial_offline);
        HOPEFARM_WINDTURBINE_DETIAL_BG.put(1, R.drawable.hopefarm_detial_mainteance);
        HOPEFARM_WINDTURBINE_DETIAL_BG.put(2,R.drawable.hopefarm_detial_weather);
        HOPEFARM_WINDTURBINE_DETIAL_BG.put(3,R.drawable.detials_warning_run);
        HOPEFARM_WINDTURBINE_DETIAL_BG.put(4,R.drawable.hopefarm_detial_trouble);
        HOPEFARM_WINDTURBINE_DETIAL_BG.put(5,R.drawable.hopefarm_detial_brake);
        HOPEFARM_WINDTURBINE_DETIAL_BG.put(6,R.drawable.hopefarm_detial_start);
        HOPEFARM_WINDTURBINE_DETIAL_BG.put(7,R.drawable.hopefarm_detial_run);
    }
    /**
     * Index-to-label tables for serial settings; each uses indices 0–2.
     */
    public static final Map<Integer, String> RATE_LIST = new HashMap<Integer,String>();
    static {
        RATE_LIST.put(0, "4800 bks");
        RATE_LIST.put(1, "9600 bks");
        RATE_LIST.put(2,"19200 bks");
    }
    public static final Map<Integer, String> VERIFY_LIST = new HashMap<Integer,String>();
    static {
        // Parity labels for indices 0–2: none, odd, even.
        VERIFY_LIST.put(0, "无校验");
        VERIFY_LIST.put(1, "奇校验");
        VERIFY_LIST.put(2, "偶校验");
    }
    public static final Map<Integer, String> RS485_PRO_LIST = new HashMap<Integer,String>();
    static {
        RS485_PRO_LIST.put(0, "Modus RTU");
        RS485_PRO_LIST.put(1, "Modus RTU");
        RS485_PRO_LIST.put(2, "Modus RTU");
    }
    /**
     * Dialog titles keyed by the CHOOSE_* codes, plus the literal key 10; a code without an entry
     * returns null.
     */
    public static final Map<Integer, String> CHOOSE_PARAM_TITLE = new HashMap<Integer,String>();
    static
    {
        CHOOSE_PARAM_TITLE.put(CHOOSE_RATE, "波特率");
        CHOOSE_PARAM_TITLE.put(CHOOSE_VERIFY, "校验方式");
        CHOOSE_PARAM_TITLE.put(CHOOSE_RS485_PRO, "RS485协议");
        CHOOSE_PARAM_TITLE.put(10, "文件");

        CHOOSE_PARAM_TITLE.put(CHOOSE_DEVICE_TYPE, "单板类型");

        CHOOSE_PARAM_TITLE.put(CHOOSE_SOFT_TYPE, "固件类型");
        CHOOSE_PARAM_TITLE.put(CHOOSE_SOFT_FILE, "固件文件");
        CHOOSE_PARAM_TITLE.put(CHOOSE_PARAM_GROUP, "来源");
        CHOOSE_PARAM_TITLE.put(CHOOSE_PARAM_ARRAY, "组号");
    }
}
