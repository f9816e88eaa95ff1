/*
 * Shows the ordered dishes from the local OrderMenu table, grouped under category headers, and
 * lets each dish be set back to status 0. onCreate opens the shared SQLite database, findview
 * wires the buttons and sizes the layout, and SetViews (also run from onStart) loads the
 * categories, builds the row maps and attaches MyAdapter1. The top-right button switches enterflag
 * between the status=1 list and the list for the newest authnumber, replacing the mData1 list that
 * the adapter reads on every call. The bottom button opens OrderedList_End_Activity, and this
 * screen closes when that activity returns result code 15.
 */
package org.norvotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.ShowMessageUtil;

public class Ordered_MenuList_Activity extends Activity implements
		ConstantUtil, RefreshData,
		GuoConstants,ParasConstants {

	/**
	 * Read by DatabaseHelper's constructor, so onCreate assigns it before building the helper.
	 */
	private static String DB_NAME;
	private static final int DB_VERSION = 2;
	private static DatabaseHelper mOpenHelper;
	/**
	 * Static, so every instance and the static insertsql share the connection opened by the most
	 * recent onCreate.
	 */
	private static SQLiteDatabase db;
	/**
	 * The connection this instance opened, kept so that onDestroy closes its own connection even
	 * after another instance has replaced db.
	 */
	private SQLiteDatabase ownDb;
	
	private static int screenHeight;
	private static int screenWidth;
	private static DeviceHelper deviceinfo;
	
	/**
	 * Scale factors from DeviceHelper that turn base pixel sizes into this screen's sizes, e.g.
	 * 60*ratioY for the bottom bar.
	 */
	private double ratioX;
	private double ratioY;
	private static int RMID=0;
	private static int category=0;
	private static String Name="";
	private static String Url="";

	/**
	 * Rows shown by MyAdapter1: category headers (type "category"), each followed by its dish rows
	 * (type "menuname"). The adapter reads this field on every call, so assigning a new list and
	 * calling notifyDataSetChanged swaps the whole list.
	 */
	private List<Map<String, Object>> mData1;
	private ListView Listnotordered=null;
	private MyAdapter1 adapter1;
	private ImageView image;
	private Button OrderMenuList_Btn_Back;
	private TextView OrderMenuList_title;
	private Button OrderMenuList_Btn_query;
	private Button OrderClick;
	/**
	 * Categories loaded by getcategarylistData; getData and getOrderedData loop over it, so it
	 * must be loaded before either runs.
	 */
	private List<Map<String, Object>> categarylist;
	/**
	 * 1 shows dishes with status 1 from getData(1); 2 shows the checkout view from
	 * getServerOrderedData and hides the per-row buttons.
	 */
	private int enterflag=1;
	/**
	 * Size of mData1 when the list was built, headers included; the bottom button treats 0 as
	 * nothing ordered.
	 */
	private int ordercount=0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.orderedmenulist);
		deviceinfo = new DeviceHelper(this);
		
		Log.e("ERROR", "test here Channel_Choose_Activity dbUtil");
		// DB_NAME must be set before the DatabaseHelper constructor reads it.
		DB_NAME = "rserviceclient.db";
		mOpenHelper = new DatabaseHelper(this);
		db = mOpenHelper.getWritableDatabase();
		ownDb = db;
		
		// 获得屏幕大小
		screenHeight = deviceinfo.getDefaultDisplays().getHeight();
		// Screen size is read once per onCreate into static fields, which the adapter's column
		// widths and the list height use.
		screenWidth = deviceinfo.getDefaultDisplays().getWidth();
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
	
		// 控件、事件初始化
		findview();
		
		// findview must run first, because SetViews writes to the title and button views that it
		// looks up.
		SetViews();
	
	}


	/**
	 * The exact total of an order line: the unit price times the whole number of portions, without
	 * trailing zeros, e.g. "12.5" and "3" give "37.5". OrderedList_End_Activity's list uses it
	 * too.
	 */
	static String lineTotal(String price, String ordernumber) {
		return BigDecimal.valueOf(Double.parseDouble(price))
				.multiply(BigDecimal.valueOf((int) Double.parseDouble(ordernumber)))
				.stripTrailingZeros().toPlainString();
	}

	/**
	 * UI显示设置
	 */
	private void SetViews() {
		// Always returns to the status=1 view. onStart calls this too, so the list is rebuilt each
		// time the activity starts, and twice on first launch.
		OrderMenuList_title.setText("已点菜品");
		enterflag=1;
		OrderMenuList_Btn_query.setText("结帐查询");
		startlistviewpopup();
	}
		

	/**
	 * 找相关控件
	 */
	private void findview() {

		OrderMenuList_title = (TextView) findViewById(R.id.OrderMenuList_title);
		OrderMenuList_Btn_Back = (Button) findViewById(R.id.OrderMenuList_Btn_Back);
		OrderMenuList_Btn_Back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Ordered_MenuList_Activity.this.finish();
				
			}
		});
		
		OrderMenuList_Btn_query=(Button) findViewById(R.id.OrderMenuList_Btn_query);
		OrderMenuList_Btn_query.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Toggles between the two views; clear empties the old list before the field is
			    // replaced by the newly built one.
			    if (enterflag==1)
			    {
			    	enterflag=2;
			    	mData1.clear();
					mData1 = getServerOrderedData();
					adapter1.notifyDataSetChanged();
					OrderMenuList_Btn_query.setText("已点菜品");
			    }
			    else
			    {
			    	enterflag=1;
			    	mData1.clear();
					mData1 = getData(1);
					adapter1.notifyDataSetChanged();
					OrderMenuList_Btn_query.setText("结帐查询");
			    }
				
			}
		});
		
		OrderClick=(Button) findViewById(R.id.OrderClick);
		OrderClick.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			    // Ending the order is allowed only from the status=1 view and only if ordercount
			    // was nonzero when the list was built.
			    if (enterflag==2)
			    {
					alert("当前处于“结帐查询”，请切换到“已点菜品”查询后再进行“结束点菜”！");
			    }
			    else
			    {
			    	if (ordercount==0)
			    	{
			    		alert("当前没有已点菜品！");
			    	}
			    	else
			    	{
			    	Intent intent = new Intent(Ordered_MenuList_Activity.this,OrderedList_End_Activity.class);
					Bundle localBundle = new Bundle();
					intent.putExtras(localBundle);
					// Request code 15; onActivityResult closes this screen when the result code is
					// 15.
					Ordered_MenuList_Activity.this.startActivityForResult(intent, 15);
			    	}
			    }
				
			}
		});
		
		
		RelativeLayout OrderMenuList_Title_Layout =(RelativeLayout) findViewById(R.id.OrderMenuList_Title_Layout);
		// Title bar and back button sizes come from DeviceHelper, and the back button's left
		// padding scales with ratioX.
		OrderMenuList_Title_Layout.setLayoutParams(deviceinfo.getTitleParams());
		OrderMenuList_Btn_Back.setPadding((int) (10*ratioX),0,0,0);
		OrderMenuList_Btn_Back.setLayoutParams(deviceinfo.getTitleBackButtonParams());
		
		Listnotordered = (ListView) findViewById(R.id.listordered);
		
		
		RelativeLayout OrderMenuListClicklayout = (RelativeLayout) findViewById(R.id.OrderMenuListClicklayout);
		// Bottom bar: full width and 60*ratioY high, placed below the list and pinned to the
		// parent's bottom with a 10*ratioY gap.
		RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int) (60*ratioY));
		
		titleLp.addRule(RelativeLayout.BELOW, R.id.listordered);
		titleLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		titleLp.topMargin= (int) (10*ratioY);
		OrderMenuListClicklayout.setLayoutParams(titleLp);
		
		
		
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)Listnotordered.getLayoutParams();
		// Leaves room for three 60*ratioY bands; with screenHeight 1920 and ratioY 1.0 the list is
		// 1920-180 = 1740 pixels high.
		para.height =screenHeight-(int) (60*ratioY)*3;
		Listnotordered.setLayoutParams(para);
		
		

	}
	/**
	 * Reads the categories whose statusdelete is not 9, in ID order, into maps keyed category (the
	 * parsed int index) and categoryname. A categoryindex whose trimmed text is not an integer
	 * throws NumberFormatException.
	 */
	private List<Map<String, Object>> getcategarylistData() {
		
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

		int categoryindex=0;
		String categoryname="";
		String sql = "select categoryindex,categoryname, filepath, filename from categorylists where statusdelete!=9 order by ID;";
		Cursor cur = db.rawQuery(sql, null);
		if (cur.moveToFirst()) {

			while (!cur.isAfterLast()) {

				categoryindex=Integer.parseInt(cur.getString(0).trim());
				categoryname=cur.getString(1).trim();

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("category", categoryindex);
				map.put("categoryname", categoryname);
				
				list.add(map);
				cur.moveToNext();
			}

		}
		cur.close();
		return list;

	}


	/**
	 * Builds the checkout view for the order whose rows have the newest time.
	 */
	private List<Map<String, Object>> getServerOrderedData() {
		
		
		Log.e("ERROR", "test getServerOrderedData begin");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// An aggregate without GROUP BY always yields one row; SQLite fills the bare authnumber
		// column from the row holding max(time), and on an empty table both columns are null.
		String sql = "select max(time),authnumber from OrderMenu;";
		Cursor cur = null;
		
		String authnumber="";

		Log.e("ERROR", "test getServerOrderedData middle 1");
		cur = db.rawQuery(sql, null);
		if (cur.moveToFirst()) {

			while (!cur.isAfterLast()) {
				
				authnumber=cur.getString(1);
				
				break;
			}

		} else {
			cur.close();
			Log.e("ERROR", "test getServerOrderedData middle 1.5");
			return list;
		}
		cur.close();
		
		// Null means the table had no rows or the newest row has no authnumber, so an empty list
		// is returned.
		if (authnumber==null)
		{
			return list;
		}
		
		Log.e("ERROR", "test getServerOrderedData middle 2");
		list = getOrderedData(authnumber);
		Log.e("ERROR", "test getServerOrderedData end");
		return list;
	}
	
	/**
	 * Counts the OrderMenu rows for one order and one category; the authnumber is bound as a
	 * parameter, while the integer category is concatenated into the SQL.
	 */
	private int getOrderedcategorysinglecount(String authnumber,int j) {
		int isselected=0;
		String sql =	"select count(*) from OrderMenu where  authnumber=? and category="+String.valueOf(j);
		Cursor cur = null;
		cur = db.rawQuery(sql, new String[] { authnumber });
		if (cur.moveToFirst()) {
			while (!cur.isAfterLast()) {
				
				// count(*) is read as text and parsed; the loop reads only the first row.
				isselected =(int) Double.parseDouble(cur.getString(0));
				Log.e("ERROR","test getcategorysinglecount isselected="+ isselected);
				break;
			}
		}
		cur.close();		
		return isselected;
	}
	
	/**
	 * Builds the same header and dish rows as getData, but selects rows by authnumber instead of
	 * by status.
	 */
	private List<Map<String, Object>> getOrderedData(String authnumber) {
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		   String RMID="";
		   String category="";
		   String name="";
		   String value="";
		   String discountvalue="";
		   String ordernumber="";
		   int saltstatus=0;
		   int sugarstatus=0;
		   int pepperystatus=0;
		   int ii=0;
		   String sql = "";
		   Cursor cur = null;
		   int categorysinglecount=0;
		   Log.e("ERROR", "test getOrderedData middle 1");
		   for (ii=0;ii<categarylist.size();ii++)
		   {
			   
			   Log.e("ERROR", "test getOrderedData middle 2");
			   categorysinglecount=getOrderedcategorysinglecount(authnumber,Integer.parseInt(categarylist.get(ii).get("category").toString().trim()));
			   Log.e("ERROR", "test getOrderedData middle 3");
			   // A category with no rows for this order gets no header and no dish query.
			   if (categorysinglecount!=0)
			   {
			   Map<String, Object> map = new HashMap<String, Object>();
			   map.put("title", categarylist.get(ii).get("categoryname").toString().trim());
			   map.put("space", "  ");
			   map.put("info", "("+categorysinglecount+")");
			   map.put("type", "category");
			   map.put("deleteflag", "0");
			   list.add(map);
			   
			   Log.e("ERROR", "test getOrderedData middle 4");
			   sql = "select RMID,name, value,category, filepath,discountvalue,ordernumber, saltstatus,sugarstatus,pepperystatus from OrderMenu where  authnumber=? and category="+categarylist.get(ii).get("category").toString().trim();
			   cur = db.rawQuery(sql, new String[] { authnumber });
			   Log.e("ERROR", "test getOrderedData middle 5");
			   // If the dish query finds no rows, the list built so far is returned and later
			   // categories are not visited.
			   if (cur.moveToFirst()) {
				   
				   while (!cur.isAfterLast()) {
				   
				   Log.e("ERROR", "pass here getData 0 bbbbbbbbbbbbbbbbbbbbbb");
				   
				   RMID=cur.getString(0);
				   // The category comes from categarylist as a trimmed string, not from column 3
				   // of the query.
				   category=categarylist.get(ii).get("category").toString().trim();
				   name=cur.getString(1);
				   value=cur.getString(2);
				   discountvalue=cur.getString(5);
				   ordernumber=cur.getString(6);
				   // The flavour columns are read as text and truncated to int, e.g. "2.0" gives
				   // 2; a NULL column makes parseDouble throw.
				   saltstatus=(int) Double.parseDouble(cur.getString(7));
				   sugarstatus=(int) Double.parseDouble(cur.getString(8));
				   pepperystatus=(int) Double.parseDouble(cur.getString(9));
				   
				   Log.e("ERROR", "pass here getData 1");
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("RMID", RMID);
					map1.put("category", category);
					map1.put("ordernumber", ordernumber);
					
					
						
					map1.put("title",name);
					// Flavour labels are appended in salt, sugar, spice order; codes other than
					// the ones tested add nothing.
					String space="";
					if (saltstatus==1)
					{						
					   space=space+"少盐";
					}
					if (saltstatus==2)
					{						
					   space=space+"多盐";
					}
					if (sugarstatus==1)
					{						
					   space=space+"少糖";
					}
					if (sugarstatus==2)
					{						
					   space=space+"多糖";
					}
					if (sugarstatus==3)
					{						
					   space=space+"无糖";
					}
					if (pepperystatus==1)
					{						
					   space=space+"微辣";
					}
					if (pepperystatus==2)
					{						
					   space=space+"中辣";
					}
					if (pepperystatus==3)
					{						
					   space=space+"重辣";
					}
					if (pepperystatus==4)
					{						
					   space=space+"不辣";
					}
					
					// The portion count goes in front, so saltstatus 1 and pepperystatus 2 with
					// ordernumber "2" give "(2份)少盐中辣".
					space="("+ordernumber+"份)"+space;
					map1.put("space","" + space);
					
					Log.e("ERROR", "pass here getData value="+value);
					Log.e("ERROR", "pass here getData discountvalue="+discountvalue);
					
					String totalvalue;
					// The two prices are compared as trimmed strings, so "12" and "12.0" count as
					// different and the discount price is used. The total is the exact product: value
					// "12.5" with ordernumber "3" gives "￥37.5".
					if (value.trim().equals(discountvalue.trim()))
					{
					   totalvalue=lineTotal(value, ordernumber);	
					   map1.put("info","￥"+totalvalue);
					   Log.e("ERROR", "pass here getData value---------------");
					}
					else
					{
					totalvalue=lineTotal(discountvalue, ordernumber);	
					map1.put("info","￥"+totalvalue);	
					Log.e("ERROR", "pass here getData discountvalue---------");
					}
					
					
					
					Log.e("ERROR", "pass here getData value="+value);
					Log.e("ERROR", "pass here getData ordernumber="+ordernumber);					
					map1.put("type", "menuname");
					map1.put("deleteflag", "0");
					// The raw flavour codes are kept as Integers next to the display text.
					map1.put("saltstatus", saltstatus);
					map1.put("sugarstatus", sugarstatus);
					map1.put("pepperystatus", pepperystatus);
					
					list.add(map1);		
					
					 cur.moveToNext();
					 Log.e("ERROR", "pass here getData 3,info="+totalvalue);
				   }				
				   
				   
			   } else {
				   cur.close();
				   return list;
			   }
			   cur.close();
			   
			   
			   
			   } 
		   }
			return list;
	}

	/**
	 * 开始listview各项加载
	 */
	private void startlistviewpopup() {

		// Categories must load before getData, which loops over them.
		categarylist = getcategarylistData();
		mData1 = getData(1);
		// Counted once here; rows removed later with the row button do not change it.
		ordercount=mData1.size();
		adapter1 = new MyAdapter1(Ordered_MenuList_Activity.this);
		Listnotordered.setAdapter(adapter1);
		

	}
	

	/**
	 * Counts the OrderMenu rows with the given status in one category; both integers are
	 * concatenated into the SQL.
	 */
	private int getcategorysinglecount(int i,int j) {
		int isselected=0;
		String sql =	"select count(*) from OrderMenu where status="+String.valueOf(i)+" and category="+String.valueOf(j);
		Cursor cur = null;
		cur = db.rawQuery(sql, null);
		if (cur.moveToFirst()) {
			while (!cur.isAfterLast()) {
				
				isselected =(int) Double.parseDouble(cur.getString(0));
				Log.e("ERROR","test getcategorysinglecount isselected="+ isselected);
				break;
			}
		}
		cur.close();		
		return isselected;
	}

	/**
	 * Builds the list rows for every category that has dishes with status i. Each category gets
	 * one header whose info is the count in parentheses, e.g. "(3)", followed by one row per dish
	 * holding its name, its portion and flavour text, and its price total.
	 */
	private List<Map<String, Object>> getData(int i) {
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		
		   String RMID="";
		   String category="";
		   String name="";
		   String value="";
		   String discountvalue="";
		   String ordernumber="";
		   int saltstatus=0;
		   int sugarstatus=0;
		   int pepperystatus=0;
		   int ii=0;
		   String sql = "";
		   Cursor cur = null;
		   int categorysinglecount=0;
		   
		   for (ii=0;ii<categarylist.size();ii++)
		   {
			   
			   categorysinglecount=getcategorysinglecount(i,Integer.parseInt(categarylist.get(ii).get("category").toString().trim()));
			   if (categorysinglecount!=0)
			   {
			   Map<String, Object> map = new HashMap<String, Object>();
			   map.put("title", categarylist.get(ii).get("categoryname").toString().trim());
			   map.put("space", "  ");
			   map.put("info", "("+categorysinglecount+")");
			   map.put("type", "category");
			   map.put("deleteflag", "0");
			   list.add(map);
			   
			   sql = "select RMID,name, value,category, filepath,discountvalue,ordernumber, saltstatus,sugarstatus,pepperystatus from OrderMenu where  status="+ String.valueOf(i)+" and category="+categarylist.get(ii).get("category").toString().trim();
			   cur = db.rawQuery(sql, null);
			   // As in getOrderedData, an empty dish query ends the whole build and returns the
			   // rows collected so far.
			   if (cur.moveToFirst()) {
				   
				   while (!cur.isAfterLast()) {
				   
				   Log.e("ERROR", "pass here getData 0 bbbbbbbbbbbbbbbbbbbbbb");
				   
				   RMID=cur.getString(0);
				   category=categarylist.get(ii).get("category").toString().trim();
				   name=cur.getString(1);
				   value=cur.getString(2);
				   discountvalue=cur.getString(5);
				   ordernumber=cur.getString(6);
				   saltstatus=(int) Double.parseDouble(cur.getString(7));
				   sugarstatus=(int) Double.parseDouble(cur.getString(8));
				   pepperystatus=(int) Double.parseDouble(cur.getString(9));
				   
				   Log.e("ERROR", "pass here getData 1");
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("RMID", RMID);
					map1.put("category", category);
					map1.put("ordernumber", ordernumber);
					
					
					
					
					map1.put("title",name);
					String space="";
					if (saltstatus==1)
					{						
					   space=space+"少盐";
					}
					if (saltstatus==2)
					{						
					   space=space+"多盐";
					}
					if (sugarstatus==1)
					{						
					   space=space+"少糖";
					}
					if (sugarstatus==2)
					{						
					   space=space+"多糖";
					}
					if (sugarstatus==3)
					{						
					   space=space+"无糖";
					}
					if (pepperystatus==1)
					{						
					   space=space+"微辣";
					}
					if (pepperystatus==2)
					{						
					   space=space+"中辣";
					}
					if (pepperystatus==3)
					{						
					   space=space+"重辣";
					}
					if (pepperystatus==4)
					{						
					   space=space+"不辣";
					}
					
					space="("+ordernumber+"份)"+space;
					map1.put("space","" + space);

					
					
					
					Log.e("ERROR", "pass here getData value="+value);
					Log.e("ERROR", "pass here getData discountvalue="+discountvalue);
					
					String totalvalue;
					// Same pricing rule as getOrderedData: the discount price is used whenever its
					// trimmed text differs from value, and the total is the exact product.
					if (value.trim().equals(discountvalue.trim()))
					{
					   totalvalue=lineTotal(value, ordernumber);	
					   map1.put("info","￥"+totalvalue);
					   Log.e("ERROR", "pass here getData value---------------");
					}
					else
					{
					totalvalue=lineTotal(discountvalue, ordernumber);	
					map1.put("info","￥"+totalvalue);	
					Log.e("ERROR", "pass here getData discountvalue---------");
					}
					
					
					
					Log.e("ERROR", "pass here getData value="+value);
					Log.e("ERROR", "pass here getData ordernumber="+ordernumber);					
					map1.put("type", "menuname");
					map1.put("deleteflag", "0");
					map1.put("saltstatus", saltstatus);
					map1.put("sugarstatus", sugarstatus);
					map1.put("pepperystatus", pepperystatus);
					
					list.add(map1);		
					
					 cur.moveToNext();
					 Log.e("ERROR", "pass here getData 3,info="+totalvalue);
				   }				
				   
				   
			   } else {
				   cur.close();
				   return list;
			   }
			   cur.close();
			   
			   
			   
			   } 
		   }
			return list;
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	/**
	 * Shows a fixed-text AlertDialog whose single button only closes it.
	 */
	public void showInfo() {
		new AlertDialog.Builder(this).setTitle("我的listview")
				.setMessage("介绍...").setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		try {
			// Checks the result code, not the request code, so OrderedList_End_Activity returning
			// 15 closes this screen as well.
			if (resultCode == 15) {
				finish();
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e) {
			// Any exception from finishing or from the superclass is only printed.
			e.printStackTrace();
		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back-key event finishes the activity and reports the key as handled;
		// repeats and other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem menuitem) {
		return super.onOptionsItemSelected(menuitem);
	}

	protected void onPause() {

		super.onPause();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		// Runs before super.onStart, rebuilding the status=1 list on every start, such as when
		// returning from OrderedList_End_Activity.
		SetViews();
		super.onStart();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Only the connection this instance opened is closed here; while it is still the shared
		// db, insertsql silently skips its work until another instance reopens the database.
		ownDb.close();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * The RefreshData callback; this screen does nothing with server data.
	 */
	public void refreshData(ServerData data) {

	}

	public void showError() {

		ShowMessageUtil.getShowToast(Ordered_MenuList_Activity.this, "出现异常了！")
				.show();
	}

	public void showNoData() {

		ShowMessageUtil.getShowToast(Ordered_MenuList_Activity.this,
				"未从后台获取到数据\n请检查网络状况").show();
	}

	/**
	 * Opens the fixed database file at version 2. onCreate and onUpgrade do nothing, so the
	 * categorylists and OrderMenu tables must already exist in the file for the queries here to
	 * run.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {

			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
	
	/**
	 * Runs a raw SQL statement on the shared static connection if it is open.
	 * IllegalStateException and SQLException are caught and dropped, so the caller gets no sign of
	 * failure.
	 */
	public static void insertsql(String sqlstring) throws IOException {

		try {

			if (db.isOpen()) {
				db.execSQL(sqlstring);
			}

		}

		catch (IllegalStateException e) {

		}
       catch (SQLException e) {

    }

	}
	
	/**
	 * Caches a row's child views in the row's tag so that recycled rows skip the findViewById
	 * calls.
	 */
	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView space;
		public TextView info;
		public ImageButton viewBtn;
	}

	/**
	 * Adapter over the mData1 field. getItem and getItemId return null and 0, so rows are
	 * identified by position only.
	 */
	public class MyAdapter1 extends BaseAdapter {

		private LayoutInflater mInflater;

		public MyAdapter1(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData1.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {			
			ViewHolder holder = null;

			// A recycled row keeps its holder; only new rows are inflated.
			if (convertView == null) {

				holder = new ViewHolder();

				convertView = Ordered_MenuList_Activity.this.getLayoutInflater().inflate(R.layout.vlist1,
						null);

				holder.img = (ImageView) convertView.findViewById(R.id.img);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.space = (TextView)convertView.findViewById(R.id.space);
				holder.info = (TextView) convertView.findViewById(R.id.info);
				holder.viewBtn = (ImageButton) convertView
						.findViewById(R.id.view_btn);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Column widths are 40, 24, 16 and 20 percent of the screen width; on a 1080-pixel
			// screen that is 432, 259, 172 and 216 pixels after truncation.
			RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)holder.title.getLayoutParams();
			para.width =(int)(screenWidth*0.4);
			para.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.title.setLayoutParams(para);
			
			RelativeLayout.LayoutParams para1 = (RelativeLayout.LayoutParams)holder.space.getLayoutParams();
			para1.width =(int)(screenWidth*0.24);
			para1.addRule(RelativeLayout.CENTER_VERTICAL);
			para1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			holder.space.setLayoutParams(para1);
			
			
			RelativeLayout.LayoutParams para2 = (RelativeLayout.LayoutParams)holder.info.getLayoutParams();
			para2.width =(int)(screenWidth*0.16);
			para2.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.info.setLayoutParams(para2);
			
			RelativeLayout.LayoutParams para3 = (RelativeLayout.LayoutParams)holder.viewBtn.getLayoutParams();
			para3.width =(int)(screenWidth*0.2);
			para3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			para3.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.viewBtn.setLayoutParams(para3);
			

			// No map built in this class has an img key, so the bitmap passed here is null.
			holder.img.setImageBitmap((Bitmap) mData1.get(i).get("img"));
			holder.title.setText((String) mData1.get(i).get("title"));
			holder.space.setText(((String) mData1.get(i).get("space")));
			holder.info.setText((String) mData1.get(i).get("info"));
			 // Visibility is reset on each bind because a recycled row may still be GONE from a
			 // header or from the checkout view.
			 holder.viewBtn.setVisibility(View.VISIBLE);
			
			if(((String) mData1.get(i).get("type")).equals("category"))
			{
				holder.viewBtn.setVisibility(View.GONE);
			}
			else
			{
				String iindex = mData1.get(i).get("deleteflag").toString().trim();
				 int j=(int)Double.parseDouble(iindex);
				 Log.e("ERROR","pass here holder aaaaaa i="+i+",j="+j);	    								
				
			}
			
			// In the checkout view no row offers the button.
			if (enterflag==2)
			{
				holder.viewBtn.setVisibility(View.GONE); 
			}
			
			if(((String) mData1.get(i).get("type")).equals("category"))
			{
				holder.title.setTextSize(16);
				holder.space.setTextSize(16);
				holder.info.setTextSize(16);
				holder.title.setTextColor(Color.GRAY);
				holder.space.setTextColor(Color.GRAY);
				holder.info.setTextColor(Color.GRAY);
				Log.e("ERROR","pass here title="+((String) mData1.get(i).get("title")).toString().trim());
				Log.e("ERROR","pass here type="+((String) mData1.get(i).get("type")).toString().trim());
			}
			else
			{
				holder.title.setTextSize(20);
				// Longer texts get a smaller font: "(2份)少盐中辣" has 8 characters and gets 13, while
				// "(1份)" has 4 and gets 18. Likewise "￥37.5" (5 characters) gets 13 and "￥8" gets
				// 18.
				String sstr=((String) mData1.get(i).get("space")).toString();
				int len=sstr.length();
				if(len>6)
				{
					holder.space.setTextSize(13);
				}
				else
				{
					holder.space.setTextSize(18);
				}						
				String sstr1=((String) mData1.get(i).get("info")).toString();
				int len1=sstr1.length();
				if(len1>4)
				{
					holder.info.setTextSize(13);
				}
				else
				{
					holder.info.setTextSize(18);
				}
				holder.title.setTextColor(0xFF595959);
				holder.space.setTextColor(0xFF595959);
				holder.info.setTextColor(0xFF595959);
				
				Log.e("ERROR","pass here title="+((String) mData1.get(i).get("title")).toString().trim());
				Log.e("ERROR","pass here type="+((String) mData1.get(i).get("type")).toString().trim());
			}
	
			
			Log.e("ERROR","pass here listorderedHolder add ...");
			
			// A new listener is set on each bind. It looks up the position from the clicked view
			// instead of using i, because the view may have been rebound to another row since.
			holder.viewBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int i=Listnotordered.getPositionForView(v);
					String name = mData1.get(i).get("title").toString();
					Log.e("ERROR", "pass here name =" +name);
					// Sets status 0 on every OrderMenu row with this dish name, across all
					// categories and flavours; those rows then drop out of the status=1 list.
					String sql = "update OrderMenu set status=0 where ";
					sql = sql+" name=?;";
					Log.e("ERROR", "test here PlayYesBtn 1 sql="+ sql);
					try {
						db.execSQL(sql, new Object[] { name.trim() });
						Log.e("ERROR", "test here PlayYesBtn 2");
					} catch (SQLException e) {
						// On a database error the row stays in the list.
						return;
					}	
					  
					Log.e("ERROR", "test here Listnotordered.removeViews ");
					try{
					  // Only the dish row is removed; the header's count and ordercount keep their
					  // earlier values.
					  mData1.remove(i);
					  adapter1.notifyDataSetChanged();
					  Log.e("ERROR", "test here Listnotordered.removeViews 1");
					}catch (Exception e) {
					}
					Log.e("ERROR", "test here mData2.remove");
				     
				     
						
				}
			});
			
			
			return convertView;
		}

	}

	/**
	 * Shows a custom dialog without a title bar that holds the given message; both of its buttons
	 * only dismiss it.
	 */
	private void alert(String alerttext) {

		LayoutInflater inflater = getLayoutInflater();
		View dView = inflater.inflate(R.layout.main_exit_dialog_layout, null);
		final Dialog dialog = new Dialog(Ordered_MenuList_Activity.this,
				R.style.Theme_No_TITLE_DIALOG);
		dialog.setContentView(dView);

		TextView exit_title = (TextView) dView.findViewById(R.id.exit_title);
		TextView exit_message = (TextView) dView
				.findViewById(R.id.exit_message);

		exit_title.setText("提示");
		exit_message.setText(alerttext);

		Button okItem = (Button) dView.findViewById(R.id.exit_btn_ok);
		Button cancelItem = (Button) dView.findViewById(R.id.exit_btn_cancel);

		okItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		cancelItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}	


}
