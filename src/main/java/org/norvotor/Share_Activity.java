/*
 * Shows a screen where the user picks which of four microblog accounts (sinaUtil, tencentUtil,
 * renUtil, kaixinUtil) should receive text passed in the intent, with an optional picture whose
 * path is also passed in. Each checkbox sets a flag and, if that account is not logged in, starts
 * its login: an activity for sina and tenct, a listener-based authorize call for renren and
 * kaixin. Login outcomes come back through onResume, onActivityResult or the listeners, which
 * re-check the login and set the flag and checkbox to match. The send button posts to every
 * flagged account, reports the counts through pageRefreshUtil, sets result 2 and finishes. The
 * sina flag lives in the static TempDataUtil.sinaShare; the other three are fields of this
 * activity.
 */
package org.norvotor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kaixin.connect.exception.KaixinAuthError;
import com.kaixin.connect.listener.KaixinAuthListener;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;
import org.norvotor.tool.TempDataUtil;
import org.norvotor.weibo.kaixin.Kaixin_Util;
import org.norvotor.weibo.renren.Renren_Util;
import org.norvotor.weibo.sina.Sina_Util;
import org.norvotor.weibo.sina.Sina_login;
import org.norvotor.weibo.tencent.Tencent_Login;
import org.norvotor.weibo.tencent.Tencent_Util;

/**
 * Implements RefreshData so that pageRefreshUtil can call back into this activity with server
 * replies.
 */
public class Share_Activity extends Activity implements ConstantUtil,RefreshData,GuoConstants,ParasConstants{
	
	RelativeLayout sinaLayout;
	TextView sinaText;
	CheckBox sinaCheckBox;
	RelativeLayout tenctLayout;
	TextView tenctText;
	CheckBox tenctCheckBox;
	RelativeLayout renrenLayout;
	TextView renrenText;
	CheckBox renrenCheckBox;
	RelativeLayout kaixinLayout;
	TextView kaixinText;
	CheckBox kaixinCheckBox;
	
	/**
	 * Static, so every instance shares one helper; findViews replaces it each time a screen is
	 * built.
	 */
	private static DeviceHelper deviceinfo;
	Sina_Util sinaUtil = new Sina_Util(this);
	
	/**
	 * Each of these flags tracks whether its account is selected for sending. The checkbox
	 * listeners, the login results and the send button all read or write them.
	 */
	boolean tenctShared = false;
	Tencent_Util tencentUtil = new Tencent_Util(this);
	
	boolean renrenShared = false;
	Renren_Util renUtil = new Renren_Util(this);
	
	boolean kaixinShared = false;
	/**
	 * Created in onCreate rather than at field initialisation, unlike the other three utilities.
	 */
	Kaixin_Util kaixinUtil ;
	
	private Button share_return_btn;	//返回按钮
	private Button share_new_weibo_btn;
	/**
	 * Text taken from the WEIBO_CONENT extra; the send button appends the default share word to it
	 * for every account.
	 */
	private String shareContent;	
	private boolean isPic = false;		//监测当前的图片状态
	private String sharePicLocation = null;    //图片路径
	
	/**
	 * Scale factors from DeviceHelper. The pixel sizes in findViews and setAdapterForLayout are
	 * multiplied by them.
	 */
	private  double ratioX;		//宽度换算比例
	private  double ratioY;			//高度换算比例		
	
	private ProgressBar pageRefreshView;
	private RefreshUtil pageRefreshUtil;
	
    @Override   
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share);
        
        // Clears the static sina flags at start-up, so a value left by an earlier share screen
        // cannot preselect or re-trigger the sina account here.
        new TempDataUtil();
		TempDataUtil.sinaShare = false;
		new TempDataUtil();
		TempDataUtil.amassSinaAuth = false;
        kaixinUtil = new Kaixin_Util(this);
        pageRefreshView = (ProgressBar)findViewById(R.id.GetDataShowProgress);
		// The progress bar is handed to the refresh utility, which shows it while a getData
		// request runs; onDestroy releases this utility.
		pageRefreshUtil = new RefreshUtil(this, "ShareweiboPage", this,pageRefreshView);
		
        findViews();
        
        sharePicLocation = this.getIntent().getStringExtra("WEIBO_PIC_PATH");	//图片路径
        System.out.println("获得到的图片地址是："+sharePicLocation);
        try{
	        // A path that is null, empty or only whitespace counts as no picture, and the
	        // text-only send path is then used.
	        if(sharePicLocation != null && !"".equalsIgnoreCase(sharePicLocation.trim()))
	        {
	        	isPic = true;
	        }else{
	        	isPic = false;
	        }
	        /*
	        判断是否含有分享数据 如没有 即刻退出 */
	        shareContent = this.getIntent().getStringExtra("WEIBO_CONENT");
	        // If there is no usable text, a toast is shown and the activity is asked to finish.
	        if(null == shareContent || "".equalsIgnoreCase(shareContent.trim()))
	        {
	        	ShowMessageUtil.getToastDefault(this, "没有需要分享的数据", Toast.LENGTH_SHORT).show();
	        	this.finish();
	        }
        }catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}
         // Must run after findViews, because the listeners are attached to the checkboxes it looks
         // up.
         setCheckbox();
    }
    
    @Override
    protected void onDestroy() {
    	// Released before super.onDestroy so the utility stops working against an activity that is
    	// being torn down.
    	pageRefreshUtil.releaseUtil();
    	super.onDestroy();
    }
    
    /**
     * 激活界面中的控件并装配相应的布局和参数
     */

     private void findViews()
        {
    	 deviceinfo = new DeviceHelper(this);
         deviceinfo.getDefaultDisplays().getHeight(); 
         deviceinfo.getDefaultDisplays().getWidth();
         // The ratios must be read before setAdapterForLayout below. While they are still 0.0,
         // every scaled row height, padding and text size would be zero.
         ratioX = deviceinfo.getRatioX();
         ratioY = deviceinfo.getRatioY();
         /*高度、宽度的换算比例*/

         RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.share_title);
     	 titleLayout.setLayoutParams(deviceinfo.getTitleParams());
     	 
     	share_return_btn = (Button) findViewById(R.id.share_return_btn);
     	share_return_btn.setPadding((int)(10*ratioX), 0, 0, 0);
        share_return_btn.setLayoutParams(deviceinfo.getTitleBackButtonParams());
        share_return_btn.setOnClickListener(mClickListener);
        
        share_new_weibo_btn = (Button)findViewById(R.id.share_new_weibo_btn);
        share_new_weibo_btn.setLayoutParams(deviceinfo.getTitleRightButtonParams());
        share_new_weibo_btn.setOnClickListener(mClickListener);
        
        //新浪微博
        sinaLayout = (RelativeLayout) findViewById(R.id.sina_weibo);
        sinaText = (TextView) findViewById(R.id.sina_text);
        sinaCheckBox = (CheckBox) findViewById(R.id.sina_check);
        
        //腾讯微博
        tenctLayout = (RelativeLayout) findViewById(R.id.tenct);
        tenctText = (TextView) findViewById(R.id.tenct_text);
        tenctCheckBox = (CheckBox) findViewById(R.id.tenct_check);
        
        //人人微博
        renrenLayout = (RelativeLayout) findViewById(R.id.renren);
        renrenText = (TextView) findViewById(R.id.renren_text);
        renrenCheckBox = (CheckBox) findViewById(R.id.renren_check);
        
        //开心网
        kaixinLayout = (RelativeLayout) findViewById(R.id.kaixin_weibo);
        kaixinText = (TextView)findViewById(R.id.kaixin_text);
        kaixinCheckBox = (CheckBox)findViewById(R.id.kaixin_check);
        
        // Each of the four account rows gets the same scaled height, text padding and
        // right-aligned checkbox.
        setAdapterForLayout(sinaLayout,sinaText,sinaCheckBox);
        setAdapterForLayout(tenctLayout ,tenctText,tenctCheckBox);
        setAdapterForLayout(renrenLayout,renrenText,renrenCheckBox);
        setAdapterForLayout(kaixinLayout,kaixinText,kaixinCheckBox);
        
        share_new_weibo_btn = (Button)findViewById(R.id.share_new_weibo_btn);
        // Send handler. It counts the selected accounts, sends to each one by picture or text,
        // reports the counts to the server, and then closes with result 2.
        share_new_weibo_btn.setOnClickListener(new View.OnClickListener() 
        {
			public void onClick(View v) 
			{
				// One is added per selected account. For example, with sina and kaixin checked,
				// count is 2; with none checked, a toast is shown and nothing is sent.
				int count = 0;
				new TempDataUtil();
				if(TempDataUtil.sinaShare)
				{
						count += 1;
				}
				if(tenctShared)
				{
					count +=1;
				}
				if(renrenShared){
					count +=1;
				}
				if(kaixinShared){
					count +=1;
				}
				
				if(count == 0)
				{
					ShowMessageUtil.getShowToast(Share_Activity.this, "没有要发送的地点").show();
				}else
				{
					// Picture path: kaixin gets an open stream, renren gets the File, and sina and
					// tenct get the path string.
					if(isPic)
					{
						System.out.println("------发送前的图片地址----->>> "+sharePicLocation);
						File file = new File(sharePicLocation);
						// When the picture has vanished, the handler returns after a toast. The
						// activity stays open with no result set, so the user can retry.
						if(file.exists())
						{
								// Only the stream opening and the kaixin send are inside this try.
								// If the file cannot be opened, kaixin is skipped but renren, sina
								// and tenct are still attempted.
								try {
									FileInputStream fis = new FileInputStream(file);
									if(kaixinShared)
									{
										System.out.println("开始发开心网：》》》》》》》》》》》");
										// The sent text is shareContent followed by SystemUtil's
										// default share word, the same for all four accounts.
										kaixinUtil.share(shareContent+SystemUtil.getDefalutShareWord(Share_Activity.this),fis);
									}
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							if(renrenShared)
							{
								System.out.println("开始发送：》》》》》》》》》》》");
								/*
								这是发送图片微博 */
								renUtil.Share(shareContent+SystemUtil.getDefalutShareWord(Share_Activity.this), file);
							}
							new TempDataUtil();
							if(TempDataUtil.sinaShare){
								sinaUtil.sendPic(sharePicLocation, shareContent+SystemUtil.getDefalutShareWord(Share_Activity.this));
								/*发送新浪图片微博*/
							}
							if(tenctShared)
							{
								tencentUtil.sendPic(sharePicLocation, shareContent+SystemUtil.getDefalutShareWord(Share_Activity.this));
								/*发送腾讯图片微博*/
							}
						}else{
							ShowMessageUtil.getShowToast(Share_Activity.this, "图片不存在").show();
							return;
						}
					
					}else{
						// Text-only path. kaixin and renren get null in place of the picture
						// argument; sina and tenct use their plain send method.
						if(kaixinShared)
						{
							System.out.println("word开始发送开心网微博：》》》》》》》》》》》");
							kaixinUtil.share(shareContent+SystemUtil.getDefalutShareWord(Share_Activity.this),null);
						}
						if(renrenShared)
						{
							System.out.println("word开始发送人人微博：》》》》》》》》》》》");
							renUtil.Share(shareContent+SystemUtil.getDefalutShareWord(Share_Activity.this),null);
							/*发送人人文字微博*/
						}
						new TempDataUtil();
						if(TempDataUtil.sinaShare)
						{
							System.out.println("word开始发送新浪微博：》》》》》》》》》》》");
							sinaUtil.send(shareContent+SystemUtil.getDefalutShareWord(Share_Activity.this));
							/*发送新浪文字微博*/
						}
						if(tenctShared)
						{
							System.out.println("word开始发送腾讯微博：》》》》》》》》》》》");
							tencentUtil.send(shareContent+SystemUtil.getDefalutShareWord(Share_Activity.this));
							/*发送腾讯文字微博*/
						}
					}
					// Report for the server. The picture count is 1 or 0, and the weibo count is
					// count, so two accounts with a picture gives "1" and "2".
					HashMap<String, String> paras = new HashMap<String, String>();
					if(isPic)
					{
						paras.put("AMASS_PASS_PIC_COUNT", 1+"");
					}else{
						paras.put("AMASS_PASS_PIC_COUNT", 0+"");
					}
					paras.put("AMASS_PASS_WEIBO_COUNT", count+"");
					// The request is started and the views are set aside before finish. Any reply
					// reaches only the empty RefreshData callbacks below.
					pageRefreshUtil.getData(paras, "YAM00012", 0);
					pageRefreshUtil.dispareViews();
					
					// Result 2 tells the caller that a send was attempted; the return button uses
					// 1.
					Share_Activity.this.setResult(2);
					Share_Activity.this.finish();
				}
			}
		});
     }
     
     /**
      * After the sina login activity closes, control comes back here rather than to
      * onActivityResult, which only handles request code 2. The checkbox is set to match
      * checkLogin.
      */
     protected void onResume() {
    	 new TempDataUtil();
    	 System.out.println("--------share ------->"+ "on resume " + TempDataUtil.sinaShare);
    	 new TempDataUtil();
    	if(TempDataUtil.sinaShare)
    	{
    		System.out.println("--------share --222----->"+ "on resume ");
    			// Setting the checkbox here fires its listener. Because sinaShare is already true,
    			// the listener's guard stops a second authorize(1) from starting.
    			boolean check = sinaUtil.checkLogin();
    			if(check)
    			{
    				sinaCheckBox.setChecked(true);
    				new TempDataUtil();
        			// amassSinaAuth is consumed once: the report is sent with a weibo count of 0
        			// and the flag is cleared, so later resumes do not send it again.
        			if(TempDataUtil.amassSinaAuth)
        			{
        				HashMap<String, String> paras = new HashMap<String, String>();
        				paras.put("AMASS_PASS_WEIBO_COUNT", 0+"");
        				pageRefreshUtil.getData(paras, "YAM00010", 0);
        				pageRefreshUtil.dispareViews();
        				new TempDataUtil();
            			TempDataUtil.amassSinaAuth = false;
        			}
    			}else{
    				sinaCheckBox.setChecked(false);
    			}
    	}
    	super.onResume();
    };
     
     /**
      * 
      * @param rl 装配用的布局文件
      * @param tv 装配用的文字
      * @param ev 装配用的多选框
      */
     
     public void setAdapterForLayout(RelativeLayout rl, TextView tv, CheckBox ev)
     {
    	 // Sizes are derived from the ratios. With ratioX 0.75 and ratioY 1.5, the row is 120 px
    	 // high, the text padding is 22 (22.5 truncated) and the text size is 13.5, and the
    	 // checkbox sits 37 px from the right edge.
    	 LinearLayout.LayoutParams tempPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(80*ratioY));
    	 RelativeLayout.LayoutParams tempNamePara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	 tempNamePara.setMargins(0, 0, (int)(50*ratioX), 0);
    	 tempNamePara.addRule(RelativeLayout.CENTER_VERTICAL);
    	 tempNamePara.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    	 
    	 rl.setLayoutParams(tempPara);
    	 tv.setPadding((int)(30 * ratioX), 0, 0,0);
    	 tv.setTextSize((float) (18*ratioX));
    	 ev.setLayoutParams(tempNamePara);
     }

     /**
      * Wires the four checkboxes. Checking one sets its flag and starts a login only if the
      * account is not logged in; unchecking only clears the flag.
      */
     public void setCheckbox()
     {
    	 sinaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				if(isChecked)
				{
					new TempDataUtil();
					// This guard matters because login results call setChecked(true) on a flag
					// that is already true. Without it, each such call would start authorize
					// again.
					if(!TempDataUtil.sinaShare)
					{
						new TempDataUtil();
						TempDataUtil.sinaShare = true;
							
						if(sinaUtil.checkLogin())
						{
							System.out.println("新浪已经登录");
						}
						else
						{
							System.out.println("新浪没有登录");
							authorize(1);
						}
					}
				}
				else
					TempDataUtil.sinaShare = false;
			}
		});
    	 
    	 renrenCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				if(isChecked)
				{
					if(!renrenShared)
					{
						// The flag is set before authorize. When refreshMychoose later checks the
						// box, the guard sees true and does not loop back into authorize.
						renrenShared = true;
						if(!renUtil.checkLogin())
						{
							authorize(3);
						}
					}
				}
				else
					renrenShared = false;
			}
		});
    	 
    	 kaixinCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        		@Override
        		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
        		{
        			if(isChecked)
        			{
        				if(!kaixinShared){
        					kaixinShared = true;
        					if(!kaixinUtil.checkLogin())
        					{
        						authorize(4);
        					}
        				}
        			}
        			else{
        				kaixinShared = false;
        			}
        		}
        	});
    	 
    	 tenctCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{
				if(isChecked)
				{
					if(!tenctShared)
					{
						tenctShared = true;
						
						if(tencentUtil.checkLogin())
						{
							System.out.println("腾讯已经登录");
						}
						else
						{
							System.out.println("腾讯未登录");
							authorize(2);
						}
					}
				}
				else
					tenctShared = false;
				
			}
		});
    	 
     }
     
     /**
      * Handles the return button with result 1, and a new_weibo click with a toast. Any exception
      * is logged through LogUtil instead of propagating.
      */
     private View.OnClickListener mClickListener = new View.OnClickListener() {
 		public void onClick(View v) 
 		{
 			try 
 			 {	
 				switch (v.getId()) 
 				{
 					case R.id.share_return_btn:
 					{
 						Share_Activity.this.setResult(1);
						Share_Activity.this.finish();
 						
 						break;
 					}
 					
 					case R.id.share_new_weibo_btn:
 					{
 						// The msg_research string is treated as a format pattern with one
 						// placeholder, which gets the send label.
 						String resouce = Share_Activity.this.getResources().getString(R.string.msg_research);
 						resouce = String.format(resouce, "发送微博");
 						ShowMessageUtil.getToastDefault(Share_Activity.this, resouce, Toast.LENGTH_LONG).show();
 						break;
 					}
 				}
 			} catch (Exception e) {
 				LogUtil.error(Share_Activity.this, e.getMessage(), e);
 			}
 		}
 	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back press is handled, and it finishes without calling setResult, so the
		// caller gets the default canceled result. Repeated key events go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Share_Activity.this.finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	/**
	 * 调用授权方法 新浪、腾讯、人人或开心网
	 * @param flag 1 新浪，2 腾讯，3 人人，4 开心网
	 */
     
     public void authorize(int flag)
     {
     	// Flags 1 and 2 open login activities, using the flag as the request code. Flags 3 and 4
     	// call the SDK authorize with a listener. Any other value does nothing.
     	if(flag == 1)
     	{
     		Intent intent = new Intent();
     		intent.setClass(this, Sina_login.class);
     		startActivityForResult(intent, 1);
     	}
     	
     	if(flag == 2)
     	{
     		Intent intent = new Intent();
     		intent.setClass(this, Tencent_Login.class);
     		startActivityForResult(intent, 2);
     	}
     	if(flag == 3)
     	{
     		// Every callback, whether complete, error or cancel, goes to refreshMychoose. The
     		// outcome is decided by checkLogin, not by which callback fired.
     		RenrenAuthListener renrenlistener = new RenrenAuthListener() 
     		{
     		        @Override
     		        public void onComplete(Bundle values) {
     		          Log.d("test", values.toString());
     		          System.out.println("renren1 ------ > ");
     		          refreshMychoose();
     		        }
     		      
     		        @Override
     		        public void onRenrenAuthError(RenrenAuthError renrenAuthError) {
     		        	System.out.println("renren2 ------ > ");
     		        	refreshMychoose();
     		        }

					@Override
					public void onCancelLogin() {
						System.out.println("renren3 ------ > ");
	     		         refreshMychoose();
					}

					@Override
					public void onCancelAuth(Bundle values) {
						System.out.println("renren4 ------ > ");
	     		         refreshMychoose();
					}
					
					// On success the flag and checkbox are set and the report is sent with a weibo
					// count of 0. Otherwise both are cleared, which also undoes the flag set
					// before authorize(3).
					public void refreshMychoose(){
						if(renUtil.checkLogin())
	     		    		{
	     						renrenShared = true;
	     						renrenCheckBox.setChecked(true);
	     						HashMap<String, String> paras = new HashMap<String, String>();
	                       		 paras.put("AMASS_PASS_WEIBO_COUNT", 0+"");
	                       		 pageRefreshUtil.getData(paras, "YAM00010", 0);
	                       		 pageRefreshUtil.dispareViews();
	     		    		}else{
	     		    			renrenShared = false;
	     		    			renrenCheckBox.setChecked(false);
	     		    		}
					}
     		};
     		renUtil.authorize(renrenlistener);
     	}
     	
     	if(flag == 4)
     	{
     		// Same pattern as renren, with an extra dismiss callback; all five callbacks settle
     		// the result through refreshMychoose.
     		KaixinAuthListener kaixinListener = new KaixinAuthListener() 
     		{     		
     		        @Override
     		        public void onAuthComplete(Bundle values) {
     		          System.out.println("kaixin3 ------ > ");
     		          refreshMychoose();
     		        }
     		      
     		        @Override
     		        public void onAuthError(KaixinAuthError kaixinAuthError) {
     		        	System.out.println("kaixin4 ------ > ");
     		        	refreshMychoose();
     		        }

					@Override
					public void onAuthCancelLogin() {
						System.out.println("kaixin2 ------ > ");
	     		         refreshMychoose();
					}

					@Override
					public void onAuthCancel(Bundle values) {
						System.out.println("kaixin1 ------ > ");
	     		         refreshMychoose();
					}

					@Override
					public void onMyDismiss() {
						System.out.println("kaixin5 ------ > ");
	     		         refreshMychoose();	
					}
					public void refreshMychoose(){
						if(kaixinUtil.checkLogin())
	     		    		{
	     						kaixinShared = true;
	     						kaixinCheckBox.setChecked(true);
	     						HashMap<String, String> paras = new HashMap<String, String>();
	                       		 paras.put("AMASS_PASS_WEIBO_COUNT", 0+"");
	                       		 pageRefreshUtil.getData(paras, "YAM00010", 0);
	                       		 pageRefreshUtil.dispareViews();
	     		    		}else{
	     		    			kaixinShared = false;
	     		    			kaixinCheckBox.setChecked(false);
	     		    		}
					}
     		};
     		kaixinUtil.authorize(kaixinListener);
     	}
     }
     
     /**
      * Only request code 2 (tenct login) is handled here. Result code 2 means bound; any other
      * code, including a back-out, clears the flag and unchecks the box.
      */
     protected void onActivityResult(int requestCode, int resultCode, Intent data) 
     {
    	 if(requestCode == 2)
    	 {
    		 System.out.println("从qq的绑定界面返回");
    		 // Checking the box with tenctShared already true skips authorize in the listener, so
    		 // the login activity is not reopened.
    		 if(resultCode == 2)
    		 {	
    			 tenctShared = true;
    			 tenctCheckBox.setChecked(true);
    			 HashMap<String, String> paras = new HashMap<String, String>();
    			 paras.put("AMASS_PASS_WEIBO_COUNT", 0+"");
    			 pageRefreshUtil.getData(paras, "YAM00010", 0);
    			 pageRefreshUtil.dispareViews();
    		 }
    		 else
    		 {	
    			 tenctShared = false;
    			 tenctCheckBox.setChecked(false);
    		 }
    	 } 
    	 super.onActivityResult(requestCode, resultCode, data);
     }

	/**
	 * These RefreshData callbacks are empty, so replies, empty results and errors from
	 * pageRefreshUtil requests have no effect on this screen.
	 */
	@Override
	public void refreshData(ServerData serverData) {
	}

	@Override
	public void showNoData() {
	}

	@Override
	public void showError() {
	}
}
