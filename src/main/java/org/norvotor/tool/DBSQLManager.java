/*
 * Keeps the app's local SQLite tables of followed merchants (Attentions), visited merchants
 * (Merchan_History), stored coupons (PREFERENCE), each followed merchant's latest coupon id
 * (ATTENTION_BROWSE) and each user's per-coupon viewed state (MERCHANT_PREFERENCE_BROWSE). Methods
 * that touch the database first get a handle from DBOperation.GetDBInstance, either directly or
 * through DBDelete or GetAllCount, and store it in the shared dbContact field. They then run SQL
 * built by concatenation, with text passed through quote and numbers appended directly. Viewed
 * state uses FLAG 0 for new and 1 for viewed: updateAttentionCount and MP_getUpdataPreferIds write
 * 0 rows, getAttentionCount, getUnbrowseMerchant and MP_GetIdUnbrowsed read them, and
 * browseAttention and MP_BrowsePreference set 1. Many methods catch and log failures, so callers
 * see false, 0, a negative code, null or a partly filled list instead of an exception.
 */
package org.norvotor.tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Preference_Info;

public class DBSQLManager extends UtilBase implements SQLContants{
	private static final String TAG=DBSQLManager.class.getSimpleName();
	private Context context = null;
	/**
	 * Schema version passed to DBOperation by the two-argument constructor; the one-argument
	 * constructor leaves it at 4 and builds DBOperation without a version.
	 */
	private int version = 4;// 数据库版本号
	private int VERSIOIN;
	private DBOperation db;
	/**
	 * Shared handle that each database method overwrites with a fresh GetDBInstance result;
	 * GetAllCount and close also close it and set it to null, so outside code should not keep
	 * using it between calls.
	 */
	public SQLiteDatabase dbContact;
	/**
	 * Taken from the runtime class when the object is built, so a subclass instance reports its
	 * own name through getClassName.
	 */
	private String class_Name=getClass().getName();

	//连接数据库操作
	public DBSQLManager(Context context) {
		// Only the DBOperation helper is created here; dbContact stays null until a method calls
		// GetDBInstance.
		this.context = context;
		db = new DBOperation(this.context);
		Log.e("ERROR", "test here DBSQLManager DBOperation");
	}

	public DBSQLManager(Context context, int VERSIOIN) {
		// Stores the given version and hands the same value to DBOperation.
		this.context = context;
		this.version = VERSIOIN;
		db = new DBOperation(this.context, VERSIOIN);
	}

	// 将值转为转义后的SQL字符串字面量（含单引号）
	private static String quote(Object value) {
		// sqlEscapeString wraps the text in single quotes and doubles any quote inside, so O'Hare
		// becomes 'O''Hare'. String.valueOf turns a null argument into the word null, which is
		// then stored or matched as that text, not as SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * 检查关注表的数据
	 * @param uNote用户名
	 * @return
	 */
	public ArrayList<Channel_MerchantInfo> GetFindAllAttentions(String uNote) {
		// Returns each Attentions row whose NOTE equals uNote, the value AddMerchant_Attention
		// writes into NOTE. With no handle the list comes back empty; a failure part way through
		// keeps the rows already added.
		Cursor cursor = null;
		dbContact = db.GetDBInstance(true);
		ArrayList<Channel_MerchantInfo> listOfNewWordInfo = new ArrayList<Channel_MerchantInfo>();
		if (dbContact != null)
		{
			try
			{

				String strSearchSQL = "Select * from Attentions  where NOTE = "+quote(uNote);
				cursor = dbContact.rawQuery(strSearchSQL, null);
				Log.e("Test","select from Attentions sql="+strSearchSQL);
				Info("cursor 数据集"+cursor.getCount());
				// The cursor starts at position -1 and moveToNext returns false after the last
				// row, so each row is read once.
				while (cursor.getPosition() != cursor.getCount()
						&& cursor.moveToNext())
				{
					if(cursor != null){
						Channel_MerchantInfo localNewWordInfo = new Channel_MerchantInfo();
						// Columns are read by position. This lines up only if positions 1 to 12
						// hold the insert list of AddMerchant_Attention in order; positions 9 and
						// 10 (Status and NOTE in that list) are not copied.
						localNewWordInfo.setChannel_Merchant_Id(cursor.getString(1) + "");
						LogUtil.info(context,"关注商户Id*****************"+cursor.getString(1));
						localNewWordInfo.setChannel_Merchant_Name(cursor.getString(2));
						localNewWordInfo.setChannel_Merchant_Introduction(cursor.getString(3));
						localNewWordInfo.setChannel_Merchant_Picture_Url(cursor.getString(4));
						localNewWordInfo.setChannel_Merchant_Video_Url(cursor.getString(5));
						localNewWordInfo.setChannel_Merchant_Longitude(cursor.getString(6));
						localNewWordInfo.setChannel_Merchant_Latitude(cursor.getString(7));
						localNewWordInfo.setChannel_Merchant_Attention_Time(cursor.getString(8));
						localNewWordInfo.setChannel_Merchant_REMARK(cursor.getString(11));
						localNewWordInfo.setChannel_Merchant_REGIST_NAME(cursor.getString(12));
						listOfNewWordInfo.add(localNewWordInfo);
					}
				}

			}
			catch (SQLException localSQLException)
			{
				Error("sql语句执行异常!" + localSQLException.toString());
			}
			catch (Exception localException)
			{
				Error("Exception执行异常!" + localException.toString());
			}
			finally
			{
				// Runs on success and failure alike; a failed close is logged and the list is
				// still returned.
				if (cursor != null)
				{
					try
					{
						cursor.moveToFirst();
						cursor.close();
					}
					catch (SQLException localSQLException2)
					{
						Error("GetSearchByLastLearnDate 关闭 cursor出现异常!"
								+ localSQLException2.toString());
					}
				}
			}
		}
		return listOfNewWordInfo;
	}

	/**
	 * 检测单个商家关注度
	 * @param MerchantID
	 * @return
	 */
	public boolean getAtentionByMerchantID(String MerchantID, String note) {
		System.out.println("MerchantMain -- > 333333333 -->"+MerchantID);
		boolean existflag = false;
		// GetAllCount returns 0 on any query error. Only a count of exactly 1 gives true, so a
		// duplicated follow row (count 2) reads as not followed.
		String strSelectSQL = "Select count(*) from Attentions where MerchantID="
				+ quote(MerchantID) + " and NOTE = "+quote(note);
		int count = GetAllCount(strSelectSQL);
		if (count == 1) {
			return existflag = true;
		} else {
			return existflag;
		}
	}


	/**
	 * 关注里面添加一行数据
	 * @return
	 */
	public boolean AddMerchant_Attention(Channel_MerchantInfo merchantAtentions, String name)
	{
		boolean blnReturn = false;
		dbContact = db.GetDBInstance(false);
		if (dbContact == null)
		{
			Error("AddMerchant_Attention获取数据库连接..  NULL!");
		} else
		{
			// AttentionTime comes from SQLite's datetime('now','localtime') at insert time, Status
			// starts at 0 and NOTE holds name. Nothing here checks for an existing row, so a
			// second call for the same merchant and user leaves two rows, which
			// getAtentionByMerchantID then reports as false.
			String strSQLInsert = "Insert into Attentions(MerchantID,Name,Introduction,PictureUrl,VideoUrl,"
					+ " Longitude,Latitude,AttentionTime,Status,NOTE,REMARK,REGIST_NAME) values(";
			strSQLInsert = strSQLInsert + quote(merchantAtentions.getChannel_Merchant_Id())
					+ "," + quote(merchantAtentions.getChannel_Merchant_Name())
					+ "," + quote(merchantAtentions.getChannel_Merchant_Introduction())
					+ "," + quote(merchantAtentions.getChannel_Merchant_Picture_Url())
					+ "," + quote(merchantAtentions.getChannel_Merchant_Video_Url())+",";
			strSQLInsert = strSQLInsert + quote(merchantAtentions.getChannel_Merchant_Longitude()) + ","
					+ quote(merchantAtentions.getChannel_Merchant_Latitude()) + ",datetime('now','localtime'),";
			strSQLInsert = strSQLInsert + " 0," + quote(name) +","+quote(merchantAtentions.getChannel_Merchant_REMARK())+ ","+
					quote(merchantAtentions.getChannel_Merchant_REGIST_NAME())+")";
			Log.e("Test", "Insert into Attentions sql="+strSQLInsert);
			System.out.println("---------------->>>>"+strSQLInsert);
			try
			{
				// blnReturn becomes true only when execSQL returns without throwing.
				dbContact.execSQL(strSQLInsert);
				blnReturn = true;

			} catch (SQLException localSQLException)
			{
				localSQLException.printStackTrace();
				Error("AddMerchant_Attention sql语句执行异常!" + localSQLException.toString());
			}
			catch (Exception localException)
			{
				Error("AddMerchant_Attention Exception执行异常!" + localException.toString());
			}
		}
		return blnReturn;
	}

	/**
	 * Reads every PREFERENCE row by column name, so column order does not matter here. Returns
	 * null with no handle, an empty list for an empty table, and the rows read so far after an
	 * exception.
	 */
	public ArrayList<Preference_Info> getPreference(){
		ArrayList<Preference_Info> retList = null;// 给查询数据设置的初始值
		Cursor myCursor = null;// 定义Cursor对象
		try {
			System.out.println("puse--->>0");
			retList = new ArrayList<Preference_Info>();//这个是要返回的值
			dbContact = db.GetDBInstance(true);// 用于建立数据库连接
			System.out.println("puse--->>1");
			if (dbContact != null) {
				System.out.println("puse--->>2");
				String sql = " select * from PREFERENCE";// 查询条件
				myCursor = dbContact.rawQuery(sql, null);
				// moveToFirst returns false on an empty result, so the do-while body never runs
				// for zero rows.
				if(myCursor.moveToFirst()){
					System.out.println("puse--->>3");
					do{
						Preference_Info tempInfo = new Preference_Info();
						tempInfo.setId(myCursor.getInt(myCursor.getColumnIndex("ID")));
						tempInfo.setMerchantId(myCursor.getInt(myCursor.getColumnIndex("MERCHANT_ID")));
						tempInfo.setTitle(myCursor.getString(myCursor.getColumnIndex("TITLE")));
						tempInfo.setContent(myCursor.getString(myCursor.getColumnIndex("CONTENT")));
						tempInfo.setPicLocation(myCursor.getString(myCursor.getColumnIndex("PIC_LOCATION")));
						tempInfo.setStartTime(myCursor.getString(myCursor.getColumnIndex("START_TIME")));
						tempInfo.setEndTime(myCursor.getString(myCursor.getColumnIndex("END_TIME")));
						tempInfo.setStatusLocal(myCursor.getInt(myCursor.getColumnIndex("STATUS")));
						retList.add(tempInfo);
						System.out.println("puse--->>4");
					}while(myCursor.moveToNext());
				}
				System.out.println("获得到的优惠数据的个数是：" + myCursor.getCount());
			} else {
				// 数据库连接失败时返回null
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (myCursor != null) {
				try {
					myCursor.close();// 关闭Cursor
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return retList;
	}


	/**
	 * A null where clause makes SQLiteDatabase.delete remove every PREFERENCE row; true is
	 * returned whenever delete does not throw.
	 */
	public boolean delMerchant_Preference()
	{
		dbContact = db.GetDBInstance(false);
		dbContact.delete("PREFERENCE", null, null);
		return true;
	}


	/**
	 * True when at least one PREFERENCE row has this ID. A missing handle or a failed query leaves
	 * false. Because id is an int, it is appended without quoting.
	 */
	public boolean checkPreference(int id){
		boolean retBol = false;
		Cursor myCursor = null;// 定义Cursor对象
		try {
			dbContact = db.GetDBInstance(true);// 用于建立数据库连接
			if (dbContact != null) {
				String sql = " select count(*) as COUNT from PREFERENCE where ID = " + id;// 查询条件
				myCursor = dbContact.rawQuery(sql, null);
				if(myCursor.moveToFirst()){
					int count = myCursor.getInt(myCursor
							.getColumnIndex("COUNT"));
					System.out.println("判断该优惠劵是不是已经下载过了：" + count);
					if (count > 0) {
						retBol = true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (myCursor != null) {
				try {
					myCursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return retBol;
	}


	/**
	 * ContentValues binds the values rather than splicing them into SQL. STATUS is not set, so
	 * getPreference later reads whatever the table gives an unset column. MERCHANT_BINARYCODE is
	 * stored, although getPreference does not read it back.
	 */
	public boolean AddMerchant_Preference(Preference_Info preferenceInfo)
	{
		boolean retStatue = false;
		try {
			dbContact = db.GetDBInstance(false);
			if (dbContact == null) {
				Error("AddMerchant_Preference获取数据库连接..  NULL!");
			} else {
				new StringBuffer();
				//赋值操作
				ContentValues cv = new ContentValues();//实例化一个ContentValus用来装载待插入的数据
				cv.put("ID", preferenceInfo.getId());//添加优惠劵ID
				cv.put("MERCHANT_ID", preferenceInfo.getMerchantId());//添加商户ID
				cv.put("START_TIME", preferenceInfo.getStartTime());//添加开始时间
				cv.put("END_TIME", preferenceInfo.getEndTime());//添加结束时间
				cv.put("PIC_LOCATION", preferenceInfo.getPicLocation());//优惠劵图片地址
				cv.put("TITLE", preferenceInfo.getTitle());//添加优惠劵标题
				cv.put("CONTENT", preferenceInfo.getContent());//添加优惠劵内容
				cv.put("MERCHANT_BINARYCODE", preferenceInfo.getMerchantBinaryCode());
				// SQLiteDatabase.insert reports a failure such as a constraint clash by returning
				// -1 instead of throwing, so the result is checked here.
				long flag = dbContact.insert("PREFERENCE", null, cv);
				if (flag != -1) {
					retStatue = true;
				} else {
					retStatue = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return retStatue;
	}

	/**
	 * 关注表的数据删除一行
	 * @param mid
	 * @return
	 */
	public boolean DelMerchant_Attention(String mid)
	{
		boolean blnReturn = false;
		try
		{

			// The condition matches MerchantID only, so the follow row is removed for every NOTE
			// value at once. DBDelete appends the condition after where and runs it in a
			// transaction.
			String strCondition = " MerchantID="+quote(mid) +" ";
			blnReturn = DBDelete("Attentions ", strCondition);
			if (blnReturn)
			{
				blnReturn = true;
			}
		}
		catch (SQLException localSQLException)
		{
			localSQLException.printStackTrace();
			Error("DelMerchant_Attention sql语句执行异常!" + localSQLException.toString());
		}
		catch (Exception localException)
		{
			Error("DelMerchant_Attention Exception执行异常!" + localException.toString());
		}
		return blnReturn;
	}

	/**
	 * 添加历史商家信息记录
	 * @param merchantAtentions
	 * @return
	 */
	public boolean AddMerchantHistory(Channel_MerchantInfo merchantAtentions)
	{
		boolean result = false;
		dbContact = db.GetDBInstance(false);
		if (dbContact == null)
		{
			Error("AddMerchantHistory获取数据库连接..  NULL!");
		} else {
			// Status is 0 and NOTE is an empty string, so unlike Attentions these rows are not
			// tied to a user name; the time is SQLite's local now.
			String sql = "Insert into Merchan_History(MerchantID,Name,Introduction,"
					+ " Longitude,Latitude,AttentionTime,Status,NOTE) "
					+ "values(" +
					quote(merchantAtentions.getChannel_Merchant_Id())+"," +
					quote(merchantAtentions.getChannel_Merchant_Name())+"," +
					quote(merchantAtentions.getChannel_Merchant_Introduction())+"," +
					quote(merchantAtentions.getChannel_Merchant_Longitude())+"," +
					quote(merchantAtentions.getChannel_Merchant_Latitude())+"," +
					"datetime('now','localtime')," +
					" 0," +
					"'')";
			Cursor cursor = null;
			try{
				dbContact.execSQL(sql);
				result = true;
			}catch (SQLException e){
				e.printStackTrace();
				Error("AddMerchantHistory sql语句执行异常!" + e.toString());
			}catch (Exception e) {
				Error("AddMerchantHistory Exception执行异常!" + e.toString());
			}finally{
				if(cursor != null){
					try {
						cursor.close();
					}catch (SQLException e) {
						Error("AddMerchantHistory关闭数据库连接异常" + e.toString());
						return false;
					}
				}
			}
		}
		return result;
	}


	public boolean clearAll(String strTable)
	{
		String strSQLDelete;
		boolean blnReturn = false;
		dbContact = db.GetDBInstance(false);
		try
		{
			// Checking first means a missing table yields false, not a SQL error. The table name
			// is spliced in unquoted, so it must be a plain identifier.
			boolean flg = this.DBTABL_IF_EXISTS(strTable);
			// On the early return below, finally still calls endTransaction. With no
			// setTransactionSuccessful, that rolls back the empty transaction.
			dbContact.beginTransaction();
			if(!flg) return flg;
			strSQLDelete = "delete from " + strTable + " ;";
			dbContact.execSQL(strSQLDelete);
			dbContact.setTransactionSuccessful();
			blnReturn = true;

		}
		catch (SQLException localSQLException)
		{
			Error("sql语句执行异常!" + localSQLException.toString());
			localSQLException.printStackTrace();
			blnReturn = false;
		}
		catch (Exception localException)
		{
			Error("Exception执行异常!" + localException.toString());
			blnReturn = false;
		}
		finally
		{
			dbContact.endTransaction();
		}
		return blnReturn;
	}
	public boolean DBDelete(String strTable, String strCondition)
	{
		String strSQLDelete;
		boolean blnReturn = false;
		dbContact = db.GetDBInstance(false);
		try
		{
			// An empty strCondition leaves out the where clause and deletes every row. For
			// example, DBDelete("Attentions ", " MerchantID='7' ") runs delete from Attentions
			// followed by where  MerchantID='7' ;.
			strSQLDelete = "delete from " + strTable + " ";
			if (!strCondition.equals("") && !strCondition.equals(null))
			{
				strSQLDelete = strSQLDelete + " where " + strCondition
						+ " ;";
			}
			dbContact.beginTransaction();
			System.out.println("strSQLDelete"+strSQLDelete);
			dbContact.execSQL(strSQLDelete);
			// Success is marked only after execSQL; endTransaction in finally then commits, or
			// rolls back if execSQL threw.
			dbContact.setTransactionSuccessful();
			blnReturn = true;
		}
		catch (SQLException localSQLException)
		{
			Error("sql语句执行异常!" + localSQLException.toString());
		}
		catch (Exception localException)
		{
			Error("Exception执行异常!" + localException.toString());
		}
		finally
		{
			dbContact.endTransaction();
		}
		return blnReturn;
	}
	/**
	 * 修改数据库中的指定一条数据
	 * @param strTable
	 * @param strSubStringOfSet
	 * @return
	 */
	public boolean UpdateModifiy(String strTable, String strSubStringOfSet)
	{
		// strSubStringOfSet supplies everything after the table name. For example, ("Attentions",
		// "set Status = 1 where MerchantID = '5'") runs update Attentions set Status = 1 where
		// MerchantID = '5';. An empty string returns false before any SQL runs.
		String strSQLDelete;
		boolean blnReturn = false;
		dbContact = db.GetDBInstance(false);
		try
		{
			dbContact.beginTransaction();
			if (strSubStringOfSet.equals("") || strSubStringOfSet.equals(null)) {
				return blnReturn;
			}
			strSQLDelete = "update " + strTable + " " + strSubStringOfSet
					+ ";";
			dbContact.execSQL(strSQLDelete);
			dbContact.setTransactionSuccessful();
			blnReturn = true;
		}
		catch (SQLException localSQLException)
		{
			Error("sql语句执行异常!" + localSQLException.toString());
			localSQLException.printStackTrace();
			blnReturn = false;
		}
		catch (Exception localException)
		{
			Error("Exception执行异常!" + localException.toString());
			blnReturn = false;
		}
		finally
		{
			dbContact.endTransaction();
		}
		return blnReturn;
	}
	/**
	 * 判断表是否存在
	 * @param strTable 表名
	 * @return
	 */
	public boolean DBTABL_IF_EXISTS(String strTable)
	{
		String strSQLDelete;
		boolean blnReturn = false;
		Cursor cursor = null;
		dbContact = db.GetDBInstance(true);
		if (strTable.equals("") || strTable.equals(null))
			return blnReturn;
		try
		{
			// sqlite_master lists every schema object; type='table' excludes indexes, views and
			// triggers. The name is trimmed, so surrounding spaces do not stop a match.
			strSQLDelete = "select count(*) from sqlite_master where type='table' and name='" + strTable.trim()
					+ "' ;";
			cursor = dbContact.rawQuery(strSQLDelete, null);
			// count(*) always yields one row, so this loop runs once and sets true when the count
			// is above 0.
			while(cursor.moveToNext())
			{
				int count = cursor.getInt(0);
				if (count > 0)
				{
					blnReturn = true;
					Info("DBTABL_IF_EXISTS数据库表存在");
				}
			}
		} catch (SQLException localSQLException) {
			Error("DBTABL_IF_EXISTS数据库表不存在" + localSQLException.toString());
			localSQLException.printStackTrace();
			blnReturn = false;
		} catch (Exception localException) {
			Error("Exception执行异常!" + localException.toString());
			blnReturn = false;
		}finally
		{
			if (cursor != null) {
				try {
					cursor.close();
				} catch (SQLException localSQLException2) {
					Error("DBTABL_IF_EXISTS关闭数据库连接异常"
							+ localSQLException2.toString());
					blnReturn = false;
				}
			}
		}
		return blnReturn;
	}



	/**
	 *
	 * @param strSQL
	 * @return
	 */
	public int GetAllCount(String strSQL)
	{
		int count = 0;
		Cursor cursor = null;
		dbContact = db.GetDBInstance(true);
		try
		{
			// strSQL must select a single number in its first column, such as count(*). Any error
			// leaves count at 0, which callers cannot tell apart from an empty result.
			cursor = dbContact.rawQuery(strSQL,null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
		} catch (SQLException localSQLException) {
			Error("GetAllCount sql语句执行异常!" + localSQLException.toString());
		} catch (Exception localException) {
			Error("GetAllCount Exception执行异常!" + localException.toString());
		} finally {
			if (cursor != null) {
				try {
					cursor.moveToFirst();
					cursor.close();// 关闭cursor对象
					// Besides the cursor, this closes the shared handle and clears dbContact, so
					// later use of the field needs another GetDBInstance call.
					if(dbContact != null){
						dbContact.close();
						dbContact = null;
					}
				} catch (SQLException localSQLException2) {
					Error("GetAllCount 关闭 cursor出现异常!"
							+ localSQLException2.toString());
				}
			}
		}
		return count;
	}

	@Override
	public String getClassName(){
		String classname = class_Name;
		return classname;
	}
	/**
	 * 释放数据库资源
	 */
	public void close() {
		// Closes the handle stored by the last method; a null field means there is nothing to
		// release.
		if(dbContact != null){
			try {
				dbContact.close();
				dbContact = null;
			} catch (SQLException e) {
				Error("DBSQLManager关闭数据库连接异常" + e.toString());
			}
		}
	}



	/**
	 * 删除一条记录
	 * @param merchantId
	 */
	public void deleteAttention(int merchantId){
		dbContact = db.GetDBInstance(false);
		if (dbContact == null) {
			Error("AddMerchantHistory获取数据库连接..  NULL!");
		} else {
			// The select checks that a row exists for the merchant; the delete runs only when it
			// does.
			String checkSQL = "select PREFERENCE_ID,FLAG from ATTENTION_BROWSE where MERCHANT_ID = " +merchantId;
			Cursor cursor = dbContact.rawQuery(checkSQL, null);
			if (cursor.moveToFirst()) {
				dbContact.execSQL("delete from ATTENTION_BROWSE where MERCHANT_ID =  "+merchantId);
			}
			cursor.close();
		}
	}

	/**
	 * Empties ATTENTION_BROWSE for all merchants; a SQLException is printed and swallowed.
	 */
	public void deleteAttention(){
		try {
			dbContact = db.GetDBInstance(false);
			dbContact.execSQL("delete from ATTENTION_BROWSE ");
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 读取还没有浏览过的关注商户的ID
	 * @return
	 */
	public ArrayList<Integer> getUnbrowseMerchant(){
		ArrayList<Integer> ret = null;
		dbContact = db.GetDBInstance(false);
		if (dbContact == null) {
			Error("AddMerchantHistory获取数据库连接..  NULL!");
		} else {
			// FLAG 0 marks merchants whose latest coupon has not been marked viewed. The result is
			// null with no handle and an empty list when nothing is pending.
			String checkSQL = "select MERCHANT_ID from ATTENTION_BROWSE where FLAG = 0";
			Cursor cursor = dbContact.rawQuery(checkSQL, null);
			ret = new ArrayList<Integer>();
			if (cursor.moveToFirst()) {
				do {
					int tempID = cursor.getInt(0);
					ret.add(tempID);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return ret;
	}

	/**
	 * 标记该关注商户已经浏览过了，不显示有新优惠了
	 * @param merchantId
	 */
	public void browseAttention(int merchantId){
		dbContact = db.GetDBInstance(false);
		if (dbContact == null) {
			Error("AddMerchantHistory获取数据库连接..  NULL!");
		} else {
			String checkSQL = "select PREFERENCE_ID,FLAG from ATTENTION_BROWSE where MERCHANT_ID = " +merchantId;
			Cursor cursor = dbContact.rawQuery(checkSQL, null);
			// FLAG is set to 1 only when a row exists for the merchant; updateAttentionCount puts
			// it back to 0 when a different coupon id arrives.
			if (cursor.moveToFirst()) {
				dbContact.execSQL("update ATTENTION_BROWSE set FLAG = 1 where MERCHANT_ID = " +merchantId);
			}
			cursor.close();
		}
	}

	/**
	 * 更新关注商户的最新优惠ID：不存在的商户插入到表中，优惠ID有变化的重置为未浏览
	 * @param data 商户ID与优惠ID交替排列
	 * @return 总是返回false
	 */
	public boolean updateAttentionCount(Integer[] data){
		dbContact = db.GetDBInstance(false);
		if (dbContact == null) {
			Error("AddMerchantHistory获取数据库连接..  NULL!");
		} else {
			// data holds merchant and coupon ids in pairs; an odd length means the last merchant
			// has no coupon id, so nothing is written.
			if(data.length%2==1){
				return false;
			}else{
				// Splits the pairs: {12, 300, 15, 301} gives MerchantIds {12, 15} and
				// PreferenceIds {300, 301}.
				Integer[] MerchantIds = new Integer[data.length/2];
				Integer[] PreferenceIds = new Integer[data.length/2];
				for(int index=0;index<data.length/2;index++){
					MerchantIds[index]=data[index*2];
					PreferenceIds[index]=data[index*2+1];
				}
				for(int index=0;index<data.length/2;index++){
					String checkSQL = "select PREFERENCE_ID,FLAG from ATTENTION_BROWSE where MERCHANT_ID = " +MerchantIds[index];
					Cursor cursor = dbContact.rawQuery(checkSQL, null);
					if (cursor.moveToFirst()) {
						int prefId = cursor.getInt(0);
						cursor.getInt(1);
						// If merchant 12 is stored with coupon 299, then 299 differs from 300, so
						// the row moves to 300 and FLAG resets to 0 to signal a new coupon. If it
						// already holds 300, the row and its FLAG stay as they are.
						if(prefId!=PreferenceIds[index]){//若后台有更新
							dbContact.execSQL("update ATTENTION_BROWSE set PREFERENCE_ID = " +PreferenceIds[index]+" , FLAG = 0 where MERCHANT_ID = " +MerchantIds[index]);
						}
					} else {
						// A merchant with no row, such as 15, gets one holding its coupon id, the
						// local time and FLAG 0. The values are positional, so they must follow
						// the table's four-column order.
						dbContact.execSQL("insert into ATTENTION_BROWSE values ( "+MerchantIds[index]+","+PreferenceIds[index]+","+"datetime('now','localtime')"+", 0) ");
					}
					cursor.close();
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * 展示关注商户的信息
	 */
	public void showAttention(){
		dbContact = db.GetDBInstance(false);
		if (dbContact == null) {
			Error("AddMerchantHistory获取数据库连接..  NULL!");
		} else {
			// Debug output of the pending rows, printed as merchant -- coupon -- flag.
			String checkSQL = "select MERCHANT_ID,PREFERENCE_ID,FLAG from ATTENTION_BROWSE where FLAG = 0";
			Cursor cursor = dbContact.rawQuery(checkSQL, null);
			new ArrayList<Integer>();
			if (cursor.moveToFirst()) {
				do {
					System.out.println(cursor.getInt(0)+" -- "+cursor.getInt(1)+" -- "+cursor.getInt(2));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}

	/**
	 * 关注的商户有几家有新优惠信息的
	 * @return
	 */
	public int getAttentionCount(){
		// Returns the number of merchants at FLAG 0. Negative results are error codes: -1 for no
		// handle, -2 for a query failure and -3 for a failure closing the cursor.
		int ret = 0;
		dbContact = db.GetDBInstance(false);
		Cursor cursor = null;
		if (dbContact == null) {
			Error("AddMerchantHistory获取数据库连接..  NULL!");
			ret = -1;
		} else {
			String sql = "select count(*) from ATTENTION_BROWSE where flag = 0 ";
			try{
				cursor = dbContact.rawQuery(sql, null);
				if (cursor.moveToFirst()) {
					ret = cursor.getInt(0);
				}
			}catch (Exception e) {
				Error("AddMerchantHistory Exception执行异常!" + e.toString());
				ret = -2;
			}finally{
				if (cursor != null) {
					try {
						cursor.close();
					}catch (SQLException e) {
						Error("AddMerchantHistory关闭数据库连接异常" + e.toString());
						ret = -3;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 更新某商户的最新优惠ID
	 * @param merchantID 商户ID
	 * @param preferenceIds 应该插入的优惠劵ID
	 */
	public void MP_getUpdataPreferIds(final String name, final int merchantID, final ArrayList<Integer> preferenceIds){
		// For each coupon id, a (name, merchantID, coupon) row with FLAG 0 is inserted if none
		// exists. Existing rows keep their FLAG, so a viewed coupon stays viewed. Example: ids [5,
		// 6] with only 5 already stored inserts just 6.
		Cursor cursor = null;
		try {
			dbContact = db.GetDBInstance(false);
			if (dbContact == null) {
				Error("AddMerchantHistory获取数据库连接..  NULL!");
				return;
			}
			for (int index = 0; index < preferenceIds.size(); index++) {
				String checkSQL = "select FLAG from MERCHANT_PREFERENCE_BROWSE where " +
						" NAME = " + quote(name) + " and " +
						"MERCHANT_ID = " + merchantID + "  " +
						"and PREFERENCE_ID = " + String.valueOf(preferenceIds.get(index));
				System.out.println("___>>" + checkSQL);
				cursor = dbContact.rawQuery(checkSQL, null);
				if (cursor.moveToFirst()) {
					// 说明已经有该条信息了，不用插入，看看是否要更新flag
					int flag = cursor.getInt(0);
				} else {
					//数据库还没有这项记录，把该记录插入到表中
					String insertsql = "INSERT INTO MERCHANT_PREFERENCE_BROWSE " +
							"(NAME,MERCHANT_ID,PREFERENCE_ID,Time,FLAG) " +
							"values (" + quote(name) + "," + merchantID + "," + String.valueOf(preferenceIds.get(index)) + ",datetime('now','localtime'), 0 )";
					System.out.println("_2__>>" + insertsql);
					dbContact.execSQL(insertsql);
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Covers the cursor left open when an exception breaks out of the loop before its own
			// close.
			if (cursor != null) {
				try {
					cursor.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void MP_UpdatePreference(String name, int merchantID, int[] preferenceIds){}

	/**
	 * 获取用户还没有查看过的优惠ID
	 * @param name 用户名
	 * @param merchantId 商户
	 * @return
	 */
	public ArrayList<Integer> MP_GetIdUnbrowsed(String name, int merchantId){
		// Collects the coupon ids from column 1 that this user has not viewed for the merchant.
		// The result is null when no handle is available.
		ArrayList<Integer> ret = new ArrayList<Integer>();// 给查询数据设置的初始值
		dbContact = db.GetDBInstance(false);
		if (dbContact == null) {
			Error("AddMerchantHistory获取数据库连接..  NULL!");
			ret = null;
		} else {
			// 根据用户名获取还没有浏览过的服务
			String selectSql = "select MERCHANT_ID,PREFERENCE_ID from "
					+"MERCHANT_PREFERENCE_BROWSE where "
					+"name = "+quote(name)+" and MERCHANT_ID = "+merchantId+" and "
					+"FLAG = 0 ";
			System.out.println("_1__>>"+selectSql);
			Cursor myCursor = dbContact.rawQuery(selectSql, null);
			if(myCursor.moveToFirst()){
				System.out.println("没有看过的优惠信息如下：");
				do{
					int tempId = myCursor.getInt(1);
					ret.add(tempId);
					System.out.println("没有看过的优惠：<"+tempId+">");
				}while(myCursor.moveToNext());

			}
			myCursor.close();
		}
		return ret;
	}

	/**
	 * 删除该用户的优惠浏览记录
	 * @param name
	 */
	public void MP_DeletePreferenceHistory(String name){
		try {
			dbContact = db.GetDBInstance(false);
			if (dbContact == null) {
				Error("AddMerchantHistory获取数据库连接..  NULL!");
			} else {
				// Removes all of this user's coupon browsing rows, across every merchant.
				String delSql = "delete from MERCHANT_PREFERENCE_BROWSE where NAME = "+quote(name);
				dbContact.execSQL(delSql);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示用户的浏览情况
	 * @param name
	 */
	public void MP_ShowNowData(String name){
		// Debug print of every browsing row for the user, shown as merchant -- coupon -- flag.
		dbContact = db.GetDBInstance(false);
		if (dbContact == null) {
			Error("AddMerchantHistory获取数据库连接..  NULL!");
		} else {
			// 根据用户名获取浏览记录
			String selectSql = "select MERCHANT_ID,PREFERENCE_ID,FLAG from "
					+"MERCHANT_PREFERENCE_BROWSE where "
					+"name = "+quote(name);
			Cursor myCursor = dbContact.rawQuery(selectSql, null);
			if(myCursor.moveToFirst()){
				System.out.println("没有看过的优惠信息如下： 用户名 -- 优惠名 -- 状态");
				do{
					int tempMerchant = myCursor.getInt(0);
					int tempId = myCursor.getInt(1);
					int tempFlag = myCursor.getInt(2);
					System.out.println(tempMerchant+" -- "+tempId+" -- "+tempFlag);
				}while(myCursor.moveToNext());

			}
			myCursor.close();
		}
	}

	public void MP_checkUpdate(int merchantID, int preferenceId){}

	/**
	 * 优惠信息被浏览了，因此把该优惠申请状态设置为已经申请（非待领取）
	 * @param name
	 * @param preferenceId
	 */
	public void MP_BrowsePreference(String name, int merchantID, int preferenceId){
		// Setting FLAG to 1 drops this coupon from MP_GetIdUnbrowsed for the user and merchant; if
		// no matching row exists, the update changes nothing.
		try {
			dbContact = db.GetDBInstance(false);
			String delSql = "update MERCHANT_PREFERENCE_BROWSE set flag = 1 where "
					+" NAME = "+quote(name)+" and " +
					"MERCHANT_ID = "+merchantID+" and " +
					"PREFERENCE_ID = "+preferenceId;
			dbContact.execSQL(delSql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
