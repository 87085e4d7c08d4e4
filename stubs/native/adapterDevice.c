/* Stand-in for the maker's field-device driver "adapterDevice" (loaded by JNA through
 * jna/CommAdapterDeviceInterface): it holds one device's state in memory and opens no connection.
 * Records are the same C structs the Java JNA Structures map (natural alignment, so 64-bit sizes
 * equal new ST_X().size()). Seeded device state:
 * - PV inverter, sysType 7, model 0x0C4C1031, protocol 600 (lMaxProtocalVer 600, ProtocalVer 600<<20),
 *   serial "PV0502103150017" (settable), 50 kW peak, in service since 2021-03-15.
 * - Units (powerstage 1): dev 1 "主控单元" groups 0 运行数据, 1 控制参数, 2 通讯参数 (access 1);
 *   dev 2 "通讯单元" group 0 版本信息. Parameters in PARAMS below; CFG file = 4 adapter params
 *   (dev 2) then the 18 of dev 1, so mainPoints [0,1,2,3] give kW, kvar, DC voltage, run-state word;
 *   the last two are the fault and alarm words, the file's fault and alarm ranges.
 * - Live values follow the device clock (GMT+8 local, seeded 97 s slow; SetTimeToDevice takes UTC):
 *   a daylight curve 06:00-19:00 scaled by a per-day weather factor, capped by 有功功率限值, zero
 *   when 开关机 = 关机. Generation per day/month/year derives from the same curve.
 * - Settings menu 1xx/2xx/3xx (MenuType 0..12), startup menu 102, debug modes 手动模式/测试模式,
 *   data export writes CSV files into the directory the app names. */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <limits.h>
#include <unistd.h>
#include <sys/stat.h>

typedef unsigned char u8;
typedef struct { int unSize; const char *pStr; } ST_Char;
typedef struct { int pProductAtt, unVersion; u8 ucType, ucFormat, ucProductAttNum, ucRsv; int unProtocolVer; } ST_FileHead;
typedef struct { short unValue, unResv; ST_Char des, key; } ST_Lan_String;
typedef struct {
    u8 ucGrp; short unID; u8 ucBitNum; int unRate; u8 ucValLen, ucAccessLevel; short unCcpAddress;
    ST_Char stName, stKey; char ucUnit[16]; ST_Lan_String *stLanStringPointer; char ucFormat[32], ucDataType[32];
    ST_Char stVar, stVarKey, stDes, stDesKey; double fMaxValue, fMinValue; u8 ucWriteStopOnly, ucWriteLevel;
} ST_ParamAtt;
typedef struct { int all, bit; double fDefValue, fMaxValue, fMinValue; short unFlashLogAddr, unRsv, unIdx[4]; } ST_FuncCode;
typedef struct {
    ST_ParamAtt stParamAtt; ST_Char stVar, stVarKey, stDes, stDesKey; double fMaxValue, fMinValue;
    u8 ucWriteStopOnly, ucWriteLevel, ucSeries[5], ucSerNum; ST_FuncCode stFuncCode;
    u8 ucFuncCodeEnable, code, ucAttNum, ucLoadUnable; short unMntrFuncNum, unRsv;
} ST_PARAM;
typedef struct { u8 ucGrp, ucAccessLevel, ucgoto[96], ucgotoNum, ucAttNum, ucMntrFuncNum, unResv; ST_Char stName, stKey; void *pstMntrFunc, *pProductAtt; } ST_Group;
typedef struct { u8 ucGrp, code; short unRsv; } ST_GroupBit;
typedef struct { char ucStringCh[256], ucStringEn[256]; char stKey[32]; u8 code; signed char cNum; ST_GroupBit *pStGroupNode; } ST_Tree_Node;
typedef struct {
    int unKeyValue; ST_Char stName, stKey; char strFileName[260], strParentDll[260], strInputFile[260];
    u8 ucAccess, ucChildNum, ucMenuType, app; int unPreNode, unNextNode; int *unChildNode;
} ST_TreeNode;
typedef struct { ST_FileHead stFileHead; short unNodeNum, unRsv; ST_TreeNode *pStTreeNode; } ST_SysCfgTreeFile;
typedef struct { short unParamNum, unKeyValue; ST_Char strName, strKey; void *pStParamIDValueStr; } ST_StartupGrp;
typedef struct { u8 ucID, ucGrp, code, ucRsv; ST_Char stGrpName; short unGrpNum; ST_StartupGrp *pStStartupGrp; } ST_StartupConfig;
typedef struct { ST_FileHead stFileHead; u8 ucStartupConfigNum, ucDeviceVerNum; short unRsv; void *pStDeviceVer; ST_StartupConfig *pStStartupConfig; } ST_StartupParamFile;
typedef struct { short unGrp, unID; } ST_ParamApp;
typedef struct { ST_Char strName, strKey; u8 ucAppNum, ucRsv; short unRsv; ST_ParamApp *pStParamApp; } ST_CmdButton;
typedef struct {
    ST_Char strCtrlType, strCtrlTypeKey, strCtrlMode, strCtrlModeKey; u8 ucDebugEnable, ucLastNum, ucNextNum, ucButtonNum;
    void *pStParamAppLast, *pStParamAppNext; ST_CmdButton *pStCmdButton;
} ST_CtrlCfg;
typedef struct { ST_FileHead stFileHead; u8 ucCtrlCfgNum, ucRsv; short unRsv; ST_CtrlCfg *pStCtrlCfg; } ST_DebugFile;
typedef struct { u8 ucDeviceID, ucMaxOscChannelNum, ucDeviceType, ucEventEnable; int unMaxOscDataBand; ST_Char stName, stName_en, stKey;
    char strFlashUpdate[16], strEventLogFileName[32], strFaultLogFileName[32]; int unDspMaxSoftVer, stRelateParam[9]; } ST_Dsp;
typedef struct { u8 ucPowerStage, ucDev, ucGrp, ucID, cFlag, cCycSendFlag, ucSendCount, ucMaxSendCount; int ulBitEnable, lReadValue;
    u8 ucTimeOut, ucTimeOutEnable, ucRsendCount, acParamType; int lValue; } ST_PARAM_INFO;
typedef struct { int lParamNum; u8 ucInsertFlag, acRsv[3]; int alRsv[9]; ST_PARAM_INFO astParamInfo[200]; } ST_RW_PARAM_INFO;
typedef struct { int lDeviceIDNum; u8 *ST_DEVICEINFO; } ST_DEVICE_ID_INFO;
typedef struct { int lImageDataEnable; struct { int lEventLogEnable; char cType, cSaveFlag, acRsv[2]; } ev;
    struct { int lFaultOscEnable; char cType, cFaultType, acRsv[2]; } fault; struct { int lGridOscEnable; char cType, acRsv[3]; } grid; } ST_GET_DEVICEDATA_REQ;
typedef struct { int bEnable, bAutoCleanLastReply; u8 ucType, ucYear, ucMonth, ucDay, aucRsv[32]; } ST_DAYPOWER_GENERATION_REQ;
typedef struct { short unType, ulYear, ulMon, ulDayStart, ulNum, ulRsv[11]; int ulActivePowerTotal, ulActivePower[31]; } ST_POWER_GENERATION;
typedef struct { short unType, unRsv[9]; int ulDayEnergy, ulStartTime; short unPeriodTime, unNum, alData[144]; } ST_ACTIVEPOWER_WAVE;
typedef struct { int eDeviceRunState; char aucDeviceSerialNo[32]; } ST_HOPEGATE_PARAM;

#if __SIZEOF_POINTER__ == 8
_Static_assert(sizeof(ST_TreeNode) == 840 && sizeof(ST_Tree_Node) == 560 && sizeof(ST_PARAM) == 368 && sizeof(ST_ParamAtt) == 224
    && sizeof(ST_Lan_String) == 40 && sizeof(ST_StartupConfig) == 40 && sizeof(ST_StartupGrp) == 48 && sizeof(ST_CtrlCfg) == 96
    && sizeof(ST_CmdButton) == 48 && sizeof(ST_Group) == 152 && sizeof(ST_Dsp) == 176 && sizeof(ST_SysCfgTreeFile) == 32, "JNA layout");
#endif
_Static_assert(sizeof(ST_RW_PARAM_INFO) == 4844 && sizeof(ST_GET_DEVICEDATA_REQ) == 28 && sizeof(ST_DAYPOWER_GENERATION_REQ) == 44
    && sizeof(ST_POWER_GENERATION) == 160 && sizeof(ST_ACTIVEPOWER_WAVE) == 320, "JNA layout");

#define CH(s) { (int)sizeof(s) - 1, s }
#define VER(a, b, c) ((a) << 20 | (b) << 10 | (c))
#define PROTOCOL 600

/* ---- parameters ---- */
typedef struct { u8 dev, grp, id; const char *name, *unit, *fmt; int rate; double min, max; u8 acc, wl; int val; const char *opts; } Param;
enum { P_KW, P_KVAR, P_UDC, P_STATE, P_EDAY, P_FREQ, P_TEMP, P_ETOTAL, P_ONOFF, P_LIMIT, P_QMODE, P_PF, P_QSET, P_ADDR, P_BAUD, P_PROTO,
       P_VMAIN, P_VCOMM, P_VPROTO, P_RSSI, P_FAULT, P_ALARM, NP };
static Param PARAMS[NP] = {
    {1, 0, 0, "有功功率", "kW", "int16", 10, -60, 60, 0, 6, 0, 0},
    {1, 0, 1, "无功功率", "kvar", "int16", 10, -60, 60, 0, 6, 0, 0},
    {1, 0, 2, "直流电压", "V", "uint16", 10, 0, 1000, 0, 6, 0, 0},
    {1, 0, 3, "运行状态", "", "bin16", 1, 0, 65535, 0, 6, 0,
     "待机|启动中|自检|并网运行|降额运行|限功率运行|告警运行|故障|关机|保留|保留|保留|保留|保留|保留|保留"},
    {1, 0, 4, "日发电量", "kWh", "uint16", 10, 0, 6553.5, 0, 6, 0, 0},
    {1, 0, 5, "电网频率", "Hz", "uint16", 100, 45, 55, 0, 6, 5000, 0},
    {1, 0, 6, "机内温度", "℃", "int16", 10, -40, 100, 0, 6, 0, 0},
    {1, 0, 7, "累计发电量", "MWh", "uint16", 10, 0, 6553.5, 0, 6, 0, 0},
    {1, 1, 0, "开关机", "", "enum", 1, 0, 1, 0, 0, 1, "关机|开机"},
    {1, 1, 1, "有功功率限值", "%", "uint16", 1, 0, 100, 0, 0, 100, 0},
    {1, 1, 2, "无功补偿模式", "", "enum", 1, 0, 2, 0, 0, 0, "关闭|恒功率因数|恒无功功率"},
    {1, 1, 3, "功率因数设定", "", "int16", 100, -1, 1, 0, 0, 100, 0},
    {1, 1, 4, "无功功率设定", "kvar", "int16", 10, -30, 30, 0, 0, 0, 0},
    {1, 2, 0, "通讯地址", "", "uint16", 1, 1, 247, 1, 0, 1, 0},
    {1, 2, 1, "波特率", "", "enum", 1, 0, 3, 1, 0, 1, "9600|19200|38400|115200"},
    {1, 2, 2, "通讯协议", "", "enum", 1, 0, 1, 1, 0, 0, "Modbus-RTU|Modbus-TCP"},
    {2, 0, 0, "主控软件版本", "", "ver", 1, 0, 1073741823, 0, 6, VER(2, 1, 5), 0},
    {2, 0, 1, "通讯软件版本", "", "ver", 1, 0, 1073741823, 0, 6, VER(1, 3, 0), 0},
    {2, 0, 2, "协议版本", "", "ver", 1, 0, 1073741823, 0, 6, VER(PROTOCOL, 0, 0), 0},
    {2, 0, 3, "信号强度", "dBm", "int16", 1, -120, 0, 0, 6, -63, 0},
    {1, 0, 8, "故障字", "", "bin16", 1, 0, 65535, 0, 6, 0, "电网过压|电网欠压|电网频率异常|直流过压|绝缘阻抗低|机内过温"},
    {1, 0, 9, "告警字", "", "bin16", 1, 0, 65535, 0, 6, 0, "限功率运行|远程关机"},
};
static ST_PARAM ATT[NP];
static const int CFG[] = {P_VMAIN, P_VCOMM, P_VPROTO, P_RSSI, P_KW, P_KVAR, P_UDC, P_STATE, P_EDAY, P_FREQ, P_TEMP, P_ETOTAL,
                          P_ONOFF, P_LIMIT, P_QMODE, P_PF, P_QSET, P_ADDR, P_BAUD, P_PROTO, P_FAULT, P_ALARM};
#define NCFG (int)(sizeof CFG / sizeof CFG[0])
#define ADAPTER_PARAMS 4

typedef struct { u8 dev, grp, acc; const char *name, *key; } Grp;
static const Grp GRPS[] = {{1, 0, 0, "运行数据", "RUN"}, {1, 1, 0, "控制参数", "CTRL"}, {1, 2, 1, "通讯参数", "COMM"}, {2, 0, 0, "版本信息", "VER"}};
#define NGRP 4
static ST_Group GROUP[NGRP];
static ST_GroupBit UNIT_GRPS[2][3] = {{{0, 0x11, 0}, {1, 0x11, 0}, {2, 0x11, 0}}, {{0, 0x12, 0}}};
static ST_Tree_Node UNITS[2] = {{"主控单元", "Main Control", "MCU", 0x11, 3, UNIT_GRPS[0]}, {"通讯单元", "Communication", "COM", 0x12, 1, UNIT_GRPS[1]}};

/* ---- device state ---- */
static char sn[32] = "PV0502103150017", ip[2][64], binDir[260], cfgDir[260];
static int clkOff = -97, polls = -1, rwState, solidState, switchSel, productAttr[2], ctrlCmd[2];
static ST_DAYPOWER_GENERATION_REQ req[5];

static int find(int ps, int dev, int grp, int id)
{
    for (int i = 0; i < NP; i++)
        if (ps == 1 && PARAMS[i].dev == dev && PARAMS[i].grp == grp && PARAMS[i].id == id) return i;
    return -1;
}
static int grpIndex(int ps, int dev, int grp)
{
    for (int i = 0; i < NGRP; i++) if (ps == 1 && GRPS[i].dev == dev && GRPS[i].grp == grp) return i;
    return -1;
}

/* ---- clock and generation model (energies in 0.01 kWh, power in 0.01 kW) ---- */
static long devNow(void) { return (long)time(NULL) + 28800 + clkOff; }
static struct tm devTm(void) { time_t t = devNow(); struct tm r; gmtime_r(&t, &r); return r; }
static int today(void) { struct tm t = devTm(); return (t.tm_year + 1900) * 10000 + (t.tm_mon + 1) * 100 + t.tm_mday; }
static int slotNow(void) { return (int)(devNow() % 86400 / 600); }
static int dim(int y, int m) { static const int d[] = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31}; return m == 2 && y % 4 == 0 ? 29 : d[m - 1]; }
static int weather(int ymd) { unsigned h = (unsigned)ymd * 2654435761u; return 60 + (int)(h >> 16) % 41; }
static int pv(int slot, int ymd) { int x = slot - 35; return x <= 0 || x >= 78 ? 0 : 5000 * 4 * x * (78 - x) / 6084 * weather(ymd) / 100; }
static int power(void)
{
    int p = pv(slotNow(), today()), cap = 5000 * PARAMS[P_LIMIT].val / 100;
    return PARAMS[P_ONOFF].val ? (p < cap ? p : cap) : 0;
}
static int dayE(int y, int m, int d)
{
    int ymd = y * 10000 + m * 100 + d, t = today(), e = 0, last = ymd == t ? slotNow() : 143;
    if (ymd < 20210315 || ymd > t) return 0;
    for (int s = 0; s <= last; s++) e += pv(s, ymd);
    return e / 6;
}
static int monthE(int y, int m) { int e = 0; for (int d = 1; d <= dim(y, m); d++) e += dayE(y, m, d); return e; }
static int yearE(int y) { int e = 0; for (int m = 1; m <= 12; m++) e += monthE(y, m); return e; }
static int isqrt(int v) { int r = 0; while ((r + 1) * (r + 1) <= v) r++; return r; }

static int runWord(void)
{
    if (!PARAMS[P_ONOFF].val) return 1 << 8;
    int p = pv(slotNow(), today());
    if (p == 0) return 1;
    return PARAMS[P_LIMIT].val < 100 && p > 5000 * PARAMS[P_LIMIT].val / 100 ? 1 << 5 : 1 << 3;
}
static int value(int i)
{
    struct tm t = devTm();
    int p = power(), pf = PARAMS[P_PF].val;
    switch (i) {
    case P_KW: return p / 10;
    case P_KVAR:
        if (p == 0 || PARAMS[P_QMODE].val == 0) return 0;
        if (PARAMS[P_QMODE].val == 2) return PARAMS[P_QSET].val;
        return pf == 0 ? 0 : p * isqrt(10000 - pf * pf) / pf / 10;
    case P_UDC: return p ? 5800 + p / 25 : 0;
    case P_STATE: return runWord();
    case P_EDAY: return dayE(t.tm_year + 1900, t.tm_mon + 1, t.tm_mday) / 10;
    case P_FREQ: return 4997 + (int)(devNow() % 7);
    case P_TEMP: return 250 + p / 50;
    case P_ALARM: return (PARAMS[P_LIMIT].val < 100) | !PARAMS[P_ONOFF].val << 1;
    case P_ETOTAL: { int e = 0; for (int y = 2021; y <= t.tm_year + 1900; y++) e += yearE(y) / 100; return e / 100; }
    }
    return PARAMS[i].val;
}
static int writable(int i, int v)
{
    const Param *p = &PARAMS[i];
    double d = (double)v / p->rate;
    return p->wl < 6 && d >= p->min && d <= p->max;
}

/* ---- one-time build of the attribute, tree, file and debug records ---- */
static ST_Lan_String *lanStrings(const char *opts, int *n)
{
    char *s = strdup(opts), *tok, *save;
    ST_Lan_String *l = calloc(16, sizeof *l);
    for (*n = 0, tok = strtok_r(s, "|", &save); tok && *n < 16; tok = strtok_r(NULL, "|", &save), (*n)++) {
        l[*n].unValue = (short)*n;
        l[*n].des.pStr = tok; l[*n].des.unSize = (int)strlen(tok);
        l[*n].key = l[*n].des;
    }
    return l;
}

static unsigned char devFile[188 + 24 * NCFG], stationFile[116 + 88 * 19];
static void put32(unsigned char *b, int v) { for (int k = 0; k < 4; k++) b[k] = (unsigned char)(v >> 8 * k); }

static ST_TreeNode MENU[15];
static const struct { int key; const char *name; u8 type, acc; } MENUS[15] = {
    {1, "基本设置", 0, 0}, {101, "时间设置", 1, 0}, {102, "系统基本参数", 2, 0}, {103, "参数设置", 10, 0}, {104, "序列号设置", 7, 0},
    {105, "参数固化", 8, 0}, {2, "数据管理", 0, 0}, {201, "数据导出", 5, 0}, {202, "参数导出", 6, 0}, {203, "参数传输", 4, 0},
    {204, "写配置文件", 3, 2}, {3, "高级功能", 0, 0}, {301, "通讯设置", 11, 0}, {302, "变量监控", 12, 0}, {303, "固件升级", 9, 2}};
static ST_SysCfgTreeFile sysTree;
static int menuChildren[3][6];

static const int STARTUP_PARAMS[] = {P_QMODE, P_BAUD, P_PROTO};
static ST_StartupConfig startupCfg[3];
static ST_StartupParamFile startupFile;

static ST_ParamApp apps[5] = {{5, 0}, {5, 1}, {5, 2}, {5, 3}, {5, 4}};
static ST_CmdButton buttons[5] = {{CH("散热风扇"), CH("FAN"), 1, 0, 0, &apps[0]}, {CH("交流接触器"), CH("ACK"), 1, 0, 0, &apps[1]},
    {CH("直流开关"), CH("DCK"), 1, 0, 0, &apps[2]}, {CH("绝缘检测"), CH("ISO"), 1, 0, 0, &apps[3]}, {CH("继电器自检"), CH("RLY"), 1, 0, 0, &apps[4]}};
static ST_CtrlCfg ctrlCfg[2] = {{CH("调试控制"), CH("DEBUG"), CH("手动模式"), CH("MANUAL"), 1, 0, 0, 3, 0, 0, &buttons[0]},
    {CH("调试控制"), CH("DEBUG"), CH("测试模式"), CH("TEST"), 0, 0, 0, 2, 0, 0, &buttons[3]}};
static ST_DebugFile debugFile = {{0, VER(1, 0, 0), 4, 0, 0, 0, VER(PROTOCOL, 0, 0)}, 2, 0, 0, ctrlCfg};
static int activeMode = -1, btnState[2][3];

static ST_Dsp dsp[2] = {{0x80, 24, 1, 1, 2000, CH("主控板"), CH("MCU"), CH("MCU")}, {0x81, 0, 1, 0, 0, CH("通讯板"), CH("COM"), CH("COM")}};

__attribute__((constructor)) static void build(void)
{
    for (int i = 0; i < NP; i++) {
        const Param *p = &PARAMS[i];
        ST_ParamAtt *a = &ATT[i].stParamAtt;
        int n = 0;
        a->ucGrp = p->grp; a->unID = p->id; a->unRate = p->rate; a->ucValLen = 2; a->ucAccessLevel = p->acc;
        a->stName.pStr = p->name; a->stName.unSize = (int)strlen(p->name); a->stKey = a->stName;
        snprintf(a->ucUnit, 16, "%s", p->unit); snprintf(a->ucFormat, 32, "%s", p->fmt); snprintf(a->ucDataType, 32, "%s", p->fmt);
        if (p->opts) { a->stLanStringPointer = lanStrings(p->opts, &n); a->ucBitNum = (u8)n; }
        a->fMaxValue = ATT[i].fMaxValue = p->max; a->fMinValue = ATT[i].fMinValue = p->min;
        a->ucWriteLevel = ATT[i].ucWriteLevel = p->wl;
        ATT[i].stFuncCode.fDefValue = (double)p->val / p->rate;
        ATT[i].code = (u8)(0x10 | p->dev);
    }
    for (int i = 0; i < NGRP; i++) {
        GROUP[i].ucGrp = GRPS[i].grp; GROUP[i].ucAccessLevel = GRPS[i].acc;
        GROUP[i].stName.pStr = GRPS[i].name; GROUP[i].stName.unSize = (int)strlen(GRPS[i].name);
        GROUP[i].stKey.pStr = GRPS[i].key; GROUP[i].stKey.unSize = (int)strlen(GRPS[i].key);
        for (int k = 0; k < NP; k++) GROUP[i].ucAttNum += PARAMS[k].dev == GRPS[i].dev && PARAMS[k].grp == GRPS[i].grp;
    }
    /* settings menu: headers (key < 100) own the keys key*100+n that follow them */
    for (int i = 0, h = -1; i < 15; i++) {
        ST_TreeNode *m = &MENU[i];
        m->unKeyValue = MENUS[i].key; m->ucMenuType = MENUS[i].type; m->ucAccess = MENUS[i].acc;
        m->stName.pStr = MENUS[i].name; m->stName.unSize = (int)strlen(MENUS[i].name); m->stKey = m->stName;
        if (MENUS[i].key < 100) { h = i; m->unChildNode = menuChildren[MENUS[i].key - 1]; continue; }
        MENU[h].unChildNode[MENU[h].ucChildNum++] = MENUS[i].key;
        if (i > h + 1) { m->unPreNode = MENUS[i - 1].key; MENU[i - 1].unNextNode = MENUS[i].key; }
    }
    MENU[0].unNextNode = 2; MENU[6].unPreNode = 1; MENU[6].unNextNode = 3; MENU[11].unPreNode = 2;
    sysTree = (ST_SysCfgTreeFile){{0, VER(1, 0, 0), 1, 0, 0, 0, VER(PROTOCOL, 0, 0)}, 15, 0, MENU};
    /* startup (system basic parameters, menu 102): one option per enum value */
    for (int i = 0; i < 3; i++) {
        const Param *p = &PARAMS[STARTUP_PARAMS[i]];
        ST_ParamAtt *a = &ATT[STARTUP_PARAMS[i]].stParamAtt;
        ST_StartupGrp *g = calloc(a->ucBitNum, sizeof *g);
        for (int k = 0; k < a->ucBitNum; k++) {
            g[k].unParamNum = 1; g[k].unKeyValue = a->stLanStringPointer[k].unValue;
            g[k].strName = a->stLanStringPointer[k].des; g[k].strKey = g[k].strName;
        }
        startupCfg[i] = (ST_StartupConfig){p->id, p->grp, (u8)(p->dev << 4 | 1), 0, a->stName, a->ucBitNum, g};
    }
    startupFile = (ST_StartupParamFile){{0, VER(1, 0, 0), 2, 0, 0, 0, VER(PROTOCOL, 0, 0)}, 3, 0, 0, 0, startupCfg};
    /* HopeScan basic parameter file: 188-byte header, then 24 bytes per CFG entry */
    int head[] = {NCFG, 0x0C4C1031, VER(PROTOCOL, 0, 0), NCFG - 2, 1, 1, ADAPTER_PARAMS, 0, 0, 0, 0, 0, 0, 0,
                  VER(1, 0, 2), 0x0C4C1031, VER(PROTOCOL, 0, 0), 0};
    for (int k = 0; k < 18; k++) put32(devFile + 4 * k, head[k]);
    devFile[72] = 7;
    put32(devFile + 76, PROTOCOL); put32(devFile + 80, PROTOCOL);
    for (int k = 0; k < NCFG; k++) {
        unsigned char *r = devFile + 188 + 24 * k;
        const Param *p = &PARAMS[CFG[k]];
        r[0] = 1; r[1] = p->dev; r[2] = p->grp; r[3] = p->id; put32(r + 4, k);
    }
    /* HopeView station parameter file: 116-byte header, then 88 bytes per entry (GBK text) */
    static const struct { const char *name, *unit; int coef; } ST[9] = {
        {"\xb5\xb1\xc7\xb0\xb9\xa6\xc2\xca", "MW", 100000}, {"\xcd\xa8\xd1\xb6\xd7\xb4\xcc\xac", "", 1},
        {"\xc8\xd5\xb7\xa2\xb5\xe7\xc1\xbf", "MWh", 100000}, {"\xd4\xc2\xb7\xa2\xb5\xe7\xc1\xbf", "MWh", 100000},
        {"\xc4\xea\xb7\xa2\xb5\xe7\xc1\xbf", "MWh", 100000}, {"\xc0\xdb\xbc\xc6\xb7\xa2\xb5\xe7\xc1\xbf", "MWh", 100000},
        {"\xd7\xb0\xbb\xfa\xc8\xdd\xc1\xbf", "MW", 1000}};
    static const char *state[6] = {"\xd4\xcb\xd0\xd0", "\xb4\xfd\xbb\xfa", "\xcd\xa3\xbb\xfa", "\xc0\xeb\xcf\xdf",
                                   "\xb8\xe6\xbe\xaf\xd4\xcb\xd0\xd0", "\xb8\xe6\xbe\xaf\xcd\xa3\xbb\xfa"};
    put32(stationFile, 19); put32(stationFile + 4, 0x0C4C1031); put32(stationFile + 8, VER(PROTOCOL, 0, 0));
    for (int k = 0; k < 19; k++) {
        unsigned char *r = stationFile + 116 + 88 * k;
        int s = k == 0 ? 0 : k == 1 ? 1 : k < 8 ? -1 : k < 13 ? k - 6 : -2;
        r[2] = (u8)k;
        if (s >= 0) { put32(r + 4, ST[s].coef); strcpy((char *)r + 8, ST[s].name); strcpy((char *)r + 40, ST[s].unit); continue; }
        put32(r + 4, 1);
        snprintf((char *)r + 8, 32, "%s%s", state[(k - (s == -1 ? 2 : 13))], s == -1 ? "\xb5\xe7\xd5\xbe\xca\xfd" : "\xc9\xe8\xb1\xb8\xca\xfd");
        strcpy((char *)r + 40, s == -1 ? "\xd7\xf9" : "\xcc\xa8");
    }
}

/* ---- initialisation / configuration ---- */
int InitCollectorData(void) { return 1; }
int InitBasicParamCfgFileInfo(const char *path) { snprintf(binDir, sizeof binDir, "%s", path ? path : ""); return 1; }
int Hwdat_InitProductFilePath(const char *path) { snprintf(cfgDir, sizeof cfgDir, "%s", path ? path : ""); return 0; }
int Hwntp_SetHopeGateCommIP(int slot, const char *addr, int port)
{
    (void)port;
    if (slot < 0 || slot > 1 || !addr) return 0;
    snprintf(ip[slot], sizeof ip[slot], "%s", addr);
    if (slot == 1) polls = 0; /* a new link: the device file is served from the second poll on */
    return 1;
}
void *Hwdat_GetBasicParamCfgFileInfoForHopeScan(void)
{
    if (polls >= 0 && polls < 2) polls++;
    return polls < 2 ? NULL : devFile;
}
void *Hwdat_GetBasicParamCfgFileInfoForHopeViewConv(int model, int protoVer, signed char sysType) { (void)model; (void)protoVer; (void)sysType; return devFile; }
void *Hwdat_GetBasicParamCfgFileInfoForHopeView(short menuType) { (void)menuType; return stationFile; }
int Hwdat_GetConvTypeBySysType(signed char sysType, unsigned char *out)
{
    int t = sysType == 6 || sysType == 7 ? 202 : sysType == 23 ? 705 : 201;
    if (out) { out[0] = (u8)t; out[1] = (u8)(t >> 8); }
    return 1;
}
int Hwdat_SetProductAttributeToLib(int type, int id) { productAttr[0] = type; productAttr[1] = id; return 1; }

/* ---- status, clock, serial number, generation ---- */
int GetSpecDeviceCfgInfo(int id, ST_HOPEGATE_PARAM *out)
{
    (void)id;
    if (!out) return 0;
    memset(out, 0, sizeof *out);
    if (polls < 2) return 0; /* no device file served yet: offline */
    out->eDeviceRunState = PARAMS[P_ONOFF].val && pv(slotNow(), today()) ? 2 : 1;
    memcpy(out->aucDeviceSerialNo, sn, sizeof sn);
    return 1;
}
int GetDeviceCfgInfo(ST_HOPEGATE_PARAM *out) { return GetSpecDeviceCfgInfo(0, out); }
int SetDeviceSerialNoFromUI(const char *s)
{
    if (!s || !*s || strlen(s) >= sizeof sn) return 0;
    memset(sn, 0, sizeof sn);
    strcpy(sn, s);
    return 1;
}
int GetTimeFromDevice(unsigned char *out) { if (out) put32(out, (int)devNow()); return out != NULL; }
int SetTimeToDevice(int utc) { clkOff = (int)(utc - (long)time(NULL)); return 1; }
int SetSwitchColldevState(int sel) { switchSel = sel; return 1; }
int SetDayPowerGenerationReqInfo(ST_DAYPOWER_GENERATION_REQ r)
{
    if (r.ucType < 11 || r.ucType > 15) return 0;
    req[r.ucType - 11] = r;
    return 1;
}
void *GetDayPowerGeneration(signed char type)
{
    static ST_POWER_GENERATION gen[4];
    static ST_ACTIVEPOWER_WAVE wave;
    if (type < 11 || type > 15 || !req[type - 11].bEnable) return NULL;
    ST_DAYPOWER_GENERATION_REQ *r = &req[type - 11];
    int y = 2000 + r->ucYear, m = r->ucMonth, d = r->ucDay, ymd = y * 10000 + m * 100 + d, t = today(), now = slotNow();
    if (type == 11) {
        memset(&wave, 0, sizeof wave);
        wave.unType = 11; wave.unPeriodTime = 10;
        wave.unNum = (short)(ymd < t ? 144 : ymd == t ? now + 1 : 0);
        for (int s = 0; s < wave.unNum; s++) wave.alData[s] = (short)(ymd == t && s == now ? power() : pv(s, ymd));
        wave.ulDayEnergy = dayE(y, m, d);
        return &wave;
    }
    ST_POWER_GENERATION *g = &gen[type - 12];
    memset(g, 0, sizeof *g);
    g->unType = type; g->ulYear = (short)y; g->ulMon = (short)m; g->ulDayStart = (short)(type == 12 ? d : 1);
    g->ulNum = (short)(type == 12 ? 1 : type == 13 ? dim(y, m) : type == 14 ? 12 : 20);
    if (type == 15) g->ulYear = 2020;
    for (int i = 0; i < g->ulNum; i++) {
        g->ulActivePower[i] = type == 12 ? dayE(y, m, d) : type == 13 ? dayE(y, m, i + 1) : type == 14 ? monthE(y, i + 1) : yearE(2020 + i);
        g->ulActivePowerTotal += g->ulActivePower[i];
    }
    return g;
}

/* ---- parameter values ---- */
static int rw(ST_RW_PARAM_INFO *a)
{
    if (!a || a->lParamNum < 0 || a->lParamNum > 200) return 0;
    int ok = 1;
    for (int k = 0; k < a->lParamNum; k++) {
        ST_PARAM_INFO *e = &a->astParamInfo[k];
        int i = find(e->ucPowerStage, e->ucDev, e->ucGrp, e->ucID);
        if (i < 0) { ok = 0; continue; }
        if (a->ucInsertFlag == 1 && e->acParamType == 1) {
            if (writable(i, e->lValue)) PARAMS[i].val = e->lValue; else ok = 0;
        }
        e->lReadValue = value(i); e->cFlag = 1;
    }
    rwState = ok ? 2 : 3;
    return 1;
}
int SetParamValueToDevice(ST_RW_PARAM_INFO *a) { return rw(a); }
int Hwdat_SetParamFromStartup(void *startup, ST_RW_PARAM_INFO *a) { return startup == &startupFile && rw(a); }
int CheckRwParamState(void) { return rwState; }
int GetParamValueFromDevice(signed char ps, signed char dev, signed char grp, signed char id)
{
    int i = find(ps, dev, grp, id);
    return i < 0 ? INT_MIN : value(i);
}
int Hwdat_GetParamValue3(int cfgIndex) { return cfgIndex < 0 || cfgIndex >= NCFG ? INT_MIN : value(CFG[cfgIndex]); }
int Hwdat_ClearParamInfoFromBuff(void) { return 1; } /* values are always answered: no read list to clear */
void *Hwdat_GetParamAtt(signed char ps, signed char dev, signed char grp, signed char id)
{
    int i = find(ps, dev, grp, id);
    return i < 0 ? NULL : &ATT[i].stParamAtt;
}
void *Hwdat_GetStDspAtt(signed char dev) { return &dsp[dev == 2]; }
int GetVersionInfo(int v, char *out)
{
    if (!out) return 0;
    snprintf(out, 24, "%03d.%03d.%03d", v >> 20 & 0xfff, v >> 10 & 0x3ff, v & 0x3ff);
    return 1;
}
int GetDeviceModelInfo(int id, char *out) { if (out) snprintf(out, 24, "PV-50K-%d", id); return out != NULL; }

/* ---- parameter tree ---- */
int Hwdat_GetParamTreeNodeNum(void) { return 2; }
void Hwdat_GetParamViewTreeNode(void *buf) { if (buf) memcpy(buf, UNITS, sizeof UNITS); }
int Hwdat_IsPowerStageEnable(signed char ps, signed char dev) { return ps == 1 && (dev == 1 || dev == 2); }
void Hwdat_ReleaseTreeNode(void *buf, signed char n) { (void)buf; (void)n; /* the caller owns buf */ }
void *Hwdat_GetGroupAtt(signed char ps, signed char dev, signed char grp)
{
    int g = grpIndex(ps, dev, grp);
    return g < 0 ? NULL : &GROUP[g];
}
int Hwdat_GetParamAttsNum(signed char ps, signed char dev, signed char grp)
{
    int g = grpIndex(ps, dev, grp);
    return g < 0 ? 0 : GROUP[g].ucAttNum;
}
int Hwdat_GetCurParamAtts(signed char ps, signed char dev, signed char grp, void *out, int *pNum)
{
    int n = 0;
    for (int i = 0; out && i < NP; i++)
        if (ps == 1 && PARAMS[i].dev == dev && PARAMS[i].grp == grp) /* records 592 bytes apart, each an ST_PARAM first */
            memcpy((char *)out + 592 * n++, &ATT[i], sizeof(ST_PARAM));
    if (pNum) *pNum = n;
    return n;
}
int Hwdat_GetStDeviceAtt(signed char ps, signed char dev, signed char grp, short id, char *out, int size)
{
    if (!out || size <= 0 || find(ps, dev, grp, id) < 0) return 0;
    snprintf(out, (size_t)size, "P%d%d.%02d", dev, grp, id);
    return 1;
}

/* ---- settings menu, startup parameters, solidify ---- */
void *Hwdat_GetSysTree(void) { return &sysTree; }
void *Hwdat_GetStartup(void *tree, int key) { return tree == &sysTree && key == 102 ? &startupFile : NULL; }
int SolidifyingParamToDevice(int type, ST_DEVICE_ID_INFO *info)
{
    if (!info || info->lDeviceIDNum <= 0 || !info->ST_DEVICEINFO || type < 0 || type > 2) return 0;
    solidState = 2;
    for (int k = 0; k < info->lDeviceIDNum; k++)
        if (!Hwdat_IsPowerStageEnable((signed char)info->ST_DEVICEINFO[4 * k], (signed char)info->ST_DEVICEINFO[4 * k + 1])) solidState = 3;
    return 1;
}
int GetSolidifyingParamState(void) { return solidState; }

/* ---- debug control ---- */
void *Hwdat_GetStDebug(void) { return &debugFile; }
static int okMode(void *d, short mode) { return d == &debugFile && mode >= 0 && mode < 2; }
int IsCtrlModeOn(void *d, short mode) { return okMode(d, mode) && activeMode == mode; }
void SetCtrlModeOn(void *d, short mode) { if (okMode(d, mode)) activeMode = mode; }
static int okBtn(void *d, short mode, signed char b) { return IsCtrlModeOn(d, mode) && b >= 0 && b < ctrlCfg[mode].ucButtonNum; }
int IsBtnOn(void *d, short mode, signed char b) { return okBtn(d, mode, b) && btnState[mode][b]; }
int IsBtnOff(void *d, short mode, signed char b) { return okBtn(d, mode, b) && !btnState[mode][b]; }
void SetBtnOn(void *d, short mode, signed char b) { if (okBtn(d, mode, b)) btnState[mode][b] = 1; }
void SetBtnOff(void *d, short mode, signed char b) { if (okBtn(d, mode, b)) btnState[mode][b] = 0; }
int SetDeviceCtrlCmd(signed char dev, int cmd)
{
    ctrlCmd[0] = dev; ctrlCmd[1] = cmd;
    if (cmd == 3) { activeMode = -1; memset(btnState, 0, sizeof btnState); } /* reset leaves debug mode */
    return 1;
}

/* ---- data export: progress over about 1.5 s, then CSV files in the named directory ---- */
static ST_GET_DEVICEDATA_REQ exportReq;
static char exportDir[512];
static struct timespec exportStart;
static int exportState;

static FILE *csv(const char *name, const char *head)
{
    char path[600];
    snprintf(path, sizeof path, "%s/%s", exportDir, name);
    FILE *f = fopen(path, "w");
    if (f) fprintf(f, "%s\n", head);
    return f;
}
static int writeExport(void)
{
    struct tm t = devTm();
    int y = t.tm_year + 1900, m = t.tm_mon + 1, ok = 1;
    FILE *f;
    if (exportReq.lImageDataEnable && (ok = (f = csv("generation.csv", "日期,发电量(kWh)")) != NULL)) {
        for (int d = 1; d <= t.tm_mday; d++) fprintf(f, "%04d-%02d-%02d,%.2f\n", y, m, d, dayE(y, m, d) / 100.0);
        fclose(f);
        if (exportReq.lImageDataEnable == 2 && (ok = (f = csv("power_curve.csv", "时间,有功功率(kW)")) != NULL)) {
            for (int s = 0; s <= slotNow(); s++) fprintf(f, "%02d:%02d,%.2f\n", s / 6, s % 6 * 10, pv(s, today()) / 100.0);
            fclose(f);
        }
    }
    if (ok && exportReq.ev.lEventLogEnable && (ok = (f = csv("event_log.csv", "时间,事件码,事件")) != NULL)) {
        static const struct { int daysAgo, sec, code; const char *text; } EV[] = {
            {3, 41520, 0x2101, "电网过压告警"}, {3, 41580, 0x2102, "电网过压告警恢复"}, {1, 68700, 0x1001, "停机待机"},
            {0, 21720, 0x1002, "启动并网"}};
        fprintf(f, "# source=%d\n", exportReq.ev.cType);
        for (int k = 0; k < 4; k++) {
            time_t ts = (time_t)((devNow() / 86400 - EV[k].daysAgo) * 86400 + EV[k].sec);
            struct tm e; gmtime_r(&ts, &e);
            fprintf(f, "%04d-%02d-%02d %02d:%02d:%02d,0x%04X,%s\n", e.tm_year + 1900, e.tm_mon + 1, e.tm_mday, e.tm_hour, e.tm_min, e.tm_sec, EV[k].code, EV[k].text);
        }
        fclose(f);
    }
    if (ok && exportReq.fault.lFaultOscEnable && (ok = (f = csv("fault_record.csv", "序号,时间,故障")) != NULL)) {
        fprintf(f, "# source=%d\n", exportReq.fault.cType);
        fclose(f);
    }
    if (ok && exportReq.grid.lGridOscEnable && (ok = (f = csv("grid_wave.csv", "点,Ua(V),Ub(V),Uc(V)")) != NULL)) {
        static const short W[12] = {0, 155, 269, 311, 269, 155, 0, -155, -269, -311, -269, -155};
        fprintf(f, "# source=%d\n", exportReq.grid.cType);
        for (int k = 0; k < 48; k++) fprintf(f, "%d,%d,%d,%d\n", k, W[k % 12], W[(k + 4) % 12], W[(k + 8) % 12]);
        fclose(f);
    }
    return ok;
}
int GetDataFromDevice(ST_GET_DEVICEDATA_REQ r, const char *dir)
{
    if (!dir || (!r.lImageDataEnable && !r.ev.lEventLogEnable && !r.fault.lFaultOscEnable && !r.grid.lGridOscEnable)) return 0;
    mkdir(dir, 0777);
    if (access(dir, W_OK) != 0) return 0;
    exportReq = r;
    snprintf(exportDir, sizeof exportDir, "%s", dir);
    clock_gettime(CLOCK_MONOTONIC, &exportStart);
    exportState = 1;
    return 1;
}
int CheckGetDeviceDataState(unsigned char *out)
{
    struct timespec n;
    clock_gettime(CLOCK_MONOTONIC, &n);
    int pct = (int)((n.tv_sec - exportStart.tv_sec) * 1000 + (n.tv_nsec - exportStart.tv_nsec) / 1000000) / 15;
    if (exportState >= 1 && exportState <= 3) {
        if (pct >= 100) { exportState = writeExport() ? 4 : 5; pct = 100; }
        else exportState = 1 + pct / 34;
    }
    if (out) put32(out, exportState == 4 ? 100 : exportState >= 1 && exportState <= 3 ? pct : 0);
    return exportState;
}
