/*
 * Carries one request from a page to the data service: which handler class to run, its parameters,
 * an optional picture, the in-store login and a retry count. The page's flag and action name come
 * back with the answer. Every field type is Serializable, so the whole object can travel as an
 * extra with a broadcast.
 */
package org.norvotor.server.base;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 页面发给服务的请求，随广播传给TcpDataService（或店内的ODTcpDataService）
 */
public class RequestData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 请求类型：0普通请求，1上传图片 */
	private int type;

	/** 页面的标志，随返回数据带回 */
	private int flag;

	/** 业务处理类的名称，8位 */
	private String className;

	/** 返回数据时广播的名称，即页面编码 */
	private String actionName;

	/** 请求的参数 */
	private HashMap<String, String> paras;

	/** 要上传的图片 */
	private File picLocation;

	/** 店内服务器的登录名和密码 */
	private String loginName;
	private String loginPasswd;

	/** 已经重试的次数 */
	private int stime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	/**
	 * Returns the copy that setParas took, not a new one, so changes made through it alter this
	 * request; null until setParas is called.
	 */
	public HashMap<String, String> getParas() {
		return paras;
	}

	/** 保存参数的副本：OrderedList_End_Activity发出一单后清空同一个集合，再装下一单的参数 */
	public void setParas(HashMap<String, String> paras) {
		// A null map throws NullPointerException here, because the HashMap copy constructor reads
		// its argument.
		this.paras = new HashMap<String, String>(paras);
	}

	public File getPicLocation() {
		return picLocation;
	}

	public void setPicLocation(File picLocation) {
		this.picLocation = picLocation;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getLoginPasswd() {
		return loginPasswd;
	}

	public void setLoginPasswd(String loginPasswd) {
		this.loginPasswd = loginPasswd;
	}

	public int getstime() {
		return stime;
	}

	public void setstime(int stime) {
		this.stime = stime;
	}
}
