// Stand-in for the maker's cloud server on the app's bean channel (ConnectService.sendMessage): its state is kept in memory.
package cn.com.eldador.server;

import cn.com.eldador.libs.jni.ConnectService;

public class CloudServer {
    private static int frameCode;

    /** Answers one request; each reply goes to service.handleMessage(frame code, serverID, reply type, bean). */
    public static synchronized void request(ConnectService service, int msgCode, int serverID, Object message) {
        int frame = ++frameCode;
        switch (msgCode) {
        default:
            break;
        }
    }
}
