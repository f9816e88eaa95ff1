/*
 * Runs the login screen, which also serves as the account view once a user is stored. onCreate
 * reads optional intent extras: a video to resume after login, and a name and password handed over
 * from registration. It then scales the layout and creates a RefreshUtil that is given this
 * activity as its RefreshData. onResume puts the form into login mode or account mode depending on
 * SystemUtil.checkUser. The login click keeps the typed name and password in fields, and
 * refreshData reads them back when the reply arrives to store them in the default shared
 * preferences.
 */
package org.norvotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.DBSQLManager;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;
import org.norvotor.videoplayer.VideoPlayer_Activity;

public class Login_Acitivity extends Activity implements ConstantUtil,RefreshData,GuoConstants,ParasConstants{
 private Button btnLogin;
 private Button btnReg;
 private Button Login_Back_btn;
 private DBSQLManager dbUtil;
 private ProgressBar pageRefreshView;
 /**
  * Set only when the VIDEOFLAG extra is true; on a successful login these two values are used to
  * build the intent that reopens the video player.
  */
 private String videoLocation;
 private String videoPreferenceId;
    /**
     * Filled by the login click and read again in refreshData, so they must keep the submitted
     * values between sending the request and handling its reply.
     */
    String name = null;
    String password = null;
	private RefreshUtil pageRefreshUtil;
	private boolean isFromVideo = false;
	
	EditText nameEditText;
	EditText passwordEditText;
	TextView nameText;
	TextView passwordText;
	RelativeLayout nameLayout;
	RelativeLayout passwordLayout;
	private static DeviceHelper deviceinfo;
	/**
	 * Scale factors taken from DeviceHelper; every hard-coded size in initViews is multiplied by
	 * them, e.g. with ratioY 1.5 a row's 80 becomes 120 pixels.
	 */
	private double ratioX;
	private double ratioY;
	/**
	 * When true, onResume fills the form with registName and registPassword, but only while no
	 * user is logged in.
	 */
	private boolean isFromRegist = false;
	private String registName;
	private String registPassword;
	
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.login);
        // Being offline only shows a toast; the screen is still built and the login button still
        // works.
        if(!SystemUtil.isNetworkAvailable(this)){
			ShowMessageUtil.getToastDefault(this, getResources().getString(R.string.net_work_error), Toast.LENGTH_SHORT).show();
		}
		dbUtil =  new DBSQLManager(this);
		try{
			isFromVideo = getIntent().getBooleanExtra("VIDEOFLAG", false);
			if (isFromVideo) {
				videoLocation = getIntent().getStringExtra("V_LOCATION");
				videoPreferenceId = getIntent().getStringExtra("V_PREFERENCEID");	
			}
			}catch(Exception e){
				e.printStackTrace();
		}
		
		try{
			//首先确定是否从注册界面跳转过来的,开始的标识
			isFromRegist = getIntent()
					.getBooleanExtra("ISFROMREGIST", false);
			if(isFromRegist){
				registName = getIntent().getStringExtra("NAME");
				registPassword = getIntent().getStringExtra("PASSWORD");
			}
		}catch(Exception e){
				e.printStackTrace();
				// Any failure while reading the extras leaves both values empty, so onResume fills
				// the fields with empty text.
				registName = "";
				registPassword = "";
		}
        // initViews has to run before onResume, which writes to btnLogin and the edit fields it
        // looks up.
        initViews();
        pageRefreshView  = (ProgressBar)findViewById(R.id.GetDataShowProgress);
        pageRefreshUtil = new RefreshUtil(this, "LoginingPage", this, pageRefreshView);
    }
    
    @Override
    protected void onResume(){
    	super.onResume();
    	
    	System.out.println("_________________");
    	// Chooses between account mode (a user is stored) and login mode, and does this again on
    	// every resume, so returning from another screen reflects the current state.
    	if(SystemUtil.checkUser(this)){
    		System.out.println("_________________001");
    		//当前有用户登录
    		btnLogin.setText(getString(R.string.login_account_reset));
    		nameEditText.setFocusable(false);
    		// In account mode the stored name (or "DEFAULTHUAGUO" if none) and the invite code are
    		// shown only as hints, and both fields are made non-focusable so they cannot be
    		// edited.
    		String name = PreferenceManager.getDefaultSharedPreferences(this).getString("KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
    		nameEditText.setHint(name);
    		passwordText.setText(getString(R.string.login_account_invote_code));
    		String invoteCode =  PreferenceManager.getDefaultSharedPreferences(this).getString("KD_USER_INVOTE_CODE", "");
    		passwordEditText.setHint(invoteCode);
    		passwordEditText.setFocusable(false);
    		}else{
    			System.out.println("_________________002");
    		//当前没有用户登录
    		btnLogin.setText(getString(R.string.login_account_login));
    		nameEditText.setFocusable(true);
    		nameEditText.setHint(getString(R.string.login_account_name_hint));
    		passwordText.setText(getString(R.string.login_account_password));
    		passwordEditText.setHint(getString(R.string.login_account_password_hint));
    		passwordEditText.setFocusable(true);
    		if(isFromRegist){
    			nameEditText.setText(registName);
    			passwordEditText.setText(registPassword);
    		}
    		System.out.println("_________________002001");
    		// One-shot timer: after 100 ms it focuses the name field and opens the keyboard, then
    		// cancels itself so its thread does not stay alive.
    		final Timer timer = new Timer();
    		timer.schedule(new TimerTask(){
    			public void run(){
    				System.out.println("_________________002001001");
    				// Focus belongs to the screen's own thread, not the timer's.
    				runOnUiThread(new Runnable(){
    					public void run(){
    						nameEditText.requestFocus();
    						InputMethodManager inputMethodManager = (InputMethodManager)nameEditText.getContext().
    								getSystemService(Context.INPUT_METHOD_SERVICE);
    							inputMethodManager.showSoftInput(nameEditText, 0);
    					}
    				});
    				timer.cancel();
    			}
    		}, 100);
    	}
    }
    
    public void initViews(){
    	//进行分辨率的处理
    	deviceinfo = new DeviceHelper(this);
        ratioX = DeviceHelper.getRatioX();
        ratioY = DeviceHelper.getRatioY();
        //设置标题的整体大小和位置
        RelativeLayout title_RelativeLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_top_login_title);
        title_RelativeLayout.setLayoutParams(DeviceHelper.getTitleParams());
		Login_Back_btn = (Button)findViewById(R.id.Login_Back_btn);
		Login_Back_btn.setPadding((int)(10*ratioX), 0, 0, 0);
		Login_Back_btn.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		Login_Back_btn.setOnClickListener(mClickListener);
		
		// Both rows share the 80*ratioY height, and each edit field gets a 140*ratioX left margin
		// to clear its label, e.g. 140 pixels when ratioX is 1.0.
		LinearLayout.LayoutParams tempPara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(80*ratioY));
		RelativeLayout.LayoutParams tempEditPara = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
		tempEditPara.setMargins((int)(140*ratioX), 0, 0, 0);
		tempEditPara.addRule(RelativeLayout.CENTER_VERTICAL);
		nameLayout  = (RelativeLayout)findViewById(R.id.login_username);
		nameLayout.setLayoutParams(tempPara);
        nameText = (TextView)findViewById(R.id.login_text_username);
        nameText.setPadding((int)(30*ratioX), 0, 0, 0);
        // The label size scales with ratioX, so with ratioX 1.5 the 18 becomes 27.
        nameText.setTextSize((float)(18*ratioX));
        nameEditText = (EditText)findViewById(R.id.login_edit_username);
        nameEditText.setLayoutParams(tempEditPara);
        RelativeLayout.LayoutParams tempEditPara2 = new RelativeLayout.LayoutParams(
        		RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
        tempEditPara2.setMargins((int)(140*ratioX), 0, 0, 0);
        tempEditPara2.addRule(RelativeLayout.CENTER_VERTICAL);
        passwordLayout = (RelativeLayout)findViewById(R.id.login_password);
        passwordLayout.setLayoutParams(tempPara);
        passwordText = (TextView)findViewById(R.id.login_text_password);
        passwordText.setPadding((int)(30*ratioX), 0, 0, 0);
        passwordText.setTextSize((float)(18*ratioX));
        passwordEditText = (EditText)findViewById(R.id.login_edit_password);
        passwordEditText.setLayoutParams(tempEditPara2);
        
        btnLogin=(Button) findViewById(R.id.Loginbtn);
        btnLogin.setOnClickListener(mClickListener);
        
        Button btnReg = (Button) findViewById(R.id.register);
        btnReg.setOnClickListener(mClickListener);
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {

    	// When a child screen returns RESULT_OK for request code 0, this screen also reports OK
    	// and closes.
    	if(requestCode==0 && resultCode==RESULT_OK){
    		System.out.println("销毁之前的login_Acitivy本身界面");
    		Bundle localBundle = new Bundle();
    		// An empty bundle adds nothing, so the caller gets back the intent that launched this
    		// screen, with its original extras.
    		Intent localIntent = getIntent().putExtras(localBundle);
    		setResult(RESULT_OK,localIntent);
    		finish();
    	}
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Only the first back press counts (not auto-repeats), and it returns RESULT_OK, just as
	    // the on-screen back button does.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	    	Bundle localBundle = new Bundle();
			Intent localIntent = getIntent().putExtras(localBundle);
			setResult(Activity.RESULT_OK,localIntent);
			finish();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
	    System.out.println("on destroy in page Login activity -------->");
		super.onDestroy();
	}

	private View.OnClickListener mClickListener = new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					try{
						 switch(v.getId()){
						   case R.id.Loginbtn:
							   // In account mode the login button logs out: it reads the stored
							   // name first, resets the user, deletes attention data and that
							   // user's preference history, and then closes.
							   if(SystemUtil.checkUser(Login_Acitivity.this)){
								   String userName = PreferenceManager.getDefaultSharedPreferences(Login_Acitivity.this).getString("KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
								   SystemUtil.resetUser(Login_Acitivity.this);
								   dbUtil.deleteAttention();
								   dbUtil.MP_DeletePreferenceHistory(userName);
								   finish();
							   }else{
							     name = nameEditText.getText().toString().trim();
							     password = passwordEditText.getText().toString().trim();
							
							     // The values are trimmed first, so whitespace-only input counts
							     // as empty; break leaves the switch without sending anything.
							     if(name == null || "".equalsIgnoreCase(name)){
								    ShowMessageUtil.getToastDefault(Login_Acitivity.this, "还未填写用户名哦", Toast.LENGTH_SHORT).show();
								    nameEditText.requestFocus();
								    break;
							     }
							     if(password == null || "".equalsIgnoreCase(password)){
								    ShowMessageUtil.getToastDefault(Login_Acitivity.this, "密码是空！", Toast.LENGTH_SHORT).show();
							        passwordEditText.requestFocus();
								    break;
							     }
								// The credentials go out under the keys USER_NAME and
								// USER_PASSWORD, together with the string YDA00014 and 0; the
								// reply comes back through refreshData.
								HashMap<String, String> paras = new HashMap<String, String>();
								paras.put("USER_NAME",   name);
								paras.put("USER_PASSWORD",password);
							    pageRefreshUtil.getData(paras,"YDA00014",0);
							   }
							  break;
						   case R.id.register:
							   // Registering while logged in needs confirmation. Confirming opens
							   // registration and then clears the current user's data, but unlike
							   // the logged-out branch this screen stays open.
							   if(SystemUtil.checkUser(Login_Acitivity.this)){
							   //提示是否继续
								   System.out.println("_________________注册新用户");
								   AlertDialog.Builder chooseRegistDialog = new AlertDialog.Builder(Login_Acitivity.this);
								   chooseRegistDialog.setTitle("提示");
								   chooseRegistDialog.setMessage("注册新用户，将注销当前用户\n"+"是否继续");
								   chooseRegistDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent(Login_Acitivity.this, Register_Activity.class);
										startActivity(intent);
										String userName = PreferenceManager.getDefaultSharedPreferences(Login_Acitivity.this).getString("KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
										SystemUtil.resetUser(Login_Acitivity.this);
										dbUtil.deleteAttention();
										dbUtil.MP_DeletePreferenceHistory(userName);
									}
								   });
								   chooseRegistDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
									}
								   });
								   chooseRegistDialog.create().show();
							   }else{
							   Intent intent = new Intent(Login_Acitivity.this, Register_Activity.class);
							   startActivity(intent);
							   finish();
							   }
							  break;
						   case R.id.Login_Back_btn:
							   	// The back button reports RESULT_OK without extras, unlike the
							   	// hardware back key, which returns the launching intent.
							   	setResult(RESULT_OK);
								finish();
							  break;
						}
					}catch(Exception e){
						// An exception from any branch is logged rather than passed on, so a
						// failed click leaves the screen as it was.
						LogUtil.error(Login_Acitivity.this, e.getMessage(), e);
					}
					
				}
    	
    };

    /**
     * Handles the login reply. Records are numbered from 1, which is why the loop asks for i+1;
     * every record is printed as key--value lines, each followed by a separator.
     */
    @Override
	public void refreshData(ServerData serverData) {
		try{
			StringBuffer data = new StringBuffer();
			int count = serverData.getCount();
			for(int i = 0; i < count; i++){
				Map<String, String> temp = serverData.getSingleData(i+1);
				Set<String> keys = temp.keySet();
				Iterator<String> it = keys.iterator();
				while(it.hasNext()){
					String key = it.next();
					data.append(key+"--"+temp.get(key)+"\n");
				}
				data.append("************\n");
			}
		System.out.println(data);
		
		// Only the first record decides the outcome. If LOGGING_FLAG is missing, flag.trim()
		// throws and the catch below shows the generic error toast.
		Map<String, String> tempData = serverData.getSingleData(1);
		String flag = tempData.get("LOGGING_FLAG");
		String msg = tempData.get("SHOW_MESSAGE");
		String invoteCode = tempData.get("INVOTE_CODE");
		// A flag of "0" (any case, surrounding spaces ignored) is success; any other value shows
		// the server's SHOW_MESSAGE and clears both fields for a retry.
		if("0".equalsIgnoreCase(flag.trim())){
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("KD_MOBIL_USER_NAME",name).commit();
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("KD_MOBIL_USER_PASSWORD",password).commit();
			PreferenceManager.getDefaultSharedPreferences(this).edit().putString("KD_USER_INVOTE_CODE", invoteCode).commit();
			ShowMessageUtil.getToastDefault(this, "登录成功", Toast.LENGTH_SHORT).show();
			System.out.println("on destroy in page Login activity -------->001");
			// Releases the refresh helper and closes the database before this screen leaves.
			pageRefreshUtil.releaseUtil();	
			dbUtil.close();
			// After a login that started from a video, a one-entry playlist holding the saved
			// video location is passed under PALYE_URL, starting at position 0.
			if(isFromVideo){
				System.out.println("on destroy in page Login activity -------->003");
				List<Channel_MerchantInfo> playList = new ArrayList<Channel_MerchantInfo>();
				Channel_MerchantInfo movie1 = new Channel_MerchantInfo();
				movie1.setChannel_Merchant_Name("22");
				movie1.setChannel_Merchant_Video_Url(videoLocation);
				playList.add(movie1);
				Channel_MerchantListInfo movie = new Channel_MerchantListInfo();
				movie.setChannel_merchant_list(playList);
				
		    	Intent intent = new Intent();
		    	Bundle localBundle = new Bundle();
		    	intent.setClassName(this, VideoPlayer_Activity.class.getName());
		    	localBundle.putSerializable("PALYE_URL", movie);
		    	intent.putExtra("POSITION", 0);
		    	intent.putExtra("VIDEOTYPE", 2);
		    	intent.putExtra("VIDEOPREFERENCEID", videoPreferenceId);
		    	intent.putExtra("ISSHOWTE", true);
		    	intent.putExtras(localBundle);
		    	startActivity(intent);
			}
			//返回之前界面
			finish();
			
			System.out.println("on destroy in page Login activity -------->002");
			return;
		}else{
			// On failure the form is emptied and the name field is focused again, ready for a new
			// attempt.
			ShowMessageUtil.getToastDefault(this, msg, Toast.LENGTH_SHORT).show();
			nameEditText.setText("");
			passwordEditText.setText("");
			nameEditText.requestFocus();
			return;
		}
		
		}catch(Exception e){
			e.printStackTrace();
			showError();
		}
		
	}

	@Override
	public void showError() {
		// Shown when refreshData fails to handle a reply; it is also this class's RefreshData
		// error callback.
		ShowMessageUtil.getToastDefault(this, "出现异常了！", Toast.LENGTH_SHORT).show();
		
	}

	@Override
	public void showNoData() {
		// This class's RefreshData callback for an empty result; the message asks the user to
		// check the network.
		ShowMessageUtil.getToastDefault(this, "未从后台获取到数据" + "\n" + "请检查网络状况", Toast.LENGTH_SHORT).show();
		
	}
	

}
