/*
 * Runs the account-binding settings screen: four checkboxes show whether each of the Sina_Util,
 * Tencent_Util, Renren_Util and Kaixin_Util helpers reports a login, and clicking a checkbox binds
 * or unbinds that account. Binding uses flag 1 to 4: flags 1 and 2 open a login activity for a
 * result, and flags 3 and 4 hand a listener to the helper's authorize. After a bind or an unbind,
 * pageRefreshUtil sends a request with AMASS_PASS_WEIBO_COUNT "0". Binds use code "YAM00010" and
 * unbinds use "YAM00011". onResume and every listener callback call refreshMychoose, which resets
 * all four checkboxes from the helpers' current login state.
 */
package org.norvotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.kaixin.connect.exception.KaixinAuthError;
import com.kaixin.connect.listener.KaixinAuthListener;
import com.renren.api.connect.android.exception.RenrenAuthError;
import com.renren.api.connect.android.view.RenrenAuthListener;

import java.util.HashMap;

import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.TempDataUtil;
import org.norvotor.weibo.android.util.LoginUtil;
import org.norvotor.weibo.kaixin.Kaixin_Util;
import org.norvotor.weibo.renren.Renren_Util;
import org.norvotor.weibo.sina.Sina_Util;
import org.norvotor.weibo.sina.Sina_login;
import org.norvotor.weibo.tencent.Tencent_Login;
import org.norvotor.weibo.tencent.Tencent_Util;

/**
 * 绑定设置页
 * 
 * 绑定设置,可绑定微博账号
 */
public class Cogradient_Set_Acitivity extends Activity implements ConstantUtil,
		RefreshData, GuoConstants, ParasConstants {
	/**
	 * Log tag used by the flag 4 authorization listener.
	 */
	private static final String TAG = Cogradient_Set_Acitivity.class
			.getSimpleName();
	// /////////////////////////////////////////////////////////////////////////////////
	// 获取分辨率 //
	// /////////////////////////////////////////////////////////////////////////////////
	private static DeviceHelper deviceinfo;

	/**
	 * Each helper is built in onCreate with this activity. Its checkLogin decides the checkbox
	 * state, and its authorize or logout/unAuthorize is called with the matching flag.
	 */
	private Sina_Util sinaUtil;
	private Tencent_Util tencentUtil;
	private Renren_Util renrenUtil;
	private Kaixin_Util kaixinUtil;

	private static String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	private static String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	private static String CALL_BACK_URI = "pweibo://OAuthActivity";

	private Button Cogradient_Back_btn;
	private CheckBox Sina_set_btn;
	private CheckBox QQ_set_btn;
	private CheckBox Renren_set_btn;
	private CheckBox Kaixin_set_btn;
	/**
	 * pageRefreshUtil is created in onCreate with tag "CogradientPage", this activity as its
	 * RefreshData receiver, and this progress bar. It is released in onDestroy.
	 */
	private ProgressBar pageRefreshView;
	private RefreshUtil pageRefreshUtil;

	// -----X-Y方向的缩放比例--------
	private double ratioX;
	/**
	 * Resolution scale factors read from DeviceHelper in findViews. For example, with ratioY 1.5
	 * the title bar gets a height of 60 * 1.5 = 90 pixels.
	 */
	private double ratioY;

	/** 各种点击事件 */
	public View.OnClickListener mClickListener = new View.OnClickListener() {
		// A CheckBox toggles itself before its click listener runs, so isChecked() false here
		// means the user has just unchecked a bound account (unbind path). True means the user has
		// just checked it (bind path).
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.Cogradient_Back_btn:
					Cogradient_Set_Acitivity.this.finish();
					break;
				case R.id.checkbox_sina:
					// sinaCheckBox
					if (Sina_set_btn.isChecked() == false) {
						// The unbind runs only after the user confirms in the dialog;
						// checkUserLogin keeps the box checked until then.
						checkUserLogin(Sina_set_btn, "新浪", new Runnable() {
							@Override
							public void run() {
								unauthorize(1);
							}
						});
					} else {
						// The box stays checked while the login activity runs. onActivityResult
						// and onResume later set its real state.
						authorize(1);
					}
					break;
				case R.id.checkbox_qq:
					// tencentCheckBox
					if (QQ_set_btn.isChecked() == false) {
						checkUserLogin(QQ_set_btn, "腾讯", new Runnable() {
							@Override
							public void run() {
								unauthorize(2);
							}
						});
					} else {
						authorize(2);
					}
					break;
				case R.id.congradient_renren_check:
					// renrenCheckBox
					if (Renren_set_btn.isChecked() == false) {
						checkUserLogin(Renren_set_btn, "人人网", new Runnable() {
							@Override
							public void run() {
								unauthorize(3);
							}
						});
					} else {
						authorize(3);
					}
					break;
				case R.id.congradient_kaixin_check:
					// kaixinCheckBox
					if (Kaixin_set_btn.isChecked() == false) {
						checkUserLogin(Kaixin_set_btn, "开心网", new Runnable() {
							@Override
							public void run() {
								unauthorize(4);
							}
						});
					} else {
						authorize(4);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				LogUtil.error(Cogradient_Set_Acitivity.this, e.getMessage(), e);
			}
		}
	};

	// /////////////////////////////////////////////////////////////////////////////////
	// onCreate //
	// /////////////////////////////////////////////////////////////////////////////////
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cogradient_set);

		TempDataUtil tmp_data = new TempDataUtil();
		// Clears the amassSinaAuth marker at creation, so refreshMychoose reports a Sina bind only
		// if the marker is set again later.
		tmp_data.amassSinaAuth = false;

		// //////////////////////////以下为页面刷新所需变量///////////////////////////////
		// 进度条组件
		pageRefreshView = (ProgressBar) findViewById(R.id.GetDataShowProgress);
		// Must come after setContentView, because the progress bar is looked up from the inflated
		// layout.
		pageRefreshUtil = new RefreshUtil(Cogradient_Set_Acitivity.this,
				"CogradientPage", Cogradient_Set_Acitivity.this,
				pageRefreshView);
		// //////////////////////////以上为页面刷新所需变量///////////////////////////////

		sinaUtil = new Sina_Util(Cogradient_Set_Acitivity.this);
		tencentUtil = new Tencent_Util(Cogradient_Set_Acitivity.this);
		renrenUtil = new Renren_Util(Cogradient_Set_Acitivity.this);
		kaixinUtil = new Kaixin_Util(Cogradient_Set_Acitivity.this);

		// 找出Layout对应的View
		findViews();
	}

	@Override
	protected void onDestroy() {
		// Releases the refresh helper before the activity is torn down by super.onDestroy.
		pageRefreshUtil.releaseUtil();
		super.onDestroy();
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// findViews //
	// /////////////////////////////////////////////////////////////////////////////////
	private void findViews() {
		// -----------取得相应设备的信息------------------
		deviceinfo = new DeviceHelper(Cogradient_Set_Acitivity.this);

		// ---------------各分辨率下相应的标尺-----------------------------------
		ratioX = DeviceHelper.getRatioX();
		// The DeviceHelper instance is constructed just above, before these static ratio getters
		// are read.
		ratioY = DeviceHelper.getRatioY();

		// 顶端导航条的设定
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.cogradient_set_RelativeLayout);
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (60 * ratioY));
		// Width fills the parent; only the height scales with the screen.
		titleLayout.setLayoutParams(titleLp);

		// &&&&左边的返回按钮&&&&&&&&&
		Cogradient_Back_btn = (Button) findViewById(R.id.Cogradient_Back_btn);
		// Left padding of 10 scaled pixels, for example 15 pixels when ratioX is 1.5.
		Cogradient_Back_btn.setPadding((int) (10 * ratioX), 0, 0, 0);
		Cogradient_Back_btn.setLayoutParams(DeviceHelper
				.getTitleBackButtonParams());
		Cogradient_Back_btn.setOnClickListener(mClickListener);

		// SinaCheckBox
		Sina_set_btn = (CheckBox) findViewById(R.id.checkbox_sina);
		Sina_set_btn.setOnClickListener(mClickListener);
		// TencentCheckBox
		QQ_set_btn = (CheckBox) findViewById(R.id.checkbox_qq);
		QQ_set_btn.setOnClickListener(mClickListener);
		// renrenCheckBox
		Renren_set_btn = (CheckBox) findViewById(R.id.congradient_renren_check);
		Renren_set_btn.setOnClickListener(mClickListener);
		// kaixinCheckBox
		Kaixin_set_btn = (CheckBox) findViewById(R.id.congradient_kaixin_check);
		Kaixin_set_btn.setOnClickListener(mClickListener);

		// When the activity is started by an intent that carries a data URI, that URI is handed to
		// LoginUtil.handleVerifier. This happens only once, from onCreate.
		Uri uri = getIntent().getData();
		if (uri != null) {
			LoginUtil.getInstance().handleVerifier(uri);
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// onStart and onResume //
	// /////////////////////////////////////////////////////////////////////////////////
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		System.out.println("onREsume ------------->>>>>>>>>>>>>>>>");
		// Resyncs the checkboxes every time the screen returns to the foreground, including after
		// a login activity finishes.
		refreshMychoose();
		super.onResume();
	}

	/***************************************************************************
	 * 授权成功后,set_btn选中,并刷新页面 取消授权后,消除set_btn选定状态,并刷新页面
	 * 尽量不要插入return语句，不然下面堆代码可能得不到执行
	 **************************************************************************/
	public void refreshMychoose() {

		// Sets each checkbox from its helper's checkLogin. For Sina it also sends one "YAM00010"
		// request when the amassSinaAuth marker is set, clearing the marker first so later resumes
		// do not send it again.
		System.out.println("renren5 ------ > ");
		// 在回调中刷新界面时checkBox不刷新
		// 等待100ms时间，希望回调可以结束,然后刷新界面
		try {
			Thread thread = Thread.currentThread();
			thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Each of the four accounts is handled independently below, so one being bound never
		// affects another checkbox.
		if (sinaUtil.checkLogin()) {
			Sina_set_btn.setChecked(true);

			if (sinaUtil.checkLogin()) {
				TempDataUtil tmp_data = new TempDataUtil();
				if (tmp_data.amassSinaAuth) {
					TempDataUtil sina_data = new TempDataUtil();
					sina_data.amassSinaAuth = false;
					HashMap<String, String> paras = new HashMap<String, String>();
					paras.put("AMASS_PASS_WEIBO_COUNT", "0");
					pageRefreshUtil.getData(paras, "YAM00010", 0);
					pageRefreshUtil.dispareViews();
				}
			}

		} else {
			Sina_set_btn.setChecked(false);
		}
		if (tencentUtil.checkLogin()) {
			QQ_set_btn.setChecked(true);

		} else {
			QQ_set_btn.setChecked(false);
		}
		if (renrenUtil.checkLogin()) {
			Renren_set_btn.setChecked(true);

		} else {
			Renren_set_btn.setChecked(false);
		}
		if (kaixinUtil.checkLogin()) {
			Kaixin_set_btn.setChecked(true);

		} else {
			Kaixin_set_btn.setChecked(false);
		}
	}

	/**
	 * 确认是否解除账号绑定
	 * 
	 * @param checkbox
	 * @param name
	 *            帐号名称
	 * @param task
	 *            确认解除绑定时执行的指令
	 */
	public void checkUserLogin(final CheckBox checkbox, String name,
			final Runnable task) {
		// Re-checks the box at once, undoing the toggle from the click. It becomes unchecked only
		// when the user picks "是". Picking "否", or closing the dialog another way, leaves it
		// checked.
		checkbox.setChecked(true);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("账号绑定");
		builder.setMessage("您的" + name + "账号是不是真的要取消绑定？");
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The unbind task runs before the box is unchecked.
				task.run();
				checkbox.setChecked(false);
			}
		});
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				checkbox.setChecked(true);
			}
		});
		builder.create().show();
	}

	// /////////////////////////////////////////////////////////////////////////////////
	// authorize and unauthorize //
	// /////////////////////////////////////////////////////////////////////////////////
	public void authorize(int flag) {
		// Flags 1 and 2 use their flag as the request code, which onActivityResult matches. Flags
		// 3 and 4 complete through listener callbacks. Any other flag does nothing.
		if (flag == 1) {
			Intent intent = new Intent();
			intent.setClass(Cogradient_Set_Acitivity.this, Sina_login.class);
			startActivityForResult(intent, 1);
		}
		if (flag == 2) {
			Intent intent = new Intent();
			intent.setClass(Cogradient_Set_Acitivity.this, Tencent_Login.class);
			startActivityForResult(intent, 2);
		}
		if (flag == 3) {

			RenrenAuthListener renrenlistener = new RenrenAuthListener() {
				@Override
				public void onComplete(Bundle values) {
					Log.d("test", values.toString());
					System.out.println("renren1 ------ > ");
					refreshMychoose();
					if (renrenUtil.checkLogin()) {
						HashMap<String, String> paras = new HashMap<String, String>();
						paras.put("AMASS_PASS_WEIBO_COUNT", "0");
						pageRefreshUtil.getData(paras, "YAM00010", 0);
						pageRefreshUtil.dispareViews();
					}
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

			};
			renrenUtil.authorize(renrenlistener);
		}
		if (flag == 4) {
			KaixinAuthListener kaixinListener = new KaixinAuthListener() {
				public void onAuthCancel(Bundle values) {
					Log.i(TAG, "onAuthCancel");
					System.out.println("kaixin1 ------ > ");
					refreshMychoose();
				}

				public void onAuthCancelLogin() {
					Log.i(TAG, "onAuthCancelLogin");
					System.out.println("kaixin2 ------ > ");
					refreshMychoose();
				}

				// Resyncs the checkboxes, then sends the bind request only if kaixinUtil now
				// reports a login.
				public void onAuthComplete(Bundle values) {
					System.out.println("kaixin3 ------ > ");
					refreshMychoose();
					if (kaixinUtil.checkLogin()) {
						HashMap<String, String> paras = new HashMap<String, String>();
						paras.put("AMASS_PASS_WEIBO_COUNT", "0");
						pageRefreshUtil.getData(paras, "YAM00010", 0);
						pageRefreshUtil.dispareViews();
					}
				}

				public void onAuthError(KaixinAuthError kaixinAuthError) {
					Log.i(TAG, "onAuthError");
					System.out.println("kaixin4 ------ > ");
					refreshMychoose();
				}

				// Dismissal, like cancel and error, only resyncs the checkboxes.
				public void onMyDismiss() {
					System.out.println("kaixin5 ------ > ");
					refreshMychoose();
				}

			};
			kaixinUtil.authorize(kaixinListener);
		}
	}

	/**
	 * Logs out the helper matching the flag, then sends the "YAM00011" unbind request with the
	 * same parameters that bind requests use.
	 */
	public void unauthorize(int flag) {
		if (flag == 1) {
			sinaUtil.logout();
		}
		if (flag == 2) {
			tencentUtil.logout();
		}
		if (flag == 3) {
			renrenUtil.unAuthorize();
		}
		if (flag == 4) {
			kaixinUtil.unAuthorize();
		}
		// This request is sent whatever flag was passed, including values outside 1 to 4.
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("AMASS_PASS_WEIBO_COUNT", "0");
		pageRefreshUtil.getData(paras, "YAM00011", 0);
		pageRefreshUtil.dispareViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the flag 1 login activity. Result code 2 is treated as a successful
		// bind.
		if (requestCode == 1) {
			System.out.println("从sina的绑定界面返回");
			if (resultCode == 2) {
				Sina_set_btn.setChecked(true);
				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("AMASS_PASS_WEIBO_COUNT", "0");
				pageRefreshUtil.getData(paras, "YAM00010", 0);
				pageRefreshUtil.dispareViews();
				// 已在这里报告，refreshMychoose不再报告一次
				TempDataUtil.amassSinaAuth = false;
			}
		}
		// Request code 2 is the flag 2 login activity. Any result code other than 2 unchecks its
		// box; for request code 1 such results leave the box to be set by refreshMychoose on
		// resume.
		if (requestCode == 2) {
			System.out.println("从qq的绑定界面返回");
			if (resultCode == 2) {
				QQ_set_btn.setChecked(true);
				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("AMASS_PASS_WEIBO_COUNT", "0");
				pageRefreshUtil.getData(paras, "YAM00010", 0);
				pageRefreshUtil.dispareViews();
			} else {
				QQ_set_btn.setChecked(false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The server responses to the bind and unbind requests are not used: refreshData, showError
	 * and showNoData do nothing.
	 */
	@Override
	public void refreshData(ServerData serverData) {
	}

	@Override
	public void showError() {
	}

	@Override
	public void showNoData() {
	}
}
