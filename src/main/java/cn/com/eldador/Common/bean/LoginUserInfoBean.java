/*
 * Plain holder of one account's username and password, both null until set.
 */
package cn.com.eldador.Common.bean;

/**
 * 最近登录的用户(账号和密码)，以Gson列表保存在偏好设置中。
 */
public class LoginUserInfoBean {
	public String username;
	public String password;
}
