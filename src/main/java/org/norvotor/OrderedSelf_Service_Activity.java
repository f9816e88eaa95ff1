/*
 * Shows a screen listing dishes in the category named by the queries' literal, read from a local
 * SQLite file, and lets the user order one, either by tapping an existing row or by typing a new
 * dish name and pressing the add button. Tapping a row writes one OrderMenu row and closes the
 * screen. Adding a name first looks up the category index locally, then sends the name to an
 * in-house server over TCP and takes an RMID from the reply. It then writes MenuDetailName,
 * RestaurantMenu and OrderMenu rows with that RMID before closing. All instances share one static
 * database handle, opened in onCreate and closed by the last onDestroy, and each onStart rebuilds
 * the list from the text field.
 */
package org.norvotor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.norvotor.server.tool.ByteUtil;
import org.norvotor.tool.encapsulation.tcp.Encapsulation;
import com.inforace.util.changepinyin;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.MainData;
import org.norvotor.server.base.ParasConstants;

public class OrderedSelf_Service_Activity extends Activity implements ConstantUtil, GuoConstants ,ParasConstants {
	private TextView selfservice_title;
	private ListView selfservicelist = null;
	/**
	 * The helper and database are static and shared by every instance. The onDestroy of the last
	 * open instance closes db, and the next onCreate opens it again.
	 */
	private static DatabaseHelper mOpenHelper;
	/**
	 * Every query in this class and every insert through the static insertsql goes through this
	 * one handle.
	 */
	private static SQLiteDatabase db;
	/**
	 * Counts instances created but not yet destroyed; onCreate adds one even when it reuses an
	 * open handle, so the count stays matched with onDestroy.
	 */
	private static int openCount;
	private static final int DB_VERSION = 2;
	/**
	 * Set in onCreate before DatabaseHelper is built, because the helper's constructor passes it
	 * to SQLiteOpenHelper; with a null name that class would open an in-memory database instead of
	 * the file.
	 */
	private static String DB_NAME;	
	private EditText selfserviceName;
	private Button  selfservice_Btn_Back, selfserviceadd_btn;
	
	/**
	 * Scale factors from DeviceHelper; they size the input row and the back button padding in
	 * findview.
	 */
	private double ratioX, ratioY;
	private static int screenHeight, screenWidth;
	private static DeviceHelper deviceinfo; 
	
	 /**
	  * Caches the row's title view in the row's tag, so a recycled row skips findViewById.
	  */
	 public final class selfserviceViewHolder {
	    	public TextView title;
	    }
	 
	 /**
	  * Reads the activity's selfservicelistData field on every call rather than a list passed in,
	  * so startselfserviceviewpopup assigns a new list and a new adapter together.
	  */
	 public class selfserviceAdapter extends BaseAdapter {
	  	  private LayoutInflater mInflater;
		 public selfserviceAdapter(Context context){
	            this.mInflater = LayoutInflater.from(context); 
	        }
	 
	        	@Override
	        public int getCount() {
	            return selfservicelistData.size();   
	        }
	 
	        @Override
	        public Object getItem(int position) {
	            // The click handler indexes selfservicelistData by position and never calls
	            // getItem or getItemId, so these placeholders do not affect ordering.
	            return null;
	        }
	 
	        @Override
	        public long getItemId(int position) {
	            return 0;
	        }
	         
	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	selfserviceViewHolder holder = null;
	            // A null convertView means a fresh row: inflate it and store a new holder in its
	            // tag; otherwise reuse the holder stored earlier.
	            if (convertView == null) {
	                    
	                holder=new selfserviceViewHolder();  
	                convertView = getLayoutInflater().inflate(R.layout.searchlist, null);
	                holder.title = (TextView)convertView.findViewById(R.id.title); 
	                
	                convertView.setTag(holder);
	            }else {
	                 
	                holder = (selfserviceViewHolder)convertView.getTag();
	            }             
                // Text and colour are set on every call, because a recycled view still shows the
                // title of the row it last displayed.
                holder.title.setText((String)selfservicelistData.get(position).get("title"));
                holder.title.setTextColor(Color.GRAY);
	            return convertView;
   	       }      
	    }
	 
	 private selfserviceAdapter selfadapter;
	    private List<Map<String, Object>> selfservicelistData;
	    
	  @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.selfservice);
			deviceinfo = new DeviceHelper(this);
			Log.e("ERROR","test here Channel_Choose_Activity dbUtil");
			DB_NAME = "rserviceclient.db";
			// The handle is reopened only when none is open, so a second instance shares the first
			// one's handle.
			if (db == null || !db.isOpen()) {
				mOpenHelper = new DatabaseHelper(this);
				db = mOpenHelper.getWritableDatabase();
			}
			openCount++;
			screenHeight = deviceinfo.getDefaultDisplays().getHeight();
			screenWidth = deviceinfo.getDefaultDisplays().getWidth();
			ratioX = deviceinfo.getRatioX();
			ratioY = deviceinfo.getRatioY();
			// findview must run before SetViews, since the list load reads selfservicelist and the
			// text in selfserviceName.
			findview();
			SetViews();
		}
	  
	  private void SetViews() {
		  selfservice_title.setText("菜品自助");
		startselfserviceviewpopup();
		
	}

    private void findview() {    	
      	selfservice_title = (TextView) findViewById(R.id.selfservice_title);
    	selfservicelist = (ListView)findViewById(R.id.selfservicelist);
    	selfservicelist.setOnItemClickListener(new OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view,
    				int position, long id) {
    			// Row values are stored as strings, so they are parsed as double and truncated:
    			// "12" and "12.0" both give 12, while a non-numeric string throws
    			// NumberFormatException.
    			int MRMID=(int)Double.parseDouble(selfservicelistData.get(position).get("RMID").toString().trim()),Mcategory=(int)Double.parseDouble(selfservicelistData.get(position).get("category").toString().trim());
    			String sql = "insert into OrderMenu(RMID,name,category,value,status,filepath,oldcategory,oldRMID,discountvalue,ordernumber,flag) values(";
				// Single quotes in the title are doubled to keep the SQL literal intact, so Tom's
				// becomes 'Tom''s'. The row gets value 0, status 1, an empty filepath, oldcategory
				// and oldRMID copied from category and RMID, discountvalue 0, ordernumber 1 and
				// flag 1.
				sql = sql +String.valueOf(MRMID)+ ", '"+selfservicelistData.get(position).get("title").toString().trim().replace("'", "''")+"', "+String.valueOf(Mcategory)+","+0+",1,'"+"',"+String.valueOf(Mcategory)+","+String.valueOf(MRMID)+","+0+",1,1);";
    			try {					
    				insertsql(sql);
    			} catch (IOException ee) {
    				ee.printStackTrace();
    				// On a failed insert the screen stays open behind the dialog, so the user can
    				// tap again.
    				alert("数据错误，请重新执行 ！");
    				return;
    			}	
    			// Tapping any row orders it and closes the screen once the insert has
    			// succeeded.
    			finish();
    		}		 
    	});
    	selfserviceName = (EditText)findViewById(R.id.selfserviceName);
    	
       	selfservice_Btn_Back = (Button) findViewById(R.id.selfservice_Btn_Back);
    	selfservice_Btn_Back.setOnClickListener(new OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			OrderedSelf_Service_Activity.this.finish();
    		}
    	});
    	RelativeLayout selfservice_Title_Layout = (RelativeLayout)findViewById(R.id.selfservice_Title_Layout);
    	selfservice_Title_Layout.setLayoutParams(deviceinfo.getTitleParams());
    	// Left padding scales with screen width; with ratioX 1.5 it is 15 pixels.
    	selfservice_Btn_Back.setPadding((int)(ratioX*10), 0, 0, 0);
    	selfservice_Btn_Back.setLayoutParams(deviceinfo.getTitleBackButtonParams());
    	
    	selfserviceadd_btn = (Button) findViewById(R.id.selfserviceadd_btn);
    	selfserviceadd_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// Both start at 0, which the checks below read as "not found".
					int categoryselfservice = 0, RMIDselfservice = 0;
					// When the static flag on OrderMenu_Choose_Activity is 1, adding is refused
					// before any query or network use.
					if(OrderMenu_Choose_Activity.networklinkflag==1){
						alert("本功能仅限于在连接商家内部服务器时使用！");
						return;
					}
                	String tt = selfserviceName.getText().toString().trim();
                	// Blank input, after trimming, skips everything and shows the enter-a-name
                	// alert.
                	if(tt.length()>0){
		                	String sql = "select categoryindex from categorylists where categoryname='自助' and statusdelete!=9";
		                	Cursor cur = db.rawQuery(sql, null);
		           			// An empty cursor leaves categoryselfservice at 0; when several
		           			// categories match, only the first row's index is used.
		           			cur.moveToFirst();
		           			if (!cur.isAfterLast()) {
		           				categoryselfservice = (int) Double.parseDouble(cur.getString(0));
		           			}
		           			cur.close();
		           			if(categoryselfservice==0){
	         	               	alert("请先定义'自助'类型，再使用本功能。谢谢配合！");
		    					Log.e("ERROR","test here my new 1");
	         	               	// The dialog is shown and the activity stays open, so
	         	               	// nothing is added.
	         	               	return;
	        				}else {
				    			String loginstaffcode = OrderMenu_Choose_Activity.loginstaffcode,loginstaffpasswd="gg";
				    			String reply = null; 
				    			Socket socket = null;
					        	BufferedInputStream bis = null;
					        	BufferedOutputStream bos = null;						        	
								try {
									socket=new Socket();
									SocketAddress ipe = new InetSocketAddress(OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE, OrderMenu_Choose_Activity.PCSERVER_PORT_INHOUSE); 
									// Connecting waits at most 3000 ms; a refused or timed-out
									// connection throws IOException, which the catch below
									// reports.
									socket.connect(ipe, 3000);
									bis = new BufferedInputStream(socket.getInputStream());
									bos = new BufferedOutputStream(socket.getOutputStream());
									
					    			HashMap<String,String> paras=new HashMap<String,String>();

									paras.put("ServiceType", "0091");
									paras.put("name", tt);
			                		// The result of changepinyin.getFull on the typed name is sent
			                		// under the key pingyin alongside the name itself.
			                		String strPinYin = changepinyin.getFull(tt);
			                		paras.put("pingyin", strPinYin);

					    			StringBuffer loginuid=new  StringBuffer();
					    			
					    			// The header is "00001", then "00", then the staff code
					    			// right-padded with spaces to 50 characters, then the password
					    			// padded to 50. With code "A12" that adds 47 spaces and the
					    			// password adds 48, giving 107 characters before the
					    			// parameters; a value of 50 or more characters gets no
					    			// padding.
					    			loginuid.append("00001");
				    				loginuid.append("00"); 
					    			loginuid.append(loginstaffcode);
					    			for(int n=50-loginstaffcode.length();n>0;n--)
							    		loginuid.append(" ");

					    			loginuid.append(loginstaffpasswd );
					    			for(int n=50-loginstaffpasswd.length();n>0;n--)
							    		loginuid.append(" ");
				    			
					    			// HashMap iteration order is unspecified, so the pairs may
					    			// appear in any order. Each pair is key‖value followed by '&',
					    			// including a trailing '&' after the last pair.
					    			Set<String> keySet = paras.keySet();
					    			for(String key : keySet) {
					    				String value = key+"‖"+paras.get(key);
					    				loginuid.append(value);
					    				loginuid.append("&");
					    			}
				
			    					// frame: 2-byte start flag, 4-byte length, encapsulated payload
			    					byte[] tempb=Encapsulation.encapsulate(loginuid.toString());
							    	bos.write("ST".getBytes("UTF8"));
							    	System.out.println("数据开始标志" + ByteBuffer.wrap("ST".getBytes()));
							    	// The 4-byte length counts the bytes of the encapsulated
							    	// payload tempb, not the characters of loginuid.
							    	bos.write(ByteUtil.integerToBytes(tempb.length,4));
							    	System.out.println("数据开始标志2" + ByteBuffer.wrap(ByteUtil.integerToBytes(tempb.length,4)));
							    	bos.write(tempb);
							    	System.out.println("数据开始标志3" + ByteBuffer.wrap(tempb).toString());
							    	bos.flush();
					               	byte[] buf = new byte[2];
					               	// The first two reply bytes may take up to 50 seconds; every
					               	// later read is limited to 20 seconds.
					               	socket.setSoTimeout(50000);

					           		// A read returning 0 or -1 reaches the outer else, which
					           		// alerts and returns.
					           		if(bis.read(buf) > 0) {
					           			Log.e("ERROR","test here OD TcpSocketAnalyze receive run 2");
									   	reply = new String(buf,"UTF8");
		    			    			// "OV" and any reply other than "ST" or "SP" end with an
		    			    			// alert. "SP" passes on without parsing, leaving
		    			    			// RMIDselfservice at 0, so the check after the try block
		    			    			// alerts.
		    			    			if(reply.equals("OV")){
		    			    				close_socket(socket, bis,bos);
						    				alert("数据错误，请重新执行 ！");
		    			    				return;
		    			    			}else if(!reply.equals("ST") && !reply.equals("SP")){
		    			    				close_socket(socket, bis,bos);
			    			    			alert("数据错误，请重新执行 ！");
			    			    			return;
		    			    			}
					    				
		    							Log.e("ERROR","test here OD TcpSocketAnalyze receive run 3");
			    			    		if(reply.equals("ST")){
			    			    			Log.e("ERROR","test here OD TcpSocketAnalyze receive run 4");
			    		                   	byte[] style = new byte[2];
			    		                	socket.setSoTimeout(20000);
			    		                   	// The two style bytes are read to get past them to the
			    		                   	// length field.
			    		                   	if(readFully(bis, style) != style.length) {
			    		                   		String res = new String(style,"UTF8");	    		                   		
			    		                   		"01".equals(res);
			    		                	}
			    		                	byte[] length = new byte[4];
			    		                	socket.setSoTimeout(20000);
			    			    			// A length header cut short by end of stream throws,
			    			    			// and the IOException handler reports it.
			    			    			if(readFully(bis, length) != length.length) {
			    			    				throw new IOException("short header");
			    			    			}
					    					socket.setSoTimeout(20000);
				    			    		// readPayload returns fewer bytes than the header
				    			    		// declares when the stream ends early, and
				    			    		// antiEncapsulation receives those bytes.
				    			    		byte[] data = readPayload(bis, ByteUtil.bytesToInteger(length));
		
							    			String temp = Encapsulation.antiEncapsulation(data);
							    			Log.e("ERROR","test here OD TcpSocketAnalyze temp="+temp);
			    							// The RMID is taken only when the reply's ServiceType
			    							// is 1091; it is parsed as double and truncated, so
			    							// "125.0" gives 125.
			    							MainData mak = new MainData(temp);
			    							Map<String,String> parasreceive = mak.getParas();
			    							if(!parasreceive.equals(null)){
			    								String ServiceType = parasreceive.get("ServiceType").toString();
			    								if(ServiceType.equals("1091")){
			    									Log.e("ERROR","test here OD TcpSocketAnalyze parasreceive="+parasreceive);
			    									RMIDselfservice = (int)Double.parseDouble(parasreceive.get("RMID").toString());
			    								}	
			    							}			    			    			
			    			    		}
			    					}else{
		    			    			alert("数据错误，请重新执行 ！");
				    					close_socket(socket, bis,bos);
			    						return;
			    					}	
			    	   			} catch (IOException e) {
			        				e.printStackTrace();
			        			    alert("数据错误，请重新执行 ！");
			    					close_socket(socket, bis,bos);
			        				return;
			        			} catch (IllegalArgumentException e) {
			    					e.printStackTrace();
			    					alert("数据错误，请重新执行 ！");
			    					close_socket(socket, bis,bos);
			    					return;
			    				} finally {
			    					close_socket(socket, bis,bos);
			    				}
				    			// -1 counts as a missing category; 0 means no RMID came back and
				    			// stops the inserts.
				    			if(RMIDselfservice==-1){
		         	               	alert("请先定义'自助'类型，再使用本功能。谢谢配合！");
			    					Log.e("ERROR","test here my new 2");
		         	               	return;
		        				}else if(RMIDselfservice==0){
		         	               	alert("数据错误，请重新执行 ！");
		         	               	return;
		        				}

		    					sql = "insert into MenuDetailName (ID, RMID, name, category, value, discountvalue, recommandflag, discountdate,status) values (";
			    				// The new dish row has ID 0, the server's RMID, the typed name
			    				// with quotes doubled, the category index, value 0, discountvalue
			    				// 0, recommandflag set to the category index, discountdate 0 and
			    				// status 1.
			    				sql = sql + "0,"+RMIDselfservice+",'"+selfserviceName.getText().toString().trim().replace("'", "''")+"'," +categoryselfservice+ ","+ 0 + ","+0+","+categoryselfservice+","+0+","+1+");";
			    				try {
			    					insertsql(sql);
			    			    } catch (IOException ee) {
			    				ee.printStackTrace();
			    				alert("数据错误，请重新执行 ！");
			    				return;}
	    						
			    				// The three inserts are separate statements: if this one fails,
			    				// the MenuDetailName row already written stays and the OrderMenu
			    				// insert is skipped.
			    				sql = "insert into RestaurantMenu (ID, RMID, playfilepath, filename, status, category, recommandflag) values (";
			    				sql = sql + "0,"+RMIDselfservice+",'"+"','" + "',"+1 +"," + categoryselfservice +"," +categoryselfservice+  ");";
			    				try {
			    					insertsql(sql);
			    			    } catch (IOException ee) {
			    				ee.printStackTrace();
			    				alert("数据错误，请重新执行 ！");
			    				return;}

				    			sql = "insert into OrderMenu(RMID,name,category,value,status,filepath,oldcategory,oldRMID,discountvalue,ordernumber,flag) values(";
			    				sql = sql +String.valueOf(RMIDselfservice)+ ", '"+selfserviceName.getText().toString().trim().replace("'", "''")+"', "+String.valueOf(categoryselfservice)+","+0+",1,'"+"',"+String.valueOf(categoryselfservice)+","+String.valueOf(RMIDselfservice)+","+0+",1,1);";
		    			    	try {					
		    			    		insertsql(sql);
		    			    	} catch (IOException ee) {
		    			    		ee.printStackTrace();
		    			    		alert("数据错误，请重新执行 ！");
		    			    		return;
		    			    	}		
	    						
	    						// The screen closes only after all three inserts succeed.
	    						finish();
	        				}
                	}else{
     					alert("请输入您想要的菜名！");
                	}
			}
		});
        RelativeLayout selfserviceNameAdd = (RelativeLayout)findViewById(R.id.selfserviceNameAdd);               
        // The input row height scales with ratioY; with ratioY 1.25 it is 100 pixels.
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int)(80*ratioY));
    	titleLp.addRule(RelativeLayout.BELOW, R.id.selfservice_Title_Layout);
        selfserviceNameAdd.setLayoutParams(titleLp);
    	
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)selfserviceName.getLayoutParams();
        para.height = (int)(80*ratioY);
        // The field takes 70% and the button 30% of the width: on a 720-pixel screen 7*720/10 is
        // 504 and 3.0*720/10 is 216.
        para.width = 7*screenWidth/10;
        para.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        selfserviceName.setLayoutParams(para);
       
        para = (RelativeLayout.LayoutParams)selfserviceadd_btn.getLayoutParams();
        para.width = (int)(3.0*screenWidth/10);
        para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        selfserviceadd_btn.setLayoutParams(para);
               
        para = (RelativeLayout.LayoutParams)selfservicelist.getLayoutParams();
        // The list sits below the input row, which itself sits below the title bar.
        para.addRule(RelativeLayout.BELOW, R.id.selfserviceNameAdd);
        selfservicelist.setLayoutParams(para);   
        
    }
    
    

      private void startselfserviceviewpopup() {

  		// The list and the adapter are replaced together, because the adapter reads the field
  		// directly.
  		selfservicelistData = getselfserviceData(1);
  	    selfadapter = new selfserviceAdapter(this);
       selfservicelist.setAdapter(selfadapter);	
    }
      
      /**
       * Builds one map per matching MenuDetailName row with the keys title, RMID and category,
       * which the adapter and the click handler read. It returns an empty list and shows an alert
       * when the category is missing.
       */
      private List<Map<String, Object>> getselfserviceData(int flag) {
       	List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
       	int categoryselfservice = 0;
    	String sql = "select categoryindex from categorylists where categoryname='自助' and statusdelete!=9";
    	Cursor cur = db.rawQuery(sql, null);
		cur.moveToFirst();
		if (!cur.isAfterLast()) {
			categoryselfservice = (int) Double.parseDouble(cur.getString(0));
		}
		cur.close();
      	if(categoryselfservice==0){
        	alert("请先定义'自助'类型，再使用本功能。谢谢配合！");
			Log.e("ERROR","test here my new 3");
				
		}else {
			String tt = selfserviceName.getText().toString().trim();
    		String mname = null,mRMID = null,mcategory = null;
    		// The category index is concatenated as an int, while the name pattern is bound as a
    		// parameter; rows with status 9 or 10 are left out.
    		sql = "select name, RMID, category from MenuDetailName where status!=9 and status!=10 and category="+categoryselfservice+" and name like ?;";
    		// At first launch the field is empty, so the pattern is "%%" and matches every
    		// non-null name in the category.
    		cur = db.rawQuery(sql, new String[] { "%" + tt + "%" });
    		if (cur.moveToFirst()) {    								
    			while (!cur.isAfterLast()) {
    				mname = cur.getString(0);
    				mRMID = cur.getString(1);  
    				mcategory = cur.getString(2);  
    				Map<String, Object> map = new HashMap<String, Object>();
    				map.put("title", mname );
    				map.put("RMID", mRMID );
    				map.put("category", mcategory );
    		        // Values are kept as the cursor's strings; the click handler parses them back
    		        // into ints.
    		        listData.add(map);
        			cur.moveToNext();
        		}
    			cur.close();
    		}else{
    			cur.close();
    		}
		}
		return listData;
  }
	  
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent retIntent) {
	
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back closes the screen; repeat events from a held key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
		// SetViews runs on every start, so the list is loaded twice at launch and, after returning
		// to this screen, is filtered by the text in the field; the missing-category alert
		// reappears on each start as well.
		SetViews();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// db is closed after super.onDestroy, and only when no other instance still uses it.
		if (--openCount == 0) {
			db.close();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
    /**
     * Both callbacks are empty, so the tables these queries use must already exist in the file,
     * and moving to version 2 changes no schema.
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
     * The SQL runs only while db is open. A closed db, SQLException and IllegalStateException are
     * reported as IOException, so callers can see a failed insert.
     */
    public static void insertsql(String sqlstring) throws IOException{
	     try{
			// execSQL runs a single statement that returns no rows, which fits each INSERT built
			// above.
			if(db.isOpen()) {			
				db.execSQL(sqlstring);
			} else {
				throw new IOException("database is closed");
			}
	    }catch(SQLException ee){
	    	throw new IOException(ee.getMessage());
	    }catch(IllegalStateException e){
	    	throw new IOException(e.getMessage());
	    }
	}
    
    private void alert( String alerttext ) { 
   	 // Builds a dialog with a fixed title and the given message; it returns right after show, so
   	 // callers keep running and return on their own.
   	 final Dialog dialog = new Dialog( this, R.style.Theme_No_TITLE_DIALOG );
    	LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    	View dView = inflater.inflate(R.layout.main_exit_dialog_layout, null);  
           dialog.setContentView(dView);  
           TextView exit_title = (TextView)dView.findViewById(R.id.exit_title);          
           TextView exit_message = (TextView)dView.findViewById(R.id.exit_message);
           exit_title.setText( "提示" );
           exit_message.setText( alerttext );
           Button okItem = (Button)dView.findViewById(R.id.exit_btn_ok);
           Button cancelItem = (Button)dView.findViewById(R.id.exit_btn_cancel);
           
           // Both buttons only dismiss the dialog.
           okItem.setOnClickListener(new View.OnClickListener() {  
         	  public void onClick(View v) {  
         		 if( dialog != null && dialog.isShowing() ) {
         			 dialog.dismiss(); 
         		 }
         	  }
         }); 
           cancelItem.setOnClickListener(new View.OnClickListener() {
         	  public void onClick(View v) {  
         		  dialog.dismiss();    		  
         	  }
           });
         dialog.show(); 
      }
     
    /**
     * Keeps reading until the array is full or the stream ends. It returns the number of bytes
     * read, so a result below b.length means the stream ended early.
     */
    private static int readFully(BufferedInputStream is, byte[] b) throws IOException {
		int off = 0;
		while (off < b.length) {
			int n = is.read(b, off, b.length - off);
			if (n < 0) {
				break;
			}
			off += n;
		}
		return off;
	}

    /**
     * Reads exactly size bytes in chunks of at most 8192 unless the stream ends first; with size
     * 20000 the reads ask for 8192, 8192 and 3616 bytes.
     */
    private static byte[] readPayload(BufferedInputStream is, int size) throws IOException {
		if (size < 0) {
			throw new IOException("invalid length " + size);
		}
		// The initial capacity is capped at 8192, so a large declared length does not allocate its
		// full size before any data arrives.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
		byte[] chunk = new byte[8192];
		int remaining = size;
		while (remaining > 0) {
			int n = is.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				break;
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

    /**
     * Each part is checked for null because the caller may fail before the socket or streams
     * exist; any exception while closing is printed and swallowed.
     */
    private void close_socket(Socket socket, BufferedInputStream is,BufferedOutputStream os) {
		try {
			if(is!=null){
				System.out.println("is isnot null");
				is.close();
			}
			if(os!=null){
				System.out.println("os isnot null");
				os.close();
			}
			if(socket!=null){
				System.out.println("s isnot null");
				socket.close();
			}
			System.out.println("获得数据线程：释放结束");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	} 
}
