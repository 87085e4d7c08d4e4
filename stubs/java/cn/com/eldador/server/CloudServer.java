// Stand-in for the maker's cloud server on the app's bean channel (ConnectService.sendMessage): its state is kept in memory.
package cn.com.eldador.server;

import cn.com.eldador.Common.bean.UserInfoBean;
import cn.com.eldador.libs.jni.ConnectService;

import java.util.HashMap;
import java.util.Map;

public class CloudServer {
    private static int frameCode;

    /** Answers one request; each reply goes to service.handleMessage(frame code, serverID, reply type, bean). */
    public static synchronized void request(ConnectService service, int msgCode, int serverID, Object message) {
        int frame = ++frameCode;
        switch (msgCode) {
        case 0x3e:
            service.handleMessage(frame, serverID, 0x3e, demoLogin((UserInfoBean) message));
            break;
        default:
            break;
        }
    }

    /** Demo accounts (login name or phone, password); the demo server knows only these. */
    private static final Map<String, String> demoAccounts = new HashMap<String, String>();
    static {
        demoAccounts.put("demo", "123456");
        demoAccounts.put("13900000000", "123456");
    }

    /** Login 0x3e: retStaus 0 logged in, 1 unknown user, 2 wrong password (as loginCallback's states). */
    private static UserInfoBean demoLogin(UserInfoBean request) {
        UserInfoBean reply = new UserInfoBean();
        String password = demoAccounts.get(request.phoneNumber);
        reply.retStaus = password == null ? 1 : password.equals(request.password) ? 0 : 2;
        return reply;
    }
}
