/*
 * Shared string constants: message texts for database failures, table names, and SQL query
 * fragments. Some queries are built from the table-name constants, and others end where the caller
 * must append a value, so renaming a table constant changes those queries too.
 */
package org.norvotor.tool;

public interface SQLContants
{
	public static final String SQLEXCEPTION_CONNECT = "获取数据库连接..  NULL!";
	public static final String SQLEXCEPTION_CONN = "关闭数据库连接异常";
	public static final String SQLEXCEPTION_CURSOR = "关闭 cursor出现异常!";
	public static final String SQL_SQLITEDISKIOException = "SQLITEDISKIOException 磁盘空间不足!";
	public static final String SQL_SQLEXCEPTION = "sql语句执行异常!";
	public static final String SQL_IOException = "IOException执行异常!";
	public static final String SQL_EXCEPTION = "Exception执行异常!";
	
	//sql数据库配置常量
	public static final String SQL_TABLE_DBINFO = "DBInfo";
	public static final String SQL_TABLE_MerchanHistory = "Merchan_History";
	public static final String SQL_TABLE_LEARNINGWORDS="Video_Manage";
	public static final String SQL_TABLE_ATTENTIONS="Attentions";

	//sql获取配信息语句
	public static final String SQL_GET_PREFERENCE = " select * from PREFERENCE";
	/**
	 * The query ends at "ID = ", so the caller appends the id, e.g. + 5 gives "... where ID = 5".
	 */
	public static final String SQL_CHECK_PREFERENCE = " select count(*) as COUNT from PREFERENCE where ID = " ;
	public static final String SQL_GETSEARCHQUERYHISTORYALL="Select * from "+SQLContants.SQL_TABLE_MerchanHistory;
	/**
	 * The trailing space lets a caller append a clause directly.
	 */
	public static final String SQL_GETSEARCHALATTENTIONS="Select * from "+SQLContants.SQL_TABLE_ATTENTIONS+" ";
	public static final String SQLTABEL_IF_EXISTS = "数据库表";
	public static final String SQLTABEL_YES = "存在";
	public static final String SQLTABEL_NO = "不存在";
	/**
	 * Counts table entries in SQLite's schema table; more conditions can be appended after the
	 * type filter.
	 */
	public static final String SQL_GETLTABLE_IF_EXISTS="select count(*) from sqlite_master where type='table'";
	public static final String SQLTABEL_IF_EXISTS_MSG =  "";
	
	
}
