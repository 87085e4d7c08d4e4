/*
 * Holds static string helpers for form validation, numeric and format checks, and byte-to-text
 * decoding. Each check* method that returns a String gives null when the input is valid, or the
 * message for the first rule it fails. The rules are tested in the order written.
 */
package cn.com.eldador.Utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

	public static boolean isEmpty(String str)
	{
		// The argument must be non-null, since trim is called on it. Whitespace-only input counts
		// as empty.
		return "".equals(str.trim()) || str.trim() == null;
	}

	/**
	 * 字符是否为数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str){
		// The text is first normalised through BigDecimal and then matched against a plain decimal
		// pattern. For example, "+5" becomes "5" and passes, while "1e3" becomes "1E+3" and fails.
		Pattern pattern = Pattern.compile("-?[0-9]+(\\.[0-9]+)?");
		String bigStr;
		try {
			bigStr = new BigDecimal(str).toString();
		} catch (Exception e) {
			return false;//异常 说明包含非数字。
		}

		Matcher isNum = pattern.matcher(bigStr); // matcher是全匹配
		if (!isNum.matches()) {
			return false;

		}
		return true;
	}
	
	public static String Change2UTF8(String str)
	{
		String newstr = null;
		try {
			byte[] b = str.getBytes("utf-8");
			newstr = new String(b, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}   
		return newstr;
	}
	
	/**
	 * Reinterprets the UTF-8 bytes as GBK. This changes the text of any non-ASCII characters
	 * rather than converting them.
	 */
	public static String UTF82GBK(String str)
	{
		String newstr = null;
		try {
			byte[] b = str.getBytes("utf-8");
			newstr = new String(b, "gbk");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}   
		return newstr;
	}
	
	public static String checkAccount(String account)
	{
		String reason = null;
		
		if(isEmpty(account))
		{
			reason = "账号不能为空";
			return reason;
		}
		else
		{
			if(account.matches("^[0-9]+$"))
			{
				reason = "账号不能是纯数字" ;
				return reason;
			}
		}
		return reason;
	}
	
	public static String checkPhonenumber(String phonenumber)
	{
		String reason = null;
		
		if(isEmpty(phonenumber))
		{
			reason = "手机号码不能为空";
			return reason;
		}
		else
		{
			if(!phonenumber.matches("^[0-9]+$"))
			{
				reason = "手机号码只能是数字";
				return reason;
			}
			// The value must start with 1, followed by one of 3, 4, 5, 7, 8 or 9, and then nine
			// more digits, for 11 digits in total.
			if(!phonenumber.matches("[1][345789]\\d{9}"))
			{
				reason = "手机号码格式不正确";
				return reason;
			}
			if(phonenumber.length() != 11)
			{
				reason = "手机号码长度应为11位";
				return reason;
			}
		}
		return reason;
	}
	
	public static String checkPassword(String password)
	{
		String reason = null;
		
		if(isEmpty(password))
		{
			reason = "密码不能为空";
			return reason;
		}
		else
		{
			if(password.length() < 6)
			{
				reason = "密码长度不能少于6位";
				return reason;
			}
			if(password.length() > 20)
			{
				reason = "密码长度不能大于20位";
				return reason;
			}
			if(!password.matches("^[a-zA-Z0-9]+$"))
			{
				reason = "密码只能是数字和字母";
				return reason;
			}
		}
		return reason;
	}
	
	public static String checkName(String name)
	{
		String reason = null;
		
		if(isEmpty(name))
		{
			reason = "名字不能为空";
			return reason;
		}
		else
		{
			String regEx="[\\u4e00-\\u9fa5]+";
			if(!name.matches(regEx))
			{
				reason = "名字只能为中文";
				return reason;
			}
			if(name.length() < 2)
			{
				reason = "名字长度不能少于2位";
				return reason;
			}
			if(name.length() > 10)
			{
				reason = "名字长度不能大于10位";
				return reason;
			}
		}
		return reason;
	}
	
	public static String checkSerialNum(String serialNum)
	{
		String reason = null;
		
		if(isEmpty(serialNum))
		{
			reason = "新序列号不能为空！";
			return reason;
		}
		else
		{
			if(serialNum.length() > 30)
			{
				reason = "序列号长度不能超过30位！";
				return reason;
			}
			if(!serialNum.matches("^[a-zA-Z0-9]+$"))
			{
				reason = "序列号只能是数字和字母！";
				return reason;
			}
		}
		return reason;
	}
	
	/** 
     * IP地址验证
     * 
     * @param str 
     * @return 验证通过返回true 
     */ 
    public static boolean checkIP(String str) 
    { 
        Pattern pattern = Pattern 
                .compile( 
                        "^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$"); 
        return pattern.matcher(str).matches(); 
    } 
    
    public static boolean checkMaintenanceID(String IDText)
    {
    	int maintenanceid; 
    	try{
    		maintenanceid = Integer.parseInt(IDText);
    	}catch(NumberFormatException e){
    		return false;
    	}
    	// parseInt already rejects values outside the int range, so this returns true for any
    	// parsable non-negative value.
    	return ((maintenanceid <= Integer.MAX_VALUE) && (maintenanceid >= 0));
    }
    
    public static String BytesToString_utf8(byte[] bytes)
    {
    	String text = "";
    	try {
    		// 无结束符时取整个数组
    		int length = bytes.length;
    		// Decoding stops at the first zero byte, as with a C string. For example, {0x41, 0x42,
    		// 0x00, 0x43} gives "AB".
    		for(int i = 0;i < bytes.length; i++)
    		{
    			if(bytes[i] == 0x00)
    			{
    				length = i;
    				break;
    			}
    		}
		text = new String(bytes,0,length,"utf-8");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}  
    	return text;
    }
    
    public static String BytesToString_gbk(byte[] bytes)
    {
    	String text = "";
    	try {
    		// 无结束符时取整个数组
    		int length = bytes.length;
    		for(int i = 0;i < bytes.length; i++)
    		{
    			if(bytes[i] == 0x00)
    			{
    				length = i;
    				break;
    			}
    		}
		text = new String(bytes,0,length,"gbk");
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}  
    	return text;
    }
    
    public static boolean checkVersion(String versionStr)
    {
    	// Requires exactly three digits in each of three dot-separated groups, for example
    	// "001.002.003".
    	String reg = "^\\d{3}[.]\\d{3}[.]\\d{3}$";
    	if(versionStr.matches(reg))
    	{
    		return true;
    	}
    	else
    	{
    		return false;
    	}
    }
    
    /**
     * Packs the three parts into 10-bit fields. For example, "001.002.003" gives (1<<20) + (2<<10)
     * + 3 = 1050627. Parts of at most 999, as checkVersion enforces, stay below 1024, so the
     * fields do not overlap.
     */
    public static int changeVerToInt(String verStr)
    {
    	String[] versions = verStr.split("\\.");
    	int ver = Integer.parseInt(versions[0]);
    	int base = Integer.parseInt(versions[1]);
    	int dev = Integer.parseInt(versions[2]);
    	return (ver << 20) + (base << 10) + dev;
    }
}
