/*
 * Lets the user pick salt, sugar and spice levels for one OrderMenu row and writes them back to
 * the local SQLite file rserviceclient.db. onCreate opens the database, binds the views and their
 * listeners in findview, and reads RMID, Category and Name from the intent extras. onStart then
 * calls SetViews, which loads the saved levels for that row and paints the option buttons. Touch
 * listeners toggle the three status fields so that each group has at most one option selected. The
 * OK button writes the values back through insertsql, matching the row the same way SetViews found
 * it. The database handle, RMID, category and Name are static, so every instance of the activity
 * shares them.
 */
package org.norvotor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.ShowMessageUtil;

public class Taste_Activity  extends Activity   implements ConstantUtil,RefreshData,GuoConstants,ParasConstants
{ 

	private TextView  titletext;
	private Button ClickOK;
	private Button ClickCancel;
	/**
	 * Static, so these keep the values of the last instance that read its extras until a new
	 * onCreate overwrites them.
	 */
	private static int RMID=0;
	private static int category=0;
	private static String Name="";
	private int screenHeight;//当前屏幕高度
	private int screenWidth;//当前屏幕宽度
	private double ratioX;//X轴分辨率比率
	private double ratioY;//Y轴分辨率比率
	/**
	 * Passed to SQLiteOpenHelper; the helper's onCreate and onUpgrade are empty, so no version
	 * change alters the schema.
	 */
	private static final int DB_VERSION = 2;
	private static String DB_NAME;
	private static DatabaseHelper mOpenHelper;
	private static SQLiteDatabase db;
	private static DeviceHelper deviceinfo;
	private TextView lesssaltselectbtn;
	private TextView moresaltselectbtn;
	private int saltstatus=0;
	private TextView lesssugarselectbtn;
	private TextView moresugarselectbtn;
	private TextView nosugarselectbtn;
	private int sugarstatus=0;
	private TextView lesspepperyselectbtn;
	private TextView morepepperyselectbtn;
	private TextView mostpepperyselectbtn;
	private TextView nopepperyselectbtn;
	private int pepperystatus=0;
	/**
	 * Set to 1 by SetViews when the row was found by RMID and category, and 0 when it was found by
	 * oldRMID and oldcategory or not found at all; the OK button picks its where clause from this.
	 */
	private int foundbycurrent=0;
	/**
	 * Taken from db right after opening, so this instance keeps its own connection even after a
	 * later instance reassigns the static db.
	 */
	private SQLiteDatabase owndb;



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.tastecontrol);
        deviceinfo = new DeviceHelper(this);
		
        Log.e("ERROR", "test here Channel_Choose_Activity dbUtil");
        // DB_NAME must be assigned before DatabaseHelper is constructed, because the helper's
        // constructor reads it.
        DB_NAME = "rserviceclient.db";
        mOpenHelper = new DatabaseHelper(this);
    	db = mOpenHelper.getWritableDatabase();
    	owndb = db;
   
		screenHeight = deviceinfo.getDefaultDisplays().getHeight();
		screenWidth = deviceinfo.getDefaultDisplays().getWidth();	
		ratioX = deviceinfo.getRatioX();
		ratioY = deviceinfo.getRatioY();
		
		findview();
		// At this point the extras have not been read yet, so this SetViews call uses whatever
		// RMID, category and Name the static fields still hold; onStart runs SetViews again after
		// onCreate, with the new values.
		SetViews();
		
		Bundle b= this.getIntent().getExtras();
        // The RMID extra must be present and numeric text, since Double.parseDouble throws on null
        // or non-numeric input; the cast truncates, so "15.7" becomes 15.
        RMID=(int) Double.parseDouble(b.getString("RMID"));
        // Bundle.getInt returns 0 when Category is missing.
        category=b.getInt("Category");
        Name=b.getString("Name");
	}
	

	
	/**
	 * Resets all three statuses to 0, then looks for the active row (status=1) by RMID and
	 * category, and retries by oldRMID and oldcategory only if none was found. Values come back
	 * through getString and are parsed as double, so "2" and "2.0" both give 2. All nine options
	 * are then painted unselected, and the one matching each status is painted selected. A status
	 * of 0 or any unlisted value leaves its group with nothing selected.
	 */
	private void SetViews() {
		
        int isselected=0;
        titletext.setText(Name);
       
        //need set default
        saltstatus=0;;  //0=need not set  1=less,2=more
        sugarstatus=0; //0=need not set  1=less,2=more,3=no
        pepperystatus=0; //0=need not set  1=less,2=more,3=most,4=no

		String sql = "select saltstatus,sugarstatus,pepperystatus from OrderMenu where  ";
		sql+=" RMID="+String.valueOf(RMID);
		sql+=" and category="+String.valueOf(category);
		sql+=" and status=1";
		Cursor cur=db.rawQuery(sql,null);
		if(cur.moveToFirst())
		{
			// 只取第一条记录
			if (!cur.isAfterLast())
			{ 
				saltstatus=(int)Double.parseDouble(cur.getString(0));
				sugarstatus=(int)Double.parseDouble(cur.getString(1));
				pepperystatus=(int)Double.parseDouble(cur.getString(2));
				Log.e("ERROR", "test displaydetails isselected="+isselected);
			}
			// Set whenever at least one row exists, which is what skips the fallback lookup below.
			isselected=1;
		}
		cur.close();
		foundbycurrent=isselected;
		// If the fallback also finds no row, the statuses stay 0 and every option is shown
		// unselected.
		if (isselected==0)
		{
			sql = "select saltstatus,sugarstatus,pepperystatus from OrderMenu where  ";
			sql+=" oldRMID="+String.valueOf(RMID);
			sql+=" and oldcategory="+String.valueOf(category);
			sql+=" and status=1";
			cur=db.rawQuery(sql,null);
			if(cur.moveToFirst())
			{
				if (!cur.isAfterLast())
				{ 
					saltstatus=(int)Double.parseDouble(cur.getString(0));
					sugarstatus=(int)Double.parseDouble(cur.getString(1));
					pepperystatus=(int)Double.parseDouble(cur.getString(2));
					Log.e("ERROR", "test displaydetails isselected="+isselected);
				}
			}
			cur.close();
		}

		// Everything is cleared first so that a selection painted by an earlier SetViews call,
		// such as the one in onCreate, does not remain.
		lesssaltselectbtn.setBackgroundResource(R.drawable.selectout);
		moresaltselectbtn.setBackgroundResource(R.drawable.selectout);
		lesssugarselectbtn.setBackgroundResource(R.drawable.selectout);
		moresugarselectbtn.setBackgroundResource(R.drawable.selectout);
		nosugarselectbtn.setBackgroundResource(R.drawable.selectout);
		lesspepperyselectbtn.setBackgroundResource(R.drawable.selectout);
		morepepperyselectbtn.setBackgroundResource(R.drawable.selectout);
		mostpepperyselectbtn.setBackgroundResource(R.drawable.selectout);
		nopepperyselectbtn.setBackgroundResource(R.drawable.selectout);
		
    	if (saltstatus==1)
    		lesssaltselectbtn.setBackgroundResource(R.drawable.selectin);
       	if (saltstatus==2)
    		moresaltselectbtn.setBackgroundResource(R.drawable.selectin);
    	
       	if (sugarstatus==1)
    		lesssugarselectbtn.setBackgroundResource(R.drawable.selectin);
       	if (sugarstatus==2)
    		moresugarselectbtn.setBackgroundResource(R.drawable.selectin);        	
       	if (sugarstatus==3)
    		nosugarselectbtn.setBackgroundResource(R.drawable.selectin);
    		
       	if (pepperystatus==1)
    		lesspepperyselectbtn.setBackgroundResource(R.drawable.selectin);
       	if (pepperystatus==2)
    		morepepperyselectbtn.setBackgroundResource(R.drawable.selectin);        	
       	if (pepperystatus==3)
    		mostpepperyselectbtn.setBackgroundResource(R.drawable.selectin);
       	if (pepperystatus==4)
    		nopepperyselectbtn.setBackgroundResource(R.drawable.selectin);
   }
	
	
	/**
	 * Binds every view and attaches its listener. Each option acts as a toggle on ACTION_DOWN:
	 * touching the selected option sets its group to 0, and touching another option selects it and
	 * repaints the rest of its group as unselected. Every listener returns true, so it consumes
	 * every touch event, including the move and up events it ignores.
	 */
	private void findview() {
		
	        lesssaltselectbtn = (TextView) findViewById(R.id.lesssaltselectbtn);
	        lesssaltselectbtn.setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent ev)
				{
					if (ev.getAction()==MotionEvent.ACTION_DOWN)
					{
						// Example: with saltstatus 2, touching less salt sets it to 1 and
						// unselects more salt, and touching less salt again sets it to 0.
						if (saltstatus==1)
						{
							v.setBackgroundResource(R.drawable.selectout);
							saltstatus=0;
						}
						else 
						{
							v.setBackgroundResource(R.drawable.selectin);
							moresaltselectbtn.setBackgroundResource(R.drawable.selectout);
							saltstatus=1;
						}
					}
					return true;
				}
	        });
	        
	        moresaltselectbtn = (TextView) findViewById(R.id.moresaltselectbtn);
	        moresaltselectbtn.setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent ev)
				{
					if (ev.getAction()==MotionEvent.ACTION_DOWN)
					{
						if (saltstatus==2)
						{
							v.setBackgroundResource(R.drawable.selectout);
							saltstatus=0;
						}
						else
						{
							v.setBackgroundResource(R.drawable.selectin);
							lesssaltselectbtn.setBackgroundResource(R.drawable.selectout);
							saltstatus=2;
						}
					}
					return true;
				}
	        });
	        
	        
	        lesssugarselectbtn = (TextView) findViewById(R.id.lesssugarselectbtn);
	        lesssugarselectbtn.setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent ev)
				{
					if (ev.getAction()==MotionEvent.ACTION_DOWN)
					{
						if (sugarstatus==1)
						{
							v.setBackgroundResource(R.drawable.selectout);
							sugarstatus=0;
						}
						else
						{
							// Sugar has three options, so selecting one has to clear the other
							// two.
							v.setBackgroundResource(R.drawable.selectin);
							moresugarselectbtn.setBackgroundResource(R.drawable.selectout);
							nosugarselectbtn.setBackgroundResource(R.drawable.selectout);
							sugarstatus=1;
						}
					}
					return true;
				}
	        });
	        
	        moresugarselectbtn = (TextView) findViewById(R.id.moresugarselectbtn);
	        moresugarselectbtn.setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent ev)
				{
					if (ev.getAction()==MotionEvent.ACTION_DOWN)
					{
						if (sugarstatus==2)
						{
							v.setBackgroundResource(R.drawable.selectout);
							sugarstatus=0;
						}
						else
						{
							v.setBackgroundResource(R.drawable.selectin);
							lesssugarselectbtn.setBackgroundResource(R.drawable.selectout);
							nosugarselectbtn.setBackgroundResource(R.drawable.selectout);
							sugarstatus=2;
						}
					}
					return true;
				}
	        });
 
	        nosugarselectbtn = (TextView) findViewById(R.id.nosugarselectbtn);
	        nosugarselectbtn.setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent ev)
				{
					if (ev.getAction()==MotionEvent.ACTION_DOWN)
					{
						if (sugarstatus==3)
						{
							v.setBackgroundResource(R.drawable.selectout);
							sugarstatus=0;
						}
						else
						{
							v.setBackgroundResource(R.drawable.selectin);
							lesssugarselectbtn.setBackgroundResource(R.drawable.selectout);
							moresugarselectbtn.setBackgroundResource(R.drawable.selectout);
							sugarstatus=3;
						}
					}
					return true;
				}
	        });

	        
	        lesspepperyselectbtn = (TextView) findViewById(R.id.lesspepperyselectbtn);
	        lesspepperyselectbtn.setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent ev)
				{
					if (ev.getAction()==MotionEvent.ACTION_DOWN)
					{
						if (pepperystatus==1)
						{
							v.setBackgroundResource(R.drawable.selectout);
							pepperystatus=0;
						}
						else
						{
							// Spice has four options, so selecting one clears the other three.
							v.setBackgroundResource(R.drawable.selectin);
							morepepperyselectbtn.setBackgroundResource(R.drawable.selectout);
							mostpepperyselectbtn.setBackgroundResource(R.drawable.selectout);
							nopepperyselectbtn.setBackgroundResource(R.drawable.selectout);
							pepperystatus=1;
						}
					}
					return true;
				}
	        });


	        morepepperyselectbtn = (TextView) findViewById(R.id.morepepperyselectbtn);
	        morepepperyselectbtn.setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent ev)
				{
					if (ev.getAction()==MotionEvent.ACTION_DOWN)
					{
						if (pepperystatus==2)
						{
							v.setBackgroundResource(R.drawable.selectout);
							pepperystatus=0;
						}
						else
						{
							v.setBackgroundResource(R.drawable.selectin);
							lesspepperyselectbtn.setBackgroundResource(R.drawable.selectout);
							mostpepperyselectbtn.setBackgroundResource(R.drawable.selectout);
							nopepperyselectbtn.setBackgroundResource(R.drawable.selectout);
							pepperystatus=2;
						}
					}
					return true;
				}
	        });


	        mostpepperyselectbtn = (TextView) findViewById(R.id.mostpepperyselectbtn);
	        mostpepperyselectbtn.setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent ev)
				{
					if (ev.getAction()==MotionEvent.ACTION_DOWN)
					{
						if (pepperystatus==3)
						{
							v.setBackgroundResource(R.drawable.selectout);
							pepperystatus=0;
						}
						else
						{
							v.setBackgroundResource(R.drawable.selectin);
							lesspepperyselectbtn.setBackgroundResource(R.drawable.selectout);
							morepepperyselectbtn.setBackgroundResource(R.drawable.selectout);
							nopepperyselectbtn.setBackgroundResource(R.drawable.selectout);
							pepperystatus=3;
						}
					}
					return true;
				}
	        });


	        nopepperyselectbtn = (TextView) findViewById(R.id.nopepperyselectbtn);
	        nopepperyselectbtn.setOnTouchListener(new View.OnTouchListener()
	        {
				@Override
				public boolean onTouch(View v, MotionEvent ev)
				{
					if (ev.getAction()==MotionEvent.ACTION_DOWN)
					{
						if (pepperystatus==4)
						{
							v.setBackgroundResource(R.drawable.selectout);
							pepperystatus=0;
						}
						else
						{
							v.setBackgroundResource(R.drawable.selectin);
							lesspepperyselectbtn.setBackgroundResource(R.drawable.selectout);
							morepepperyselectbtn.setBackgroundResource(R.drawable.selectout);
							mostpepperyselectbtn.setBackgroundResource(R.drawable.selectout);
							pepperystatus=4;
						}
					}
					return true;
				}
	        });
	        titletext  = (TextView) findViewById(R.id.titletext);        
	        // Name may still hold the previous static value here; SetViews sets the title again
	        // once the extras have been read.
	        titletext.setText(Name);

	      
	        // The activity finishes only after a successful write; on failure it stays open with a
	        // toast, so the user can press OK again.
	        ClickOK = (Button)findViewById(R.id.YesClick);
	        ClickOK.setOnClickListener(new View.OnClickListener()
	        {

				
				@Override
				public void onClick(View v) {		
					
					String sql;
					// The row is matched by the identifiers the load found it under: RMID and
					// category first, otherwise oldRMID and oldcategory.
					if (foundbycurrent==1)
					{
						sql = "update OrderMenu set ";
						// The statuses are plain ints from 0 to 4, concatenated directly into the
						// statement.
						sql+= "  saltstatus= "+String.valueOf(saltstatus)+",";
						sql+= "  sugarstatus= "+String.valueOf(sugarstatus)+",";
						sql+= "  pepperystatus= "+String.valueOf(pepperystatus)+" ";
						sql+= "  where  ";
						sql+=" RMID="+String.valueOf(RMID);
						sql+=" and category="+String.valueOf(category);
						sql+=" and status=1";
					}
					else
					{
						sql = "update OrderMenu set ";
						sql+= "  saltstatus= "+String.valueOf(saltstatus)+",";
						sql+= "  sugarstatus= "+String.valueOf(sugarstatus)+",";
						sql+= "  pepperystatus= "+String.valueOf(pepperystatus)+" ";
						sql+= "  where  ";
						sql+=" oldRMID="+String.valueOf(RMID);
						sql+=" and oldcategory="+String.valueOf(category);
						sql+=" and status=1";
					}
	
					try {
						insertsql(sql);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(Taste_Activity.this, "数据错误，请重新执行 ！", Toast.LENGTH_SHORT).show();
						return;
					}
					finish();
				}
	        });    
	        
	        
	        // Finishes without writing, so any touches made since the last load are discarded and
	        // the row keeps its stored values.
	        ClickCancel = (Button)findViewById(R.id.NoClick);
	        ClickCancel.setOnClickListener(new View.OnClickListener()
	        {

				
				@Override
				public void onClick(View v) {
					finish();
				}
	        });
	}     
	
	/**
	 * Runs the statement only while the shared database is open. SQL errors and a closed database
	 * are reported to the caller as IOException.
	 */
	public static void insertsql(String sqlstring) throws IOException
    {
    	try 
		    {
				// Uses the static db, so this runs on whichever connection the most recent
				// onCreate opened.
				if (db.isOpen())
				{
					db.execSQL(sqlstring);
				}
				else
				{
					throw new IOException("database is closed");
				}
		    }
		    catch (SQLException e) 
		    {
		    	throw new IOException(e.getMessage());
		    }
		    catch (IllegalStateException e)
		    {
		    	// Converting IllegalStateException as well means callers only need to catch
		    	// IOException.
		    	throw new IOException(e.getMessage());
		    }
    }
	
	/**
	 * Creates no tables, so OrderMenu must already exist in rserviceclient.db for the queries in
	 * this class to work.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper 
	{
	    DatabaseHelper(Context context)
	    {
	        super(context, DB_NAME, null, DB_VERSION);
	    }
	 
	    @Override
	    public void onCreate(SQLiteDatabase db)
	    {
	 
	    }
	 
	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	    {
	 
	    }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The back key closes the screen without saving, just like Cancel; checking a repeat count
		// of 0 ignores the auto-repeat events of a held key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			finish();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

@Override
public boolean onCreateOptionsMenu(Menu menu)
{
    return super.onCreateOptionsMenu(menu);
}
 
@Override
public boolean onOptionsItemSelected(MenuItem item)
{
	return super.onOptionsItemSelected(item);
}
 
@Override
protected void onPause()
{
    super.onPause();
}
 
@Override
protected void onResume()
{
    super.onResume();
}
 
@Override
protected void onStart()
{
	// onStart runs after onCreate and again each time the activity returns from the stopped state,
	// so the options are reloaded from the database and unsaved touches are discarded.
	SetViews();
	super.onStart();
}
 
@Override
protected void onDestroy()
{
    super.onDestroy();
    // Closes only the connection this instance opened; a newer instance's db stays open.
    owndb.close();

}
 
@Override
protected void onStop()
{
    super.onStop();
}

/**
 * 描述：出现异常时，给出提示
 */
@Override
public void showError()
{
	ShowMessageUtil.getShowToast(this,  "出现异常了！").show();
}


/**
 * 描述：未获取到后台数据时给出提示
 */
@Override
public void showNoData()
{
	// A line break splits the toast text into two lines.
	ShowMessageUtil.getShowToast(this,
			"未从后台获取到数据\n请检查网络状况").show();
}

/**
 * Nothing is done with server data here, so this screen depends only on the local database.
 */
@Override
public void refreshData(ServerData serverData)
{
	
}

@Override
protected void onActivityResult(int requestCode,int resultCode,Intent data)
{

}

}
