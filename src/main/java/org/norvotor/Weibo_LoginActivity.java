/*
 * Shows a login form whose title bar and back button are sized from DeviceHelper's screen ratios,
 * and sends all three button clicks through one shared listener. Before the form is used,
 * LoginUtil is bound to this activity with the Sina platform and its saved state is restored.
 * Login with both fields filled stores that state, calls login and closes the screen. An empty
 * field leaves the screen open with a toast. Cancel clears both fields, and any exception in a
 * click is logged through LogUtil rather than thrown.
 */
package org.norvotor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.norvotor.constants.DeviceHelper;
import org.norvotor.tool.LogUtil;
import org.norvotor.weibo.android.platform.Sina;
import org.norvotor.weibo.android.util.LoginUtil;

public class Weibo_LoginActivity extends Activity{
	private Button Login_Back_btn;
	
	private Button btnLogin;
	private Button cancle;
	private static DeviceHelper deviceinfo = null;
	private double ratioX = 0.0;
	private double ratioY = 0.0;
	public EditText username_view;
	public EditText password_view;
	public CheckBox remember_view;
	private LoginUtil loginUtil;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_login);
			
		{
			deviceinfo = new DeviceHelper(this);
			this.ratioX = DeviceHelper.getRatioX();
			this.ratioY = DeviceHelper.getRatioY();
			RelativeLayout  title_RelativeLayout = (RelativeLayout)findViewById(R.id.RelativeLayout_top_login_title);
			title_RelativeLayout.setLayoutParams(DeviceHelper.getTitleParams());
			Login_Back_btn = (Button)findViewById(R.id.Login_Back_btn);
			// The left padding is 10 units scaled by ratioX and truncated, so a ratioX of 1.5
			// gives 15 pixels.
			Login_Back_btn.setPadding((int)(10*this.ratioX), 0, 0, 0);
			Login_Back_btn.setLayoutParams(DeviceHelper.getTitleBackButtonParams());	
			Login_Back_btn.setOnClickListener(mClickListener);
			btnLogin = (Button) findViewById(R.id.weibo_login);
			btnLogin.setOnClickListener(mClickListener);
	        cancle = (Button) findViewById(R.id.cancle);
	        cancle.setOnClickListener(mClickListener);
	        username_view = (EditText) findViewById(R.id.username);
	        password_view = (EditText) findViewById(R.id.password);
	        remember_view = (CheckBox) findViewById(R.id.isSaved);
	        // LoginUtil登录、授权和回调都要用这个页面和平台（默认新浪，同restoreState）
	        LoginUtil.getInstance().init(this, Sina.FLAG);
	        LoginUtil.getInstance().restoreState(this);
		}
	}
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			try
			{
				switch(v.getId())
				{
					case R.id.Login_Back_btn:
					{
						// Back reports RESULT_OK even though no login was attempted.
						Weibo_LoginActivity.this.setResult(Activity.RESULT_OK);
						Weibo_LoginActivity.this.finish();
					}
					break;
					case R.id.weibo_login:
					{
						String username = username_view.getText().toString();
						String password = password_view.getText().toString();
						// Only truly empty text is rejected, so a field holding just spaces passes
						// this check.
						if(username.equals("") || password.equals("")){
							Toast.makeText(Weibo_LoginActivity.this, "用户名或密码不能为空", Toast.LENGTH_LONG).show();
							username_view.requestFocus();
							// Leaving the switch here skips storeState and login and keeps the
							// activity open.
							break;
						}
						// State is stored before login is called, and the activity finishes as
						// soon as login returns, so any later result has to be handled outside
						// this screen.
						LoginUtil.getInstance().storeState(Weibo_LoginActivity.this);
						LoginUtil.getInstance().login(username, password);
						Weibo_LoginActivity.this.finish();
					}
					break;
					case R.id.cancle:
					{
						username_view.setText("");
						password_view.setText("");
						username_view.requestFocus();
					}
					break;
				}
			}
			catch(Exception e)
			{
				// Catching here stops a failing click from crashing the activity; the error only
				// reaches the log.
				LogUtil.error(Weibo_LoginActivity.this, e.getMessage(), e);
			}
		}
	};
}
