/*
 * Builds the More menu: a back button plus six tappable rows, all routed through one shared click
 * listener that starts the matching screen or the update task. onCreate only binds views and
 * listeners. onStart calls refreshLayout, which reads the DeviceHelper ratios and resizes the
 * title bar, back button and every row each time the screen becomes visible. The Back key finishes
 * with RESULT_OK, while the on-screen back button finishes with RESULT_CANCELED.
 */
package org.norvotor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.norvotor.constants.DeviceHelper;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.Update_apk;

public class More_Activity extends Activity {

	private static final String TAG = More_Activity.class.getSimpleName();
	private ShowMessageUtil SHOWMESSAGE;
	private static DeviceHelper deviceinfo;
	private Button More_Back_btn;
	private RelativeLayout accountsManager, moreSet, cogradientSet,
			checkUpdate, moreHelp, moreAbout;
	private TextView accountsManagerText, moreSetText, cogradientSetText,
			checkUpdataText, moreHelpText, moreAboutText;
	private double ratioX, ratioY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		this.More_Back_btn = (Button) findViewById(R.id.More_Back_btn);
		// ratioX is still 0.0 here because only refreshLayout assigns it, so this padding is 0
		// until onStart reapplies it.
		this.More_Back_btn.setPadding((int) (10 * this.ratioX), 0, 0, 0);
		this.More_Back_btn.setLayoutParams(DeviceHelper
				.getTitleBackButtonParams());
		// mClickListener is a field initializer, so it already exists when onCreate runs.
		this.More_Back_btn.setOnClickListener(mClickListener);

		this.accountsManager = (RelativeLayout) findViewById(R.id.accounts_manager);
		accountsManager.setOnClickListener(mClickListener);
		this.accountsManagerText = (TextView) findViewById(R.id.accounts_manager_text);

		this.moreSet = (RelativeLayout) findViewById(R.id.more_set);
		moreSet.setOnClickListener(mClickListener);
		this.moreSetText = (TextView) findViewById(R.id.more_set_text);

		this.cogradientSet = (RelativeLayout) findViewById(R.id.cogradient_set);
		cogradientSet.setOnClickListener(mClickListener);
		this.cogradientSetText = (TextView) findViewById(R.id.cogradient_set_text);
		// This row is hidden, but refreshLayout still resizes it along with the others.
		cogradientSet.setVisibility(View.GONE);

		this.checkUpdate = (RelativeLayout) findViewById(R.id.Check_Update);
		checkUpdate.setOnClickListener(mClickListener);
		this.checkUpdataText = (TextView) findViewById(R.id.Check_Update_text);

		this.moreHelp = (RelativeLayout) findViewById(R.id.More_Help);
		moreHelp.setOnClickListener(mClickListener);
		this.moreHelpText = (TextView) findViewById(R.id.More_Help_Text);

		this.moreAbout = (RelativeLayout) findViewById(R.id.More_About);
		moreAbout.setOnClickListener(mClickListener);
		this.moreAboutText = (TextView) findViewById(R.id.More_About_Text);

	}

	/**
	 * Runs from onStart, after onCreate has bound every view it touches, so sizing is recomputed
	 * on each start.
	 */
	public void refreshLayout() {

		// 取得屏幕分辨率，与图片缩放比例
		deviceinfo = new DeviceHelper(this);
		int height = DeviceHelper.getDefaultDisplays().getHeight();
		int width = DeviceHelper.getDefaultDisplays().getWidth();
		this.ratioX = DeviceHelper.getRatioX();
		this.ratioY = DeviceHelper.getRatioY();
		this.More_Back_btn.setPadding((int) (10 * this.ratioX), 0, 0, 0);

		RelativeLayout temp_layout = (RelativeLayout) findViewById(R.id.more_layout_title);

		temp_layout.setLayoutParams(DeviceHelper.getTitleParams());

		tempSetLayout(accountsManager, accountsManagerText);
		tempSetLayout(moreSet, moreSetText);
		tempSetLayout(cogradientSet, cogradientSetText);
		tempSetLayout(checkUpdate, checkUpdataText);
		tempSetLayout(moreHelp, moreHelpText);
		tempSetLayout(moreAbout, moreAboutText);
	}

	/**
	 * Each row gets full width and a height of 80 units times ratioY; for example, ratioY 1.5
	 * gives 120 pixels. Its text is padded by 30 times ratioX and sized at 18 times ratioX.
	 */
	public void tempSetLayout(RelativeLayout rr, TextView tt) {
		LinearLayout.LayoutParams tempPara = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, (int) (80 * ratioY));
		rr.setLayoutParams(tempPara);
		tt.setPadding((int) (30 * this.ratioX), 0, 0, 0);
		// The float overload of setTextSize uses scaled-pixel units, so ratioX 1.5 gives 27sp.
		tt.setTextSize((float) (18 * this.ratioX));
	}

	/**
	 * 这里overriding键盘事件for关闭界面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first Back press returns RESULT_OK, using the launching intent with an empty bundle
		// added as the result data.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Bundle localBundle = new Bundle();
			Intent intent = getIntent();
			intent.putExtras(localBundle);
			this.setResult(RESULT_OK, intent);
			this.finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// An exception thrown by any branch is logged through LogUtil and swallowed, so a
			// failed tap leaves the menu open.
			try {
				switch (arg0.getId()) {
				case R.id.More_Back_btn:

					setResult(RESULT_CANCELED);
					finish();
					break;
				case R.id.accounts_manager:
					Intent userManager = new Intent();
					userManager.setClass(More_Activity.this,
							Login_Acitivity.class);
					// This uses request code 1; this class defines no onActivityResult of its own.
					startActivityForResult(userManager, 1);
					break;
				case R.id.more_set:
					final Intent more_set = new Intent();
					more_set.setClassName(More_Activity.this, Setting_Activity.class.getName());
					startActivity(more_set);
					break;
				case R.id.cogradient_set:
					Intent intent = new Intent();
					// This flag marks the started activity to be cleared when its task is reset.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					intent.setClassName(More_Activity.this, Cogradient_Set_Acitivity.class.getName());
					startActivity(intent);
					break;
				case R.id.Check_Update:
					// Every tap creates and starts a fresh Update_apk.
					new Update_apk(More_Activity.this).start();
					break;
				case R.id.More_Help:
					Intent more_help = new Intent();
					more_help.setClass(More_Activity.this, More_Help_Activity.class);
					startActivity(more_help);
					break;
				case R.id.More_About:
					Intent more_about = new Intent();
					more_about.setClass(More_Activity.this,
							More_About_Activity.class);
					startActivity(more_about);
					break;
				default:
					break;
				}

			} catch (Exception e) {
				LogUtil.error(More_Activity.this, e.getMessage(), e);
			}
		}

	};

	@Override
	protected void onStart() {
		// Layout sizing runs before super.onStart on every start, including each return from a
		// child screen.
		refreshLayout();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
