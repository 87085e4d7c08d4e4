/* Stand-in for the maker's cloud-client library hwclientcomm: a plain in-process cloud server that keeps
 * its state in memory and answers each request through the given handler. It opens
 * no connection; server addresses are only recorded.
 *
 * Seed (user/account / phone / password, userID, company, role):
 *   admin    / 13800000001 / 123456  id 1, company 1,  role 5, administrator (sees every station and user)
 *   owner    / 13800000002 / 123456  id 2, company 13, role 2, plant owner (sees station 2)
 *   newphone / 13800000003 / 123456  id 3, company 13, role 2, plant owner; its phone is not registered
 *            yet: login answers 4 until SetDeviceRegisterInfo(phone or account, SMS code) succeeds.
 *   demo     / 13900000000 / 123456  id 4, company 13, role 4 (sees every station), plant-owner kind (no user
 *            tab): the demo login's account, reached by its phone (the demo login sends the name as the phone).
 * Companies: 1 "演示新能源有限公司", 13 "演示光伏运维有限公司".
 * Stations (type 10 = PV, installed 200 / 120 days before the first request, profit 0.70 ¥/kWh):
 *   1 "示范光伏电站一号" 6 kW, owner 1: conv 1 "逆变器1" SN PVSN000000000001 PN PN202000000000000001 3 kW
 *                                        conv 2 "逆变器2" SN PVSN000000000002 PN PN202000000000000002 3 kW
 *   2 "示范光伏电站二号" 5 kW, owner 2: conv 1 "逆变器1" SN PVSN000000000003 PN PN202000000000000003 5 kW
 * New converters get SN PVSN<12-digit serial>, productCode 202, 3 kW, data from the day they are added;
 * they stay offline (run state 0), as no device behind them ever reports here.
 * Converters: productCode 202, sysType 7, model 0x0C4C1031, protocol 600<<20 ("600.000.000", packed ver<<20|base<<10|dev,
 * as the adapterDevice stand-in and the app's own fallbacks), run state 2.
 * Parameter (Modbus address, value) pairs of every 462/463 record:
 *   live 1000 active power 0.1 kW, 1001 day energy 0.1 kWh, 1002 total energy 0.1 MWh (the driver's rates),
 *        1003 DC voltage 0.1 V, 1006 temperature 0.1 C;
 *   stored (seeded, writable by SetConvParam; any other written address is stored and reported too)
 *        1004 grid voltage 0.1 V = 2300, 1005 grid frequency 0.01 Hz = 5000, 1010 fault word = 0,
 *        1011 alarm word = 0 (PVSN000000000002: bit 0, power limiting), 1020 / 1021 ARM / DSP version = 1.0.2
 *        packed, 2000 power limit 0.1 % = 1000,
 *        2001 on/off enum = 1 (0 stops: power 0, run state 1), 2002 power factor 0.001 = 1000.
 * Generation is synthetic and deterministic: each day a converter yields rated kW x 2.25..6 h (season and a
 * per-day hash), as a half-day parabola from 06:00 to 18:00 local time.
 * Messages (92): one to every user, one to admin, each with the time it was sent.
 * SMS: SetShortMes mode 0 records the code the app sends for that phone, mode 1 compares (wrong: ack 1,
 * reason 62; none sent: 63). SetUserPassword(phone, code) needs the last code sent to that phone and sets
 * the password to that code as six digits (e.g. 042917). A test may set the code itself with
 * SetShortMes(phone, 0, code). 53 sends passwords ROT47-encrypted, as the hwimagedata stand-in decrypts.
 * Feedback (SetFeedBackInfo) is kept with its user; an unknown user is refused with reason 79 (授权非法).
 * The newest app version is 2.3.3: CheckAppVer offers an update only to older clients. */
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <stdio.h>
#include <time.h>
#include <pthread.h>

typedef int32_t (*FN_FRAME_HANDLER)(void *pstMsg, int32_t lMsgLen, int32_t lAckState, int32_t lFailReasion,
                                    int16_t unMsgType, int32_t ulFrameIdentifyCode);
typedef int32_t (*FN_USER_LOGIN_HANDLER)(int32_t lAckState, void *pUserAuthDataBuff, int32_t lDataSize,
                                         const char *pNoticeState, int32_t lNoticeSize);

/* Structures shared with the Java side (JNA default alignment). */
typedef struct { int32_t alRsc[20]; char acMacAddr[16]; } ST_MAC_ADDR_INFO;
typedef struct {
    int8_t cType; uint8_t ucSysType, ucRs485Addr, ucEnable, aucRsv[2]; int16_t nWindTurbineID;
    int32_t lDeviceModel, lMntrProtocal, IpAddr; char acDeviceNumber[32], acPNSerial[32], acDeviceName[32];
} ST_WINDTURBINE_INFO;
typedef struct { int32_t lModbusAddr; int16_t nNum, nRsvd; uint8_t value[4]; } ST_SET_CONV_PARAM;
typedef struct { char acSerialNumber[32]; } ST_HWNTP_GET_CONVSN;
typedef struct {
    char acStationName[64], acRemarks[64], acInstaller[64], acDetailAddr[32];
    int32_t lPositionCode, lInstallTime, lStationID, lStationCapPower;
    int16_t nLongitude, nLatitude, unProfit; uint8_t ucStationType, ucType, ucCurrency, aucRsv[3];
    int32_t lStaionUserID;
} ST_STATION_INFO;
typedef struct {
    int32_t ulUserID, ulCompanyID; char aucCellPhoneNo[12], aucPassword[32], aucUserName[32];
    int32_t lRoleNum, alRoleID[20], lMacNum; char aucMacAddr[1600]; int32_t lAuthStationNum, aulStationID[50];
    int32_t ulMaxAuthTime, ulLastLoginTime; uint8_t ucAuthEnable, code, aucRsv[2];
    int32_t ulHighOfflineTime, ulLowOfflineTime, ulLastOpenClientTime; char aucAccountName[64];
} ST_USER_AUTH_INFO;
_Static_assert(sizeof(ST_MAC_ADDR_INFO) == 96 && sizeof(ST_WINDTURBINE_INFO) == 116 && sizeof(ST_SET_CONV_PARAM) == 12
               && sizeof(ST_STATION_INFO) == 256 && sizeof(ST_USER_AUTH_INFO) == 2064, "layout");

/* ---- server state ---- */
#define MAXU 64
#define MAXS 64
#define MAXD 256
#define MAXP 32
#define PROTO (600 << 20)
#define MODEL 0x0C4C1031
#define FWVER (1 << 20 | 2)
#define SYSTYPE 7   /* PV inverter, as the adapterDevice stand-in */
typedef struct {
    int id, creator, company, role, roleType, userType, edit, disabled, newdev, valid;
    char acc[65], phone[13], pwd[33], name[33], mail[33];
} User;
typedef struct { ST_STATION_INFO s; } Station;
typedef struct {
    int id, station, conv, product, rated, start, state, np, addr[MAXP], val[MAXP];
    char sn[33], pn[33], name[33];
} Dev;
static User users[MAXU]; static int nu, next_uid = 1;
static Station sts[MAXS]; static int ns, next_sid = 1;
static Dev devs[MAXD]; static int nd, next_did = 1;
static struct { char key[65]; int code; } sms[32]; static int nsms;
static struct { int uid; int32_t time; char text[128]; } msgs[32]; static int nmsg;   /* uid 0: to every user */
static int cur_user, user_ver = 1, st_ver = 1;
static char server_ip[64], cloud_ip[64];
static int32_t g_frame;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static pthread_once_t once = PTHREAD_ONCE_INIT;

static void cpy(char *d, const char *s, int n) { memset(d, 0, n); if (s) strncpy(d, s, n - 1); }
/* fixed input field of n bytes that may lack a NUL */
static void cpyf(char *d, const char *s, int n) { memset(d, 0, n + 1); memcpy(d, s, n); }

/* ---- local calendar without libm ---- */
static long gmtoff(time_t t) { struct tm tm; localtime_r(&t, &tm); return tm.tm_gmtoff; }
static long fdiv(long a, long b) { return a >= 0 ? a / b : -((-a + b - 1) / b); }
static int dayof(time_t t) { return (int)fdiv((long)t + gmtoff(t), 86400); }
static long secof(time_t t) { return (long)t + gmtoff(t) - (long)dayof(t) * 86400; }
static int days_from_civil(int y, int m, int d) {
    y -= m <= 2; int era = (y >= 0 ? y : y - 399) / 400, yoe = y - era * 400;
    int doy = (153 * (m + (m > 2 ? -3 : 9)) + 2) / 5 + d - 1, doe = yoe * 365 + yoe / 4 - yoe / 100 + doy;
    return era * 146097 + doe - 719468;
}
static void civil(int z, int *y, int *m, int *d) {
    z += 719468; int era = (z >= 0 ? z : z - 146096) / 146097, doe = z - era * 146097;
    int yoe = (doe - doe / 1460 + doe / 36524 - doe / 146096) / 365, doy = doe - (365 * yoe + yoe / 4 - yoe / 100);
    int mp = (5 * doy + 2) / 153; *d = doy - (153 * mp + 2) / 5 + 1; *m = mp < 10 ? mp + 3 : mp - 9;
    *y = yoe + era * 400 + (*m <= 2);
}

/* ---- synthetic generation ---- */
static int pget(const Dev *d, int addr, int def) {
    for (int i = 0; i < d->np; i++) if (d->addr[i] == addr) return d->val[i];
    return def;
}
static void pset(Dev *d, int addr, int v) {
    for (int i = 0; i < d->np; i++) if (d->addr[i] == addr) { d->val[i] = v; return; }
    if (d->np < MAXP) { d->addr[d->np] = addr; d->val[d->np++] = v; }
}
static int run_state(const Dev *d) { return d->state == 2 && pget(d, 2001, 1) == 0 ? 1 : d->state; }
static double day_wh(const Dev *d, int day) {        /* whole-day energy, Wh */
    uint32_t h = (uint32_t)day * 2654435761u ^ (uint32_t)d->id * 40503u;
    h ^= h >> 13; h *= 0x5bd1e995u; h ^= h >> 15;
    int y, m, dd; civil(day, &y, &m, &dd);
    double x = (day - days_from_civil(y, 1, 1) - 172) / 182.6; if (x < 0) x = -x; if (x > 1) x = 2 - x;
    return d->rated * 6.0 * (0.5 + 0.5 * (h % 1000) / 1000.0) * (0.75 + 0.25 * (1 - x * x));
}
static double sunx(long sec) { double x = (sec / 3600.0 - 6) / 12; return x < 0 ? 0 : x > 1 ? 1 : x; }
/* energy of day `day` as known at `now`, 0.01 kWh */
static int64_t day_e(const Dev *d, int day, time_t now) {
    int today = dayof(now);
    if (day < d->start || day > today) return 0;
    double e = day_wh(d, day);
    if (day == today) { double x = sunx(secof(now)); e *= 3 * x * x - 2 * x * x * x; }
    return (int64_t)(e / 10);
}
/* power at t, 0.01 kW; `live` applies the present run state and power limit */
static int32_t power_at(const Dev *d, time_t t, int live) {
    double x = sunx(secof(t)), lim = live ? pget(d, 2000, 1000) / 1000.0 : 1;
    if (dayof(t) < d->start || (live && run_state(d) != 2 && run_state(d) != 4)) return 0;
    return (int32_t)(day_wh(d, dayof(t)) / 8 * 4 * x * (1 - x) * (lim < 1 ? lim : 1) / 10);
}
typedef struct { int64_t day[31], mon[12], yr[25], tot; } Stat;
static void dev_stat(const Dev *d, time_t q, time_t now, Stat *s) {
    int qy, qm, qd, y, m, dd; civil(dayof(q), &qy, &qm, &qd);
    for (int day = d->start, today = dayof(now); day <= today; day++) {
        int64_t e = day_e(d, day, now); civil(day, &y, &m, &dd);
        if (y == qy && m == qm) s->day[dd - 1] += e;
        if (y == qy) s->mon[m - 1] += e;
        if (qy - y >= 0 && qy - y < 25) s->yr[qy - y] += e;
        s->tot += e;
    }
}

/* ---- lookups ---- */
static User *user_by_id(int id) { for (int i = 0; i < nu; i++) if (users[i].id == id) return &users[i]; return NULL; }
static User *user_by_acc(const char *a) { for (int i = 0; i < nu; i++) if (*a && !strcmp(users[i].acc, a)) return &users[i]; return NULL; }
static User *user_by_phone(const char *p) { for (int i = 0; i < nu; i++) if (*p && !strcmp(users[i].phone, p)) return &users[i]; return NULL; }
static Station *st_by_id(int id) { for (int i = 0; i < ns; i++) if (sts[i].s.lStationID == id) return &sts[i]; return NULL; }
static Dev *dev_by_sn(const char *sn) { for (int i = 0; i < nd; i++) if (*sn && !strcmp(devs[i].sn, sn)) return &devs[i]; return NULL; }
static int visible(const User *u, const Station *s) { return u && (u->role >= 4 || s->s.lStaionUserID == u->id); }
static User *who(int uid) { return user_by_id(uid ? uid : cur_user); }
static int *sms_slot(const char *key) {
    for (int i = 0; i < nsms; i++) if (!strcmp(sms[i].key, key)) return &sms[i].code;
    int i = nsms < 32 ? nsms++ : (int)(time(NULL) % 32);
    cpy(sms[i].key, key, 65); sms[i].code = -1; return &sms[i].code;
}

/* ---- seed ---- */
static User *add_user(const char *acc, const char *phone, const char *pwd, const char *name, int company, int role, int roleType, int creator) {
    User *u = &users[nu++]; memset(u, 0, sizeof *u);
    u->id = next_uid++; u->creator = creator; u->company = company; u->role = role; u->roleType = roleType;
    u->userType = 1; u->edit = 1; u->valid = 2114352000;
    cpy(u->acc, acc, 65); cpy(u->phone, phone, 13); cpy(u->pwd, pwd, 33); cpy(u->name, name, 33);
    user_ver++; return u;
}
static Dev *add_dev(int station, int conv, const char *pn, const char *name, int rated, int start) {
    Dev *d = &devs[nd++]; memset(d, 0, sizeof *d);
    d->id = next_did++; d->station = station; d->conv = conv; d->product = 202; d->rated = rated;
    d->start = start; d->state = 2;
    snprintf(d->sn, sizeof d->sn, "PVSN%012d", d->id); cpy(d->pn, pn, 33);
    if (name && *name) cpy(d->name, name, 33); else snprintf(d->name, sizeof d->name, "逆变器%d", conv);
    static const int seed[][2] = {{1004, 2300}, {1005, 5000}, {1010, 0}, {1011, 0}, {1020, FWVER}, {1021, FWVER},
                                  {2000, 1000}, {2001, 1}, {2002, 1000}};
    for (unsigned i = 0; i < sizeof seed / sizeof seed[0]; i++) pset(d, seed[i][0], seed[i][1]);
    return d;
}
static Station *add_station(const char *name, int owner, int cap, int installDay) {
    Station *s = &sts[ns++]; memset(s, 0, sizeof *s);
    cpy(s->s.acStationName, name, 64); cpy(s->s.acRemarks, "屋顶分布式光伏", 64); cpy(s->s.acInstaller, "演示安装公司", 64);
    cpy(s->s.acDetailAddr, "北京市", 32); s->s.lPositionCode = 110000;
    s->s.lInstallTime = (int32_t)((long)installDay * 86400 - gmtoff(time(NULL)));
    s->s.lStationID = next_sid++; s->s.lStationCapPower = cap; s->s.unProfit = 70;
    s->s.ucStationType = 10; s->s.ucCurrency = 1; s->s.lStaionUserID = owner;
    return s;
}
static void add_msg(int uid, time_t t, const char *text) {
    if (nmsg < 32) { msgs[nmsg].uid = uid; msgs[nmsg].time = (int32_t)t; cpy(msgs[nmsg++].text, text, 128); }
}
static void seed(void) {
    int today = dayof(time(NULL));
    add_msg(0, time(NULL) - 86400, "欢迎使用云监控服务。");
    add_msg(1, time(NULL) - 3600, "电站“示范光伏电站一号”已接入云监控。");
    add_user("admin", "13800000001", "123456", "管理员", 1, 5, 1, 0);
    add_user("owner", "13800000002", "123456", "张三", 13, 2, 2, 1);
    add_user("newphone", "13800000003", "123456", "李四", 13, 2, 2, 1)->newdev = 1;
    add_user("demo", "13900000000", "123456", "演示用户", 13, 4, 2, 1);
    add_station("示范光伏电站一号", 1, 6, today - 200);
    add_station("示范光伏电站二号", 2, 5, today - 120);
    add_dev(1, 1, "PN202000000000000001", "逆变器1", 3000, today - 200);
    pset(add_dev(1, 2, "PN202000000000000002", "逆变器2", 3000, today - 200), 1011, 1 << 0);
    add_dev(2, 1, "PN202000000000000003", "逆变器1", 5000, today - 120);
}
static void lock(void) { pthread_once(&once, seed); pthread_mutex_lock(&mu); }
static void unlock(void) { pthread_mutex_unlock(&mu); }

/* ---- reply building (little-endian, byte by byte) ---- */
typedef struct { uint8_t *p; int n, cap; } Buf;
static uint8_t *room(Buf *b, int len) {
    if (b->n + len > b->cap) { b->cap = (b->n + len) * 2 + 256; b->p = realloc(b->p, b->cap); }
    uint8_t *r = b->p + b->n; memset(r, 0, len); b->n += len; return r;
}
static void p8(Buf *b, int v) { *room(b, 1) = (uint8_t)v; }
static void p16(Buf *b, int v) { uint8_t *r = room(b, 2); r[0] = v; r[1] = v >> 8; }
static void p32(Buf *b, int64_t v) { uint8_t *r = room(b, 4); for (int i = 0; i < 4; i++) r[i] = (uint8_t)(v >> (8 * i)); }
static void pstr(Buf *b, const char *s, int n) { uint8_t *r = room(b, n); if (s) strncpy((char *)r, s, n); }
static int32_t frame(void) { return __atomic_add_fetch(&g_frame, 1, __ATOMIC_SEQ_CST); }
static int32_t reply(FN_FRAME_HANDLER cb, int32_t fr, int type, Buf *b) {
    if (cb) cb(b->p, b->n, 0, 0, (int16_t)type, fr);
    free(b->p); return fr;
}
static int32_t ack(FN_FRAME_HANDLER cb, int32_t fr, int reason) {   /* 0: common response (type 3) */
    if (cb) cb(NULL, 0, reason ? 1 : 0, reason, 3, fr);
    return fr;
}

/* live pairs of one converter: returns the number of ints written into out */
static int dev_pairs(const Dev *d, time_t now, int32_t *out, int32_t *pw, int32_t *de, int32_t *te) {
    Stat st; memset(&st, 0, sizeof st); dev_stat(d, now, now, &st);
    int y, m, dd; civil(dayof(now), &y, &m, &dd);
    *pw = power_at(d, now, 1); *de = (int32_t)st.day[dd - 1]; *te = (int32_t)st.tot;
    int32_t live[][2] = {{1000, *pw / 10}, {1001, *de / 10}, {1002, *te / 10000}, {1003, *pw ? 5800 + *pw % 400 : 0},
                         {1006, 250 + *pw / 20}};
    int n = 0;
    for (int i = 0; i < 5; i++) { out[n++] = live[i][0]; out[n++] = live[i][1]; }
    for (int i = 0; i < d->np; i++) { out[n++] = d->addr[i]; out[n++] = d->val[i]; }
    return n;
}
/* 462/463 converter record; rsv is 16 for 462 (refresh time before it), 20 for 463 */
static void put_conv(Buf *b, const Dev *d, time_t now, int with_time) {
    int32_t pr[2 * (MAXP + 5)], pw, de, te; int n = dev_pairs(d, now, pr, &pw, &de, &te);
    pstr(b, d->sn, 32); p32(b, d->product); p32(b, PROTO); p32(b, pw); p32(b, de); p32(b, te);
    if (with_time) { p32(b, now); room(b, 16); } else room(b, 20);
    p8(b, 1); p8(b, run_state(d)); p16(b, n);
    for (int i = 0; i < n; i++) p32(b, pr[i]);
}
/* aggregate of a station: p[30] as laid out for 463 / 401 */
static const int state_idx[6] = {3, 1, 0, 2, 4, 5};   /* run state -> count slot (run, idle, stop, off, alarm-run, alarm-idle) */
static int station_agg(const Station *s, time_t now, int32_t *p) {
    Stat st; memset(&st, 0, sizeof st); int n = 0, y, m, dd; civil(dayof(now), &y, &m, &dd);
    memset(p, 0, 30 * sizeof *p);
    for (int i = 0; i < nd; i++) if (devs[i].station == s->s.lStationID) {
        dev_stat(&devs[i], now, now, &st); p[0] += power_at(&devs[i], now, 1); p[2 + state_idx[run_state(&devs[i]) % 6]]++; n++;
    }
    p[8] = (int32_t)st.day[dd - 1]; p[9] = (int32_t)st.mon[m - 1]; p[10] = (int32_t)st.yr[0]; p[11] = (int32_t)st.tot;
    p[12] = s->s.lStationCapPower;
    return n;
}
/* station state for the national counts: 0 run, 1 idle, 2 stopped, 3 offline, 4 alarm-run */
static int station_state(const int32_t *p) {
    return p[4] ? 2 : p[6] || p[7] ? 4 : p[2] ? 0 : p[3] ? 1 : 3;
}

/* ---- lifecycle ---- */
void hwclient_MainHwClientcomm(int32_t mode) { (void)mode; lock(); unlock(); }
void hwclient_SetServerCfg(const char *ip) { lock(); cpy(server_ip, ip, sizeof server_ip); unlock(); }
void hwclient_SetServerCfg_cloud(const char *ip) { lock(); cpy(cloud_ip, ip, sizeof cloud_ip); unlock(); }
int32_t hwclient_SetUserLogOut(int32_t server, FN_FRAME_HANDLER cb) {
    (void)server; (void)cb; lock(); cur_user = 0; unlock(); return frame();
}
int32_t hwclient_GetCfgFileFromhopeViewServer(int32_t a, int32_t b, int32_t c, int32_t d, FN_FRAME_HANDLER cb) {
    (void)a; (void)b; (void)c; (void)d; (void)cb; return frame();   /* no newer config package: no reply */
}

/* ---- login ---- */
void hwclient_SetUserLogin(int32_t clientType, int32_t a2, const char *phone, const char *pwd, int32_t macNum,
                           ST_MAC_ADDR_INFO *macs, void *authInfo, int32_t protoVer, int32_t resVer,
                           const char *sendKey, const char *acc, FN_USER_LOGIN_HANDLER cb) {
    (void)clientType; (void)a2; (void)authInfo; (void)protoVer; (void)resVer; (void)sendKey;
    ST_USER_AUTH_INFO ai; memset(&ai, 0, sizeof ai); int state;
    phone = phone ? phone : ""; pwd = pwd ? pwd : ""; acc = acc ? acc : "";
    lock();
    User *u = *acc ? user_by_acc(acc) : user_by_phone(phone);
    state = !u ? 1 : strcmp(u->pwd, pwd) ? 2 : u->disabled ? 5 : u->newdev ? 4 : 0;
    if (!state) {
        cur_user = u->id;
        ai.ulUserID = u->id; ai.ulCompanyID = u->company; strncpy(ai.aucCellPhoneNo, u->phone, 12);
        strncpy(ai.aucPassword, pwd, 32); strncpy(ai.aucUserName, u->name, 32);
        ai.lRoleNum = 1; ai.alRoleID[0] = u->role;
        if (macNum > 0 && macs) { ai.lMacNum = 1; memcpy(ai.aucMacAddr, macs[0].acMacAddr, 16); }
        for (int i = 0; i < ns && ai.lAuthStationNum < 50; i++)
            if (visible(u, &sts[i])) ai.aulStationID[ai.lAuthStationNum++] = sts[i].s.lStationID;
        ai.ulLastLoginTime = (int32_t)time(NULL); ai.ucAuthEnable = 1; ai.code = (uint8_t)(u->roleType << 4);
        strncpy(ai.aucAccountName, *acc ? acc : phone, 64);
    }
    unlock();
    if (cb) cb(state, state ? NULL : &ai, state ? 0 : (int32_t)sizeof ai, NULL, 0);
}

/* ---- versions, companies, messages ---- */
int32_t hwclient_CheckAppVer(int32_t protoVer, int32_t resVer, int32_t clientType, int32_t maj, int32_t min,
                             int32_t patch, FN_FRAME_HANDLER cb) {
    (void)protoVer; (void)resVer; (void)clientType;
    static const char link[] = "https://example.com/app/update-2.3.3.apk";
    Buf b = {0}; int old = (maj * 1000 + min) * 1000 + patch < 2003003;
    p32(&b, old); room(&b, 64); p32(&b, old ? (int)strlen(link) : 0);
    if (old) pstr(&b, link, (int)strlen(link));
    return reply(cb, frame(), 94, &b);
}
int32_t hwclient_GetCfgVerFromhopeCloudServer(FN_FRAME_HANDLER cb) {
    Buf b = {0}; lock();
    int v[8] = {10, 1, 1, 1, 1, user_ver, 1, 1};
    unlock();
    for (int i = 0; i < 8; i++) p32(&b, v[i]);
    return reply(cb, frame(), 71, &b);
}
int32_t hwclient_GetServerSoftWareVer(int32_t a, FN_FRAME_HANDLER cb) {
    (void)a; Buf b = {0}; p32(&b, 1 << 20 | 2 << 10); p32(&b, 1024);
    return reply(cb, frame(), 70, &b);
}
int32_t hwclient_GetCompanyInfoList(int32_t a, FN_FRAME_HANDLER cb) {
    (void)a; Buf b = {0};
    static const struct { int id, pos; const char *name; } cs[] = {{1, 110000, "演示新能源有限公司"}, {13, 310000, "演示光伏运维有限公司"}};
    p32(&b, 1); p16(&b, 2); p16(&b, 0);
    for (int i = 0; i < 2; i++) { p32(&b, cs[i].pos); pstr(&b, cs[i].name, 64); p16(&b, cs[i].id); p16(&b, 0); }
    return reply(cb, frame(), 77, &b);
}
/* the messages to user uid (or the logged-in user), oldest first */
int32_t hwclient_GetMessageBoxInfo(int32_t uid, int32_t c, FN_FRAME_HANDLER cb) {
    (void)c; Buf b = {0}; int n = 0; lock(); uid = uid ? uid : cur_user;
    room(&b, 18);
    for (int i = 0; i < nmsg; i++) if (!msgs[i].uid || msgs[i].uid == uid) {
        int len = (int)strlen(msgs[i].text); p32(&b, msgs[i].time); p32(&b, len); pstr(&b, msgs[i].text, len); n++;
    }
    unlock(); b.p[10] = n; b.p[14] = (b.n - 18) & 0xFF; b.p[15] = (b.n - 18) >> 8;
    return reply(cb, frame(), 92, &b);
}

/* ---- accounts ---- */
int32_t hwclient_SetShortMes(const char *phone, int32_t flag, int32_t code, FN_FRAME_HANDLER cb) {
    int reason = 0; lock();
    int *c = sms_slot(phone ? phone : "");
    if (flag == 0) *c = code; else reason = *c < 0 ? 63 : *c != code ? 62 : 0;
    unlock(); return ack(cb, frame(), reason);
}
int32_t hwclient_SetUseRegisterInfo(int32_t clientType, int32_t company, const char *phone, const char *pwd,
                                    const char *name, int32_t macNum, ST_MAC_ADDR_INFO *macs, const char *acc,
                                    int32_t roleNum, int32_t *roles, FN_FRAME_HANDLER cb) {
    (void)clientType; (void)macNum; (void)macs; (void)roleNum; int reason = 0; lock();
    if (user_by_phone(phone ? phone : "")) reason = 53;
    else if (user_by_acc(acc ? acc : "")) reason = 60;
    else if (nu >= MAXU || !pwd || !*pwd) reason = 57;
    else add_user(acc, phone, pwd, name, company, roles && roles[0] > 0 ? roles[0] : 2, 2, 1);
    unlock(); return ack(cb, frame(), reason);
}
static User *user_by_key(const char *k) { User *u = user_by_phone(k); return u ? u : user_by_acc(k); }
int32_t hwclient_SetUserPassword(const char *phone, int32_t code, FN_FRAME_HANDLER cb) {
    int reason = 0; phone = phone ? phone : ""; lock();
    User *u = user_by_key(phone);
    if (!u) reason = 54;
    else if (*sms_slot(phone) != code) reason = 62;
    else snprintf(u->pwd, sizeof u->pwd, "%06d", code);
    unlock(); return ack(cb, frame(), reason);
}
int32_t hwclient_SetDeviceRegisterInfo(int32_t clientType, int8_t slave, int32_t a3, const char *phone, int32_t code,
                                       const char *mac, FN_FRAME_HANDLER cb) {
    (void)clientType; (void)slave; (void)a3; (void)mac; int reason = 0; phone = phone ? phone : ""; lock();
    User *u = user_by_key(phone);
    if (!u) reason = 54;
    else if (*sms_slot(phone) != code) reason = 62;
    else u->newdev = 0;
    unlock(); return ack(cb, frame(), reason);
}
/* the feedback received (not static: a test reads it back through the library's symbols) */
struct { int32_t uid; char text[512]; } feedback[32]; int32_t nfeedback;
int32_t hwclient_SetFeedBackInfo(int32_t uid, const char *text, int32_t len, FN_FRAME_HANDLER cb) {
    int reason = 0; lock();
    if (!user_by_id(uid)) reason = 79;
    else if (nfeedback >= 32) reason = 57;
    else { feedback[nfeedback].uid = uid; cpyf(feedback[nfeedback++].text, text, len < 511 ? len : 511); }
    unlock(); return ack(cb, frame(), reason);
}

/* ---- users ---- */
/* 53 carries passwords encrypted; the app decrypts them with hwimagedata's HwCommEncryptBuffer, ROT47 */
static void rot47(char *p) { for (; *p; p++) if (*p >= 0x21 && *p <= 0x7E) *p = (char)(0x21 + (*p - 0x21 + 47) % 94); }
int32_t hwclient_GetUserInfoList(int32_t uid, int8_t cType, FN_FRAME_HANDLER cb) {
    Buf b = {0}; int n = 0; lock();
    p16(&b, 0); p16(&b, user_ver);
    for (int i = 0; i < nu; i++) {
        User *u = &users[i];
        if (cType != 2 && u->creator != (uid ? uid : cur_user)) continue;
        char pw[33]; memcpy(pw, u->pwd, sizeof pw); rot47(pw);
        pstr(&b, u->name, 32); pstr(&b, pw, 32); p32(&b, u->id); p8(&b, u->role);
        p8(&b, u->disabled | (u->id == cur_user) << 4); p16(&b, u->company); pstr(&b, u->phone, 12); room(&b, 12);
        p8(&b, u->roleType | u->userType << 4); p8(&b, u->edit); p16(&b, 0); p32(&b, u->valid);
        pstr(&b, u->mail, 32); pstr(&b, u->acc, 64); n++;
    }
    unlock(); b.p[0] = n; b.p[1] = n >> 8;
    return reply(cb, frame(), 53, &b);
}
int32_t hwclient_SetUserInfoList(const char *name, const char *pwd, int32_t target, int32_t oper, int8_t role, int8_t op,
                                 int16_t company, const char *phone, int8_t roleType, int8_t userType, const char *mail,
                                 int32_t valid, int8_t edit, const char *s14, int32_t i15, void *p16_, const char *acc,
                                 FN_FRAME_HANDLER cb) {
    (void)s14; (void)i15; (void)p16_; int state = 0, id = target; Buf b = {0};
    acc = acc ? acc : ""; pwd = pwd ? pwd : ""; lock();
    User *u = op == 2 ? NULL : user_by_id(target), *other = user_by_acc(acc);
    if (op == 2) {
        if (other) state = 4;
        else if (!*pwd || !*acc || nu >= MAXU) state = 3;
        else { u = add_user(acc, phone, pwd, name, company, role, roleType == 1 ? 1 : 2, oper); u->userType = userType;
               cpy(u->mail, mail, 33); u->valid = valid; u->edit = edit; id = u->id; }
    } else if (!u) state = 3;
    else if (op == 3 || op == 4) { u->disabled = op == 3; user_ver++; }
    else if (other && other != u) state = 4;
    else {
        cpy(u->name, name, 33); if (*pwd) cpy(u->pwd, pwd, 33); if (*acc) cpy(u->acc, acc, 65);
        cpy(u->phone, phone, 13); cpy(u->mail, mail, 33); u->role = role; u->company = company;
        u->roleType = roleType == 1 ? 1 : 2; u->userType = userType; u->valid = valid; u->edit = edit; user_ver++;
    }
    unlock(); p32(&b, state); p32(&b, id);
    return reply(cb, frame(), 54, &b);
}

/* ---- stations ---- */
int32_t hwclient_GetStationInfoList(int32_t uid, FN_FRAME_HANDLER cb) {
    Buf b = {0}; int n = 0; lock(); User *u = who(uid);
    p32(&b, st_ver); p32(&b, 0);
    for (int i = 0; i < ns; i++) if (visible(u, &sts[i])) {
        pstr(&b, sts[i].s.acStationName, 64); p32(&b, sts[i].s.lPositionCode); p32(&b, sts[i].s.lStationID);
        p8(&b, sts[i].s.ucStationType ? sts[i].s.ucStationType : 10); room(&b, 3); n++;
    }
    unlock(); b.p[4] = n; b.p[5] = n >> 8;
    return reply(cb, frame(), 79, &b);
}
int32_t hwclient_GetStationInfo(int32_t sid, FN_FRAME_HANDLER cb) {
    int32_t fr = frame(); lock(); Station *s = st_by_id(sid); ST_STATION_INFO r;
    if (s) r = s->s;
    unlock();
    if (!s) { if (cb) cb(NULL, 0, 1, 51, 83, fr); return fr; }
    if (cb) cb(&r, sizeof r, 0, 0, 83, fr);   /* valid only during the callback, as every reply */
    return fr;
}
int32_t hwclient_SetStationInfo(const char *name, const char *remarks, const char *installer, const char *addr,
                                int32_t pos, int32_t installTime, int32_t sid, int32_t cap, int16_t lon, int16_t lat,
                                int16_t profit, int8_t stType, int8_t setType, int8_t currency, int32_t owner,
                                FN_FRAME_HANDLER cb) {
    int reason = 0; lock(); Station *s = st_by_id(sid);
    if (setType == 2) {
        for (int i = 0; s && i < nd; i++) if (devs[i].station == sid) reason = 84;
        if (!s) reason = 56;
        else if (!reason) { memmove(s, s + 1, (char *)&sts[--ns] - (char *)s); st_ver++; }
    } else if (setType == 1 && !s) reason = 56;
    else if (setType == 0 && ns >= MAXS) reason = 57;
    else {
        if (setType == 0) { s = &sts[ns++]; memset(s, 0, sizeof *s); s->s.lStationID = next_sid++; }
        cpy(s->s.acStationName, name, 64); cpy(s->s.acRemarks, remarks, 64); cpy(s->s.acInstaller, installer, 64);
        cpy(s->s.acDetailAddr, addr, 32); s->s.lPositionCode = pos; s->s.lInstallTime = installTime;
        s->s.lStationCapPower = cap; s->s.nLongitude = lon; s->s.nLatitude = lat; s->s.unProfit = profit;
        s->s.ucStationType = stType ? stType : 10; s->s.ucCurrency = currency;
        if (owner || setType == 0) s->s.lStaionUserID = owner ? owner : cur_user;
        st_ver++;
    }
    unlock(); return ack(cb, frame(), reason);
}
int32_t hwclient_GetOverViewParam(int32_t uid, int32_t a, int8_t cType, FN_FRAME_HANDLER cb) {
    (void)a; Buf b = {0}; int32_t p[30], nat[19]; int n = 0; time_t now = time(NULL);
    memset(nat, 0, sizeof nat); lock(); User *u = who(uid);
    p16(&b, 0); p16(&b, cType == 1 ? 4 + 4 * 19 : 4 + 4 * 13);
    for (int i = 0; i < ns; i++) if (visible(u, &sts[i])) {
        station_agg(&sts[i], now, p);
        if (cType == 1) {
            nat[0] += p[0]; nat[2 + station_state(p)]++; nat[8] += p[8]; nat[9] += p[9]; nat[10] += p[10];
            nat[11] += p[11]; nat[12] += p[12];
            for (int k = 0; k < 6; k++) nat[13 + k] += p[2 + k];
        } else { p16(&b, sts[i].s.lStationID); p16(&b, 13); for (int k = 0; k < 13; k++) p32(&b, p[k]); n++; }
    }
    unlock();
    if (cType == 1) { n = 1; p16(&b, 0); p16(&b, 19); for (int k = 0; k < 19; k++) p32(&b, nat[k]); }
    b.p[0] = n; b.p[1] = n >> 8;
    return reply(cb, frame(), 401, &b);
}
int32_t hwclient_GetWindfieldViewParam(int32_t sid, int8_t cType, FN_FRAME_HANDLER cb) {
    (void)cType; Buf b = {0}; int32_t p[30], fr = frame(); time_t now = time(NULL); lock();
    Station *s = st_by_id(sid);
    if (!s) { unlock(); if (cb) cb(NULL, 0, 1, 402, 463, fr); return fr; }
    int n = station_agg(s, now, p);
    p16(&b, sid); p8(&b, 0); p8(&b, 0); p32(&b, 1); p32(&b, now); p16(&b, 30); p16(&b, 1);
    for (int k = 0; k < 30; k++) p32(&b, p[k]);
    p16(&b, n); p16(&b, 0);
    for (int i = 0; i < nd; i++) if (devs[i].station == sid) put_conv(&b, &devs[i], now, 0);
    unlock(); return reply(cb, fr, 463, &b);
}

/* ---- generation tables ---- */
static void put_stat(Buf *b, const Stat *s) {
    for (int i = 0; i < 31; i++) p32(b, s->day[i]);
    for (int i = 0; i < 12; i++) p32(b, s->mon[i]);
    for (int i = 0; i < 25; i++) p32(b, s->yr[i]);
}
static void station_stat(int sid, time_t q, time_t now, Stat *s) {
    memset(s, 0, sizeof *s);
    for (int i = 0; i < nd; i++) if (devs[i].station == sid) dev_stat(&devs[i], q, now, s);
}
static int year_of(time_t q) { int y, m, d; civil(dayof(q), &y, &m, &d); return y; }
int32_t hwclient_GetAllStationElcTable(int32_t q, int32_t uid, int8_t freq, FN_FRAME_HANDLER cb) {
    (void)freq; Buf b = {0}; Stat s; int n = 0; time_t now = time(NULL); lock(); User *u = who(uid);
    p16(&b, 0); p16(&b, 0); p32(&b, q);
    for (int i = 0; i < ns; i++) if (visible(u, &sts[i])) {
        station_stat(sts[i].s.lStationID, q, now, &s);
        p16(&b, sts[i].s.lStationID); p16(&b, 0); p32(&b, q); put_stat(&b, &s); n++;
    }
    unlock(); b.p[0] = n; b.p[1] = n >> 8;
    return reply(cb, frame(), 603, &b);
}
int32_t hwclient_GetStationElcTable(int32_t sid, int32_t q, int32_t freq, FN_FRAME_HANDLER cb) {
    (void)freq; Buf b = {0}; Stat s; lock(); station_stat(sid, q, time(NULL), &s); unlock();
    p16(&b, sid); p16(&b, year_of(q)); p32(&b, q); put_stat(&b, &s);
    return reply(cb, frame(), 602, &b);
}
int32_t hwclient_GetDevElcTable(const char *sn, int32_t q, int32_t freq, FN_FRAME_HANDLER cb) {
    (void)freq; Buf b = {0}; Stat s; memset(&s, 0, sizeof s); lock();
    Dev *d = dev_by_sn(sn ? sn : "");
    if (d) dev_stat(d, q, time(NULL), &s);
    unlock(); pstr(&b, sn, 32); room(&b, 12); put_stat(&b, &s);
    return reply(cb, frame(), 608, &b);
}
int32_t hwclient_GetActivePowerTable(int32_t sid, int32_t uid, const char *sn, int32_t q, FN_FRAME_HANDLER cb) {
    Buf b = {0}; int n = 0; time_t now = time(NULL); sn = sn ? sn : ""; lock(); User *u = who(uid);
    p32(&b, sid); p32(&b, uid); pstr(&b, sn, 32); room(&b, 12); p32(&b, 0);
    for (int k = 0; k < 144; k++) {
        time_t t = (time_t)q - secof(q) + k * 600 + 599; int64_t v = 0;   /* the 144 slots of the day q falls in */
        if (t > now) break;
        for (int i = 0; i < nd; i++) {
            Dev *d = &devs[i]; Station *s = st_by_id(d->station);
            if (*sn ? !strcmp(d->sn, sn) : sid ? d->station == sid : s && visible(u, s)) v += power_at(d, t, t > now - 600);
        }
        p32(&b, t); p32(&b, v); n++;
    }
    unlock(); b.p[52] = n;
    return reply(cb, frame(), 609, &b);
}

/* ---- converters ---- */
int32_t hwclient_GetConvTypeList(int32_t sid, FN_FRAME_HANDLER cb) {
    Buf b = {0}; int codes[16], n = 0; lock();
    for (int i = 0; i < nd; i++) if (devs[i].station == sid) {
        int k = 0; while (k < n && codes[k] != devs[i].product) k++;
        if (k == n && n < 16) codes[n++] = devs[i].product;
    }
    unlock(); p16(&b, sid); p16(&b, n);
    for (int k = 0; k < n; k++) p32(&b, codes[k]);
    return reply(cb, frame(), 457, &b);
}
int32_t hwclient_GetConvInfo(int32_t sid, int16_t type, FN_FRAME_HANDLER cb) {
    Buf b = {0}; int n = 0; lock(); p16(&b, sid); p16(&b, 0);
    for (int i = 0; i < nd; i++) if (devs[i].station == sid && devs[i].product == type) {
        pstr(&b, devs[i].sn, 32); pstr(&b, devs[i].pn, 32); p32(&b, devs[i].product); p32(&b, PROTO); p32(&b, 1);
        p16(&b, devs[i].conv); room(&b, 18); pstr(&b, devs[i].name, 32); n++;   /* converter ID, then reserved */
    }
    unlock(); b.p[2] = n; b.p[3] = n >> 8;
    return reply(cb, frame(), 459, &b);
}
int32_t hwclient_GetStationConvInfoList(int32_t sid, int32_t uid, FN_FRAME_HANDLER cb) {
    (void)uid; Buf b = {0}; int n = 0; lock(); p32(&b, 1); p32(&b, 0);
    for (int i = 0; i < nd; i++) if (devs[i].station == sid) {
        p32(&b, sid); p16(&b, devs[i].conv); p8(&b, 1 | SYSTYPE << 1); p8(&b, 1); p32(&b, 0); p32(&b, MODEL); p32(&b, PROTO);
        pstr(&b, devs[i].name, 32); pstr(&b, devs[i].sn, 32); pstr(&b, devs[i].pn, 32); n++;
    }
    unlock(); b.p[4] = n; b.p[5] = n >> 8;
    return reply(cb, frame(), 81, &b);
}
int32_t hwclient_SetStationConvInfoList(int32_t sid, int32_t count, ST_WINDTURBINE_INFO *in, FN_FRAME_HANDLER cb) {
    int reason = 0; time_t now = time(NULL); lock();
    for (int k = 0; k < count && in && !reason; k++) {
        char sn[33], pn[33], name[33]; Dev *d = NULL;
        cpyf(sn, in[k].acDeviceNumber, 32); cpyf(pn, in[k].acPNSerial, 32); cpyf(name, in[k].acDeviceName, 32);
        for (int i = 0; i < nd && !d; i++)
            if (devs[i].station == sid && (*sn ? !strcmp(devs[i].sn, sn) : devs[i].conv == in[k].nWindTurbineID)) d = &devs[i];
        if (in[k].cType == 0) {
            int conv = in[k].nWindTurbineID;
            for (int i = 0; i < nd && !reason; i++) {
                if (*pn && !strcmp(devs[i].pn, pn)) reason = 74;
                if (devs[i].station == sid && devs[i].conv >= conv) conv = devs[i].conv + 1;
            }
            if (!reason && (!st_by_id(sid) || nd >= MAXD || !*pn)) reason = 57;
            if (!reason) add_dev(sid, conv > 0 ? conv : 1, pn, name, 3000, dayof(now))->state = 0;
        } else if (!d) reason = 56;
        else if (in[k].cType == 1) { if (*name) cpy(d->name, name, 33); }
        else if (in[k].cType == 2) memmove(d, d + 1, (char *)&devs[--nd] - (char *)d);
    }
    unlock(); return ack(cb, frame(), reason);
}
int32_t hwclient_GetMulConvViewParam(int32_t sid, int32_t count, ST_HWNTP_GET_CONVSN *sns, FN_FRAME_HANDLER cb) {
    Buf b = {0}; time_t now = time(NULL); if (count < 1 || !sns) count = 0; if (count > 64) count = 64;
    p16(&b, sid); p16(&b, 0); p16(&b, count ? count : 1); p16(&b, 0);
    lock();
    for (int k = 0; k < (count ? count : 1); k++) {
        char sn[33] = ""; if (count) cpyf(sn, sns[k].acSerialNumber, 32);
        Dev *d = dev_by_sn(sn);
        if (d) put_conv(&b, d, now, 1);
        else { pstr(&b, sn, 32); room(&b, 44); }   /* unknown converter: offline, no parameters */
    }
    unlock(); return reply(cb, frame(), 462, &b);
}
int32_t hwclient_SetConvParam(int32_t sid, int32_t uid, int32_t t, const char *sn, int32_t count,
                              ST_SET_CONV_PARAM *ps, FN_FRAME_HANDLER cb) {
    (void)sid; (void)uid; (void)t; (void)cb; lock();
    Dev *d = dev_by_sn(sn ? sn : "");
    for (int k = 0; d && ps && k < count; k++) {
        int32_t v; memcpy(&v, ps[k].value, 4); pset(d, ps[k].lModbusAddr, v);
    }
    unlock(); return frame();   /* the screen checks the value through the next 462 polls */
}
