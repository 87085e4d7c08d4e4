// Stand-in for the maker's cloud server on the app's bean channel (ConnectService.sendMessage): its state is kept in memory.
// Maintenance (206, 801-808): orders, their tracks, the appendices the submits upload from the photo paths they name and
// the device data files; replies carry copies. Server times are seconds + 8 h, as the app reads them.
// User groups (56): the scene contacts, service experts and R&D contacts that it hands orders to.
package cn.com.eldador.server;

import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.Common.bean.UserGroupBean;
import cn.com.eldador.hopeCloud.bean.AppendixItemBean;
import cn.com.eldador.hopeCloud.bean.LocalMaintenanceBean;
import cn.com.eldador.hopeCloud.bean.MaintenanceBean;
import cn.com.eldador.hopeCloud.bean.MaintenanceListRecord;
import cn.com.eldador.hopeCloud.bean.MaintenanceRoleBean;
import cn.com.eldador.hopeCloud.bean.TrackMaintenanceBean;
import cn.com.eldador.libs.jni.ConnectService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CloudServer {
    private static int frameCode;

    /** Answers one request; each reply goes to service.handleMessage(frame code, serverID, reply type, bean). */
    public static synchronized void request(ConnectService service, int msgCode, int serverID, Object message) {
        int frame = ++frameCode;
        switch (msgCode) {
        case 206: case 803: case 804: case 806: case 807:
            service.handleMessage(frame, serverID, msgCode, maintenanceQuery(msgCode, (MaintenanceBean) message));
            break;
        case 801: case 802: case 805: case 808:
            maintenanceReply(service, frame, serverID, msgCode, maintenanceUpdate(msgCode, message));
            break;
        case 56:
            service.handleMessage(frame, serverID, 56, groups());
            break;
        default:
            break;
        }
    }

    // ---- maintenance ----
    private static class Order {
        MaintenanceListRecord rec = new MaintenanceListRecord();
        List<TrackMaintenanceBean> tracks = new ArrayList<TrackMaintenanceBean>();
    }
    private static class Appendix {
        int related;
        AppendixItemBean item = new AppendixItemBean();
        byte[] data;
        Order order;
    }
    private static final List<Order> orders = new ArrayList<Order>();
    private static final List<Appendix> appendices = new ArrayList<Appendix>();
    private static final Set<String> dataFiles = new HashSet<String>();
    private static int nextRelated = 1;
    // who a new order goes to: its station's scene contact (the stations' owners of the native seed, else the
    // administrator, user 1); the service expert and the R&D contact are the administrator
    private static final int[][] SCENE_CONTACTS = {{1, 1}, {2, 2}};
    private static final int ADMIN = 1;
    // refusal reasons (AnalyseCommomRespone): 61 invalid data, 79 not authorised
    private static final int INVALID = 61, DENIED = 79;

    /** Groups 56: the scene contacts, the service expert and the R&D contact, by their user IDs. */
    private static UserGroupBean[] groups() {
        int[] scene = new int[SCENE_CONTACTS.length];
        for (int i = 0; i < scene.length; i++) scene[i] = SCENE_CONTACTS[i][1];
        return new UserGroupBean[] {group(1, "现场接口人", scene), group(2, "客服专家", new int[] {ADMIN}), group(3, "研发接口人", new int[] {ADMIN})};
    }

    private static UserGroupBean group(int id, String name, int[] members) {
        UserGroupBean g = new UserGroupBean();
        g.GroupID = id;
        g.GroupName = name.getBytes(StandardCharsets.UTF_8);
        g.MemberIds = members;
        return g;
    }

    /** 801 is answered with its result bean, the others with a common response. */
    private static void maintenanceReply(ConnectService service, int frame, int serverID, int msgCode, int reason) {
        if (msgCode == 801) {
            LocalMaintenanceBean result = new LocalMaintenanceBean();
            result.submitResult = reason;
            service.handleMessage(frame, serverID, 801, result);
            return;
        }
        CommonResponeBean ack = new CommonResponeBean();
        ack.MsgType = msgCode;
        ack.NoticeType = reason == 0 ? 0 : 1;
        ack.NoticeReason = reason;
        ack.ulFrameIdentifyCode = frame;
        service.handleMessage(frame, serverID, 3, ack);
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000) + 28800;
    }

    private static Order order(int id) {
        for (Order o : orders) if (o.rec.MaintOrderID == id) return o;
        return null;
    }

    private static boolean match(int filter, int value) {
        return filter <= 0 || filter == value;
    }

    private static MaintenanceBean maintenanceQuery(int msgCode, MaintenanceBean q) {
        MaintenanceBean r = new MaintenanceBean();
        r.WindFieldID = q.WindFieldID;
        r.ConvID = q.ConvID;
        r.MaintOrderID = q.MaintOrderID;
        if (msgCode == 206) {   // the converter's data, packed on the server under a new name
            r.dataFileName = q.WindFieldID + "_" + q.ConvID + "_" + (dataFiles.size() + 1) + ".dat";
            dataFiles.add(r.dataFileName);
        } else if (msgCode == 803) {   // filters <= 0 are not applied; newest first
            List<MaintenanceListRecord> found = new ArrayList<MaintenanceListRecord>();
            for (int i = orders.size() - 1; i >= 0; i--) {
                MaintenanceListRecord o = orders.get(i).rec;
                if (match(q.WindFieldID, o.WindFieldID) && match(q.ConvID, o.ConvID) && match(q.MaintOrderID, o.MaintOrderID)
                        && match(q.State, o.State) && match(q.CurrentHandlerID, o.CurrentHandlerID)
                        && (q.MinTime <= 0 || o.CreatTime >= q.MinTime) && (q.MaxTime <= 0 || o.CreatTime <= q.MaxTime)) {
                    found.add(copy(o));
                }
            }
            r.RecordNum = found.size();
            r.MaintenanceListRecords = found.toArray(new MaintenanceListRecord[0]);
        } else if (msgCode == 804) {
            Order o = order(q.MaintOrderID);
            r.RecordResult = o == null ? INVALID : 0;
            r.tracks = new TrackMaintenanceBean[o == null ? 0 : o.tracks.size()];
            for (int i = 0; i < r.tracks.length; i++) r.tracks[i] = copy(o.tracks.get(i));
            r.RecordNum = r.tracks.length;
        } else if (msgCode == 806) {
            List<AppendixItemBean> items = new ArrayList<AppendixItemBean>();
            for (Appendix a : appendices) {
                if (a.related == q.RelatedNumber && a.order.rec.MaintOrderID == q.MaintOrderID) items.add(copy(a.item));
            }
            r.RecordNum = items.size();
            r.AppendixItems = items.toArray(new AppendixItemBean[0]);
        } else {
            for (Appendix a : appendices) {
                if (a.item.AppendixIdentifyCode == q.AppendixIdentifyCode && a.order.rec.MaintOrderID == q.MaintOrderID) {
                    r.AppendixIdentifyCode = a.item.AppendixIdentifyCode;
                    r.AppendixName = a.item.AppendixName.clone();
                    r.AppendixData = a.data.clone();
                    r.AppendixSize = a.data.length;
                    r.WindFieldID = a.order.rec.WindFieldID;
                    r.ConvID = a.order.rec.ConvID;
                }
            }
        }
        return r;
    }

    /** Creates an order (801 with a data file, 802), adds a track (805; type 6 closes) or hands it on (808); 0 or a reason. */
    private static int maintenanceUpdate(int msgCode, Object message) {
        if (msgCode == 808) {
            MaintenanceRoleBean m = (MaintenanceRoleBean) message;
            Order o = order(m.MaintOrderID);
            if (o == null) return INVALID;
            MaintenanceListRecord r = o.rec;
            if (r.State != 1 || r.CurrentHandlerID != m.operatorUserId) return DENIED;
            int role = m.PracticeStayRoleID;
            if (role < 1 || role > 5 || (role == 2 && m.SceneHandlingPersionID <= 0) || (role == 5 && m.RDHandlingPersionID <= 0)) return INVALID;
            if (role == 2) r.SceneHandlingPersionID = m.SceneHandlingPersionID;
            if (role == 5) r.RDHandlingPersionID = m.RDHandlingPersionID;
            int[] handlers = {0, r.ScenePersionliableID, r.SceneHandlingPersionID, r.ServiceExpertID, r.RDPersionliableID, r.RDHandlingPersionID};
            r.CurrentHandlerID = handlers[role];
            r.RoleID = (char) role;
            TrackMaintenanceBean t = track(o, 8, m.OperatorUserRoleID, m.operatorUserId, "", "");
            t.roleRecord = copy(m);
            return 0;
        }
        LocalMaintenanceBean m = (LocalMaintenanceBean) message;
        Order o;
        if (msgCode == 805) {
            o = order(m.MaintOrderID);
            if (o == null) return INVALID;
            if (o.rec.State != 1) return DENIED;
            if (m.submitType == 6) o.rec.State = 2;
        } else {
            if (msgCode == 801 && (m.dataFilePath == null || !(dataFiles.contains(m.dataFilePath) || new File(m.dataFilePath).isFile()))) {
                return INVALID;
            }
            o = new Order();
            MaintenanceListRecord r = o.rec;
            r.MaintOrderID = orders.size() + 1;
            r.CreatTime = now();
            r.WindFieldID = m.WindFieldID;
            r.ConvID = m.ConvID;
            r.BuildPersionID = m.userID;
            r.ScenePersionliableID = ADMIN;
            for (int[] c : SCENE_CONTACTS) if (c[0] == m.WindFieldID) r.ScenePersionliableID = c[1];
            r.ServiceExpertID = ADMIN;
            r.RDPersionliableID = ADMIN;
            r.CurrentHandlerID = r.ScenePersionliableID;
            r.RoleID = 1;
            r.State = 1;
            r.ProblemAbstract = m.title.getBytes(StandardCharsets.UTF_8);
            orders.add(o);
        }
        TrackMaintenanceBean t = track(o, m.submitType, m.roleID, m.userID, m.title, m.ProblemAbstract);
        String[] paths = {m.imagePath01, m.imagePath02, m.imagePath03};
        for (int i = 0; i < m.imageNum && i < 3; i++) {   // the upload of the photos the submit names
            try {
                Appendix a = new Appendix();
                a.data = Files.readAllBytes(new File(paths[i]).toPath());
                a.related = t.RelatedNumber;
                a.order = o;
                a.item.AppendixIdentifyCode = appendices.size() + 1;
                a.item.AppendixName = new File(paths[i]).getName().getBytes(StandardCharsets.UTF_8);
                a.item.AppendixSize = a.data.length;
                a.item.SubmitTime = t.SubmitTime;
                appendices.add(a);
                t.AppendixState = 1;
            } catch (Exception e) {
                // a photo that can't be read is not uploaded
            }
        }
        return 0;
    }

    private static TrackMaintenanceBean track(Order o, int type, int role, int user, String title, String text) {
        TrackMaintenanceBean t = new TrackMaintenanceBean();
        t.SubmitTime = now();
        t.SubmitType = (char) type;
        t.RoleID = (char) role;
        t.SubmitPersionID = user;
        t.RelatedNumber = nextRelated++;
        t.decribestr = title.getBytes(StandardCharsets.UTF_8);
        t.Solutionstr = text.getBytes(StandardCharsets.UTF_8);
        o.tracks.add(t);
        o.rec.LastSubmitTime = t.SubmitTime;
        return t;
    }

    private static MaintenanceListRecord copy(MaintenanceListRecord s) {
        MaintenanceListRecord r = new MaintenanceListRecord();
        r.MaintOrderID = s.MaintOrderID; r.CreatTime = s.CreatTime; r.LastSubmitTime = s.LastSubmitTime;
        r.WindFieldID = s.WindFieldID; r.ConvID = s.ConvID; r.CurrentHandlerID = s.CurrentHandlerID; r.State = s.State;
        r.BuildPersionID = s.BuildPersionID; r.ScenePersionliableID = s.ScenePersionliableID; r.ServiceExpertID = s.ServiceExpertID;
        r.SceneHandlingPersionID = s.SceneHandlingPersionID; r.RDPersionliableID = s.RDPersionliableID;
        r.RDHandlingPersionID = s.RDHandlingPersionID; r.ProblemAbstract = s.ProblemAbstract.clone(); r.RoleID = s.RoleID;
        return r;
    }

    private static TrackMaintenanceBean copy(TrackMaintenanceBean s) {
        TrackMaintenanceBean t = new TrackMaintenanceBean();
        t.SubmitTime = s.SubmitTime; t.SubmitType = s.SubmitType; t.AppendixState = s.AppendixState; t.RoleID = s.RoleID;
        t.SubmitPersionID = s.SubmitPersionID; t.RelatedNumber = s.RelatedNumber;
        t.decribestr = s.decribestr.clone(); t.Solutionstr = s.Solutionstr.clone();
        t.roleRecord = s.roleRecord == null ? null : copy(s.roleRecord);
        return t;
    }

    private static MaintenanceRoleBean copy(MaintenanceRoleBean s) {
        MaintenanceRoleBean m = new MaintenanceRoleBean();
        m.MaintOrderID = s.MaintOrderID; m.operatorUserId = s.operatorUserId; m.OperatorUserRoleID = s.OperatorUserRoleID;
        m.PracticeStayRoleID = s.PracticeStayRoleID; m.SceneHandlingPersionID = s.SceneHandlingPersionID;
        m.RDHandlingPersionID = s.RDHandlingPersionID; m.WindFieldID = s.WindFieldID; m.ConvID = s.ConvID;
        return m;
    }

    private static AppendixItemBean copy(AppendixItemBean s) {
        AppendixItemBean a = new AppendixItemBean();
        a.SubmitTime = s.SubmitTime; a.AppendixIdentifyCode = s.AppendixIdentifyCode;
        a.AppendixName = s.AppendixName.clone(); a.AppendixSize = s.AppendixSize;
        return a;
    }
}
