/*
 * Drives login for one chosen microblog platform through a single shared instance. init binds the
 * activity, opens the account store and picks the platform by flag, and it must run before the
 * other methods, which all use what it sets. login checks the account stored under flag and
 * username, then opens the send screen, shows a wrong-password toast, or offers to start
 * authorization. handleVerifier finishes authorization by requesting the token pair, saving it
 * with the password kept by login, and opening the send screen. restoreState and storeState fill
 * and save the login form in a separate "LoginState" store, keyed by flag.
 */
package org.norvotor.weibo.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import org.norvotor.Weibo_LoginActivity;
import org.norvotor.Weibo_SendAcitivity;
import org.norvotor.tool.LogUtil;
import org.norvotor.weibo.android.platform.NetEase;
import org.norvotor.weibo.android.platform.Platform;
import org.norvotor.weibo.android.platform.SimpleStorer;
import org.norvotor.weibo.android.platform.Sina;
import org.norvotor.weibo.android.platform.Tencent;

/**
 * 如果您对多平台登陆使用LoginUtil采用单例模式会出问题
 */
public class LoginUtil {

	/**
	 * Set by init from the flag and called by login, checkPermission and handleVerifier; it is
	 * null until an init call matches one of the three flags.
	 */
	private Platform platform;
	/**
	 * Created lazily by getInstance, so every caller shares the fields below.
	 */
	private static LoginUtil loginUtil;

	private Activity activity;
	/**
	 * Holds entries keyed "flag username" whose value is "password token secret"; it is opened
	 * with a null name, apart from the "LoginState" store used for form state.
	 */
	private SimpleStorer accountStorer;

	private String flag;

	private String tokenAndSecret;
	/**
	 * Trimmed copies set by login and written out later by handleVerifier, so login has to run
	 * before the verifier arrives.
	 */
	private String username,password;

	private LoginUtil() {}

	public void init(Activity activity, String flag) {
		
		this.activity = activity;
		this.accountStorer = new SimpleStorer(activity, null);

		this.flag = flag;
		// Flags are compared ignoring case; a flag that matches none of the three leaves platform
		// unchanged, and a null flag throws here.
		if (flag.equalsIgnoreCase(Sina.FLAG)) {
			platform = Sina.getInstance().setLoginActivity(this.activity);
			LogUtil.info(this.activity, Sina.FLAG);
		}
		else if (flag.equalsIgnoreCase(Tencent.FLAG)) {
			platform = Tencent.getInstance().setLoginActivity(this.activity);
			LogUtil.info(this.activity, Tencent.FLAG);
		}
		else if (flag.equalsIgnoreCase(NetEase.FLAG)) {
			platform = NetEase.getInstance().setLoginActivity(this.activity);
			LogUtil.info(this.activity, NetEase.FLAG);
		}
		
	}

	public static LoginUtil getInstance() {
		if (loginUtil == null) {
			loginUtil = new LoginUtil();
		}
		return loginUtil;
	}

	/**
	 * 处理授权回调，获取并存储accessToken
	 * 
	 * @param uri
	 *            授权回调的uri，可为null
	 */
	public void handleVerifier(Uri uri) {
		
		// The verifier is the oauth_verifier query parameter; with no uri the platform is asked
		// for a token with a null verifier.
		if (uri != null) {
			String verifier = uri.getQueryParameter("oauth_verifier");
			Log.d("回调uri",uri.toString());
			Log.d("verifier", String.valueOf(verifier));
			tokenAndSecret = platform.requestAccessToken(verifier);
		}
		else {
			tokenAndSecret = platform.requestAccessToken(null);
		}
		// The reply is split on spaces and its first two words are appended after the password, so
		// checkPermission can read them back later as the last two words.
		if (tokenAndSecret != null) {
			String type = flag + " " + username;
			String value = password + " " + tokenAndSecret.split(" ")[0] + " "
					+ tokenAndSecret.split(" ")[1];
			accountStorer.writeData(type, value);

			// 打开下一个界面
			Intent intent = new Intent(activity, Weibo_SendAcitivity.class);
			intent.putExtra("flag", flag);
			activity.startActivity(intent);
		}

	}

	public void login(String username, String password) {
		this.username = username.trim();
		this.password = password.trim();
		System.out.println("执行***************"+username
				+ " ((((" + checkPermission(this.username, this.password));
		// checkPermission returns 1, -1 or -2, and each value picks one branch below.
		switch (checkPermission(this.username, this.password)) {
		// 如果密码不正确
		case -2:
			Toast.makeText(activity, "你输入的密码不正确", Toast.LENGTH_LONG).show();
			break;
		// 如果此帐户不存在
		case -1:
			// 创建确定按钮的事件
			DialogInterface.OnClickListener listenerOfOK = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the platform's authorization step; the username and password stay in
					// the fields for handleVerifier to store.
					platform.requestPermission();
				}
			};

			// 新建对话框
			new AlertDialog.Builder(activity)
					.setMessage("由于此帐户是第一次登录本客户端，我们将转到官方授权页面对应用进行授权")
					.setPositiveButton("马上授权", listenerOfOK).create().show();

			break;

		// 如果成功找到和密码也和存储匹配的话
		case 1:
			Intent intent = new Intent(activity, Weibo_SendAcitivity.class);
			intent.putExtra("flag", flag);
			activity.startActivity(intent);
			break;
		}

	}

	/**
	 * 此函数有三种值可能返回 1，表示存储中存在该用户且密码正确; -1，表示存储中并无该用户信息; -2，表示存储中存在该用户但密码不对
	 * 如果返回1，则同时将该用户的accessToken获取到存入app中
	 * 
	 */
	private int checkPermission(String username, String password) {
		// Starts at 1, meaning found and matching, and drops to -1 or -2.
		int mark = 1;

		String type = flag + " " + username;
		String value = accountStorer.readData(type);

		// An empty read means no account is stored for this flag and username.
		if (value.equalsIgnoreCase(""))
			mark = -1;
		else {
			String[] values = value.split(" ");
			String accessToken = values[values.length - 2];
			String accessTokenSecret = values[values.length - 1];
			// The password is everything before the last two words, so a password with spaces
			// survives: "my pw tok sec" gives token "tok", secret "sec" and substring(0, 13 - 3 -
			// 3 - 2) = "my pw".
			String keptPassword = value.substring(0, value.length()
					- accessToken.length() - accessTokenSecret.length() - 2);
			if (!keptPassword.equals(password))
				mark = -2;
			else {
				// On a match the stored token pair goes to the platform instead of requesting a
				// new one.
				platform.add(accessToken, accessTokenSecret);
			}
		}
		return mark;
	}

	public void restoreState(Weibo_LoginActivity activity){
		// Without an earlier init, state is read under the "新浪微博" key prefix.
		if(flag==null){
			flag = "新浪微博";
		}
		Log.d("初始化login", flag + " ");
		SimpleStorer storer=new SimpleStorer(activity,"LoginState");
        String username=storer.readData(flag + " "+"username");
		activity.username_view.setText(username);
		// The saved password is filled in only when the remember flag for this prefix was stored
		// as true.
		if(storer.readBoolean(flag + " "+"remember_password")){
			String password=storer.readData(flag + " "+"password");
			activity.password_view.setText(password);
			activity.remember_view.setChecked(true);
		}
	}
	
	public void storeState(Weibo_LoginActivity activity){
		SimpleStorer storer=new SimpleStorer(activity,"LoginState");
		
		storer.writeData(flag + " "+"username", activity.username_view.getText()
				.toString().trim());
		System.out.println(flag+"**************"+" "+"username"+activity.username_view.getText()
				.toString().trim());
		// Unchecking stores the flag as false and blanks the saved password, so restoreState then
		// leaves the password field alone.
		if(activity.remember_view.isChecked()){
			storer.writeBoolean(flag + " "+"remember_password", true);
			storer.writeData(flag + " "+"password", activity.password_view.getText()
					.toString().trim());
			
		}
		else {
			storer.writeBoolean(flag + " "+"remember_password", false);
			storer.writeData(flag + " "+"password", "");
		}
	}
	
}
