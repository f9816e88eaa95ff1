/*
 * Shows the detail screen for one offer passed in the launching intent: a scaled picture, an
 * introduction text and one action button. PAGE_FLAG picks what the button does. With flag 1 it
 * opens Scan_Activity with the offer id and merchant code. Otherwise it sends request "YDA00018"
 * through RefreshUtil. RefreshUtil answers through refreshData, showError or showNoData.
 * refreshData reads INSERT_OKFLAG from the first record, shows a matching toast, and on "0" sends
 * a second request, "YAM00008". onDestroy releases the RefreshUtil created in onCreate.
 */
package org.norvotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.norvotor.adapter.Preference_ListAdapter;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Preference_Info;
import org.norvotor.scan.client.android.Scan_Activity;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.AsyncImageLoader;
import org.norvotor.tool.AsyncImageLoader.ImageCallback;
import org.norvotor.tool.CheckUserLogin;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;
import org.norvotor.tool.TempDataUtil;

/**
 * Implements RefreshData so that the RefreshUtil built in onCreate can call refreshData, showError
 * and showNoData on this activity.
 */
public class Preference_Detail_Activity extends Activity implements
		ConstantUtil, RefreshData, GuoConstants, ParasConstants {
	private Button btnReturn, btnQiang;
	private TextView textView;
	private ImageView imgView;
	/**
	 * Static, and replaced each time initComponent runs; the rest of the class calls only
	 * DeviceHelper's static methods, not this instance.
	 */
	private static DeviceHelper deviceinfo;

	/**
	 * Scale factors for the fixed pixel sizes used below; for example, with ratioX 1.5 a 32 px
	 * margin becomes (int) 48.0 = 48.
	 */
	private double ratioX, ratioY;

	ArrayList<Preference_Info> dataList = null;
	Preference_ListAdapter myAdapter = null;

	private boolean isLoading;
	/**
	 * showError and showNoData both decrement pageIndex.
	 */
	private int pageIndex = 1, lastItem;

	private boolean isGettingNewData = false;

	private RefreshUtil pageRefreshUtil;
	private ProgressBar pageRefreshView;

	private Preference_Info preferenceData = null;
	/**
	 * Set from the PAGE_FLAG extra, which defaults to 0, so an intent without that extra opens the
	 * purchase mode.
	 */
	private int pageFlag = 0; // pageFlag=0，优惠活动购买；pageFlag=1优惠搾使用

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference_detail);
		pageFlag = getIntent().getIntExtra("PAGE_FLAG", 0);
		System.out.println("--------preference detail --------->" + pageFlag);
		// The intent must carry PREFERENCE_DETAIL: initComponent calls methods on preferenceData
		// with no null check.
		preferenceData = (Preference_Info) getIntent().getExtras().get(
				"PREFERENCE_DETAIL");
		// The click handlers read pageRefreshUtil only when clicked, so it can be assigned after
		// initComponent has set them up.
		initComponent();
		pageRefreshView = (ProgressBar) this
				.findViewById(R.id.GetDataShowProgress);
		// Passes this as the RefreshData target, so server results come back to refreshData,
		// showError and showNoData.
		pageRefreshUtil = new RefreshUtil(this, "SixteenthPage", this,
				pageRefreshView);
		System.out
				.println("***********************************************on create end");
	}

	private void initComponent() {
		btnReturn = (Button) this
				.findViewById(R.id.Preference_Detail_return_btn);
		deviceinfo = new DeviceHelper(this);
		DeviceHelper.getDefaultDisplays().getHeight();
		DeviceHelper.getDefaultDisplays().getWidth();

		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();

		RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.Preference_Detail_Title_Layout);
		titleBarLayout.setLayoutParams(DeviceHelper.getTitleParams());

		btnReturn.setPadding((int) (10 * ratioX), 0, 0, 0);
		btnReturn.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		btnReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Preference_Detail_Activity.this.finish();
			}
		});

		imgView = (ImageView) findViewById(R.id.Preference_Detail_Pic);
		// Fixed 414x255 picture box scaled by the device ratios, placed below the title bar with
		// scaled 32 px margins.
		RelativeLayout.LayoutParams RelatLp = new RelativeLayout.LayoutParams(
				(int) (ratioX * 414), (int) (ratioY * 255));
		RelatLp.addRule(RelativeLayout.BELOW, R.id.Preference_Detail_Title_Layout);
		RelatLp.addRule(RelativeLayout.CENTER_VERTICAL);
		RelatLp.setMargins((int) (32 * ratioX), (int) (32 * ratioY),
				(int) (32 * ratioX), (int) (32 * ratioY));
		imgView.setLayoutParams(RelatLp);
		AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
		// Loads the picture in the background; the callback sets it as the view background only if
		// both the view and the drawable are non-null.
		asyncImageLoader.loadDrawable(
				Preference_Detail_Activity.this,preferenceData.getPicLocation(), 0,
				new ImageCallback() {
					@SuppressWarnings("deprecation")
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imgView != null && imageDrawable != null) {
							imgView.setBackgroundDrawable(imageDrawable);
						}
					}
				});

		textView = (TextView) findViewById(R.id.Preference_Detail_Text);
		RelativeLayout.LayoutParams RelattextLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		RelattextLp
				.addRule(RelativeLayout.BELOW, R.id.Preference_Detail_Pic);
		RelattextLp.addRule(RelativeLayout.CENTER_VERTICAL);
		RelattextLp.setMargins((int) (32 * ratioX), (int) (32 * ratioY),
				(int) (32 * ratioX), (int) (32 * ratioY));
		textView.setLayoutParams(RelattextLp);
		// The body text is the introduction string resource followed directly by the offer's
		// content, with no separator.
		textView.setText(getString(R.string.preference_detail_introduction)
				+ preferenceData.getContent());

		btnQiang = (Button) findViewById(R.id.Preference_Detail_QiangButton);
		
		System.out.println(">>>>>>>>>>>id:"+preferenceData.getId()+"|| "+preferenceData.getType());
		// An offer of type 1 hides the button in either mode, even though a click listener is
		// still attached below.
		if(preferenceData.getType()==1){
			btnQiang.setVisibility(View.GONE);
		}
		
		if (1 == pageFlag) {
			btnQiang.setText("使用");
			btnQiang.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					System.out.println("优惠劵使用");
					System.out.println("二维码："+preferenceData.getMerchantBinaryCode());
					// If the login check fails, the click does nothing and gives the user no
					// message.
					if(CheckUserLogin.checkUserLogin(Preference_Detail_Activity.this)){
						//跳转到扫描界面
						int tempId=preferenceData.getId();
						Intent useIntent=new Intent();
						useIntent.setClass(Preference_Detail_Activity.this, Scan_Activity.class);
						useIntent.putExtra("USE", "USE");
						useIntent.putExtra("PREFERENCE_ID", tempId);
						useIntent.putExtra("BINARYCODE", preferenceData.getMerchantBinaryCode());
						Preference_Detail_Activity.this.startActivity(useIntent);
						
						// The new TempDataUtil objects are thrown away; the lines only reset the
						// static preference_id and preference_useFlag to 0 before this screen
						// finishes.
						new TempDataUtil();
						TempDataUtil.preference_id=0;
						new TempDataUtil();
						TempDataUtil.preference_useFlag=0;
						
						Preference_Detail_Activity.this.finish();
					}
				}
			});
		}else{
			btnQiang.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Claim mode: the offer id is sent as a string, together with the stored user
					// name, or "DEFAULTHUAGUO" when no user name is stored.
					if (SystemUtil.checkUser(Preference_Detail_Activity.this)) { // 是否登陆
						HashMap<String, String> paras = new HashMap<String, String>();
						paras.put("PREFERENCE_ID", preferenceData.getId() + "");
						paras.put(
								"USERNAME",
								PreferenceManager.getDefaultSharedPreferences(
										Preference_Detail_Activity.this).getString(
										"KD_MOBIL_USER_NAME", "DEFAULTHUAGUO"));
						// The reply arrives later in refreshData, which reads INSERT_OKFLAG from
						// it.
						pageRefreshUtil.getData(paras,"YDA00018", 1); // 优惠劵抢购
					} else {
						// Users who are not logged in get a dialog; the positive button opens
						// Login_Acitivity and the negative button only closes the dialog.
						AlertDialog.Builder builder = new AlertDialog.Builder(
								Preference_Detail_Activity.this);
						builder.setTitle("未登录");
						builder.setMessage("现在就去登录？");
						builder.setPositiveButton("好的",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										Intent loginIntent = new Intent();
										loginIntent
												.setClass(
														Preference_Detail_Activity.this,
														Login_Acitivity.class);
										Preference_Detail_Activity.this.startActivity(loginIntent);
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
									}
								});
						builder.create().show();
					}
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the RefreshUtil before the activity is torn down.
		pageRefreshUtil.releaseUtil();
		super.onDestroy();
	}

	@Override
	public void refreshData(ServerData serverData) {
		try {
			StringBuffer data = new StringBuffer();
			int count = serverData.getCount();
			// Records are numbered from 1, so i + 1 is used; for a count of 3 this reads records
			// 1, 2 and 3 and prints every key and value.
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
			System.out
					.println("***********************************************show data");
			/*
			 * 解析抢购是否成功
			 */
			Map<String, String> temp = serverData.getSingleData(1);
			// The status comes from the first record only. "0", "2" and "1" each show their own
			// string resource. Any other value, including a missing key (null fails
			// equalsIgnoreCase), falls through to the error toast.
			if ("0".equalsIgnoreCase(temp.get("INSERT_OKFLAG"))) {
				ShowMessageUtil
						.getShowToast(this,
								getString(R.string.preference_detail_downloadOk))
						.show();
				HashMap<String, String> paras = new HashMap<String, String>();
				paras.put("AMASS", "AMASS");
				// After a successful claim, sends a second request with the AMASS parameter
				// through the same RefreshUtil, then calls dispareViews.
				pageRefreshUtil.getData(paras, "YAM00008", 0);
				this.pageRefreshUtil.dispareViews();

			} else if ("2".equalsIgnoreCase(temp.get("INSERT_OKFLAG"))) {
				ShowMessageUtil
						.getShowToast(this,
								getString(R.string.preference_detail_hasdownload))
						.show();
			} else if ("1".equalsIgnoreCase(temp.get("INSERT_OKFLAG"))) {
				ShowMessageUtil
						.getShowToast(this,
								getString(R.string.preference_detail_hasnone))
						.show();

			} else { // 未知错误
				ShowMessageUtil
						.getShowToast(this, getString(R.string.preference_detail_error)).show();
			}
		} catch (NumberFormatException e) {
			// Only a NumberFormatException is caught here; it is reported through showError, and
			// any other exception propagates.
			e.printStackTrace();
			showError();
		}
	}

	@Override
	public void showError() {
		// Generic short toast for a failed request, followed by the pageIndex decrement.
		ShowMessageUtil.getToastDefault(this, "出现异常了！", Toast.LENGTH_SHORT)
				.show();
		this.pageIndex--;
	}

	@Override
	public void showNoData() {
		// Tells the user that no data came back from the server and asks them to check the
		// network.
		ShowMessageUtil.getToastDefault(this,
				"未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT).show();
		this.pageIndex--;
	}
}
