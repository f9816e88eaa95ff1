/*
 * A settings screen whose background-run row and checkbox mirror the "PUSH_SWITCH" boolean in
 * default shared preferences. Its clear-cache row asks FileUtil to recreate the external cache
 * folder and reports the outcome in a toast. The notify and promotion rows only show a toast built
 * from the msg_research string. Leaving with the back button or back key finishes the screen, and
 * the back key also returns result code 1.
 */
package org.norvotor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.tool.FileUtil;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;

public class Setting_Activity extends Activity implements ConstantUtil {
	/**
	 * Static, so a new DeviceHelper built in onCreate replaces the one from any earlier instance.
	 */
	private static DeviceHelper deviceinfo;
	private Button Setting_Back_btn;
	// 切换按钮
	private CheckBox backCheckBox;
	private RelativeLayout settings_background_switch;
	private RelativeLayout settings_promotion_switch, settings_clearcache,
			settings_notify_switch;

	private double ratioX, ratioY;
	/**
	 * Created in onCreate, before any click can reach the clear-cache branch that uses it.
	 */
	private FileUtil fileUtitl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting);
		fileUtitl = new FileUtil(this);
		deviceinfo = new DeviceHelper(Setting_Activity.this);
		DeviceHelper.getDefaultDisplays().getHeight();
		DeviceHelper.getDefaultDisplays().getWidth();
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
		RelativeLayout titleLayout = (RelativeLayout) this
				.findViewById(R.id.settings_title);
		titleLayout.setLayoutParams(DeviceHelper.getTitleParams());

		Setting_Back_btn = (Button) this.findViewById(R.id.Setting_Back_btn);
		// Left padding of 10 scaled by ratioX; for example, ratio 1.5 gives 15 px.
		Setting_Back_btn.setPadding((int) (10 * ratioX), 0, 0, 0);
		Setting_Back_btn
				.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		Setting_Back_btn.setOnClickListener(mClickListener);

		settings_clearcache = (RelativeLayout) this
				.findViewById(R.id.settings_clearcache);
		settings_clearcache.setOnClickListener(mClickListener);
		settings_notify_switch = (RelativeLayout) this
				.findViewById(R.id.settings_notify_switch);
		settings_notify_switch.setOnClickListener(mClickListener);
		settings_promotion_switch = (RelativeLayout) this
				.findViewById(R.id.settings_promotion_switch);
		settings_promotion_switch.setOnClickListener(mClickListener);
		settings_background_switch = (RelativeLayout) this
				.findViewById(R.id.settings_background_switch);
		settings_background_switch.setOnClickListener(mClickListener);

		backCheckBox = (CheckBox) this
				.findViewById(R.id.settings_background_checkbox);
		// Defaults to true, so the box starts checked until the preference is first written.
		boolean pushSwitch = PreferenceManager.getDefaultSharedPreferences(
				Setting_Activity.this).getBoolean("PUSH_SWITCH", true);
		backCheckBox.setChecked(pushSwitch);
		// The listener is attached after the initial setChecked, so loading the saved value does
		// not write it back. Each later change is stored with a synchronous commit and then read
		// back for logging.
		backCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!backCheckBox.isChecked()) {
			
							PreferenceManager.getDefaultSharedPreferences(Setting_Activity.this).edit().putBoolean("PUSH_SWITCH", false).commit();
							System.out.println("-----push_))))>>>>"+PreferenceManager.getDefaultSharedPreferences(Setting_Activity.this).getBoolean("PUSH_SWITCH", true));
						} else {
				
							PreferenceManager.getDefaultSharedPreferences(Setting_Activity.this).edit().putBoolean("PUSH_SWITCH", true).commit();
							System.out.println("-----push_))))>>>>"+PreferenceManager.getDefaultSharedPreferences(Setting_Activity.this).getBoolean("PUSH_SWITCH", true));
						}

					}
				});
		// Keeps the checkbox out of focus navigation.
		backCheckBox.setFocusable(false);
	}

	/**
	 * A field initializer, so it is set before onCreate attaches it to the back button and the
	 * four rows. Any exception in a branch is logged instead of closing the screen.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				switch (v.getId()) {
				case R.id.Setting_Back_btn:
					finish();
					break;

				case R.id.settings_clearcache:
					// The toast reports only the boolean that FileUtil returns: true means
					// success, anything else means failure.
					if (fileUtitl
							.createAndDeleteFolderDirectory(CHANNEL_PATH_kuaidian_EXTERNAL)) {
						// 如果删除成功提示清除缓存成功

						ShowMessageUtil.getToastDefault(Setting_Activity.this,
								"缓存清除成功", Toast.LENGTH_LONG).show();

					} else {
						ShowMessageUtil.getToastDefault(Setting_Activity.this,
								"缓存清除失败", Toast.LENGTH_LONG).show();
					}
					break;

				case R.id.settings_notify_switch:

					String msg_research = getResources().getString(
							R.string.msg_research);
					// Fills the format arguments of the msg_research resource with the feature
					// name before showing it.
					String mes_format = String.format(msg_research, "开启活动通知");
					ShowMessageUtil.getToastDefault(Setting_Activity.this,
							mes_format, Toast.LENGTH_LONG).show();

					break;

				case R.id.settings_promotion_switch:

					String msgPromotion = getResources().getString(
							R.string.msg_research);
					String msgPromotion_format = String.format(msgPromotion,
							"活动通知是否接受");
					ShowMessageUtil
							.getToastDefault(Setting_Activity.this,
									msgPromotion_format, Toast.LENGTH_LONG)
							.show();
					break;

				case R.id.settings_background_switch:
					String msg = getResources().getString(R.string.msg_research);
					String.format(msg, "后天运行");

					// Flipping the box here fires the change listener above, so tapping the row
					// stores PUSH_SWITCH the same way as tapping the box.
					if (backCheckBox.isChecked()) {
						backCheckBox.setChecked(false);
					} else {
						backCheckBox.setChecked(true);
					}
					break;

				default:
					break;
				}

			} catch (Exception e) {
				LogUtil.error(Setting_Activity.this, e.getMessage(), e);

			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * Handles only the first back press; held-key repeats and all other keys go to the default
	 * handling. Result code 1 is sent with the intent that started this screen, with an empty
	 * bundle merged in.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Bundle localBundle = new Bundle();
			Intent localIntent = getIntent().putExtras(localBundle);
			setResult(1, localIntent);
			finish();

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
