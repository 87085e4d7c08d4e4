/*
 * Checks dotted IPv4 text, resolves host names, and formats a numeric IPv4 value.
 */
package cn.com.eldador.Utils;

import java.net.InetAddress;

/**
 * IP地址工具
 */
public class IPUtils {

	// 是否为点分十进制IPv4地址
	public static boolean ipCheck(String ip) {
		return ip != null && ip.matches("^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");
	}

	// 域名解析为IP(须在后台线程调用)，失败时返回空字符串
	public static String getServerIP(String host) {
		try {
			// For a literal IP address, getByName returns it without a lookup.
			return InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 整数形式的IP转点分形式，高字节在前
	public static String longToIP(long ip) {
		// Example: 3232235777 gives 192.168.1.1.
		return ((ip >> 24) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + (ip & 0xFF);
	}
}
