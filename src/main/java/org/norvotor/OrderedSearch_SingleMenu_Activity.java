/*
 * Searches menu item names in a local SQLite database as the user types and returns the picked
 * item to the caller. onCreate opens the database through the nested helper and stores the
 * connection in static fields that the static insertsql also uses. findview then wires the list,
 * search field and back button, and SetViews runs the first query. Each text change reruns the
 * query and swaps in a new searchlistData list, which the adapter reads directly. Tapping a row
 * finishes the activity with result code 16 and the row's category and RMID.
 */
package org.norvotor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;

public class OrderedSearch_SingleMenu_Activity extends Activity implements ConstantUtil,GuoConstants,ParasConstants {
	private MSearchAdapter searchadapter;
	private Button MenuSearch_Btn_Back;
	private EditText SearchName;
	private TextView MenuSearch_title;
	private static DeviceHelper deviceinfo;
	private double ratioX;
	private double ratioY;
	private static int screenWidth;
	private static int screenHeight;
	private TextView SearchTitle;
	private static final int DB_VERSION = 2;
	/**
	 * Stays null until onCreate assigns it. DatabaseHelper's constructor reads it, so the helper
	 * must be built after that assignment.
	 */
	private static String DB_NAME = null;
	private static DatabaseHelper mOpenHelper;
	/**
	 * Static and shared with insertsql. Each new instance's onCreate overwrites it with its own
	 * connection.
	 */
	private static SQLiteDatabase db;
	/**
	 * Keeps the connection this instance opened, apart from the static field that a later instance
	 * may overwrite.
	 */
	private SQLiteDatabase ownDb;
	/**
	 * Each map holds the keys title, RMID and category, all as strings read from the cursor. Every
	 * query replaces the whole list, and the adapter reads this field on each call, so it sees the
	 * new rows after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> searchlistData;
	private ListView searchlist;
	public final class MSearchViewHolder {
		public TextView title;
	} 
	public class MSearchAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		
		@SuppressLint("UseValueOf")
		public MSearchAdapter(Context context){
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// searchlistData must be non-null before the adapter is attached. startsearchviewpopup
			// runs the query before it creates the adapter.
			return searchlistData.size();
		}

		@Override
		public Object getItem(int position) {
			// Row data is read from searchlistData by position, both here in getView and in the
			// click handler, not through getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MSearchViewHolder holder = null;
			// A recycled row already carries its holder as a tag, so only new rows are inflated
			// and looked up.
			if (convertView == null) {
				holder=new MSearchViewHolder(); 
				convertView = getLayoutInflater().inflate(R.layout.searchlist, null);
				holder.title=(TextView)convertView.findViewById(R.id.title);
				convertView.setTag(holder);
			}else {
				 holder = (MSearchViewHolder)convertView.getTag();
			}
			holder.title.setText((String)searchlistData.get(position).get("title"));
			holder.title.setTextColor(Color.GRAY);
			return convertView;
		}
		
	}
	
	@SuppressLint("CutPasteId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.msearch);
//		大小
		deviceinfo = new DeviceHelper(this);
		
//		数据库
		Log.e("ERROR", "test here Channel_Choose_Activity dbUtil");
		// This must be set before the helper is constructed, because the helper opens the file by
		// this name.
		DB_NAME = "rserviceclient.db";
		mOpenHelper =  new DatabaseHelper(this);
		db = mOpenHelper.getWritableDatabase();
		ownDb = db;
		
//		页面属性
		screenHeight=DeviceHelper.getDefaultDisplays().getHeight();
		screenWidth=DeviceHelper.getDefaultDisplays().getWidth();
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
		// findview must come first, because SetViews uses MenuSearch_title and searchlist, which
		// findview assigns.
		findview();
		SetViews();
	}
	
	private void SetViews(){
		MenuSearch_title.setText("菜品搜索");
		startsearchviewpopup();
	}
	
	private void findview() {
		MenuSearch_title = (TextView) findViewById(R.id.MenuSearch_title);
		SearchTitle= (TextView) findViewById(R.id.SearchTitle);
		searchlist = (ListView) findViewById(R.id.searchlist);
//		listview监听事件
		searchlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The cursor yields RMID as text. It is parsed as a double and truncated, so "12"
				// and "12.0" both become 12.
				int MRMID = (int) Double.parseDouble(searchlistData.get(position).get("RMID").toString().trim());
				int Mcategory = (int) Double.parseDouble(searchlistData.get(position).get("category").toString().trim());
				try{
		            overridePendingTransition(R.anim.slide_right_in_exit,
		                    R.anim.slide_right_to_exit);
		    	    Intent it=new Intent();
		    	    Bundle bundle = new Bundle();
		    	    bundle.putInt("category", Mcategory);
		    	    bundle.putInt("RMID", MRMID);
		            Log.e("debug","gridview 3");
		            it.putExtras(bundle);
		            // The caller receives result code 16 with the extras category and RMID. finish
		            // follows, so the result is delivered as the activity closes.
		            setResult(16, it); 
		            finish();
		    	   }catch(Exception e){}
			       try
			       {
			             System.gc();
			       }catch(Exception e){}
		    	 }
			}); 
		SearchName = (EditText) findViewById(R.id.SearchName);
//		textview监听事件
		SearchName.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// The query reruns with the whole current text on every keystroke, not only with
				// the changed part.
				searchlistData = getsearchData(1);
				searchadapter.notifyDataSetChanged();        
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
	
			@Override
			public void afterTextChanged(Editable s){

			}
		});
		SearchTitle.setVisibility(View.GONE);
		MenuSearch_Btn_Back = (Button) findViewById(R.id.MenuSearch_Btn_Back);
//		返回键监听事件
			MenuSearch_Btn_Back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
	           finish();
				}
			});
//	适应不同分辨率
			RelativeLayout MenuSearch_Title_Layout = (RelativeLayout) findViewById(R.id.MenuSearch_Title_Layout);  
			MenuSearch_Title_Layout.setLayoutParams(DeviceHelper.getTitleParams());
			// The left padding scales with the screen. For example, a ratioX of 1.5 gives 15 px.
			MenuSearch_Btn_Back.setPadding((int)(10.0*ratioX), 0, 0, 0);
			MenuSearch_Btn_Back.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
			RelativeLayout tablenamelayout =(RelativeLayout) findViewById(R.id.MenuSearchBodyBack);
			LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT); 
			titleLp.addRule(RelativeLayout.BELOW, R.id.MenuSearch_Title_Layout);
			titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			tablenamelayout.setLayoutParams(titleLp);
			RelativeLayout.LayoutParams para; 
			para = (RelativeLayout.LayoutParams) SearchName.getLayoutParams();
			// The field height scales the same way. For example, a ratioY of 1.5 gives 120 px.
			para.height = (int) (80* ratioY); 
			para.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			SearchName.setLayoutParams(para);
			RelativeLayout.LayoutParams para1; 
			para1 = (RelativeLayout.LayoutParams) searchlist.getLayoutParams();
			para1.addRule(RelativeLayout.BELOW,R.id.SearchName);
			para1.addRule(RelativeLayout.CENTER_VERTICAL);
			searchlist.setLayoutParams(para1);
			}
	
	private void startsearchviewpopup() {
		// An empty search field produces the patterns "%" and "%%". These match every non-null
		// pingyin or name, so the first screen lists all rows whose status is not 9 or 10.
		searchlistData = getsearchData(1);
		searchadapter = new MSearchAdapter(this);
		searchlist.setAdapter(searchadapter);		
	}
	
//	listview数据源实现
	private List<Map<String, Object>> getsearchData(int searchType) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		String keyword = SearchName.getText().toString().trim();
		// pingyin is matched as a prefix and name anywhere in the string. For example, the keyword
		// "ab" binds "ab%" and "%ab%". The keyword is bound as a parameter, but any % or _ the
		// user types still acts as a LIKE wildcard.
		String sql = "select name, RMID, category from MenuDetailName where status!=9 and status!=10 and (pingyin like ? or name like ?);";
		Cursor cur = db.rawQuery(sql, new String[]{keyword + "%", "%" + keyword + "%"});
		// moveToFirst returns false on an empty result, so the list comes back empty. The cursor
		// is closed on both return paths.
		if (cur.moveToFirst()) {
			while(!cur.isAfterLast()) {
				String mname = cur.getString(0);
				String mRMID = cur.getString(1);
				String mcategory = cur.getString(2);
				 Map<String, Object> map = new HashMap<String, Object>();
	             map.put("title", mname);
	             map.put("RMID", mRMID);
	             map.put("category", mcategory);
	             list.add(map);
				cur.moveToNext();
			}
			cur.close();
			return list;
	    }
		cur.close();
		return list;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first press of the back key closes the activity. Repeats and other keys go to
		// the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			OrderedSearch_SingleMenu_Activity.this.finish();
			result=true;
		}
		else{
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		// SetViews runs on every start, so returning to the screen reruns the query and attaches a
		// new adapter. On first launch the query runs twice: once from onCreate and again here.
		SetViews();
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the connection this instance opened; while it is still the shared one,
		// insertsql checks isOpen and does nothing after this.
		ownDb.close();
		
	}	
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * onCreate and onUpgrade do nothing, so the tables must already exist in the database file.
	 * Opening a file at a version below 2 runs no migration.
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
	 * Runs any SQL text on the shared static connection and silently drops SQLException and
	 * IllegalStateException. An instance's onCreate must have run first so that db is set.
	 */
	public static void insertsql(String sqlstring) throws IOException{		
		try{
			if (db.isOpen()){
				db.execSQL(sqlstring);
			}
		}catch (SQLException se){	
		}catch(IllegalStateException e){}
		
	}
}
