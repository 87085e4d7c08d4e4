/*
 * Turns a server notice (a type plus a reason code) into a Chinese message for the user, and for
 * some codes starts an automatic re-login instead. Type 1 goes through a large reason-code table,
 * and type 4 with reason 1 means a network failure. Any other type gives null. Both public methods
 * share nearly the same table. The re-login codes call login(), which rebuilds a UserInfoBean from
 * saved preferences and sends it through the service held by the hosting BaseActivity.
 */
package cn.com.eldador.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.com.eldador.Common.bean.CommonResponeBean;
import cn.com.eldador.Common.bean.UserInfoBean;
import cn.com.eldador.Utils.StringUtils;
import cn.jpush.android.api.JPushInterface;

public class AnalyseCommomRespone {
	/**
	 * Used for the preferences, for the ANDROID_ID lookup and to reach the service. Re-login only
	 * sends anything when this is a BaseActivity.
	 */
	private Context mContext;

	public AnalyseCommomRespone(Context context){
		mContext = context;
	}

	/**
	 * 分析指令执行返回结果
	 * 
	 */
	public String getResult(CommonResponeBean commonResult) {
		// The message stays null when NoticeType is neither 1 nor 4, and also for the re-login
		// codes, so callers must handle a null return.
		int NoticeType, NoticeReason;
		String message = null;
		NoticeType = commonResult.NoticeType;
		NoticeReason = commonResult.NoticeReason;
		// 按服务器返回的原因码转换为提示信息
		if (NoticeType == 1) {
			switch(NoticeReason)
			{
			// Several server codes share one message. For example, reasons 18, 50, 70, 200, 400
			// and 800 all give the same query-failure text.
			case 18:
			case 50:
			case 70:
			case 200:
			case 400:
			case 800:
				message = "查询失败";
				break;
			case 1:
			case 72:
				message = "通信协议版本不匹配";
				break;	
			case 2:
			case 73:
				message = "资源版本不匹配";
				break;
			case 11:
			case 57:
			case 74:
			case 803:
				message = "数据插入数据库失败";
				break;
			case 12:
			case 56:
			case 71:
			case 801:
				message = "设置失败";
				break;
			case 13:
			case 53:
				message = "手机号已经注册";
				break;
			case 14:
			case 54:
				message = "手机号码无效";
				break;
			case 15:
			case 55:
				message = "设置新密码失败";
				break;
			case 16:
			case 401:
				message = "打开的示波器超出限制";
				break;
			case 17:
				message = "公司名称重复";
				break;
			case 19:
				message = "数据库失败";
				break;
			case 20:
				message = "数据库未连接";
				break;
			case 60:
				message = "用户名已注册";
				break;
			case 61:
				message = "无效数据";
				break;
			case 62:
				message = "验证码不正确";
				break;
			case 63:
				message = "验证码超时";
				break;

			// These codes set no message. For example, type 1 with reason 52 calls login() as a
			// side effect, and getResult returns null.
			case 10:
			case 52:
			case 58:
				login();
				break;
			case 59:
				message = "客户端超时登录";
				break;

			case 51:
			case 75:
			case 201:
			case 802:
				message = "查询数据库失败";
				break;
			case 76:
				message = "打开服务器中的配置文件失败";
				break;
			case 77:
			case 202:
			case 804:
				message = "动态申请空间失败";
				break;
			case 81:
				message="数据库连接错误";
				break;
			case 82:
				message="提交的更新文件大小为0";
				break;
			case 79:
				message="授权非法";
				break;
			case 80:
				message="查询错误";
				break;	
			case 78:
				message="重复增加该公司";
				break;
			case 83:
				message="app版本低，请及时更新！";
				break;
			case 84:
				message="电站下有设备，禁止删除！";
				break;
			case 100:
				message="注册成功,等待审核";
				break;
			case 101:
				message="注册成功,审核通过";
				break;	
			// Any type-1 reason not listed above falls back to the unknown-error text.
			default:
				message="未知错误";
				break;
				}
		} else if (NoticeType == 4) {
			// Type 4 has only one known reason. Every other reason gives the unknown-error text.
			if (NoticeReason == 1) {
				message = "通信失败，请检查网络设置";

			} else {
				message = "未知错误";

			}

		}
		return message;
	}
	/**
	 * Same mapping as getResult, but it takes the raw ints instead of a bean. It differs in three
	 * ways: 65 also maps to phone-already-registered, 83 falls to the unknown-error default, and
	 * 84 has different wording.
	 */
	public String getErrorResult(int NoticeType, int NoticeReason) 
	{
		String message = null;
		if (NoticeType == 1) {
			switch(NoticeReason)
			{
			case 18:
			case 50:
			case 70:
			case 200:
			case 400:
			case 800:
				message = "查询失败";
				break;
			case 1:
			case 72:
				message = "通信协议版本不匹配";
				break;	
			case 2:
			case 73:
				message = "资源版本不匹配";
				break;
			case 11:
			case 57:
			case 74:
			case 803:
				message = "数据插入数据库失败";
				break;
			case 12:
			case 56:
			case 71:
			case 801:
				message = "设置失败";
				break;
			case 13:
			case 53:
			case 65:
				message = "手机号已经注册";
				break;
			case 14:
			case 54:
				message = "手机号码无效";
				break;
			case 15:
			case 55:
				message = "设置新密码失败";
				break;
			case 16:
			case 401:
				message = "打开的示波器超出限制";
				break;
			case 17:
				message = "公司名称重复";
				break;
			case 19:
				message = "数据库失败";
				break;
			case 20:
				message = "数据库未连接";
				break;
			case 60:
				message = "用户名已注册";
				break;
			case 61:
				message = "无效数据";
				break;
			case 62:
				message = "验证码不正确";
				break;
			case 63:
				message = "验证码超时";
				break;

			case 10:
			case 52:
			case 58:
				// Re-login side effect as in getResult. The returned message is null here too.
				login();
				break;
			case 59:
				message = "客户端超时登录";
				break;

			case 51:
			case 75:
			case 201:
			case 802:
				message = "查询数据库失败";
				break;
			case 76:
				message = "打开服务器中的配置文件失败";
				break;
			case 77:
			case 202:
			case 804:
				message = "动态申请空间失败";
				break;
			case 81:
				message="数据库连接错误";
				break;
			case 82:
				message="提交的更新文件大小为0";
				break;
			case 79:
				message="授权非法";
				break;
			case 80:
				message="查询错误";
				break;	
			case 78:
				message="重复增加该公司";
				break;
			case 100:
				message="注册成功,等待审核";
				break;
			case 101:
				message="注册成功,审核通过";
				break;	
			case 84:
				message="删除失败，电站下有设备";
				break;
			
			default:
				message="未知错误";
				break;
				}
		} else if (NoticeType == 4) {
			if (NoticeReason == 1) {
				message = "通信失败，请检查网络设置";

			} else {
				message = "未知错误";

			}

		}
		return message;
	}
	/**
	 * Prepares an automatic re-login from the saved credentials and hands the UserInfoBean to the
	 * cloud channel of the calling screen's service.
	 */
	private void login()
	{
		// 准备自动登录所需的用户信息
		int loginLocation = 0;
		// getString returns null when nothing was saved, and that null is passed on to Change2UTF8
		// as is.
		SharedPreferences mScinfo = mContext.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		String userName, userPassword;
		userName = mScinfo.getString("username", null);
		userPassword = mScinfo.getString("password", null);
		// loginLocation is always overwritten with 3 before sending. commit() writes it
		// synchronously.
		loginLocation = 3;
		mScinfo.edit().putInt("loginLocation", loginLocation).commit();

		UserInfoBean userInfo = new UserInfoBean();
		userInfo.clientType = 1;
		// sendKey carries the JPush registration ID, taken through the application context.
		userInfo.sendKey = StringUtils.Change2UTF8(JPushInterface.getRegistrationID(mContext.getApplicationContext()));
		userInfo.phoneNumber = StringUtils.Change2UTF8(userName);
		userInfo.password = StringUtils.Change2UTF8(userPassword);
		//以ANDROID_ID的前12位作为设备标识
		userInfo.MacAddress = StringUtils.Change2UTF8(Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID).substring(0, 12));
		// With no BaseActivity context or no bound service, the prepared bean is dropped without
		// any error. 0x3e and 1 are passed to sendMessage unchanged.
		if (mContext instanceof BaseActivity && ((BaseActivity) mContext).mJniService != null)
			((BaseActivity) mContext).mJniService.sendMessage(0x3e, 1, userInfo);

	}
}
