/*
 * Runs a background Android service that turns queued requests into framed TCP exchanges with a
 * configured server and applies the replies to a local SQLite database or broadcasts them as
 * status codes. A broadcast receiver puts each incoming RequestData on requestList, and the
 * MainWorkThead thread drains that list one request at a time. For each request it opens a socket,
 * writes a login frame and hands the socket to a new ReceiveServerData thread, which reads the
 * reply and, for sync replies, writes table rows through the static insertsql helpers. Failures
 * put the request back on the tail of requestList with its retry count raised, and the count
 * reaching 3 drops it. Each frame is a 2-byte flag ("ST" for data, "OV" for end), and an "ST"
 * frame carries a 2-byte type, a 4-byte length and an encapsulated body.
 */
package org.norvotor.server.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;

import org.norvotor.server.tool.ByteUtil;
import org.norvotor.tool.encapsulation.tcp.Encapsulation;
import org.norvotor.tool.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import org.norvotor.OrderMenu_Choose_Activity;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.MainData;
import org.norvotor.server.base.RequestData;
import org.norvotor.server.base.ServerData;

public class ODTcpDataService extends Service implements GuoConstants {

	/**
	 * 待处理请求队列
	 */
	private Vector<RequestData> requestList = null;
    /**
     * Passed to DatabaseHelper as the schema version; since its onUpgrade is empty, raising this
     * number changes no tables.
     */
    private final static int DB_VERSION = 2; 
    /**
     * One handle shared by every instance and thread through insertsql; both insertsql overloads
     * replace it with a fresh writable handle when they find it closed.
     */
    private static SQLiteDatabase db; 
    private static DatabaseHelper mOpenHelper;
    /**
     * Assigned in onCreate just before DatabaseHelper is built, because the helper's constructor
     * reads it; building the helper first would pass a null name.
     */
    private static String DB_NAME;
	
	/**
	 * 请求接受广播
	 */
	private BroadcastReceiver receiver;

	private SharedPreferences systemPreference;
	

	/**
	 * Volatile so that the false written by onDestroy on the main thread is seen by MainWorkThead
	 * and MyWorkThead, whose loops check it on each pass.
	 */
	private volatile boolean switchFlag = true;

    /**
     * UTF-8 decodes the flag, type and body bytes in ClientThread; charset2 below is only used to
     * turn the 4-byte length into a string for the log line.
     */
    private Charset charset = Charset.forName("UTF-8");
    private Charset charset2 = Charset.forName("ASCII");

    /**
     * Written by MyWorkThead with a new Selector for each request, and read by ClientThread, which
     * waits on whatever selector is current.
     */
    private Selector selector = null;
    /**
     * Built once, when the service object is constructed, from the static address fields of
     * OrderMenu_Choose_Activity; only the NIO path in MyWorkThead uses it, while MainWorkThead
     * reads those fields again on every connect.
     */
    InetSocketAddress isa = new InetSocketAddress(OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE,OrderMenu_Choose_Activity.PCSERVER_PORT_INHOUSE);
	
    ClientThread nioClient;
	
	/**
	 * Returning null means clients can only start this service, not bind to it; all input arrives
	 * through the broadcast receiver.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override

    public void onCreate() {

        super.onCreate();

        Log.e("ERROR", "test here Thread 0 .................ODTcpDataService start up");

		LogUtil.info(this, "tcp服务在开启中。。。");

		// The thread policy applies only to the thread calling onCreate (the main thread) and only
		// logs; the VM policy applies process-wide and, through penaltyDeath, kills the process
		// when a leaked SQLite object is detected.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
		        .detectDiskReads()
		        .detectDiskWrites()
		        .detectNetwork()   // or .detectAll() for all detectable problems
		        .penaltyLog()
		        .build());
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
		        .detectLeakedSqlLiteObjects()
		        .penaltyLog() . 
		        penaltyDeath() . 
		        build());
        // This must run before the DatabaseHelper constructor, which passes DB_NAME to
        // SQLiteOpenHelper.
        DB_NAME="rserviceclient.db";
        // 打开本地数据库
        mOpenHelper = new DatabaseHelper(this); 
        // getWritableDatabase opens or creates the file. The helper's onCreate creates no tables,
        // so every delete, insert and update issued later assumes the tables already exist in the
        // file.
        db = mOpenHelper.getWritableDatabase();
    	 
		// The queue is created before the worker thread starts and before the receiver is
		// registered, so neither ever sees it as null.
		requestList = new Vector<RequestData>();

		systemPreference = PreferenceManager.getDefaultSharedPreferences(this);

		// Exactly one MainWorkThead is started, so requests are sent one after another in queue
		// order.
		Thread Server_Work_Thread = new Thread(new MainWorkThead());
		Server_Work_Thread.start();
			
		LogUtil.debug(this, "注册广播");

        Log.e("ERROR", "test here Thread 1 .................ODTcpDataService start up");

        // onReceive runs on the main thread and only appends to the queue; all network work
        // happens on MainWorkThead and the threads it spawns.
        receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if (intent.getAction().equals("KD_server_request_inhouse")) {

					LogUtil.debug(ODTcpDataService.this, "接收到了数据的请求 ODTcpDataService");

					RequestData rd = (RequestData) intent.getExtras().getSerializable("KD_server_request_flag_inhouse");

					if (rd != null) {

						LogUtil.debug(ODTcpDataService.this, "将请求加入等待队列 ODTcpDataService");

						// Vector methods are synchronized, which lets this main-thread add
						// interleave with get/remove calls on the worker threads.
						requestList.add(rd);
					} else {

						LogUtil.debug(ODTcpDataService.this, "请求的数据是空！");

					}
				}
			}
		};

		IntentFilter filter = new IntentFilter();

		filter.addAction("KD_server_request_inhouse");

		// Adding the default category does not block plain broadcasts, because a filter matches
		// when every category on the intent appears in it, and an intent with no categories
		// passes.
		filter.addCategory(Intent.CATEGORY_DEFAULT);

		// From API 33 a receiver must say whether it is exported; RECEIVER_NOT_EXPORTED limits
		// delivery to broadcasts sent from inside this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}

		LogUtil.info(this, "tcp服务器创建结束");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// MainWorkThead sees this on its next loop check, at most about 300 ms later when idle;
		// ReceiveServerData threads already running never check the flag and finish their own
		// exchange.
		switchFlag = false;
		
		unregisterReceiver(receiver);
        // Closing the static handle here does not stop later insertsql calls from a still-running
        // receiver thread, because each overload reopens the database through mOpenHelper when it
        // finds it closed.
        if (db != null)db.close();
      	mOpenHelper.close();  
	}
	
	public void returnErrorMessage()
	{
		
	}
    /**
     * Relays a status code to the rest of the app as the "loginbackflag" extra. setPackage keeps
     * the broadcast inside this app. Callers pass the server's ServiceType or fixed codes such as
     * "1000", "1001", "1018" and "1019".
     */
    public void sendtomainmessage(String loginBackFlag)
    {
   	 Intent intent = new Intent("com.inforace.service.ODreceiveTCPbroadcast");
	  intent.putExtra("loginbackflag", loginBackFlag);
	  intent.setPackage(getPackageName());
	  ODTcpDataService.this.sendBroadcast(intent);
   }
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		LogUtil.info(this, "tcp服务开启");
	}

	/**
	 * Reader for the NIO path: it waits on the shared selector, reads one frame from each readable
	 * channel, parses the body into key/value maps on returnData, and then closes that channel.
	 */
	private class ClientThread extends Thread{
		private boolean switchCase = true;
		private RequestData requestData = null;
		private int flag;
		
		public ClientThread(int flag)
		{
			this.flag = flag;
		}
		
		/**
		 * Ends the loop only after the current select round and the 100 ms pause that follows it.
		 */
		public void stopCase(){
			switchCase = false;
		}
		
		public void run(){
			try {
	            System.out.println("--------------ClientThread-----------------------");
				ServerData returnData = new ServerData();
				  System.out.println("------------------ClientThread--------------------001");
				
				returnData.setFlag(flag);
	            System.out.println("------------------ClientThread--------------------002");

				
				int countIndex = 40;
				switchCase = true;
				
				while (switchCase) {
		            System.out.println("----------------ClientThread---------------2-------"+switchCase);
			           // 使用Selector完成读取操作
		    			
		           if(selector.equals(null))
		  			 {
		        	    try {
		        	        Thread.currentThread().sleep(100);
		        	    } catch (InterruptedException e) {
		        	        e.printStackTrace();
		        	    } 
		    			 
		        	    continue;
		    		 }
		    		   
		           
		            
		            // select() blocks until a channel registered on the current selector has data
		            // to read, and returns the number of ready keys.
		            if ( selector.select() > 0 ) // 选择注册过的I/O操作的事件
		            {

		            	for ( SelectionKey sk : selector.selectedKeys() ) // 获得表示I/O操作之一的key集合
		                {  
			                System.out.println("aaaaaaa-000");
		                	// The key is removed so that the same readiness is not reported again
		                	// by the next select().
		                	selector.selectedKeys().remove(sk); // 因为要立即处理该事件了,所以要从集合中删除
		                    if ( sk.isReadable() ) // 判断是否有要读取的数据
		                    {  
			                System.out.println("aaaaaaa");
		                    	// 使用NIO读取Channel中的数据
	                            SocketChannel sc = (SocketChannel)sk.channel();
	  			                System.out.println("aaaaaaa001");
			                    
	                     /*******************2byte**************************/
	      		                    ByteBuffer buff = ByteBuffer.allocate(2);
			                    
		                    int temp =  sc.read(buff);

		                    String flag = null;
		                        // A read of fewer than two bytes closes the channel; the reads
		                        // that follow then throw on the closed channel, and the outer
		                        // catch ends this thread.
		                        if(temp == 2){ 
		                            ((Buffer) buff).flip();
		                            flag = "" + charset.decode(buff) ; 
		                        }
		                        else sc.close();
		  			                System.out.println("aaaaaaa003");

		                    if ("OV".equals(flag)){
		                        sc.close();
			

		                    }else if("ST".equals(flag)){


		                    }else{
		      			        
		                        sc.close();
		                    }
		                    
		 		            
			  			        System.out.println("aaaaaaa004");
	                    
	                     /*******************2byte**************************/
			                
	                    buff = ByteBuffer.allocate(2);
	                    // The 2-byte type is read so that the stream moves past it; none of the
	                    // three type branches below does anything.
	                    temp =  sc.read(buff);
                            
	                    String type = null;

	                    if(temp == 2){
	                    	((Buffer) buff).flip();
	                    	type = "" + charset.decode(buff);
			                
	                    }
		  			        System.out.println("aaaaaaa005");

	                    if("01".equals(type)){


		                        
	 		            }else if("02".equals(type)){

				            
		                        
	                    }else if("10".equalsIgnoreCase(type)){
			                
	                    }
	                    
	                    /*******************4byte**************************/
			                
	                    int length;  
	                    // The length field is always 4 bytes. Its value comes from
	                    // ByteUtil.bytesToInteger on the raw bytes, and the ASCII string is only
	                    // printed.
	                    buff = ByteBuffer.allocate(4);
	                    temp =  sc.read(buff);
	                    if(temp == 4){

		                    ((Buffer) buff).flip();
				            String tempLength = "" + charset2.decode(buff);

				            System.out.println("或得到的数据长度是:"+tempLength);

	  			            System.out.println("aaaaaaa temp 1="+temp);

		                }else{

		                	sc.close();

	  			             System.out.println("aaaaaaa temp 2="+temp);
		                }
	                    length =  ByteUtil.bytesToInteger(buff.array());

	                    System.out.println("或得到的数据长度是2:"+length);

	                    /*******************length**************************/
	                    
		                if(length > 10000000 || length < 0){
			                // A length outside 0 to 10,000,000 throws here, and the outer catch
			                // ends the whole thread, not just this frame.
			                throw new Exception();
		                }
		                
				        // The body is read with a single read call on a non-blocking channel, so
				        // only a body that arrives in full within that call counts as complete.
				        buff = ByteBuffer.allocate(length);
		                temp =  sc.read(buff);
		                
	                    String data = null;
	                    if(temp == length){


	                    	((Buffer) buff).flip();

	                    	data = "" + charset.decode(buff);


	  			             System.out.println("aaaaaaa buff len 1="+temp);
	                    }else{
	                    	sc.close();
	  			             System.out.println("aaaaaaa buff len 2="+temp);
	                    }
	                    
	                    data = Encapsulation.antiEncapsulation(data.getBytes());
	                    
					    // The decoded text is a list of records split on the record separator,
					    // each record being "&"-separated "key‖value" pairs. For example,
					    // "a‖1&b‖2╬c‖3" gives two maps: {a=1, b=2} and {c=3}.
					    String[] allData = data.split("╬"); 
	  			        System.out.println("aaaaaaa009");

					    // The loop counts from 1 and indexes with i-1, so it visits every element
					    // once; blank records are skipped.
					    for(int i = 1;i <= allData.length;i++){

					    	String tempMap = allData[i-1];
					    	
							if(tempMap != null && !"".equalsIgnoreCase(tempMap.trim())){

								HashMap<String,String> dataMap = new HashMap<String,String>();
								
								StringTokenizer stMap = new StringTokenizer(tempMap,"&");
								
								while(stMap.hasMoreTokens()){
									
									String tempValue = stMap.nextToken();
									
									if(tempValue != null && !"".equalsIgnoreCase(tempValue.trim())){
										
										// A token with no separator is dropped. The split happens
										// at the first separator, so "k‖x‖y" stores key "k" with
										// value "x‖y", both trimmed.
										if(tempValue.indexOf("‖") >= 0){
											
											String dataKey = tempValue.substring(0, tempValue.indexOf("‖")).trim();
											
											String dataValue = tempValue.substring(tempValue.indexOf("‖") + 1).trim();
											
											dataMap.put(dataKey, dataValue);
										}
									}
						        
								}
								returnData.addData(dataMap);
							}
					    }
					    
				        // The channel is closed after one frame, so each connection delivers at
				        // most one parsed response on this path.
				        if (sc != null) {
	                        System.out.println("-----------------》关闭");

				            sc.socket().close();
				            sc.close();
				        }		   



		            }
		            }
				}
				else
				{
	                    System.out.println("线程结束");

				}
				        
		        	System.out.println("-----------tcp service--->"+countIndex);
		    			
		    			
		            try {
		                // After each select round the thread pauses 100 ms before checking
		                // switchCase again.
		                Thread.currentThread().sleep(100);
		            } catch (InterruptedException e) {
		                e.printStackTrace();
		            }  
		        }
 
                    System.out.println("线程结束2");

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
   /**
    * Opens rserviceclient.db at version 2. onCreate and onUpgrade are both empty, so opening a new
    * or older file creates or changes no tables.
    */
   private static class DatabaseHelper extends SQLiteOpenHelper {

       DatabaseHelper(Context context) {
           super(context,DB_NAME, null, DB_VERSION);
       }

       @Override
       public void onCreate(SQLiteDatabase db) {
       }

       @Override
       public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
       }
   }   
	
	/**
	 * NIO sender: for each queued request it opens a new selector and a socket channel, registers
	 * the channel for reads, and writes the same login frame that MainWorkThead writes.
	 */
	private class MyWorkThead implements Runnable{
		
		public void run(){

      		SocketChannel sc = null;
			// Polls the shared queue every 300 ms while switchFlag stays true, taking the head
			// request only after the connection is open.
			while(switchFlag){
				
				if(requestList.isEmpty()){
					try {

						Thread.sleep(300);
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

		        try {
			        System.out.println("1111111");

					//获取队列中的请求
					RequestData requestData = requestList.get(0);
					
					if(requestData != null){
						
						int tempType = requestData.getType();
					        System.out.println("22222");

						
					   // 1. 创建选择器  
				        selector = Selector.open();  
				        // The selector field is replaced for every request, so ClientThread always
				        // waits on the channel opened most recently.
				        System.out.println("33333333--1");

		                // 2. 打开Socket套接字通道  
				        sc = SocketChannel.open(isa);  
			            System.out.println("33333333--2");

		                // 3. 设定为非阻塞模式  
				        sc.configureBlocking(false);  
		                // SocketChannel.open(isa) has already connected in blocking mode;
		                // switching to non-blocking afterward is required before register, which
		                // throws for a blocking channel.
		                System.out.println("33333333--3");

		                // 4. 为该通道注册感兴趣的事件 读取事件  
		                sc.register(selector, SelectionKey.OP_READ); 
		                System.out.println("33333333--4");
		                
						// The request leaves the queue only after the selector and channel are
						// open; if either open throws, the catch below breaks out of the loop,
						// this thread ends, and the request stays at the head.
						requestList.remove(0);
		                switch(tempType){

	                		case 0:

	        					HashMap<String,String> paras = requestData.getParas();

	        					  System.out.println("44444444");

	        					String userName = requestData.getLoginName();

	        					String userPassword = requestData.getLoginPasswd(); 
	        					  System.out.println("55555555");

		        				StringBuffer sb = new StringBuffer();

		        				// The login frame text is "00001", then "00", then the user name
		        				// padded with spaces to 50 characters, then the password padded to
		        				// 50, then "key‖value&" for each extra parameter. A name "abc"
		        				// gets 47 spaces; a name longer than 50 characters is neither
		        				// padded nor cut.
		        				sb.append("00001");

		        				sb.append("00");

		        				sb.append(userName);

		        				for (int i = 50 - userName.length(); i > 0; i--) {

		        					sb.append(" ");
		        				}

		        				sb.append(userPassword); 

		        				for (int i = 50 - userPassword.length(); i > 0; i--) {

		        					sb.append(" ");
		        				}

		        				Set<String> keys = paras.keySet();

		        				for (String key : keys) {

		        					sb.append(key + "‖" + paras.get(key));

		        					sb.append("&");
		        				}

		        				// The whole text is encapsulated first, and the length written
		        				// after "ST" is the byte length of that encapsulated result, sent
		        				// as 4 bytes from ByteUtil.integerToBytes.
		        				byte[] tempb = Encapsulation.encapsulate(sb.toString());

		        				sc.write(ByteBuffer.wrap("ST".getBytes()));

				                System.out.println("数据开始标志"+ByteBuffer.wrap("ST".getBytes()));

		        				sc.write(ByteBuffer.wrap(ByteUtil.integerToBytes(tempb.length, 4)));
				                
				                System.out.println("数据开始标志2"+ByteBuffer.wrap(ByteUtil.integerToBytes(tempb.length, 4)));

		        				sc.write(ByteBuffer.wrap(tempb));
				                
				                System.out.println("数据开始标志3"+ByteBuffer.wrap(tempb).toString());

		        				break;
		                   }
						}
					}catch(Exception e){
			  	             e.printStackTrace();
			    			 System.out.println("----------------》 当前线程ID："+Thread.currentThread().getId());
						
						if (sc != null) {
                            System.out.println("-----------------》关闭");

						    try {
								sc.socket().close();
							    sc.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
						
						// Any failure closes the channel and leaves the while loop, so this thread
						// stops after its first error.
						break;
					}
				}
		}
	}
	
	/**
	 * Main sender loop: it takes one request from the queue, connects with a blocking Socket,
	 * writes the login frame, and passes the open socket to a ReceiveServerData thread. It then
	 * goes straight back to the queue without waiting for the reply.
	 */
	private class MainWorkThead implements Runnable{
		
		public void run(){
			Socket socket = null;
			BufferedInputStream is = null; 
			BufferedOutputStream os = null;

			while(switchFlag){
				
				// With nothing queued, the loop sleeps 300 ms and checks switchFlag again.
				if(requestList.isEmpty()){
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					continue;
				}
				
				        System.out.println("1111111 ODTcpDataService");
	
					RequestData requestData = requestList.get(0);
					
					if(requestData != null){
						
						int tempType = requestData.getType();
						   socket = null;
							  is = null; 
							  os = null;
							  

						// The request is removed before the connect attempt; every failure path
						// adds it back at the tail, so a retry waits behind any requests queued
						// since.
						requestList.remove(0);    
						int stime = requestData.getstime();
						// A request whose retry count has reached 3 is discarded here without any
						// connection. For a request that starts at 0, three failed attempts raise
						// the count to 1, 2 and 3, and the next dequeue drops it.
						if(stime==3)
						{
							continue;
						}
						
						try {
							// The host and port are read from the activity's static fields at each
							// connect, so changes to them apply to the next request.
							socket = new Socket(OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE,OrderMenu_Choose_Activity.PCSERVER_PORT_INHOUSE);
							is = new BufferedInputStream(socket.getInputStream()); 
							os = new BufferedOutputStream(socket.getOutputStream());
					        System.out.println("33333333--1 ODTcpDataService");
                            Log.e("ERROR", "test here PlayYesBtn ODTcpDataService 2 OrderStart.PCSERVER_IP="+OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE);

				  			
						} catch (IOException e) {
							e.printStackTrace();
							// On a connect failure the retry count goes up and the request goes
							// back on the queue; the attempt that raises the count to exactly 3
							// also broadcasts "1000".
							stime+=1;
							  requestData.setstime(stime);
							  requestList.add(requestData);
                              if(stime==3)
                            	  sendtomainmessage("1000");
							try {
								// When the Socket constructor itself throws, socket, is and os are
								// all still null, so none of these close steps runs.
								if (is != null) {
									 System.out.println("is isnot null");
	                                 socket.shutdownInput();
									is.close();
								}
								if (os != null) {
									 System.out.println("os isnot null");
	                                 socket.shutdownOutput();
									os.close();
								}
								if (socket != null) {
									 System.out.println("s isnot null");
									socket.close();
								}
								System.out.println("获得数据线程：释放结束");
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							continue;
						}
	
		                // Only type 0 builds and sends a frame; for any other type the loop moves
		                // on without writing and without starting a receiver thread.
		                switch(tempType){

                     case 0:
                            
			             try {
				        	HashMap<String,String> paras = requestData.getParas();
	
						  System.out.println("44444444");
	
						String userName = requestData.getLoginName();
	
						String userPassword = requestData.getLoginPasswd(); 
						  System.out.println("55555555");
	
						StringBuffer sb = new StringBuffer();
	
						// Same login frame layout as in MyWorkThead: "00001", "00", two
						// 50-character space-padded fields, then "key‖value&" pairs.
						sb.append("00001");
	
						sb.append("00");
	
						sb.append(userName);
						  System.out.println("55555555 userName="+userName);
	
						for (int i = 50 - userName.length(); i > 0; i--) {
	
							sb.append(" ");
						}
	
						sb.append(userPassword); 
	
						for (int i = 50 - userPassword.length(); i > 0; i--) {
	
							sb.append(" ");
						}
	
						Set<String> keys = paras.keySet();
	
						for (String key : keys) {
	
							sb.append(key + "‖" + paras.get(key));
	
							sb.append("&");
						}
	
						System.out.println("数据send out is:"+sb.length());
	
						byte[] tempb = Encapsulation.encapsulate(sb.toString());
	
						// The frame is written as "ST", the 4-byte length of the encapsulated
						// bytes, then the encapsulated bytes.
						os.write("ST".getBytes("UTF8"));
						System.out.println("数据开始标志"+ByteBuffer.wrap("ST".getBytes()));
                        os.write(ByteUtil.integerToBytes(tempb.length, 4));
		                
		                System.out.println("数据开始标志2"+ByteBuffer.wrap(ByteUtil.integerToBytes(tempb.length, 4)));
	
                        os.write(tempb);
		                
		                System.out.println("数据开始标志3"+ByteBuffer.wrap(tempb).toString());
		    	        	
		                    // The buffered stream holds the frame until flush; without it nothing
		                    // reaches the server, and the receiver thread would wait out its
		                    // 60-second timeout.
		                    os.flush();

	                        System.out.println("begin Receive_Server_Data 3");
		                    // The socket goes to the receiver thread, which closes it in its own
		                    // finally block; this worker keeps no reference it later uses.
		                    new Thread(new ReceiveServerData(socket, requestData)).start();
						
						} catch (Exception e) {
			    			 e.printStackTrace();
			    			 System.out.println("----------------》 当前线程ID："+Thread.currentThread().getId());
							// A send failure raises the retry count and requeues the request like
							// a connect failure does, but it broadcasts no "1000" at count 3; the
							// next dequeue still drops it.
							stime+=1;
							  requestData.setstime(stime);
							  requestList.add(requestData);
								
							try {
								if (is != null) {
									 System.out.println("is isnot null");
									socket.shutdownInput();
									is.close();
								}
								if (os != null) {
									 System.out.println("os isnot null");
									socket.shutdownOutput();
									os.close();
								}
								if (socket != null) {
									 System.out.println("s isnot null");
									socket.close();
								}
								System.out.println("获得数据线程：释放结束");
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							
						}
						break;
		                }
					}
			}
		}
	}		
	
	/**
	 * Reads the server's reply for one sent request on its own thread and dispatches on the
	 * reply's ServiceType: it relays status codes, broadcasts commit results, or runs one of the
	 * sync readers below on the same socket. The finally block always closes the socket.
	 */
	class ReceiveServerData implements Runnable {

		private Socket socket = null;
		private BufferedInputStream is = null;
		private BufferedOutputStream os = null;

		/**
		 * 0 means no ServiceType was reached, and the finally block then broadcasts "1000"; 1 is
		 * set once a ServiceType has been handled; 8 marks a completed single-record sync, and the
		 * finally block then broadcasts "1018".
		 */
		private int sendmessageflag=0;
		
        private RequestData requestData = null; 
        /**
         * Set to 0 by a "transferend" record and to 1 by "transferendwithdata" in the sync
         * readers.
         */
        private int syn_flag=0;
        
		/**
		 * New buffered wrappers are made on the socket's streams; the wrappers made in
		 * MainWorkThead never read, so no reply bytes can be left inside them.
		 */
		public ReceiveServerData(Socket socket,RequestData requestDatain) {
			this.socket = socket;
			this.requestData = requestDatain;
			try {
				is = new BufferedInputStream(socket.getInputStream());
				os = new BufferedOutputStream(socket.getOutputStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {

                  try {
		    byte[] startSwitch = new byte[2];

			String type ="";
        	int datalength;

                   /*********************2 ******************************/

                	  socket.setSoTimeout(60000);

	                  // Every blocking read on this socket has a 60-second timeout; running out of
	                  // time throws SocketTimeoutException, which the InterruptedIOException catch
	                  // below handles.
	                  datalength = is.read(startSwitch);

	                  // End of stream returns at once; the finally block still broadcasts "1000"
	                  // because sendmessageflag is 0.
	                  if(datalength<=0){
	                	  return;
	                  }
		                
		                String startFlag = new String(startSwitch, "UTF8");
		                
		                // "OV" closes the socket and returns, and the finally block still
		                // broadcasts "1000". Any flag other than "ST" or "SP" is treated the same
		                // way.
		                if(startFlag.equals("OV")){
		                	
		                	ODTcpDataService.this.close_socket(socket, is, os);
		                	
		                	return;
		                }else if(startFlag.equals("ST") 
		                		|| startFlag.equals("SP")){
		                	
		                }else{
		                	
		                	ODTcpDataService.this.close_socket(socket, is, os);

		                	return;
		                }
		                
		               // Only an "ST" frame has a body; an "SP" frame passes the check above but
		               // nothing more is read, so the finally block broadcasts "1000".
		               if((startFlag.equals("ST"))) 
		               {
		                   /********************2**************************/
		                	byte[] length = new byte[2];
			                socket.setSoTimeout(60000);
	                        if(is.read(length) != 2){
			                	type = new String(length, "UTF8");

	                        }
	                         if("01".equals(type)){


	                        }else if("02".equals(type)){

				            
		                        
	                        }else if("10".equalsIgnoreCase(type)){
			                
	                        }
		                	/*******************4**************************/
			                byte[] lengthBytes= new byte[4];
			                socket.setSoTimeout(60000);
		                	// readFully blocks until all 4 length bytes arrive, or throws
		                	// EOFException when the stream ends first.
		                	new DataInputStream(is).readFully(lengthBytes);
		                	int bodyLength =ByteUtil.bytesToInteger(lengthBytes);

		                	/*******************length**************************/
		               	 byte[] data = new byte[bodyLength];
		               	 socket.setSoTimeout(60000);
		                	int readTotal = 0;
		                 int readCount;
                        System.out.println("解析后的结果readTotal："+readTotal);

	                     // The body is read in chunks of at most 500 bytes. For bodyLength 1200,
	                     // the requests ask for 500, 500, then 200 bytes, each time starting at
	                     // readTotal.
	                     while(readTotal<bodyLength){
	                        int nextnumber = 500;
	                        if(bodyLength-readTotal<500){
	                            nextnumber = bodyLength-readTotal;
	                        }
	                     readCount=is.read(data, readTotal, nextnumber);
	                     System.out.println("解析后的结果readCount："+readCount);

	                     readTotal += readCount;
	                     }

    					  // The body is decoded with Encapsulation.antiEncapsulation, and MainData
    					  // turns the text into the paras map read below.
    					  String temp = Encapsulation.antiEncapsulation(data);

    					    MainData mainData = new MainData(temp);

    					    Map<String, String> paras = mainData.getParas();

							if (paras.equals(null)) {

								}
							else
							{

								// ServiceType must be present; without it toString throws, and the
								// generic catch requeues the request.
								String ServiceType = paras.get("ServiceType").toString();     
								// Codes 1000 to 1003 are passed on unchanged through
								// sendtomainmessage.
								if(ServiceType.equals("1000"))
		   		            	  //传输失败
								{
									sendtomainmessage(ServiceType);
								}
								if(ServiceType.equals("1001"))
		   		            	  //只在登录时候使用
								{
									sendtomainmessage(ServiceType);
												
								}

								if(ServiceType.equals("1002"))
		   		            	  //传输端末订单号个数不对
								{
									sendtomainmessage(ServiceType);
								}
								if(ServiceType.equals("1003"))
		   		            	  //传输端末订单状态检测错误
								{
									sendtomainmessage(ServiceType);
								}
								if(ServiceType.equals("1013"))
		   		            	  //发送订单包成功
								{
											 // 1013 and 1014 use a separate commit-result
											 // broadcast, mapped to "1001" and "1003" in its
											 // "commitsuccessflag" extra.
											 Intent intent = new Intent("com.kuaidian.service.commitsuccess");
											  intent.putExtra("commitsuccessflag", "1001");
											  intent.setPackage(getPackageName());
											  ODTcpDataService.this.sendBroadcast(intent);
								}
								if(ServiceType.equals("1014"))
		   		            	  //所要的订单ID不存在
								{
											 Intent intent = new Intent("com.kuaidian.service.commitsuccess");
											  intent.putExtra("commitsuccessflag", "1003");
											  intent.setPackage(getPackageName());
											  ODTcpDataService.this.sendBroadcast(intent);
								}
								
			                     // Reached for any ServiceType value, known or not, so from here
			                     // on the finally block no longer broadcasts "1000".
			                     sendmessageflag=1;

								if(ServiceType.equals("1022"))
		   		            	  //同步
								{
								        // 1022 reads every following sync record into the database
								        // before telling the app "1019".
								        Recv_Syn_Data();	
										sendtomainmessage("1019");

		   			           }
								if(ServiceType.equals("1111"))
		   		            	  //同步单条
								{
									    Log.e("ERROR", "test here OD TcpSocketAnalyze my new A 1");
								        // 1111 applies single records; setting the flag to 8 makes
								        // the finally block broadcast "1018" once the socket work
								        // is done.
								        Recv_Syn_Single_Data();	
									    Log.e("ERROR", "test here OD TcpSocketAnalyze my new B 1");

										sendmessageflag=8;
		   			           }


								if(ServiceType.equals("1032"))
		   		            	  //发送新文件包
								{
								  		// 1032 reads the following frames until the stream ends,
								  		// then relays "1032".
								  		Recv_New_File_Data();
		   		            	  sendtomainmessage(ServiceType);
		   			           }
								
								if(ServiceType.equals("1033"))
		   		            	  //没有新文件
								{	
		   		            	  sendtomainmessage(ServiceType);
		   			           }

							}
		                	
		               }
		          
                  }  
                  catch (InterruptedIOException e) {
                    	Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 5 1");

                	 e.printStackTrace();

                	 // A timeout requeues the request with its retry count raised, and the attempt
                	 // that reaches 3 broadcasts "1001". If no ServiceType was read yet, the
                	 // finally block also sends "1000", so the app can get both codes.
                	 int stime = requestData.getstime();
                     stime+=1;
                	  requestData.setstime(stime);
                      requestList.add(requestData);

                      if(stime==3)
                    	  	sendtomainmessage("1001");
					try {
						if (is != null) {
							 System.out.println("is isnot null");
							is.close();
						}
						if (os != null) {
							 System.out.println("os isnot null");
							os.close();
						}
						if (socket != null) {
							 System.out.println("s isnot null");
							socket.close();
						}
						System.out.println("获得数据线程：释放结束");
					} catch (Exception e1) {
						e1.printStackTrace();
					}
                  }
                  catch (Exception e) {
                	  Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 6 1");

                      e.printStackTrace();

                      // Every other failure, including parse errors and a missing ServiceType,
                      // gets the same requeue-and-count treatment as a timeout.
                      int stime = requestData.getstime();
                      stime+=1;
                	  requestData.setstime(stime);
                      requestList.add(requestData);

						  if(stime==3)
								sendtomainmessage("1001");

								try {
									if (is != null) {
										 System.out.println("is isnot null");
										is.close();
									}
									if (os != null) {
										 System.out.println("os isnot null");
										os.close();
									}
									if (socket != null) {
										 System.out.println("s isnot null");
										socket.close();
									}
									System.out.println("获得数据线程：释放结束");
								} catch (Exception e1) {
									e1.printStackTrace();
								}
                  }
        	finally{

           	Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 70");
           	// The finally block picks the closing broadcast from sendmessageflag and then closes
           	// the streams and socket, whichever path ended the run.
           	if(sendmessageflag==0)
 	        sendtomainmessage("1000");
        	  if(sendmessageflag==8)
  	        sendtomainmessage("1018");
			try {
				if (is != null) {
					 System.out.println("is isnot null");
					 is.close();
				}
				if (os != null) {
					 System.out.println("os isnot null");
					 os.close(); 
				}
				if (socket != null) {
					 System.out.println("s isnot null");
					 socket.close();
				}
				System.out.println("获得数据线程：释放结束");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
	
		}
	   }
		/**
		 * Reads sync records one frame per loop pass and applies each to its table by deleting the
		 * row with the same key and inserting the new values. It ends on an end-marker record, end
		 * of stream, "OV", an unknown flag or any exception.
		 */
		private void Recv_Syn_Data()
		{
		
			
			 // The high-water mark starts from the activity's static value and is advanced in this
			 // local copy only; it is stored by the synchronization_time update after each record,
			 // not written back to that field.
			 String nearesttime = OrderMenu_Choose_Activity.nearesttime;
			   
	       			while(true)
	       			{
	               	try {
	   		    	byte[] startSwitch ;
	   		    	startSwitch=new byte[2];

	   			String type ="";
	               	int datalength;
	                       	  
	  	              socket.setSoTimeout(60000);
	                       datalength = is.read(startSwitch);
	                     	
	                       	    if (datalength > 0)
	                       	    {
	                       	    	String startFlag = new String(startSwitch, "UTF8");

	                          		if(startFlag.equals("OV"))
	                       		  {
	   	                       		ODTcpDataService.this.close_socket(socket, is, os);

	   	                       		break;

	                       		  }

	                       		if((startFlag.equals("ST")) || (startFlag.equals("SP")))
	                       		{

	                       		}
	                       		else
	                       		{
	                          	ODTcpDataService.this.close_socket(socket, is, os);

	                           	break;
	                       		 }
	   		                

	   		               // An "SP" frame carries no body here, so the loop simply reads the next
	   		               // flag.
	   		               if(startFlag.equals("ST"))
	   		               {
	   		                   /********************2**************************/
	   		                	byte[] length = new byte[2];
	   			                socket.setSoTimeout(60000);
	   	                        if(is.read(length) != 2){
	   		                	type = new String(length, "UTF8");

	   	                        }
	   	                         if("01".equals(type)){


	   	                        }else if("02".equals(type)){

	   				            
	   		                        
	   	                        }else if("10".equalsIgnoreCase(type)){
	   			                
	   	                        }
	   						
	   		                	/*******************4**************************/
	   			                byte[] lengthBytes= new byte[4];
	   			                socket.setSoTimeout(60000);
		                	    new DataInputStream(is).readFully(lengthBytes);
		                	 
	   		                	int bodyLength =ByteUtil.bytesToInteger(lengthBytes);
	   	 

	   		                	/*******************length**************************/
	   		               	 byte[] data = new byte[bodyLength];
	   		               	 socket.setSoTimeout(60000);
	   		                	int readTotal = 0;
	   		                 int readCount;
	   	                     System.out.println("解析后的结果readTotal："+readTotal);

	   		                	while(readTotal<bodyLength){
	   		                        int nextnumber = 500;
	   		                        if(bodyLength-readTotal<500){
	   		                            nextnumber = bodyLength-readTotal;
	   		                        }
	   		                     readCount=is.read(data, readTotal, nextnumber);
	   	                     System.out.println("解析后的结果readCount："+readCount);

	   		                     readTotal += readCount;

	   		                     }

	   					  String temp = Encapsulation.antiEncapsulation(data);
	   					    MainData mainData = new MainData(temp);
	   					    Map<String, String> paras = mainData.getParas();
	     		

							if (paras.equals(null)) {
							}
							else
							{
								// Every record must name its target in "insertname"; a missing key
								// throws, and the outer catch ends the whole sync.
								String insertname = paras.get("insertname").toString();
								// The two end markers differ only in the value left in syn_flag;
								// both leave the loop without updating synchronization_time.
								if(insertname.equals("transferend"))
								{
									//传输最后一单的标志
			   				              
									syn_flag = 0;
									
				                    break;
								}

								if(insertname.equals("transferendwithdata"))
								{
									//传输最后一单的标志并且在前面没有传输任何数据
			   				              
									syn_flag = 1;
									
				                    break;
								}
								
								if(insertname.equals("categorylists"))
								{
	         	                	String ID = paras.get("ID").toString(); 
	         	                	String categoryname = paras.get("categoryname").toString();  
	         	                	String categoryindex = paras.get("categoryindex").toString(); 
	         	                	String type1 = paras.get("type").toString();  
	         	                	String filepath = paras.get("filepath").toString();  
	         	                	String filename = paras.get("filename").toString();  
	         	                	String time = paras.get("time").toString();  
	         	                	String statusdelete = paras.get("statusdelete").toString();
	                          	    // The key goes in as a number: "12.0" is parsed as a double
	                          	    // and cast, giving "ID=12". A value that does not parse throws
	                          	    // NumberFormatException, which ends the whole sync.
	                          	    String s = "delete from categorylists "
	           			           + " where ID="+((int)Double.parseDouble(ID))+ ";";
         			        	try {
         			        				insertsql(s);
         			        			} catch (SQLException e) {

         			        			}
         			        			String s1 = "insert into categorylists (ID,categoryname,categoryindex,type,filepath,filename,time,statusdelete)"
         			        			+ "values(?,?,?,?,?,?,?,?)";
         			        			
         			        			try {
         			        				insertsql(s1, new Object[]{ID, categoryname, categoryindex, type1, filepath, filename, time, statusdelete});
         			        			} catch (SQLException e) {

         			        			}

         			        			// The mark moves forward only when the record's time is
         			        			// strictly later; equal, earlier or unparseable times
         			        			// leave it unchanged.
         			        			if(comparedatetime(time,nearesttime) == 1){
         			        				nearesttime = time;
         			        			}
									
								}

								if(insertname.equals("halllists"))
								{
	         	                	String hallindex = paras.get("hallindex").toString(); 
	         	                	String hallname = paras.get("hallname").toString(); 
	         	                	String time = paras.get("time").toString();  
	         	                	String statusdelete = paras.get("statusdelete").toString();
	                          	    String s = "delete from halllists "
	           			           + " where hallindex="+((int)Double.parseDouble(hallindex))+ ";";
         			        	try {
         			        				insertsql(s);
         			        			} catch (SQLException e) {

         			        			}
         			        			String s1 = "insert into halllists (hallindex,hallname,time,statusdelete)"
         			        			+ "values(?,?,?,?)";
         			        			
         			        			try {
         			        				insertsql(s1, new Object[]{hallindex, hallname, time, statusdelete});
         			        			} catch (SQLException e) {

         			        			}

         			        			if(comparedatetime(time,nearesttime) == 1){
         			        				nearesttime = time;
         			        			}
									
								}							
								// Failures in this branch only skip the frame: the catch continues
								// the loop, so this record is neither stored nor counted in the
								// synchronization_time update.
								if(insertname.equals("MenuDetailName"))
								{

                            		  try{
				            		    Log.e("ERROR", "test here MenuDetailName 1");

          	         	        	String ID = paras.get("ID").toString(); 
          	         	        	String RMID = paras.get("RMID").toString();  
          	         	           	String name = paras.get("name").toString();  
          	         	           	String category = paras.get("category").toString();  
          	         	     	    String value = paras.get("value").toString(); 
          	             	       	String piquancydegree = paras.get("piquancydegree").toString();  
          	             	    	String discountvalue = paras.get("discountvalue").toString();  
          	             	   	    String recommandflag = paras.get("recommandflag").toString();
          	             	    	String discountdate = paras.get("discountdate").toString();  
          	         	      		String status = paras.get("status").toString();  
          	         	     		String time = paras.get("time").toString();  
          	         	      		String pingyin = paras.get("pingyin").toString();  
          	         	     		  
	  			        			// Rows are matched on RMID and category together, so the same
	  			        			// RMID can exist under several categories.
	  			        			String s = "delete from MenuDetailName "
	  			        			+ " where RMID="+((int)Double.parseDouble(RMID))+" and category=?";
		        			    	try {
		        			    				insertsql(s, new Object[]{category});
		        			    			} catch (SQLException e) {

		        			    			}
	        			    			String s1 = "insert into MenuDetailName (ID,RMID,name,category,value, piquancydegree,discountvalue,recommandflag,discountdate,status, time, pingyin)"
	        			        		+ "values(?,?,?,?,?,?,?,?,?,?,?,?)";
	        			        		
	        			        		try {
	        			        				insertsql(s1, new Object[]{ID, RMID, name, category, value, piquancydegree, discountvalue, recommandflag, discountdate, status, time, pingyin});
	        			        			} catch (SQLException e) {

	        			        			}
	        			        		if(comparedatetime(time,nearesttime) == 1){
	        			        				nearesttime = time;
         			        			}
                              
                            		  }
                            		  catch (Exception e) {
                            			    Log.e("ERROR", "test here MenuDetailName 2");

                            			    continue;
                                      }    		  

								}
								if(insertname.equals("menuintroduce"))
								{
	         	                	String category = paras.get("category").toString(); 
	         	                	String RMID = paras.get("RMID").toString();  
	         	                	String sequenceID = paras.get("sequenceID").toString();  
	         	                	String content = paras.get("content").toString(); 
	                             	String time = paras.get("time").toString();  
	                          	    String statusdelete = paras.get("statusdelete").toString();
                          	   	    // Intro rows are matched on RMID, category and sequenceID, so
                          	   	    // one item can hold several ordered intro entries.
                          	   	    String s = "delete from menuintroduce "
	             			        + " where RMID="+((int)Double.parseDouble(RMID))+" and category=?"
	             			        +" and sequenceID=?";
           			        	try {
           			        				insertsql(s, new Object[]{category, sequenceID});
           			        			} catch (SQLException e) {

           			        			}
           			        			String s1 = "insert into menuintroduce (category,RMID,sequenceID,content, time,statusdelete)"
           			        			+ "values(?,?,?,?,?,?)";
           			        			try {
           			        				insertsql(s1, new Object[]{category, RMID, sequenceID, content, time, statusdelete});
           			        			} catch (SQLException e) {

           			        			}
           			        			if(comparedatetime(time,nearesttime) == 1){
           			        				nearesttime = time;
           			        			}
								}
								if(insertname.equals("menulist"))
								{
	         	                	String menuname = paras.get("menuname").toString();  
	         	                	String menuindex = paras.get("menuindex").toString(); 
	         	                	String categoryindex = paras.get("categoryindex").toString(); 
	         	                	String filepath = paras.get("filepath").toString();  
	         	               		String filename = paras.get("filename").toString();  
	         	               		String time = paras.get("time").toString();  
	         	          	   		String statusdelete = paras.get("statusdelete").toString();
                          		String s = "delete from menulist "
				        			+ " where menuindex="+((int)Double.parseDouble(menuindex));
		        			    try {
		        			    				insertsql(s);
		        			    			} catch (SQLException e) {

		        			    			}
	        			    			String s1 = "insert into menulist (menuname,menuindex,categoryindex, filepath,filename,time,statusdelete)"
	        			        		+ "values(?,?,?,?,?,?,?)";
	        			        		try {
	        			        				insertsql(s1, new Object[]{menuname, menuindex, categoryindex, filepath, filename, time, statusdelete});
	        			        			} catch (SQLException e) {

	        			        			}
	        			        		if(comparedatetime(time,nearesttime) == 1){
	        			        				nearesttime = time;
          			        			}
	      					
								}
								if(insertname.equals("recommandtype"))
								{
	         	                	String recommandname = paras.get("recommandname").toString();  
	         	                	String recommandflag = paras.get("recommandflag").toString();
	         	                	String discountrate = paras.get("discountrate").toString();  
	         	               		String time = paras.get("time").toString();  
	         	           	   		String statusdelete = paras.get("statusdelete").toString();
                          		String s = "delete from recommandtype "
				        			+ " where recommandflag="+((int)Double.parseDouble(recommandflag));
		        			    try {
		        			    				insertsql(s);
		        			    			} catch (SQLException e) {

		        			    			}
	        			    			String s1 = "insert into recommandtype (recommandname,recommandflag, discountrate,time,statusdelete)"
	        			        		+ "values(?,?,?,?,?)";
	        			        	
	        			        		try {
	        			        				insertsql(s1, new Object[]{recommandname, recommandflag, discountrate, time, statusdelete});
	        			        			} catch (SQLException e) {

	        			        			}
	        			        		if(comparedatetime(time,nearesttime) == 1){
	        			        				nearesttime = time;
          			        			}
								}
		                        
								if(insertname.equals("RestaurantMenu"))
									{


	                        		 			String ID = paras.get("ID").toString(); 
	                        		 			String RMID = paras.get("RMID").toString();  
	                        		 			String playfilepath = paras.get("playfilepath").toString(); 
	                        		 			String filename = paras.get("filename").toString(); 
	                        		 			String status = paras.get("status").toString(); 
	                        		 			String category = paras.get("category").toString(); 
	                        		 			String reloadstatus = "0";  
	                        		 			String recommandflag = paras.get("recommandflag").toString();
	                        		 			String time = paras.get("time").toString();  
	      			        	    			// reloadstatus is written into the VALUES list as
	      			        	    			// the literal 0, so nine columns take eight bound
	      			        	    			// arguments.
	      			        	    			String s = "delete from RestaurantMenu "
	      			        	    				+ " where RMID="+((int)Double.parseDouble(RMID))+" and category=?";
	      			        	    			try {
	      			        	    						insertsql(s, new Object[]{category});
	      			        	    					} catch (SQLException e) {
	      			        	    						
	      			        	    					}
	      			        	    			String s1 = "insert into RestaurantMenu (ID,RMID,playfilepath,filename,status, category,reloadstatus,recommandflag,time)"
	      			        	    				+ "values(?,?,?,?,?,?,"+reloadstatus+",?,?)";
	      			        	    	
	      			        	    		Log.e("ERROR", "test here RestaurantMenu 2 sql="+s1);

	      			        	    			try {
	      			        	    				insertsql(s1, new Object[]{ID, RMID, playfilepath, filename, status, category, recommandflag, time});
	      			        	    			} catch (SQLException e) {

	      			        	    			}
	      			        	    		if(comparedatetime(time,nearesttime) == 1){
	      			        	    			nearesttime = time;
	          			        			   }


								}
								if(insertname.equals("tablelists"))
								{
									String ID = paras.get("ID").toString(); 
									String tablename = paras.get("tablename").toString(); 
									String tableindex = paras.get("tableindex").toString(); 
									String type1 = paras.get("type").toString(); 
									String hallindex = paras.get("hallindex").toString(); 
									String status = paras.get("status").toString(); 
									String actpeoplenumber = paras.get("actpeoplenumber").toString(); 
									String bookname = paras.get("bookname").toString(); 
									String bookcontact = paras.get("bookcontact").toString(); 
									String time = paras.get("time").toString(); 
									String statusdelete = paras.get("statusdelete").toString();
									String s = "delete from tablelists "
											+ " where tableindex="+((int)Double.parseDouble(tableindex))+" and hallindex=?";
									try {
												insertsql(s, new Object[]{hallindex});
											} catch (SQLException e) {

											}
									String s1 = "insert into tablelists (ID,tablename,tableindex,type,hallindex, status,actpeoplenumber,bookname,bookcontact,time,statusdelete)"
										+ "values(?,?,?,?,?,?,?,?,?,?,?)";
									try {
										insertsql(s1, new Object[]{ID, tablename, tableindex, type1, hallindex, status, actpeoplenumber, bookname, bookcontact, time, statusdelete});
									} catch (SQLException e) {

									}
									if(comparedatetime(time,nearesttime) == 1){
										nearesttime = time;
											}
								}
	                         if(insertname.equals("SystemInfomation"))
	  						           {
	                  			String BottomLeftText = paras.get("BottomLeftText").toString();  
	                  			String time = paras.get("time").toString();  
	                  			String statusdelete = paras.get("statusdelete").toString();

	                                        	    // SystemInfomation is cleared completely before each
	                                        	    // insert, so it holds only the most recent record.
	                                        	    String s1 = "delete from SystemInfomation";
	                            					try {
	                            						insertsql(s1);
	                            					} catch (SQLException e) 
	                            					{

	                            					}

	                                    			try {
	                                    				s1 = "insert into SystemInfomation (BottomLeftText,time,statusdelete)"
	                                    					+ "values(?,?,?)";
	                                    				insertsql(s1, new Object[]{BottomLeftText, time, statusdelete});
	                                    			} catch (SQLException e) 
	                                    			{

	                                    			}
	                                  				if(comparedatetime(time,nearesttime) == 1){
	                                  					nearesttime = time;
	                      			        			}

	               		 }
	                        if(insertname.equals("RestaurantInfo"))
							           {
	                            String name  = paras.get("name").toString(); 
	                   			String time = paras.get("time").toString();  

	                            		 // RestaurantInfo is also cleared to a single row. Its
	                            		 // insert uses literals with each quote doubled, so a name
	                            		 // a'b is written as 'a''b'.
	                            		 String sql1 = "delete from RestaurantInfo";
	                            					try {
	                            						insertsql(sql1);
	                            					} catch (SQLException e) 
	                            					{

	                            					}
		                            		 	String tynew = "insert into RestaurantInfo (name,time)"
		                            					+ "values('"+name.replace("'", "''")+"',"
		                            					+"'"+time.replace("'", "''")+"')";

                                                        Log.e("ERROR", "test here 2 tynew sql="+tynew);

				   		               			try {
				   		               				insertsql(tynew);
				   		               			} catch (SQLException e) 
				   		               			{

				   		               				}
			   		               				if(comparedatetime(time,nearesttime) == 1){
			   		               					nearesttime = time;
		                      			        	}

							           }

							
							
				  				// The mark is stored after every record frame, so a sync cut off
				  				// midway keeps the progress made up to its last record.
				  				String s = "update synchronization_time set nearesttime='"+String.valueOf(nearesttime).replace("'", "''")+"'";
				  				try {
				  					insertsql(s);
				  				} catch (SQLException e) 
				  				{

				  				}
							
							}	
	   		            		 }
	   		           }
	                       	    else
	                       	    {
	                       	    	Log.e("ERROR", "test here MenuDetailName 3");

	                       	    	// End of stream ends the sync normally; timeouts and other
	                       	    	// exceptions below also end it after logging.
	                       	    	break;
	                       	    }
	               	} catch (InterruptedIOException e) {
	               	    Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 5 2");

	               	    e.printStackTrace();

	               	    break;
	               	} catch (Exception e) {
	                 	  Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 6 3");

	                        e.printStackTrace();

	                        break;
	                 } finally{
	   	       		         Log.e("ERROR", "test here MenuDetailName 4");
	               		}
	       			}	
		}
		/**
		 * Same frame loop as Recv_Syn_Data, but only categorylists and RestaurantInfo records are
		 * stored, and no time mark is tracked or saved.
		 */
		private void Recv_Syn_Single_Data()
		{
	       			while(true)
	       			{
	       			try {
	   			    	byte[] startSwitch ;
	   			    	startSwitch=new byte[2];

	   				String type ="";
	       		     	int datalength;
	         	           	  
	        		  socket.setSoTimeout(60000);
	                  datalength = is.read(startSwitch);
	                	
	                  	    if (datalength > 0)
	                  	    {

	     	                	String startFlag = new String(startSwitch, "UTF8");

	                     		if(startFlag.equals("OV"))
	                  		  {

	                      		ODTcpDataService.this.close_socket(socket, is, os);

	                      		 break;
								
	                  		  }

	                  		if((startFlag.equals("ST")) || (startFlag.equals("SP")))
	                  		{

	                   
	                  		}
	                  		else
	                  		{

	                     	ODTcpDataService.this.close_socket(socket, is, os);
							
                               	
	                         break; 
	                  		 }
	                  		

	  		                 if(startFlag.equals("ST"))
							 {
	  		                   /********************2**************************/
								byte[] length = new byte[2];
								socket.setSoTimeout(60000);
								if (is.read(length) != 2) {
									type = new String(length, "UTF8");

								}
								if ("01".equals(type)) {

								} else if ("02".equals(type)) {

							
								} else if ("10".equalsIgnoreCase(type)) {

								}

					       /*******************4**************************/
				              		 byte[] lengthBytes= new byte[4];
									socket.setSoTimeout(60000);
									new DataInputStream(is).readFully(lengthBytes);
	                            
									int bodyLength =ByteUtil.bytesToInteger(lengthBytes);
								
							 /*******************length**************************/
								byte[] data = new byte[bodyLength];
								socket.setSoTimeout(60000);
								int readTotal = 0;
								int readCount;
								System.out.println("解析后的结果readTotal："+readTotal);	
								
								 while(readTotal<bodyLength){
										int nextnumber = 500;
										if(bodyLength-readTotal<500){
											nextnumber = bodyLength-readTotal;
										}
										readCount=is.read(data, readTotal, nextnumber);
										
										System.out.println("解析后的结果readCount："+readCount);	
			
										readTotal += readCount;

									}

								String temp = Encapsulation.antiEncapsulation(data);
	                                MainData mainData = new MainData(temp);


								Map<String, String> paras = mainData.getParas();
								if (paras.equals(null)) {
								}
								else
								{
									String insertname = paras.get("insertname").toString();
									if(insertname.equals("transferend"))
									{
										//传输最后一单的标志
				   				              
										syn_flag = 0;
										
					                    break;
									}
	
									if(insertname.equals("transferendwithdata"))
									{
										//传输最后一单的标志并且在前面没有传输任何数据
				   				              
										syn_flag = 1;
										
					                    break;
									}
									if(insertname.equals("categorylists"))
									{
			         	                	String ID = paras.get("ID").toString(); 
			         	                	String categoryname = paras.get("categoryname").toString();  
			         	                	String categoryindex = paras.get("categoryindex").toString(); 
			         	                	String type1 = paras.get("type").toString();  
			         	                	String filepath = paras.get("filepath").toString();  
			         	                	String filename = paras.get("filename").toString();  
			         	                	String time = paras.get("time").toString();  
			         	                	String statusdelete = paras.get("statusdelete").toString();
	                                  	    String s = "delete from categorylists "
	           			        			+ " where ID="+((int)Double.parseDouble(ID))+ ";";
		         			        	try {
		         			        				insertsql(s);
		         			        			} catch (SQLException e) {

		         			        			}
		         			        			String s1 = "insert into categorylists (ID,categoryname,categoryindex,type,filepath,filename,time,statusdelete)"
		         			        			+ "values(?,?,?,?,?,?,?,?)";
		         			        			
		         			        			try {
		         			        				insertsql(s1, new Object[]{ID, categoryname, categoryindex, type1, filepath, filename, time, statusdelete});
		         			        			} catch (SQLException e) {

		         			        			}
										
									}
		                            if(insertname.equals("RestaurantInfo"))
									{
		                            String name  = paras.get("name").toString(); 
		                   			String time = paras.get("time").toString();  

		                            		 String sql1 = "delete from RestaurantInfo";
		                            					try {
		                            						insertsql(sql1);
		                            					} catch (SQLException e) 
		                            					{

		                            					}
			                            		 	String tynew = "insert into RestaurantInfo (name,time)"
			                            					+ "values('"+name.replace("'", "''")+"',"
			                            					+"'"+time.replace("'", "''")+"')";

	                                                        Log.e("ERROR", "test here 2 tynew sql="+tynew);

					   		               			try {
					   		               				insertsql(tynew);
					   		               			} catch (SQLException e) 
					   		               			{

					   		               				}

									}
									
								}
	  		           }
	  		           }
	                  	    else
	                  	    {
	                  	    	break;
	                  	    }
	       			 }
	        	       			catch (InterruptedIOException e) {
	        	       			    Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 5 2");

	        	       			    e.printStackTrace();

	        	       			    break;
	        	       			} catch (Exception e) {
	        	                 	  Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 6 3");

	        	                        e.printStackTrace();

	        	                        break;
	        	                 }
	       			}
		}
		/**
		 * Parses both strings as "yyyy-MM-dd HH:mm:ss" and returns 1 only when s1 is strictly
		 * later than s2. For example, a time one second after s2 gives 1, while an equal time, an
		 * earlier time or either string failing to parse gives 0.
		 */
		private int comparedatetime(String s1,String s2)
		{
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Calendar c1 = Calendar.getInstance();
			Calendar c2 = Calendar.getInstance();
			try
			{
			    c1.setTime(df.parse(s1));
			    c2.setTime(df.parse(s2));
			}
			catch(ParseException e)
			{
			    System.err.println("格式不正确");
			    return 0;
			}
		    int result=c1.compareTo(c2);
		    if(result==0)
		    	return 0;
		    else if(result<0)
		    	return 0;
		    else 
		    	return 1;
		}
		/**
		 * Receives one file into pathname+filename1: a 4-byte total length, then chunks that each
		 * carry their own 4-byte length. On failure the request is requeued with its retry count
		 * raised.
		 */
		private void Recv_File_Data(String pathname,String filename1,RequestData request)
		{
				String pathname1=pathname;
				String filenamenew=filename1;
				FileOutputStream fos = null;
				try {
   			    	byte[] startSwitch ;
   			    	startSwitch=new byte[4];

					int filelength = 0;
					File destDir = new File(pathname1);

					if (!destDir.exists()) {
						destDir.mkdirs();
					}
					// The path is joined by plain concatenation, so pathname must end with a
					// separator; an existing file is deleted first so the new bytes never follow
					// old content.
					File tempFile = new File(pathname1+filenamenew);
					if (tempFile.exists()) {
						tempFile.delete();
					}
					if (!tempFile.exists()) {
						tempFile.createNewFile();
					}
					fos = new FileOutputStream(tempFile);
					byte[] buffer = new byte[1024];
							 
				    int  lengthCount = 0;
				    int  dataLength = 0;
                    int  readlenth = 0;

	                socket.setSoTimeout(60000);

	                int datalength1;
	                
					// When this read returns nothing, filelength stays 0 and the do-while body
					// still runs exactly once.
					datalength1 = is.read(startSwitch);
                    if (datalength1 > 0)

                    {
                    	filelength =  ByteUtil.bytesToInteger(startSwitch);
                   }	

                    int offset=0;
                    // Each pass reads a chunk length and then at most that many bytes into the
                    // start of buffer, so each chunk is written out before the next one overwrites
                    // it.
                    do {
					socket.setSoTimeout(60000);
					datalength1 =is.read(startSwitch);

                	if (datalength1 > 0)

                    {
                       	readlenth =  ByteUtil.bytesToInteger(startSwitch);
                    }
               	 socket.setSoTimeout(60000);
					dataLength = is.read(buffer, offset, readlenth);
					
					if (dataLength <= 0)
				    {


						break;
					}
					lengthCount += dataLength;
					
					fos.write(buffer, 0, dataLength);
				
					
				    } while (lengthCount < filelength);
					
				    fos.close();
				}
				catch (InterruptedIOException e) {
            	    Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 5 3");

                	    e.printStackTrace();
                	    // A timeout or any other failure here requeues the request with its retry
                	    // count raised; no broadcast is sent from this method.
                	    int stime = request.getstime();
                	    stime+=1;
                	    request.setstime(stime);
	                    requestList.add(request);

   				} catch (Exception e) {
               	 
               	    Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 6 3");
		            int stime = request.getstime();
		            stime+=1;
		            request.setstime(stime);

                    requestList.add(request);
                    e.printStackTrace();
       
				}
				finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
	   		

		}	
		/**
		 * Reads and decodes frames on the socket until end of stream or an error; "OV" or an
		 * unknown flag closes the socket and returns at once.
		 */
		private void Recv_New_File_Data()
		{
			       			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	       			while(true)
	       			{
	       			try {
	   			    	byte[] startSwitch ;
	   			    	startSwitch=new byte[2];

	   				String type ="";
	       		     	int datalength;
	         	           	  
	        		  socket.setSoTimeout(60000);
	                  datalength = is.read(startSwitch);
	                	
	                  	    if (datalength > 0)
	                  	    {

	     	                	String startFlag = new String(startSwitch, "UTF8");

	                     		if(startFlag.equals("OV"))
	                  		  {

	                      		ODTcpDataService.this.close_socket(socket, is, os);

	                      		 return;
								
	                  		  }

	                  		if((startFlag.equals("ST")) || (startFlag.equals("SP")))
	                  		{

	                   
	                  		}
	                  		else
	                  		{

	                     	ODTcpDataService.this.close_socket(socket, is, os);
							
                               	
	                         return; 
	                  		 }
	                  		

	  		                 if(startFlag.equals("ST"))
							 {
	  		                   /********************2**************************/
								byte[] length = new byte[2];
								socket.setSoTimeout(60000);
								if (is.read(length) != 2) {
									type = new String(length, "UTF8");

								}
								if ("01".equals(type)) {

								} else if ("02".equals(type)) {

							
								} else if ("10".equalsIgnoreCase(type)) {

								}

					       /*******************4**************************/
				              		 byte[] lengthBytes= new byte[4];
									socket.setSoTimeout(60000);
									new DataInputStream(is).readFully(lengthBytes);
	                            
									int bodyLength =ByteUtil.bytesToInteger(lengthBytes);
								
							 /*******************length**************************/
								byte[] data = new byte[bodyLength];
								socket.setSoTimeout(60000);
								// Unlike the sync readers, the body is read in a single readFully
								// call, which blocks until all bodyLength bytes have arrived.
								new DataInputStream(is).readFully(data);

								String temp = Encapsulation.antiEncapsulation(data);
	                                MainData mainData = new MainData(temp);

								mainData.getParas().equals(null);
					}
					}
	                  	    else
	                  	    {
	                  	    	break;
	                  	    }
						 }
	        	       			catch (InterruptedIOException e) {
	        	       			    Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 5 2");

	        	       			    e.printStackTrace();

	        	       			    break;
	        	       			} catch (Exception e) {
	        	                 	  Log.e("ERROR", "test here OD TcpSocketAnalyze receive run 6 3");

	        	                        e.printStackTrace();

	        	                        break;
	        	                 }
	       			}
	       			list.clear();
			}
	
	}	
				
	/**
	 * Reads a stream of frames from an already connected socket, whose streams are passed in, and
	 * broadcasts the parsed records to the action named by the request. The finally block shuts
	 * the socket down.
	 */
	class getServerDataTask implements Runnable {

		private Socket socket = null;
		private BufferedInputStream is = null;
		private BufferedOutputStream os = null;

		private int flag;
        private RequestData requestData = null;

		public getServerDataTask(Socket socket, BufferedInputStream is,
				BufferedOutputStream os, int flag, RequestData requestData) {
			this.socket = socket;
			this.is = is;
			this.os = os;
			this.flag = flag;
			this.requestData = requestData;
		}

		@Override
		public void run() {

			Intent sendErrorIntent = new Intent();

			Bundle tempErrorBundle = new Bundle();

			ServerData returnErrorData = new ServerData();
			
			returnErrorData.setDataType(2);

			tempErrorBundle.putSerializable("KD_SERVER_RESPONSE_DATA_FLAG", returnErrorData);

			sendErrorIntent.putExtras(tempErrorBundle);

			try {
				System.out.println("--------------pic ture ------------->");

				LogUtil.info(ODTcpDataService.this, "获得数据线程：tcp数据接受服务开启");

				byte[] buffer = new byte[2];

				// A single ServerData carries the caller's flag and collects the maps of every
				// "ST" frame on this socket, and each broadcast sends that same object.
				ServerData returnData = new ServerData();

				returnData.setFlag(flag);
				
				LogUtil.debug(ODTcpDataService.this, "获得数据线程：页面请求索引>>" + flag);

				while (true) {

					int temp = is.read(buffer);

					if (temp > 0) {

						LogUtil.debug(ODTcpDataService.this, "获得数据线程：读取数据长度>>" + temp);

						// A partial 2-byte read ends the loop; the finally block then closes
						// everything.
						if (temp != 2) {

							System.out.println("读取错误出现");

							LogUtil.debug(ODTcpDataService.this, "获得数据线程：读取错误出现");

							sendErrorIntent.setAction(requestData.getActionName());

							break;
						}

						String flag = new String(buffer, "UTF8");

						LogUtil.debug(ODTcpDataService.this, "获得数据线程：读取数据标志>>" + flag);

						if ("OV".equals(flag)) {

							LogUtil.debug(ODTcpDataService.this,"获得数据线程：接受到了结束的标志！！！！");

							// The server's "OV" is answered with "OV" before the loop ends.
							os.write("OV".getBytes("UTF8"));

					        os.flush();

							break;
						}
						else if ("ST".equals(flag)) {

							byte[] tempbuffer = new byte[2];

							is.read(tempbuffer);

							String type = new String(tempbuffer, "UTF8");
						
							LogUtil.debug(ODTcpDataService.this, "获得数据线程：读取数据类型>>"+ type);
							
							if ("01".equals(type)) {

								LogUtil.debug(ODTcpDataService.this, "获得数据线程：数据类型1111");
							} 
							else if ("02".equals(type)) {

								LogUtil.debug(ODTcpDataService.this, "获得数据线程：数据类型2222");
						    } 
							else if ("10".equalsIgnoreCase(type)) {

								// Type "10" is the server's error type: an "isError" broadcast
								// goes to the request's action and the method returns, and the
								// finally block still closes the socket.
								LogUtil.debug(ODTcpDataService.this, "获得数据线程：出现错误！！！");
								
								Intent errorIntent = new Intent();

						        errorIntent.putExtra("isError", true);

						        errorIntent.setAction(requestData.getActionName());

						        errorIntent.setPackage(getPackageName());
						        sendBroadcast(errorIntent);
								
								return;
							}

							tempbuffer = new byte[4];

							is.read(tempbuffer);

							String tempLength = new String(tempbuffer, "UTF8");

							int length =  ByteUtil.bytesToInteger(tempbuffer);
							// A length outside 0 to 10,000,000 throws, and the catch below sends
							// the same "isError" broadcast.
							if(length > 10000000 || length < 0){

								LogUtil.debug(ODTcpDataService.this,"获得数据线程：数据总长度超长");
			 					
								throw new Exception();
							}

							LogUtil.debug(ODTcpDataService.this,"获得数据线程：数据总长度："+ length);

							tempbuffer = new byte[length];

							int readTotal = 0;
							// Reads until the whole body is in; end of stream before that throws
							// IOException, so a shortened body is never parsed.
							while (readTotal < length) {
								int readCount = is.read(tempbuffer, readTotal, length - readTotal);
								if (readCount < 0) {
									throw new IOException();
								}
								readTotal += readCount;
							}

							String data = new String(tempbuffer, "UTF8");

							LogUtil.debug(ODTcpDataService.this,"获得数据线程：从后台服务器获得数据的长度："+ tempbuffer.length);

							LogUtil.debug(ODTcpDataService.this,"获得数据线程：从后台服务器获得数据："+ data);

							data = Encapsulation.antiEncapsulation(tempbuffer);

							LogUtil.debug(ODTcpDataService.this,"获得数据线程：解密后的数据："+ data);
							LogUtil.debug(ODTcpDataService.this,"获得数据线程：开始对数据进行封装");
						      int mapsIndex = 0;

						    // Same record format as in ClientThread: "a‖1&b‖ 2 &c" gives {a=1,
						    // b=2}, trimmed, and "c" is skipped because it has no separator.
						    String[] allData = data.split("╬"); 

						    LogUtil.debug(ODTcpDataService.this,"全部数据的循环个数是："+allData.length);

						    for(int i = 1;i <= allData.length;i++){

						    	String tempMap = allData[i-1];
						    	
						    	LogUtil.debug(ODTcpDataService.this,"循环个数："+i+">>" +tempMap);
						        
							    if(tempMap != null && !"".equalsIgnoreCase(tempMap.trim())){

							    	LogUtil.debug(ODTcpDataService.this,"获得数据线程：参数集合"+mapsIndex+"-->"+ tempMap);
							    	
							    	HashMap<String,String> dataMap = new HashMap<String,String>();
								
							    	StringTokenizer stMap = new StringTokenizer(tempMap,"&");
								
							    	while(stMap.hasMoreTokens()){
									
							    		String tempValue = stMap.nextToken();

							    		LogUtil.debug(ODTcpDataService.this,"参数："+ tempValue);
								        
								        if(tempValue != null && !"".equalsIgnoreCase(tempValue.trim())){
									        
								        	if(tempValue.indexOf("‖") < 0){

				 					        	LogUtil.debug(ODTcpDataService.this,"没有参数分割符！");

								        		continue;
								        	}

									        String dataKey = tempValue.substring(0, tempValue.indexOf("‖")).trim();
											
									        String dataValue = tempValue.substring(tempValue.indexOf("‖") + 1).trim();

								        	LogUtil.debug(ODTcpDataService.this,"获得数据线程：参数（"+ dataKey + "）的值是：<"+dataValue+">");

						        			dataMap.put(dataKey, dataValue);
							     		}
								        
							     	}
							    	
								    returnData.addData(dataMap);
							    }
						    }
							
							// One broadcast is sent per "ST" frame, to the action name the request
							// carries, with the collected data under
							// "KD_SERVER_RESPONSE_DATA_FLAG".
							String actionName = requestData.getActionName();

					        Intent sendIntent = new Intent();
					        
						    sendIntent.setAction(actionName);
						    
						    Bundle tempBundle = new Bundle();
						    
						    tempBundle.putSerializable("KD_SERVER_RESPONSE_DATA_FLAG", returnData);
						    
					        sendIntent.putExtras(tempBundle);
					        
					        sendIntent.setPackage(getPackageName());
					        ODTcpDataService.this.sendBroadcast(sendIntent);
						}
						else {

							break;
						}
					}
					else {

						break;
					}
				
				}
				
				LogUtil.info(ODTcpDataService.this, "获得数据线程：tcp数据接受服务结束");
			} catch (Exception e) {

				e.printStackTrace();

				LogUtil.debug(ODTcpDataService.this, "获得数据线程：异常出现！！");

				LogUtil.debug(ODTcpDataService.this, "获得数据线程：广播名称是："+requestData.getActionName());

		        // Any exception in the loop becomes an "isError" broadcast to the request's
		        // action; no retry is queued from here.
		        Intent errorIntent = new Intent();

		        errorIntent.putExtra("isError", true);

		        errorIntent.setAction(requestData.getActionName());

				errorIntent.setPackage(getPackageName());
				ODTcpDataService.this.sendBroadcast(errorIntent);

			} finally{

				try {

					if (is != null) {

						System.out.println("is isnot null");
						
						// Each direction of the socket is shut down before its stream is closed,
						// and the socket is closed last.
						socket.shutdownInput();
						
						is.close();
					}

					if (os != null) {

						System.out.println("os isnot null");

						socket.shutdownOutput();
						
						os.close();
					}

					if (socket != null) {

						System.out.println("s isnot null");

						socket.close();
					}

					System.out.println("获得数据线程：释放结束");

				} catch (Exception e) {

					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 关闭socket、输入流、输出流
	 * 
	 * @param s
	 * @param is
	 * @param os
	 */
	private void close_socket(Socket s, BufferedInputStream is,
			BufferedOutputStream os) {

		// Closes input, then output, then the socket; the first failure ends the rest of the
		// sequence and is only printed.
		try {

			if (is != null) {

				System.out.println("is isnot null");
				is.close();
			}

			if (os != null) {	

				System.out.println("os isnot null");

				os.close();
			}

			if (s != null) {	

				System.out.println("s isnot null");

				s.close();
			}

			System.out.println("获得数据线程：释放结束");

		} catch (Exception e) {

			e.printStackTrace();
		}
	}
    /**
     * Runs one SQL statement on the shared database and reopens it first if it was closed. An
     * SQLException is logged with the statement and not passed to the caller.
     */
    public static void insertsql( String sqlstring) throws IOException  {
 
    
  		try {
  			// isOpen is checked on each call because onDestroy may have closed the static handle
  			// while a receiver thread was still writing.
  			if(db.isOpen()){

  				db.execSQL(sqlstring);
  			}
  			else
  			{

  		        db = mOpenHelper.getWritableDatabase(); 
  				db.execSQL(sqlstring);

  			}
  			Log.e("ERROR", "test here PlayYesBtn 2");
 		} catch (SQLException e) {
  			Log.e("ERROR", "insertsql error: " + sqlstring, e);
     


		}

		
	}

    /**
     * Bound-argument form used for all value inserts and keyed deletes: the values are bound
     * rather than spliced into the text, and SQLException is logged and swallowed as in the other
     * overload.
     */
    private static void insertsql(String sqlstring, Object[] bindArgs) {
  		try {
  			if(!db.isOpen()){
  		        db = mOpenHelper.getWritableDatabase(); 
  			}
  			db.execSQL(sqlstring, bindArgs);
 		} catch (SQLException e) {
  			Log.e("ERROR", "insertsql error: " + sqlstring, e);
		}
	}
}
