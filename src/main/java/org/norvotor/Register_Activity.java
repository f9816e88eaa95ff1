/*
 * Handles user registration. onCreate only warns when no network is available, then sizes the
 * title bar and five label-and-field rows by the screen ratios, creates RefreshUtil, and wires
 * both title buttons to one click listener. Submit checks the fields in order and stops at the
 * first failure with a toast, then sends the trimmed values with code "YDA00013". refreshData
 * reads REGIST_FLAG and SHOW_MESSAGE from the first result row. On "0" it opens Login_Acitivity
 * with the entered name and password; on any other value it shows the message and stays on the
 * page. The Back key and the return button also lead to the login screen.
 */
package org.norvotor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.norvotor.constants.DeviceHelper;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;

public class Register_Activity extends Activity implements RefreshData,GuoConstants, ParasConstants{
	private Button Register_Submit_Btn;//提交按钮
	private Button Reg_Return_Btn;//返回按钮
	
	//设备信息辅助类
	private static DeviceHelper deviceinfo;
	private double ratioX;//设备x轴的屏幕分辨率比例值
	private double ratioY;//设备y轴的屏幕分辨率比例值
	
	//页面刷新辅助类
	private RefreshUtil pageRefreshUtil;
	private ProgressBar pageRefreshView;
	
	RelativeLayout naLayout;
	TextView naText;
	EditText naEdit;
	RelativeLayout psLayout;
	TextView psText;
	EditText psEdit;
	RelativeLayout repsLayout;
	TextView repsText;
	EditText repsEdit;
	RelativeLayout pnLayout;
	TextView pnText;
	EditText pnEdit;
	RelativeLayout rcLayout;
	TextView rcText;
	EditText rcEdit;
	
	
	/**
	 * These hold the last values sent to the server; they are set only just before the request.
	 */
	String userName; 
	String userPassword;
	String userRepassword;
	String userPhoneNumber;
	String recommendCode;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
	     this.setContentView(R.layout.register);
	     // The page is still built without a network; the user only sees a toast.
	     if(!SystemUtil.isNetworkAvailable(this))
	     {
	    	 ShowMessageUtil.getToastDefault(
						this,getResources().getString(R.string.net_work_error),
						 Toast.LENGTH_SHORT).show();
			
	     }
	     initViews();
	     //使用辅助类实现页面刷新
	     pageRefreshView = (ProgressBar) findViewById(R.id.GetDataShowProgress);
	  
	     //页面刷新辅助类的初始化函数需要下列参数 第一个参数为当前上下文对象、第二个参数为当前页面编码
	     //第三个参数是实现了刷新接口的上下文对象，当接收到数据返回后需要执行刷新函数The Refresh Interface object;
	     //第四个参数是页面刷新时显示的进度条;
	     pageRefreshUtil = new RefreshUtil(this, "ThirteenthPage", this,
						pageRefreshView);
	    
		//提交按钮监听事件
		Register_Submit_Btn.setOnClickListener(mClickListener);
		
	 }
	 
	 private void initViews()
	{
		// The ratios are read first because every size below, and every setAdapterForLayout call,
		// multiplies by them.
		deviceinfo = new DeviceHelper(this);
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
		RelativeLayout title_RelativeLayout = (RelativeLayout) findViewById(R.id.register_user_Relativalayout);
		title_RelativeLayout.setLayoutParams(DeviceHelper.getTitleParams());		
		//标题左边返回按钮
		Reg_Return_Btn = (Button) findViewById(R.id.Reg_Return_Btn);
		// The left padding scales with the width ratio: with ratioX 1.5 it is 15 px.
		Reg_Return_Btn.setPadding((int) (10 * ratioX), 0, 0, 0);
		Reg_Return_Btn.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		//返回按钮监听事件，返回到登陆界面
		Reg_Return_Btn.setOnClickListener(mClickListener);
		//标题右边提交按钮
		Register_Submit_Btn = (Button) findViewById(R.id.Register_Submit_Btn);
		Register_Submit_Btn.setLayoutParams(DeviceHelper.getTitleRightButtonParams());
		//首先找到各个组件
		naLayout = (RelativeLayout) this.findViewById(R.id.regist_username);
		naText = (TextView) this.findViewById(R.id.regist_text_username);
		naEdit = (EditText) this.findViewById(R.id.regist_edit_username);
		psLayout = (RelativeLayout) this.findViewById(R.id.regist_password);
		psText = (TextView) this.findViewById(R.id.regist_text_password);
		psEdit = (EditText) this.findViewById(R.id.regist_edit_password);
		repsLayout = (RelativeLayout) this.findViewById(R.id.regist_repassword);
		repsText = (TextView) this.findViewById(R.id.regist_text_repassword);
		repsEdit = (EditText) this.findViewById(R.id.regist_edit_repassword);
		pnLayout = (RelativeLayout) this.findViewById(R.id.regist_phone_number);
		pnText = (TextView) this.findViewById(R.id.regist_text_phone_number);
		pnEdit = (EditText) this.findViewById(R.id.regist_edit_phone_number);
		rcLayout = (RelativeLayout) this.findViewById(R.id.regist_recommend_code);
		rcText = (TextView) this.findViewById(R.id.regist_text_recommend_code);
		rcEdit = (EditText) this.findViewById(R.id.regist_edit_recommend_code);
		//分别设定各个属性值
		setAdapterForLayout(naLayout,naText,naEdit);
		setAdapterForLayout(psLayout,psText,psEdit);
		setAdapterForLayout(repsLayout,repsText,repsEdit);
	    setAdapterForLayout(pnLayout,pnText,pnEdit);
	    setAdapterForLayout(rcLayout,rcText,rcEdit);
		
	}
	
	/**
	 * Sets the size of one form row. The row height is 80 times ratioY, cast down to whole pixels
	 * (ratioY 0.7 gives 56). The field is vertically centred with a left margin of 200 times
	 * ratioX. The label gets a left padding of 30 times ratioX and a text size of 18 times ratioX.
	 */
	public void setAdapterForLayout(RelativeLayout rl,TextView tv,EditText ev)
	{
		LinearLayout.LayoutParams tempPara=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,(int) (80 * ratioY));
         
        RelativeLayout.LayoutParams tempNamePara=new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tempNamePara.setMargins((int) (200 * ratioX), 0, 0, 0);
        tempNamePara.addRule(RelativeLayout.CENTER_VERTICAL);
        
        rl.setLayoutParams(tempPara);
        
        tv.setPadding((int) (30 * ratioX), 0, 0, 0);
        tv.setTextSize((float) (18 * ratioX));
        
        ev.setLayoutParams(tempNamePara);
	}
	
	/**
	 * Returns true when the trimmed text is empty; it also moves focus to that field and shows a
	 * toast, so callers stop at the first empty field.
	 */
	public boolean checkNull(EditText ed)
	{
		boolean flag = false;
		LogUtil.debug(this, "非空判断");
		String temp = ed.getText().toString().trim();
		if(temp == null||"".equalsIgnoreCase(temp))
		{
			ed.requestFocus();
			ShowMessageUtil.getToastDefault(this, "输入不能是空！", Toast.LENGTH_SHORT).show();
			flag = true;
		}
		return flag;
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean ret = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) 
		{
			// 0 is RESULT_CANCELED. The login screen gets the name and password as typed, without
			// trimming.
			this.setResult(0);
			
			//返回登陆界面
			Intent intent = new Intent();
			intent.setClass(Register_Activity.this,Login_Acitivity.class);
			intent.putExtra("ISFROMREGIST", true);
			intent.putExtra("NAME", naEdit.getText().toString());
			intent.putExtra("PASSWORD", psEdit.getText().toString());
			startActivity(intent);		
			finish();		
		} 
		
		else if( keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_CAMERA)
		{
			ret = true;
		}
		else 
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;

	}
	
	@Override
	protected void onDestroy() {

		//Activity销毁时释放Refresh Util.
		pageRefreshUtil.releaseUtil();
		// The helper is released before the activity's own teardown.
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		naEdit.requestFocus();
		//延迟执行
		final Timer timer = new Timer();  
        timer.schedule(new TimerTask() {  
            public void run() {  
                timer.cancel();
                InputMethodManager m = (InputMethodManager)  
                                naEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);  
                m.showSoftInput(naEdit, 0);  
            }  
        },100);  
        
		super.onResume();
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Any exception from a click is only logged, and the page stays as it is.
			try
			{
			switch (v.getId()) 
			{
			// Unlike the Back key, this path sends no name or password and sets RESULT_OK.
			case R.id.Reg_Return_Btn:
				Intent intent = new Intent();
				intent.setClass(Register_Activity.this,Login_Acitivity.class);
				intent.putExtra("ISFROMREGIST", true);
				startActivity(intent);	
				setResult(RESULT_OK);
				finish();
				System.out.println("regist out");
			    break;
			
				
			case R.id.Register_Submit_Btn:
				
				//非空判断
				if(checkNull(naEdit)||checkNull(psEdit)||checkNull(repsEdit)||checkNull(pnEdit))
				{
					break;
				}
				String accountName = naEdit.getText().toString().trim();
				String accountPass = psEdit.getText().toString().trim();
				// Length limits apply to the trimmed text and are inclusive: user name 4 to 20
				// characters, password 4 to 8.
				if(accountName.length() < 4)
				{
					ShowMessageUtil.getShowToast(Register_Activity.this, "用户名不能少于4位！").show();
					break;
					
				}
				if(accountName.length() > 20)
					{
						ShowMessageUtil.getShowToast(Register_Activity.this, "用户名不能大于20位！").show();
						break;
						
					}
				if( accountPass.length() < 4)
				{
					ShowMessageUtil.getShowToast(Register_Activity.this, "密码不能少于4位！").show();
					break;
				}
				if( accountPass.length() > 8)
				{
					ShowMessageUtil.getShowToast(Register_Activity.this, "密码不能大于8位！").show();
					break;
				}
			// The comparison trims both values and is case-sensitive. On a mismatch both password
			// fields are cleared so they are typed again.
			if( !psEdit.getText().toString().trim().
						equals(repsEdit.getText().toString().trim()))
				{
					ShowMessageUtil.getToastDefault(Register_Activity.this, "两次密码输入不同！", Toast.LENGTH_SHORT).show();
					psEdit.setText("");
					repsEdit.setText("");
					psEdit.requestFocus();
					break;
					
				}
				// The phone number passes only at exactly 11 characters after trimming; 10
				// characters gives a toast and focus on the field.
				if( pnEdit.getText().toString().trim().length() != 11
						&& !"".equals(pnEdit.getText().toString().trim()))
				{
					ShowMessageUtil.getToastDefault(Register_Activity.this, "输入的手机号位数不正确！", Toast.LENGTH_SHORT).show();
					pnEdit.requestFocus();
					break;
				}
				// The recommend code may be blank or exactly 8 characters; 7 characters is
				// rejected.
				if( rcEdit.getText().toString().trim().length() != 8
						&& !"".equals(rcEdit.getText().toString().trim()))
				{
					ShowMessageUtil.getToastDefault(Register_Activity.this, "输入的邀请码位数不正确！", Toast.LENGTH_SHORT).show();
					rcEdit.requestFocus();
					break;
				}
					
					HashMap<String, String> paras = new HashMap<String, String>();
					// Trimmed values are sent, the same values the length checks above ran on.
					userName = naEdit.getText().toString().trim();
					userPassword = psEdit.getText().toString().trim();
					userPhoneNumber = pnEdit.getText().toString().trim();
					recommendCode = rcEdit.getText().toString().trim();
					 
					 paras.put("USER_NAME", userName);
					 paras.put("USER_PASSWORD", userPassword);
					 paras.put("PHONENUMBER", userPhoneNumber);
					 paras.put("RECOMMEND_CODE", recommendCode);
					// 完成页面刷新操作The whole refresh operation
					pageRefreshUtil.getData(paras, "YDA00013", 0);
					
		        break;
				
				
			default:
				break;
			}
			}
			catch(Exception e)
			{
				LogUtil.error(Register_Activity.this, e.getMessage(), e);
			}
		}
	};
	
	/**
	 * 处理刷新数据的回调函数，也就是取得数据以后当前页面需要做什么动作
	 */
	@Override
	public void refreshData(ServerData serverData) {
		// The loop only prints every row to standard output; the decision below uses row 1 alone.
		System.out.println("界面获得到数据");
		StringBuffer data = new StringBuffer();
		int count = serverData.getCount();
		for (int i = 0; i < count; i++) {
			Map<String, String> temp = serverData.getSingleData(i + 1);
			Set<String> keys = temp.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				data.append(key + "--" + temp.get(key) + "\n");
			}
			data.append("************\n");
		}
		System.out.println(data);
		//取首行里的信息
		Map<String, String> tempData = serverData.getSingleData(1);
		String flag = tempData.get("REGIST_FLAG");
		String msg = tempData.get("SHOW_MESSAGE");
		//注册成功跳到登录界面，注册不成功提示信息
		if("0".equalsIgnoreCase(flag))
		{
			ShowMessageUtil.getToastDefault(this,msg, Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.setClass(Register_Activity.this,Login_Acitivity.class);
			intent.putExtra("ISFROMREGIST", true);
			// The login screen gets the field texts untrimmed, not the trimmed values that were
			// sent.
			intent.putExtra("NAME", naEdit.getText().toString());
			intent.putExtra("PASSWORD", psEdit.getText().toString());
			startActivity(intent);	
			setResult(RESULT_OK);
			finish();
		}
		else
		{
			ShowMessageUtil.getToastDefault(this,msg, Toast.LENGTH_SHORT).show();
			clearData();
		}
}
	/**
	 * After a failed registration, only the recommend code is cleared; the name, both passwords
	 * and the phone number are kept, and focus returns to the name field.
	 */
	public void clearData()
	{
		rcEdit.setText("");
		naEdit.requestFocus();
	}
	
	/**
	 * 显示服务器异常信息Show Server Exception
	 */
	@Override
	public void showError() {
		ShowMessageUtil.getToastDefault(this, "出现异常了！", Toast.LENGTH_SHORT)
				.show();

	}
	 
	  /**
	  * 显示没有数据信息Show don not have data.
	  */
	 @Override
	 public void showNoData() {
		 ShowMessageUtil.getToastDefault(this, "未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT)
		   .show();
	 }
}
