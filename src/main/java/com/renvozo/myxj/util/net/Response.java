/*
 * Holds user-facing Chinese messages for a successful request and for each kind of failure,
 * together with a numeric status code. Only SUCCESS is final, so the other messages can be
 * reassigned at runtime.
 */
package com.renvozo.myxj.util.net;

public class Response {
	public static final String	SUCCESS					= "成功";
	public static String		ERROR					= "请求失败";
	public static String		ERROR_HTTP_ROTOCOL		= "请求失败,协议异常";
	public static String		ERROR_NET				= "请检测网络";
	public static String		ERROR_SERVER			= "服务器无响应";
	public static String		ERROR_SOCKETTIMEOUT		= "网络中断";
	public static String		ERROR_FILENOTFOUND		= "找不到文件";
	public static String		ERROR_UNWRITEABLE		= "无法下载文件，请确认存储卡可用";
	public static String		ERROR_INDEX_ILLEGAL		= "传入的索引非法";
	public static String		ERROR_UNKNOW			= "未知错误";
	
	/**
	 * Instance field, so each Response has its own code; it is 0 until assigned.
	 */
	public int									statusCode;
}
