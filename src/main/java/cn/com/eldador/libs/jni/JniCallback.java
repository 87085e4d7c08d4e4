package cn.com.eldador.libs.jni;

import cn.com.eldador.Common.bean.CommonResponeBean;

public abstract class JniCallback {

    /**
     * SDK 操作回调
     *
     * @param result          返回对象
     */
    public void successResult(int MsgIdentifyCode, int MsgCode, Object result) {

    }

    /**
     * SDK 操作回调
     *
     * @param commonResult    返回对象
     */
    public void commonResponeResult(int MsgIdentifyCode, CommonResponeBean commonResult) {

    }

    /**
     * SDK 操作回调
     *
     * @param AckState        状态码
     */
    public void sendError(int AckState, int MsgCode, int MsgIdentifyCode){

    }
}
