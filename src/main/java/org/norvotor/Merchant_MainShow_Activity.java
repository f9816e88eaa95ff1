/*
 * Shows one merchant's detail page. onCreate takes the merchant list and an index from the
 * launching intent, sends request YDA00003 through RefreshUtil, and sizes every view by screen
 * ratios. refreshData receives the server answer, fills the text views and stores three records.
 * Message 0 on the handler then turns those records into the preview image, the picture gallery, a
 * one-entry Merchantlist and stored offer IDs. One click listener dispatches by view id to
 * comments, ordering, calling, map, offers, purse and a follow toggle kept in DBSQLManager.
 * Appraisal text for other screens is shared through static TempDataUtil fields.
 */
package org.norvotor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.norvotor.adapter.Merchant_ImageAdapter;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.designComponent.Page_IndicatorView;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.entity.Channel_Merchant_PictrueInfo;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.AsyncImageLoader;
import org.norvotor.tool.CheckUserLogin;
import org.norvotor.tool.CheckVideoPassword;
import org.norvotor.tool.DBSQLManager;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;
import org.norvotor.tool.TempDataUtil;

/**
 * onCreate passes this activity to RefreshUtil as its RefreshData, so refreshData, showError and
 * showNoData below are that helper's callbacks. The GuoConstants and ParasConstants interfaces are
 * implemented alongside.
 */
public class Merchant_MainShow_Activity extends Activity implements
		RefreshData, GuoConstants, ParasConstants {

	private RelativeLayout VDcontentPreview;

	private ImageButton merchant_critique_title_bg;

	private RelativeLayout merchant_mainshow_detailword_RelativeLayout;
	
	private RelativeLayout merchant_mainshow_critique_RelativeLayout;
	
	private RelativeLayout Btn_Merchant_Video_PreviewImg_linear;

	private LinearLayout merchant_discount_bg;
	
	private LinearLayout Btn_Merchant_Show_Navigation_Bar;
	
	private RelativeLayout Merchant_Gallery_RelativeLayout;

	private ImageView appraise_image_inattention;

	private TextView appraise_title;

	private TextView appraise_remark;

	private TextView merchant_critique_title_bar;

	private RelativeLayout show_critique_bar;

	/**
	 * Index of the gallery picture last clicked, passed as POSITION to the full-picture screen; it
	 * stays -1 until the first click.
	 */
	private int pic_position = -1;

	/**
	 * Static, so every instance shares it; init_intent and findViews each assign a fresh
	 * DeviceHelper before reading it.
	 */
	private static DeviceHelper deviceinfo;

	private Animation slideLeftIn;

	private Animation slideLeftOut;

	private Animation slideRightIn;

	private Animation slideRightOut;

	private ViewFlipper flipper;

	private Page_IndicatorView mPageView;

	private GestureDetector gestureDetector;

	private ImageView previewImg;

	private ImageView previewImgClick;

	private TextView merchant_detailword_text;
	
	/**
	 * Scale factors that multiply the fixed pixel sizes in findViews and showPreferceHint. ratioX
	 * and ratioY may be overridden for small screens in init_intent. ratioXY keeps DeviceHelper's
	 * own Y ratio.
	 */
	private double ratioX;
	private double ratioXY;
	private double ratioY;
	private int screenHeight;
	private int screenWidth;

	private Gallery mGallery;

	private Button Btn_Merchant_Btn_Back;

	private ImageView Merchant_tab_Homepage_gap;

	private ImageView Merchant_tab_Phone_gap;

	private ImageView Merchant_tab_Map_gap;

	private ImageView Merchant_tab_Purse_gap;

	private TextView Btn_Merchant_Video_Title; // 名字

	private TextView Btn_Merchant_Video_Playing_Introduce; // 介绍

	private Button Btn_Merchant_Attention; // 添加为关注

	private Button Btn_More_Video_Btn; // 点菜按钮

	private Button Btn_Merchant_Gallery_Next;

	private Button Btn_Merchant_Gallery_Previous;

	private RelativeLayout Btn_Merchant_Tab_Homepage; // 返回首页

	private RelativeLayout Btn_Merchant_Tab_Phone;

	private RelativeLayout Btn_Merchant_Tab_Map;

	private RelativeLayout Btn_Merchant_Tab_Concessions;

	private RelativeLayout Btn_Merchant_Tab_Purse;

	/**
	 * Holds the launching intent, or the redirect intent when the action does not match. Because
	 * this field is named Intent, expressions such as Intent.FLAG_ACTIVITY_NEW_TASK reach the
	 * static constant through the field name. Static access does not depend on the field's value.
	 */
	Intent Intent;

	private TextView Btn_Merchant_Title_Name; // 名称

	/**
	 * Scan result passed as QUERY; it is only logged.
	 */
	private String InitialQuery;

	private List<Channel_MerchantInfo> merchan_poing_tList;

	/**
	 * Starts as the caller's list, with position selecting the shown merchant. After the handler
	 * runs it holds a single entry built from the server answer, and position is 0. The comment,
	 * ordering, play, phone, map, offer and follow branches all read Merchantlist at position, so
	 * the list and the index must change together.
	 */
	private List<Channel_MerchantInfo> Merchantlist;

	/**
	 * Picture entries behind the gallery adapter, the arrow visibility and the Next bound.
	 * guo_test_getdata fills it first; the handler rebuilds it from record 2 of the server answer.
	 */
	private List<Channel_Merchant_PictrueInfo> Merchant_list_Pic;

	/**
	 * Static, so the value read by the last instance that had a CHANNEL_TYPE extra survives into
	 * later instances. The redirect in init_intent and the home tab send it back to
	 * Channel_Choose_Activity.
	 */
	private static int channel_type;

	/**
	 * Index into Merchantlist; -1 until init_intent reads POSITION, which defaults to 0.
	 */
	private int position = -1;

	/**
	 * Page counter moved only by the Previous and Next buttons. It drives mPageView but not the
	 * gallery selection, and gallery swipes do not update it.
	 */
	private int position_index = 0;

	private String Merchant_PHONE;

	private String Merchant_Longitude;

	private String Merchant_Latitude;

	private String Merchant_VideoUrl;

	private String mainMerchantPicUrl;

	/**
	 * Set by the handler from MERCHANT_MAIN_VIDEO_PREFERNCEID and handed to CheckVideoPassword; it
	 * is null until the handler runs.
	 */
	private String mainVideoPreferenceId;
	
	
	//餐厅信息
	private String RestaurantNamein = "";
	/**
	 * Ordering connection details copied from the shown list entry in findViews. They are sent to
	 * OrderMenu_Choose_Activity and replaced by whatever that screen returns with result code 11.
	 */
	private String IPaddressin = "";
	private String Wifinamein = "";
	private String wifipasswdin = "";
	/**
	 * A null loginname makes the ordering button show an alert instead of opening the menu.
	 */
	private String loginname = "";
	private String remark = "";

	private AsyncImageLoader asyncImageLoader;

	/**
	 * The order of steps matters. db_conn must exist before onResume and the handler use it, and
	 * init_intent must fill Merchantlist and position before the request below reads them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_mainshow);
		Log.e("ERROR", "test here 0000000000000 0000000000000000 onCreate");
		// Read before init_intent checks the action. It changes again only when a result with code
		// 11 comes back.
		RestaurantNamein = getIntent().getExtras().getString("RestaurantName");
		db_conn = new DBSQLManager(this);
		init_intent();
		// init_intent leaves Merchantlist null only on the redirect path, where it has already
		// started the channel chooser and called finish, so the rest of setup is skipped.
		if (Merchantlist == null) {
			return;
		}
		System.out.println("-------->cityname:" + TempDataUtil.cityName);
		System.out.println("-------->index   :" + TempDataUtil.index);

		// Collects offer IDs from the server answer. The handler appends to it and the Concessions
		// tab joins it into PREFERENCE_IDS.
		preferenceIds = new ArrayList<Integer>();

		// 开始请求数据
		pageRefreshView = (ProgressBar) Merchant_MainShow_Activity.this
				.findViewById(R.id.GetDataShowProgress);
		// RefreshUtil receives the page tag THIRDPAGE and the progress bar it controls, with this
		// activity as its listener.
		pageRefreshUtil = new RefreshUtil(Merchant_MainShow_Activity.this,
				"THIRDPAGE", Merchant_MainShow_Activity.this, pageRefreshView);
		HashMap<String, String> paras = new HashMap<String, String>();
		// The request names only the merchant being shown, by its ID from the caller's list.
		paras.put("MERCHANT_ID",
				Merchantlist.get(position).getChannel_Merchant_Id());

		try {
			// Asks for YDA00003. A thrown exception is printed and toasted, leaving the page with
			// the list data but none of the server fields.
			pageRefreshUtil.getData(paras, "YDA00003", 0);
		} catch (Exception e1) {
			e1.printStackTrace();
			ShowMessageUtil
					.getShowToast(Merchant_MainShow_Activity.this,
							"<<出现异常>>\n \u5F02\u5E38\u5904\u7406").show();
		}

		findViews();
	}

	/**
	 * Accepts only intents whose action is org.norvotor.MERCHANT_CONTENTS. Any other launch is
	 * sent back to the channel chooser and this activity finishes.
	 */
	private void init_intent() {

		// set net work status

		if (!SystemUtil.isNetworkAvailable(Merchant_MainShow_Activity.this)) {
			ShowMessageUtil.getToastDefault(Merchant_MainShow_Activity.this,
					getResources().getString(R.string.net_work_error), Toast.LENGTH_SHORT)
					.show();
		}
		Intent = this.getIntent();
		if (Intent != null
				&& "org.norvotor.MERCHANT_CONTENTS".equals(Intent.getAction())) {
			Merchantlist = new ArrayList<Channel_MerchantInfo>();

			// With no extras, or no MERCHANT_PARAMETER_LIST among them, Merchantlist stays the
			// empty list created above.
			if (Intent.getExtras() != null) {
				Channel_MerchantListInfo merchant_list = (Channel_MerchantListInfo) Intent
						.getExtras().getSerializable(
								"MERCHANT_PARAMETER_LIST");
				if (merchant_list != null) {
					Merchantlist = merchant_list.getChannel_merchant_list();
				}
			}

			LogUtil.debug(Merchant_MainShow_Activity.this,"从前一个画面获得的列表的个数是：" + Merchantlist.size());
			
			preferenceHint = (TextView) findViewById(R.id.Merchant_Tab_Purse_hint_attention);
			deviceinfo = new DeviceHelper(this);
			// Raw pixel size of the default display. screenWidth also places the offer badge
			// against the right edge in showPreferceHint.
			screenHeight = deviceinfo.getDefaultDisplays().getHeight();
			screenWidth = deviceinfo.getDefaultDisplays().getWidth();
			
			System.out.println("------------------------------------------------->>>>>>>>>>>>>>" + screenWidth);
			ratioX = deviceinfo.getRatioX();
			ratioY = deviceinfo.getRatioY();
			// Fixed ratios for small screens replace DeviceHelper's values. A 240x320 screen gets
			// 0.4 on both axes and a 320x480 screen gets 0.6. On the latter, the 278x173 preview
			// in findViews becomes 166x103 pixels.
			if(screenWidth == 240){
				ratioX = 0.4;
			}
			if(screenHeight == 320){
				ratioY = 0.4;
			}
			
			if(screenWidth == 320){
				ratioX = 0.6;
			}
			if(screenHeight== 480){
				ratioY = 0.6;
			}
			
			// Read from DeviceHelper after the overrides, so anything sized by ratioXY, such as
			// the bottom tab bar, ignores the small-screen values.
			ratioXY = deviceinfo.getRatioY();
			RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.Merchant_Tile_Top_RelativeLayout);
			titleLayout.setLayoutParams(deviceinfo.getTitleParams());

			// 扫描结果
			InitialQuery = Intent.getStringExtra("QUERY");
			if (InitialQuery != null) {
				if (InitialQuery.length() > 0) {
					LogUtil.info(Merchant_MainShow_Activity.this, "扫描结果:" + InitialQuery);
				}
			}

			// POSITION picks the merchant inside the list; when the extra is absent, the first
			// entry is shown.
			position = Intent.getExtras().getInt("POSITION", 0);
			
			LogUtil.debug(Merchant_MainShow_Activity.this,"从前一个画面获得的列表索引是："+position);

			System.out.println("---------pic------>" + Merchantlist.get(position).getChannel_Merchant_Picture_Url());
			mainMerchantPicUrl = Merchantlist.get(position).getChannel_Merchant_Picture_Url();
			
			channel_type = Intent.getExtras().getInt("CHANNEL_TYPE", 0);
			LogUtil.info(Merchant_MainShow_Activity.this, "选中频道" + channel_type);

			Merchant_list_Pic = new ArrayList<Channel_Merchant_PictrueInfo>();

			// Initial picture list from guo_test_getdata. Any exception is swallowed and the list
			// stays empty until the handler rebuilds it.
			try {
				Merchant_list_Pic = new guo_test_getdata()
						.getChannel_merchant_pictre(Merchantlist.get(position)
								.getChannel_Merchant_Id()); // 获取图片列表
			} catch (Exception e) {
			}

			// Clears the shared appraisal picture location so no earlier value is visible before
			// the handler sets a new one.
			TempDataUtil.preference_picLocation = "";

		} else {

			// Redirect path: NEW_TASK with CLEAR_TOP brings the chooser forward and removes
			// activities above it. Merchantlist stays null, so onCreate stops after this returns.
			Intent = new Intent();
			Intent.setClassName(Merchant_MainShow_Activity.this,
					Channel_Choose_Activity.class.getName());
			Intent.putExtra("CHANNEL_TYPE", channel_type);
			Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);

			startActivity(Intent);
			System.out.println("MerchantMain -------------------------> `1001");
			finish();
		}
	}

	private TextView merchant_onsell;

	/**
	 * Looks up the views, sets sizes and margins as fixed pixel values times ratioX or ratioY, and
	 * wires clicks to mClickListener. It also copies the shown entry's connection fields. It reads
	 * Merchantlist at position, so it must run after init_intent.
	 */
	private void findViews() {
		deviceinfo = new DeviceHelper(this);
		mGallery = (Gallery) findViewById(R.id.Btn_Merchant_Gallery_Banner);
		RelativeLayout.LayoutParams mGalleryLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		mGalleryLp.addRule(RelativeLayout.CENTER_VERTICAL);
		mGallery.setGravity(Gravity.CENTER_VERTICAL);
		// With ratioX 0.6, for example, the spacing is 18 pixels and each side padding is 15
		// pixels.
		mGallery.setSpacing((int) (30 * ratioX));
		mGallery.setLayoutParams(mGalleryLp);
		mGallery.setPadding((int) (25 * ratioX), 0, (int) (25 * ratioX), 0);

		//merchant_onsell
		merchant_onsell = (TextView) findViewById(R.id.merchant_onsell_text);
		mPageView = (Page_IndicatorView) findViewById(R.id.Btn_Merchant_Banner_Index);

		// Arrow visibility follows the selected index. With one picture both arrows hide; at index
		// 0 only Next shows; at the last index only Previous shows; otherwise both show. With
		// three pictures, selecting index 2 leaves only Previous visible.
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				int pic_index = arg2;
				if (Merchant_list_Pic.size() == 1) {
					Btn_Merchant_Gallery_Previous.setVisibility(View.INVISIBLE);
					Btn_Merchant_Gallery_Next.setVisibility(View.INVISIBLE);
				} else if (pic_index == 0) {
					Btn_Merchant_Gallery_Previous.setVisibility(View.INVISIBLE);
					Btn_Merchant_Gallery_Next.setVisibility(View.VISIBLE);
				} else if (pic_index == Merchant_list_Pic.size() - 1) {
					Btn_Merchant_Gallery_Previous.setVisibility(View.VISIBLE);
					Btn_Merchant_Gallery_Next.setVisibility(View.INVISIBLE);
				} else {
					Btn_Merchant_Gallery_Previous.setVisibility(View.VISIBLE);
					Btn_Merchant_Gallery_Next.setVisibility(View.VISIBLE);
				}
				LogUtil.info(Merchant_MainShow_Activity.this, "选择" + pic_index);
				// The indicator follows the gallery here, while the arrow buttons move it
				// separately through position_index.
				mPageView.setCurrentPage(arg2);

				try {

					// Requests a garbage collection after every selection change; any exception is
					// ignored.
					System.gc();

				} catch (Exception e) {
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View v, int position,
					long paramLong) {
				// A click whose item id is -1 is ignored.
				if (paramLong != -1) {
					try {
						pic_position = position; // 点击的图片的在列表中的位置

						Intent intent = new Intent();
						Bundle localBundle = new Bundle();
						Channel_Merchant_PictrueInfo merchantinf = new Channel_Merchant_PictrueInfo();
						// The whole picture list travels wrapped in a Channel_Merchant_PictrueInfo
						// under MERCHANT_PARAMETER_LIST, with the clicked index as POSITION.
						merchantinf.setPictrueinfolist(Merchant_list_Pic);
						intent.putExtra("POSITION", pic_position);
						localBundle.putSerializable("MERCHANT_PARAMETER_LIST",
								merchantinf);
						intent.putExtras(localBundle);
						intent.setClassName(
								Merchant_MainShow_Activity.this,
								Merchant_MainShow_RevealPicture_Activity.class
										.getName());
						// RESULT_FIRST_USER equals 1. That is the request code onActivityResult
						// checks before restoring the gallery to the returned PIC_POSITION.
						startActivityForResult(intent, Activity.RESULT_FIRST_USER);

					} catch (Exception e) {
						LogUtil.error(Merchant_MainShow_Activity.this, "异常" + e.getMessage());
					}
				}
			}
		});

		// init top

		Btn_Merchant_Title_Name = (TextView) findViewById(R.id.Btn_Merchant_Title_Name);

		Btn_Merchant_Btn_Back = (Button) findViewById(R.id.Btn_Merchant_Btn_Back);
		// The back button uses DeviceHelper's title button parameters plus a left padding scaled
		// by ratioX.
		Btn_Merchant_Btn_Back.setPadding((int)(10 * ratioX), 0, 0, 0);
		Btn_Merchant_Btn_Back.setLayoutParams(deviceinfo
				.getTitleBackButtonParams());
		Btn_Merchant_Btn_Back.setOnClickListener(mClickListener);

		VDcontentPreview = (RelativeLayout) findViewById(R.id.VDcontentPreview);
		LinearLayout.LayoutParams Btn_Merchant_Video_VDcontentPreviewLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Btn_Merchant_Video_VDcontentPreviewLp.setMargins((int)(10 * ratioX), (int)(15 * ratioY), 0, (int)(6 * ratioY));
		VDcontentPreview.setLayoutParams(Btn_Merchant_Video_VDcontentPreviewLp);
		
		Merchant_Gallery_RelativeLayout = (RelativeLayout) findViewById(R.id.Merchant_Gallery_RelativeLayout);
		LinearLayout.LayoutParams Btn_Merchant_Gallery_Lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int)(164 * ratioY));
		Merchant_Gallery_RelativeLayout.setLayoutParams(Btn_Merchant_Gallery_Lp);

		merchant_mainshow_detailword_RelativeLayout = (RelativeLayout) findViewById(R.id.merchant_mainshow_detailword_RelativeLayout);
		LinearLayout.LayoutParams Btn_Merchant_detailword_Lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Btn_Merchant_detailword_Lp.setMargins((int)(5 * ratioX), (int)(17 * ratioY), (int)(5 * ratioX), (int)(80 * ratioY));
		merchant_mainshow_detailword_RelativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		merchant_mainshow_detailword_RelativeLayout.setLayoutParams(Btn_Merchant_detailword_Lp);

		merchant_detailword_text = (TextView) findViewById(R.id.merchant_detailword_text);
		// Scrolling movement lets long remark text scroll inside its frame, while the view itself
		// is neither clickable nor long-clickable.
		merchant_detailword_text.setMovementMethod(ScrollingMovementMethod.getInstance());
		merchant_detailword_text.setHintTextColor(getResources().getColor(R.color.home_title_btn));
		merchant_detailword_text.setClickable(false);
		merchant_detailword_text.setLongClickable(false);
		//set introductionInfo
		String IntroductionInfo = Merchantlist.get(position).getChannel_Merchant_REMARK();
		merchant_detailword_text.setText(IntroductionInfo);
		
		// Captured now, before the handler replaces Merchantlist with an entry that lacks these
		// fields. This way the ordering button keeps sending the caller's values.
		IPaddressin = Merchantlist.get(position).getChannel_Merchant_IPaddress();
		Wifinamein = Merchantlist.get(position).getChannel_Merchant_WIFIname();
		wifipasswdin = Merchantlist.get(position).getChannel_Merchant_WIFIpasswd();
		loginname = Merchantlist.get(position).getChannel_Merchant_REGIST_NAME();
		remark = Merchantlist.get(position).getChannel_Merchant_REMARK();
		
		Log.e("ERROR", "test here 0000000000000 0000000000000000 loginname=" +loginname);  
		Log.e("ERROR", "test here 0000000000000 PlayYesBtn Merchantlist.getChannel_Merchant_REGIST_NAME=" +(Merchantlist.get(position).getChannel_Merchant_REGIST_NAME()));

		merchant_mainshow_critique_RelativeLayout = (RelativeLayout) findViewById(R.id.merchant_mainshow_critique_RelativeLayout);
		LinearLayout.LayoutParams Btn_Merchant_critique_Lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		Btn_Merchant_critique_Lp.setMargins((int)(5 * ratioX), (int)(17 * ratioY), (int)(5 * ratioX), (int)(80 * ratioY));
		merchant_mainshow_critique_RelativeLayout.setGravity(Gravity.CENTER_VERTICAL);
		merchant_mainshow_critique_RelativeLayout.setLayoutParams(Btn_Merchant_critique_Lp);
		// The critique block starts hidden, as do the discount badge, concessions tab, share
		// button and play overlay further down; their click listeners stay attached.
		merchant_mainshow_critique_RelativeLayout.setVisibility(View.GONE);
		
		merchant_discount_bg = (LinearLayout) findViewById(R.id.merchant_discount_bg);
		RelativeLayout.LayoutParams discount_bgLp = new RelativeLayout.LayoutParams(
				(int)(67 * ratioX),
				(int)(67 * ratioX));
		discount_bgLp.setMargins((int)(8 * ratioX), 0, 0, 0);
		discount_bgLp.addRule(RelativeLayout.RIGHT_OF, R.id.Btn_Merchant_Video_PreviewImg_linear);
		merchant_discount_bg.setLayoutParams(discount_bgLp);
		merchant_discount_bg.setVisibility(View.GONE);

		// 介绍
		Btn_Merchant_Video_Title = (TextView) findViewById(R.id.Btn_Merchant_Video_Title);
		RelativeLayout.LayoutParams mTitleLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mTitleLp.setMargins((int)(5 * ratioX), (int)(2 * ratioY), (int)(15 * ratioX), (int)(5 * ratioY));
		mTitleLp.addRule(RelativeLayout.RIGHT_OF, R.id.Btn_Merchant_Video_PreviewImg_linear);
		Btn_Merchant_Video_Title.setLayoutParams(mTitleLp);

		Btn_Merchant_Video_Playing_Introduce = (TextView) findViewById(R.id.Btn_Merchant_Video_Playing_Introduce);

		LinearLayout tooltab_Layout = (LinearLayout) findViewById(R.id.Merchant_tab_LinearLayout);
		ViewGroup.LayoutParams toolbottomBarLp = tooltab_Layout
				.getLayoutParams();
		toolbottomBarLp.width = LinearLayout.LayoutParams.FILL_PARENT;
		// The tab bar height uses ratioXY; a ratio of 0.6 gives 36 pixels.
		toolbottomBarLp.height = (int) (60 * ratioXY);
		tooltab_Layout.setLayoutParams(toolbottomBarLp);

		// video frame
		Btn_Merchant_Video_PreviewImg_linear = (RelativeLayout) findViewById(R.id.Btn_Merchant_Video_PreviewImg_linear);
		RelativeLayout.LayoutParams Btn_Merchant_Video_PreviewImgLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		Btn_Merchant_Video_PreviewImg_linear
				.setLayoutParams(Btn_Merchant_Video_PreviewImgLp);

		Btn_Merchant_Show_Navigation_Bar = (LinearLayout) findViewById(R.id.Btn_Merchant_Show_Navigation_Bar);
		RelativeLayout.LayoutParams Btn_Merchant_Show_NavigationImgLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the button row below the preview frame, with a top margin and vertical padding
		// scaled by ratioY.
		Btn_Merchant_Show_NavigationImgLp.addRule(RelativeLayout.BELOW, R.id.Btn_Merchant_Video_PreviewImg_linear);
		Btn_Merchant_Show_NavigationImgLp.setMargins(0, (int)(6 * ratioY), 0, 0);
		Btn_Merchant_Show_Navigation_Bar.setPadding(0, (int)(5 * ratioY), 0, (int)(5 * ratioY));
		Btn_Merchant_Show_Navigation_Bar
				.setLayoutParams(Btn_Merchant_Show_NavigationImgLp);
		
		// critique title
		merchant_critique_title_bar = (TextView) findViewById(R.id.merchant_critique_title_bar);
		RelativeLayout.LayoutParams critique_critique_titleLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int)(43 * ratioY));
		merchant_critique_title_bar.setPadding((int)(24 * ratioX), 0, 0, 0);
		merchant_critique_title_bar.setLayoutParams(critique_critique_titleLp);

		// critique_bar
		show_critique_bar = (RelativeLayout) findViewById(R.id.show_critique_bar);
		RelativeLayout.LayoutParams critique_barLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				(int)(135 * ratioY));
		// The critique bar sits below the critique title background and opens the comment list
		// when clicked.
		critique_barLp.addRule(RelativeLayout.BELOW, R.id.merchant_critique_title_bg);
		show_critique_bar.setGravity(Gravity.CENTER_VERTICAL);
		show_critique_bar.setLayoutParams(critique_barLp);
		show_critique_bar.setOnClickListener(mClickListener);

		// critique_inattention
		LinearLayout critique_inattention = (LinearLayout) findViewById(R.id.critique_inattention);
		RelativeLayout.LayoutParams critique_inattentioLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		critique_inattentioLp.setMargins((int)(5 * ratioX), (int)(5 * ratioY), (int)(5 * ratioX), 0);
		critique_inattentioLp.addRule(RelativeLayout.BELOW, R.id.merchant_critique_title_bg);
		// The critique text column sits to the right of the appraisal image and left of the price
		// arrow, under the title background.
		critique_inattentioLp.addRule(RelativeLayout.LEFT_OF, R.id.price_arrow);
		critique_inattentioLp.addRule(RelativeLayout.RIGHT_OF, R.id.appraise_image_inattention);
		critique_inattentioLp.addRule(RelativeLayout.CENTER_VERTICAL);
		critique_inattention.setGravity(Gravity.CENTER_VERTICAL);
		critique_inattention.setLayoutParams(critique_inattentioLp);

		previewImg = (ImageView) findViewById(R.id.Btn_Merchant_Video_PreviewImg);
		RelativeLayout.LayoutParams previewImgLp = new RelativeLayout.LayoutParams(
				(int)(278 * ratioX), (int)(173 * ratioY));
		previewImgLp.setMargins(0, (int)(10 * ratioY), 0, 0);
		previewImg.setLayoutParams(previewImgLp);

		previewImgClick = (ImageView) findViewById(R.id.PreviewImgClick);
		RelativeLayout.LayoutParams playtimgLp = new RelativeLayout.LayoutParams(
				(int)(92 * ratioX), (int)(92 * ratioX));
		playtimgLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		previewImgClick.setLayoutParams(playtimgLp);

		previewImgClick.setOnClickListener(mClickListener);
		previewImgClick.setVisibility(View.GONE);

		Btn_Merchant_Attention = (Button) findViewById(R.id.Btn_Merchant_Attention);
		LinearLayout.LayoutParams attentionLp = new LinearLayout.LayoutParams(
				(int)(130 * ratioX), (int)(45 * ratioY));
		Btn_Merchant_Attention.setLayoutParams(attentionLp);
		Btn_Merchant_Attention.setOnClickListener(mClickListener);

		Btn_More_Video_Btn = (Button) findViewById(R.id.Btn_More_Video_Btn);
		LinearLayout.LayoutParams toolBarLp = new LinearLayout.LayoutParams(
				(int)(130 * ratioX), (int)(45 * ratioY));
		toolBarLp.setMargins((int)(20 * ratioX), 0, 0, 0);
		Btn_More_Video_Btn.setLayoutParams(toolBarLp);
		Btn_More_Video_Btn.setOnClickListener(mClickListener);
		// The button label is set in code here rather than taken from the layout.
		Btn_More_Video_Btn.setText("连接点菜");

		// ************** bottomTab **************

		Btn_Merchant_Tab_Homepage = (RelativeLayout) findViewById(R.id.Btn_Tab_Homepage);
		Btn_Merchant_Tab_Homepage.setOnClickListener(mClickListener);

		Btn_Merchant_Tab_Phone = (RelativeLayout) findViewById(R.id.Btn_Merchant_Tab_Phone);
		Btn_Merchant_Tab_Phone.setOnClickListener(mClickListener);

		Btn_Merchant_Tab_Map = (RelativeLayout) findViewById(R.id.Btn_Merchant_Tab_Map);
		Btn_Merchant_Tab_Map.setOnClickListener(mClickListener);

		Btn_Merchant_Tab_Concessions = (RelativeLayout) findViewById(R.id.Btn_Merchant_Tab_Concessions);
		Btn_Merchant_Tab_Concessions.setOnClickListener(mClickListener);

		Btn_Merchant_Tab_Concessions.setVisibility(View.GONE);

		Btn_Merchant_Tab_Purse = (RelativeLayout) findViewById(R.id.Btn_Merchant_Tab_Purse);
		Btn_Merchant_Tab_Purse.setOnClickListener(mClickListener);

		GetDataShowProgress_Rel = (RelativeLayout) findViewById(R.id.GetDataShowProgress_Rel);
		// The progress overlay takes no focus and does not handle clicks itself.
		GetDataShowProgress_Rel.setFocusableInTouchMode(false);
		GetDataShowProgress_Rel.setFocusable(false);
		GetDataShowProgress_Rel.setClickable(false);
		GetDataShowProgress_Rel.clearFocus();

		Merchant_tab_Homepage_gap = (ImageView) findViewById(R.id.Merchant_tab_Homepage_gap);
		Merchant_tab_Phone_gap = (ImageView) findViewById(R.id.Merchant_tab_Phone_gap);
		Merchant_tab_Map_gap = (ImageView) findViewById(R.id.Merchant_tab_Map_gap);
		Merchant_tab_Purse_gap = (ImageView) findViewById(R.id.Merchant_tab_Purse_gap);

		// One LayoutParams object is shared by all four gap views, so changing it later alters
		// every gap at once.
		LinearLayout.LayoutParams gapLp = new LinearLayout.LayoutParams(
				(int) (9 * ratioX),
				LinearLayout.LayoutParams.FILL_PARENT);
		Merchant_tab_Homepage_gap.setLayoutParams(gapLp);
		Merchant_tab_Phone_gap.setLayoutParams(gapLp);
		Merchant_tab_Map_gap.setLayoutParams(gapLp);
		Merchant_tab_Purse_gap.setLayoutParams(gapLp);

		Btn_Merchant_Gallery_Previous = (Button) findViewById(R.id.Btn_Merchant_Gallery_Previous);
		LinearLayout.LayoutParams Btn_Merchant_Gallery_PreviousLp = new LinearLayout.LayoutParams(
				(int) (14 * ratioX), (int) (18 * ratioY));
		Btn_Merchant_Gallery_PreviousLp.setMargins((int)(5 * ratioX), (int)(5 * ratioY), (int)(5 * ratioX),(int)(6 * ratioY));
		Btn_Merchant_Gallery_Previous.setLayoutParams(Btn_Merchant_Gallery_PreviousLp);
		Btn_Merchant_Gallery_Previous.setOnClickListener(mClickListener);

		Btn_Merchant_Gallery_Next = (Button) findViewById(R.id.Btn_Merchant_Gallery_Next);
		LinearLayout.LayoutParams Btn_Merchant_Gallery_NextLp = new LinearLayout.LayoutParams(
				(int) (14 * ratioX), (int) (18 * ratioY));
		Btn_Merchant_Gallery_NextLp.setMargins((int)(5 * ratioX), (int)(5 * ratioY), (int)(5 * ratioX),(int)(6 * ratioY));
		Btn_Merchant_Gallery_Next.setLayoutParams(Btn_Merchant_Gallery_NextLp);
		Btn_Merchant_Gallery_Next.setOnClickListener(mClickListener);

		appraise_image_inattention = (ImageView) findViewById(R.id.appraise_image_inattention);
		RelativeLayout.LayoutParams appraise_imageLp = new RelativeLayout.LayoutParams(
				(int)(120 * ratioX),
				(int)(120 * ratioX));
		appraise_imageLp.setMargins((int)(25 * ratioX), (int)(12 * ratioY), (int)(25 * ratioX), (int)(12 * ratioY));
		appraise_imageLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		appraise_image_inattention.setLayoutParams(appraise_imageLp);
		// The image is cleared until the handler sets the appraisal picture or its default
		// drawable.
		appraise_image_inattention.setImageBitmap(null);

		merchant_critique_title_bg = (ImageButton) findViewById(R.id.merchant_critique_title_bg);

		RelativeLayout.LayoutParams critique_title_bgLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				(int)(43 * ratioY));
		merchant_critique_title_bg.setLayoutParams(critique_title_bgLp);
		merchant_critique_title_bg.setOnClickListener(mClickListener);

		// 评论标题
		appraise_title = (TextView) findViewById(R.id.appraise_title);
		appraise_remark = (TextView) findViewById(R.id.appraise_remark);
		Btn_Merchant_Share = (Button) findViewById(R.id.Btn_Merchant_Share_Btn);
		Btn_Merchant_Share.setLayoutParams(deviceinfo
				.getTitleRightButtonParams());
		Btn_Merchant_Share.setOnClickListener(mClickListener);

		Btn_Merchant_Share.setVisibility(View.GONE);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_left_out);
		slideRightIn = AnimationUtils
				.loadAnimation(this, R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);

		asyncImageLoader = new AsyncImageLoader();
	}

	/**
	 * Inflates with a null root, so the layout's own root parameters are not applied.
	 */
	private View addView(int layout) {
		LayoutInflater lin = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = lin.inflate(layout, null);
		return v;
	}

	/**
	 * A single listener for every clickable view, dispatching on the view id. The outer catch logs
	 * any exception from a branch instead of letting it reach the framework.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			try {
				switch (v.getId()) {
				case R.id.merchant_critique_title_bg: // 添加评论
					// Adding a comment requires CheckUserLogin to pass; otherwise nothing starts
					// from this branch.
					try {
						if (CheckUserLogin
								.checkUserLogin(Merchant_MainShow_Activity.this)) {
							System.out.println("进入添加评论界面！！");
							Intent intent = new Intent();
							intent.setClass(
									Merchant_MainShow_Activity.this,
									Appraise_Add_Activity.class);

							// position is the shown entry of the caller's list, or, once the
							// handler has run, the loaded merchant itself.
							intent.putExtra("MERCHANT_ID",
									Merchantlist.get(position).getChannel_Merchant_Id());
							startActivity(intent);
						}
					} catch (Exception e) {
					}
					break;
				case R.id.show_critique_bar: // 进入评论界面

					// Opens the comment list for the shown merchant without a login check.
					System.out.println("进入评论界面！！");
					System.out.println("进入评论界面222！！");
					System.out.println("进入评论界面222！！"
							+ Merchantlist.size());

					LogUtil.debug(Merchant_MainShow_Activity.this,"位置：" + position);

					// This variable is declared in the switch block's scope, so later cases reuse
					// it by assignment rather than declaring their own.
					Intent intent = new Intent();
					intent.setClassName(Merchant_MainShow_Activity.this,
							Appraise_MainShow_Activity.class.getName());
					intent.putExtra("MERCHANT_ID",
							Merchantlist.get(position).getChannel_Merchant_Id());
					startActivity(intent);

					break;

				case R.id.Btn_More_Video_Btn: // 连接点菜
					// Checks position against the list size. When the network is available and
					// loginname is non-null, it opens OrderMenu_Choose_Activity. It sends the name
					// from the list entry plus the connection fields captured in findViews.
					int p = position;
					int k = Merchantlist.size();
					if (p < k) {
						Channel_MerchantInfo more_merchant = Merchantlist
								.get(p);

						if (!SystemUtil
								.isNetworkAvailable(Merchant_MainShow_Activity.this)) {
							ShowMessageUtil
									.getToastDefault(
											Merchant_MainShow_Activity.this,
											getResources().getString(
													R.string.net_work_error), 1)
									.show();
							break;
						}
						
						String RestaurantName = "";

						// loginname is null when neither the entry nor the last ordering result
						// carried a registration name. The user is asked to leave and re-enter.
						if (loginname==null) 
						{
							Log.e("Test", "loginname="+loginname);  
							alert("当前页面参数错误，请退出后重新进入！");
						} else 
						{
							Intent ActionOrderMenu_intent = new Intent(
							"org.norvotor.MERCHANT_CONTENTS");
							Bundle localBundle = new Bundle();

							intent = new Intent(Merchant_MainShow_Activity.this,
								OrderMenu_Choose_Activity.class);

							Bundle localBundle1 = new Bundle();

							RestaurantName = more_merchant.getChannel_Merchant_Name();

							localBundle1.putString("RestaurantName",
								RestaurantName);
							localBundle1.putString("IP",
								IPaddressin);
							localBundle1.putString("WIFIname",
									Wifinamein);
							localBundle1.putString("WIFIpasswd",
									wifipasswdin);
							localBundle1.putString("REGIST_NAME",
									loginname);
							localBundle1.putString("REMARK",
									remark);
							Log.e("Test", "RestaurantName in="+RestaurantName);  
							Log.e("Test", "REGIST_NAME in="+loginname);  
							Log.e("Test", "REMARK in="+remark);  
							intent.putExtras(localBundle1);

							if (intent != null) {

								try {
									// Request code 11; onActivityResult tests the result code for
									// 11, not this request code.
									startActivityForResult(intent,11);
								} catch (Exception e4) {
									LogUtil.error(Merchant_MainShow_Activity.this, "异常"
											+ e4.getMessage());
								}

							}
						}
					}

					break;
					
			      // Changes only position_index and the page indicator, never the gallery. At 0 it
			      // toasts and hides Previous; otherwise it steps back and shows Next.
			      case R.id.Btn_Merchant_Gallery_Previous: // 上一个照片

					if (position_index <= 0) {
						ShowMessageUtil.getToastDefault(
								Merchant_MainShow_Activity.this,
								"已经是第一个图片", Toast.LENGTH_LONG).show();
						Btn_Merchant_Gallery_Next.setVisibility(View.VISIBLE);
						Btn_Merchant_Gallery_Previous.setVisibility(View.GONE);

					} else {
						position_index--;
						mPageView.setCurrentPage(position_index);
						Btn_Merchant_Gallery_Next.setVisibility(View.VISIBLE);

					}

					break;

				// Compares position_index with the picture count. When the index is at or beyond
				// the count it toasts and hides Next; otherwise it steps forward and shows
				// Previous.
				case R.id.Btn_Merchant_Gallery_Next: // 下一张图片

					int i = position_index;
					int j = Merchant_list_Pic.size();
					if (i >= j) {
						ShowMessageUtil.getToastDefault(
								Merchant_MainShow_Activity.this,
								"已经是最后一个图片", Toast.LENGTH_LONG).show();
						Btn_Merchant_Gallery_Previous.setVisibility(View.VISIBLE);
						Btn_Merchant_Gallery_Next.setVisibility(View.GONE);

					} else {
						position_index++;
						mPageView.setCurrentPage(position_index);
						Btn_Merchant_Gallery_Previous.setVisibility(View.VISIBLE);

					}

					break;

				// The return leaves onClick at once when the network is missing, with a message
				// formatted for a merchant.
				case R.id.PreviewImgClick: // 播放按钮
					if (!SystemUtil
							.isNetworkAvailable(Merchant_MainShow_Activity.this)) {
						String msg = getResources().getString(
								R.string.net_work_error_play_message);
						msg = String.format(msg, "商户");
						ShowMessageUtil.getToastDefault(
								Merchant_MainShow_Activity.this, msg, Toast.LENGTH_LONG).show();
						return;
					}
					String pass = Merchantlist.get(position)
							.getChannel_Merchant_Video_Password();
					String location = Merchantlist.get(position)
							.getChannel_Merchant_Video_Url();
					// A null password is treated as no video. Otherwise CheckVideoPassword gets
					// the password, the video URL and mainVideoPreferenceId, which stays null
					// until the handler runs.
					if (pass == null) {
						ShowMessageUtil
								.getShowToast(
										Merchant_MainShow_Activity.this,
										Merchant_MainShow_Activity.this
												.getString(R.string.system_novidwo_error))
								.show();
					} else {
						CheckVideoPassword.check(
								Merchant_MainShow_Activity.this, pass, location,
								mainVideoPreferenceId );
					}

					break;

				case R.id.Btn_Tab_Homepage: // 返回首页
					try {
						// Same redirect as in init_intent: the chooser comes forward with the
						// channel type, and this activity finishes.
						intent = new Intent();
						intent.setClassName(
								Merchant_MainShow_Activity.this,
								Channel_Choose_Activity.class.getName());
						intent.putExtra("CHANNEL_TYPE", channel_type);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);

						startActivity(intent);
						System.out.println("MerchantMain -------------------------> 1003");
						finish();

					} catch (Exception e) {
					}

					break;

				case R.id.Btn_Merchant_Btn_Back: // 返回

					// Clears the titles and resets the shared TempDataUtil writer to "" and
					// content to the default critique text, so later readers start from defaults.
					// It then reports RESULT_FIRST_USER to the caller, exactly as the hardware
					// back key does in onKeyDown.
					System.out.println("MerchantMain -------------------------> 1002");
					Btn_Merchant_Title_Name.setText("");
					Btn_Merchant_Video_Title.setText("");
					Btn_Merchant_Video_Playing_Introduce.setText("");
					TempDataUtil.preference_writer = "";
					appraise_title
							.setText(TempDataUtil.preference_writer);
					TempDataUtil.preference_content = getResources()
							.getString(R.string.critique_content);
					appraise_remark
							.setText(TempDataUtil.preference_content);
					setResult(Activity.RESULT_FIRST_USER);
					finish();
					break;

				case R.id.Btn_Merchant_Share_Btn: // 分享

					// The msg declared here stays in scope for the phone branch below, which
					// reassigns it.
					String msg = getResources().getString(R.string.msg_research);
					String title = "分享";
					msg = String.format(msg, title);
					// Opens the Weibo send screen for logged-in users; the share button itself is
					// hidden in findViews.
					if (CheckUserLogin.checkUserLogin(Merchant_MainShow_Activity.this)) {
						intent = new Intent();
						intent.setClassName(Merchant_MainShow_Activity.this,
								Weibo_SendAcitivity.class.getName());
						startActivity(intent);
					}
					break;

				case R.id.Btn_Merchant_Tab_Phone: // 电话

					// A null phone number becomes "", and a blank number toasts and returns.
					// Otherwise a confirmation dialog shows the number.
					Merchant_PHONE = Merchantlist.get(position)
							.getChannel_Merchant_Phone();
					Merchant_PHONE = (Merchant_PHONE != null) ? Merchant_PHONE
							: "";

					System.out.println("电话：" + position + ".." + Merchant_PHONE);
					if (Merchant_PHONE.trim().equals("")) {
						msg = getResources().getString(R.string.msg_not_phone);
						ShowMessageUtil.getToastDefault(
								Merchant_MainShow_Activity.this, msg, Toast.LENGTH_LONG).show();
						return;
					}
					msg = getResources().getString(
							R.string.msg_ensure_phone_msg);
					msg = String.format(msg, Merchant_PHONE);

					new AlertDialog.Builder(Merchant_MainShow_Activity.this)
							.setTitle(R.string.Warm_hint_msg)
							.setMessage(msg)
							.setPositiveButton(R.string.yes,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											try {
												// Yes reads Merchant_PHONE when pressed, not when
												// the dialog was built, and dials through
												// ACTION_CALL; any failure is only logged.
												Intent intent = new Intent(
														Intent.ACTION_CALL);
												intent.setData(Uri
														.parse("tel:"
																+ Merchant_PHONE));
												startActivity(intent);
											} catch (Exception e) {
												LogUtil.error(Merchant_MainShow_Activity.this, "tel merchant" + e.getMessage());
											}

										}
									})
							.setNegativeButton(R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.dismiss();
										}
									}).show();
					break;
				case R.id.Btn_Merchant_Tab_Map: // 地图

					// This branch checks the network with isNetworkAvailable2, unlike the other
					// branches.
					if (!SystemUtil
							.isNetworkAvailable2(Merchant_MainShow_Activity.this)) {
						ShowMessageUtil.getToastDefault(
								Merchant_MainShow_Activity.this,
								getResources().getString(
										R.string.net_work_error), Toast.LENGTH_LONG).show();
						break;
					}

					Intent intent_map = new Intent(
							"org.norvotor.Map_CONTENTS");
					Bundle localBundle = new Bundle();

					// The whole Merchantlist and position go to whatever handles
					// org.norvotor.Map_CONTENTS. After the handler has run, that list holds only
					// the loaded merchant with its server coordinates.
					Channel_MerchantListInfo merchantList = new Channel_MerchantListInfo();
					merchantList.setChannel_merchant_list(Merchantlist);

					localBundle.putSerializable("MERCHANT_MAP_PARAMETER_LIST",
							merchantList);

					intent_map.putExtra("POSITION", position);

					intent_map.putExtras(localBundle);
					if (intent_map != null) {
						intent_map
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						LogUtil.info(Merchant_MainShow_Activity.this, "Launching intent: "
								+ intent_map + " with extras: "
								+ intent_map.getExtras());
						try {
							startActivity(intent_map);

						} catch (ActivityNotFoundException e) {
						}
					}
					break;
				case R.id.Btn_Merchant_Tab_Concessions: // 优惠表数据
					int n = position;
					int q = Merchantlist.size();
					if (n < q) {
						Channel_MerchantInfo merchant = Merchantlist
								.get(n);

						Intent intent1 = new Intent();
						intent1.setClassName(
								Merchant_MainShow_Activity.this,
								Concessions_Activity.class.getName());

						intent1.putExtra("MERCHANT_ID",
								merchant.getChannel_Merchant_Id());
						String tempIds = "";
						// IDs are joined with a trailing comma; for example, IDs 5 and 9 become
						// "5,9,".
						for (int tindex = 0; tindex < preferenceIds.size(); tindex++) {
							tempIds += (preferenceIds.get(tindex) + ",");
						}
						intent1.putExtra("PREFERENCE_IDS", tempIds);

						Bundle concessionsBundle = new Bundle();
						// The merchant entry itself travels under CONCESSIONS next to MERCHANT_ID
						// and PREFERENCE_IDS.
						concessionsBundle.putSerializable("CONCESSIONS", merchant);
						intent1.putExtras(concessionsBundle);

						startActivity(intent1);

					}

					break;
				case R.id.Btn_Merchant_Tab_Purse: // 钱包
					
					if (CheckUserLogin.checkUserLogin(Merchant_MainShow_Activity.this)) {
						
					Intent intent_purse = new Intent();
					intent_purse.setClassName(Merchant_MainShow_Activity.this,
							Purse_Activity.class.getName());
					Bundle localBundle1 = new Bundle();
					intent_purse.putExtras(localBundle1);
					// A negative request code means no result is delivered back, so this acts like
					// startActivity.
					startActivityForResult(intent_purse, -1);
					}

					break;
				case R.id.Btn_Merchant_Attention: // 加入关注点

					// Toggles the followed state stored in DBSQLManager for this merchant and the
					// stored user name, for logged-in users only.
					System.out.println("MerchantMain -- > " + position);
					System.out.println("MerchantMain -- > "
							+ Merchantlist.size());
					int m = position;
					int l = Merchantlist.size();
					if (m < l) {
						System.out
								.println("MerchantMain -- > 444444-->"
										+ Merchantlist.get(m)
												.getChannel_Merchant_Id());
						SharedPreferences systemPreference = PreferenceManager
								.getDefaultSharedPreferences(Merchant_MainShow_Activity.this);
						// When no user name is stored, DEFAULTHUAGUO is used, the same default as
						// onResume, the handler and showPreferceHint.
						String userName = systemPreference.getString(
								"KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");

						String strmerchantid;
						if(CheckUserLogin.checkUserLogin(Merchant_MainShow_Activity.this)) {
							// Already followed: the entry is deleted by numeric ID, where a
							// non-numeric ID only prints the parse error. It is then deleted by
							// string ID, and only that second result decides the message and
							// button style.
							if (db_conn.getAtentionByMerchantID(
									Merchantlist.get(m)
											.getChannel_Merchant_Id().trim(),
									userName)) {
								System.out.println("MerchantMain -- > 1111111111111");
								strmerchantid = Merchantlist.get(m)
										.getChannel_Merchant_Id();

								try {
									int merId = Integer.parseInt(Merchantlist.get(m)
											.getChannel_Merchant_Id().trim());
									db_conn.deleteAttention(merId);
								} catch (Exception e1) {
									e1.printStackTrace();
								}

								if (db_conn.DelMerchant_Attention(strmerchantid)) {
									
									ShowMessageUtil
											.getInstance(Merchant_MainShow_Activity.this);
									ShowMessageUtil
											.show(getResources().getString(R.string.merchant_cancel_succeed_attention_state));
									Btn_Merchant_Attention.setTextColor(getResources().getColor(R.color.text_color));
									Btn_Merchant_Attention
											.setBackgroundResource(R.drawable.btn_merchant_submit);

									HashMap<String, String> paras = new HashMap<String, String>();
									paras.put("AMASS", "AMASS");
									// YAM00002 reports the removal through the same RefreshUtil,
									// and dispareViews is called right after.
									pageRefreshUtil.getData(paras,
											"YAM00002", 0);
									pageRefreshUtil.dispareViews();
								} else {
									ShowMessageUtil
											.getInstance(Merchant_MainShow_Activity.this);
									ShowMessageUtil
											.show(getResources().getString(R.string.merchant_cancel_failure_attention_state));
									Btn_Merchant_Attention
											.setBackgroundResource(R.drawable.btn_merchant_submit);
									Btn_Merchant_Attention.setTextColor(getResources().getColor(R.color.white));
								}
							} else {
								
								System.out.println("MerchantMain -- > 22222222222222");

								String strTitle;
								String strContent;
								String strPictrue;
								String strIntroduce;

								// Not yet followed: the entry is copied into a new
								// Channel_MerchantInfo. Null text becomes "", a null ID becomes
								// "0", the name is trimmed, and remark and loginname come from the
								// fields.
								strmerchantid = Merchantlist.get(m)
										.getChannel_Merchant_Id();
								strTitle = Merchantlist.get(m)
										.getChannel_Merchant_Name();
								strContent = Merchantlist.get(m)
										.getChannel_Merchant_Address();
								strPictrue = Merchantlist.get(m)
										.getChannel_Merchant_Picture_Url();
								strIntroduce = Merchantlist.get(m)
										.getChannel_Merchant_Introduction();
								Merchant_Longitude = Merchantlist
										.get(m)
										.getChannel_Merchant_Longitude();
								Merchant_Latitude = Merchantlist.get(m)
										.getChannel_Merchant_Latitude();
								Merchant_VideoUrl = Merchantlist.get(m)
										.getChannel_Merchant_Video_Url();
								
								Merchant_VideoUrl = (Merchant_VideoUrl != null) ? Merchant_VideoUrl
										: "";
								strPictrue = (strPictrue != null) ? strPictrue
										: "";
								strmerchantid = (strmerchantid != null) ? strmerchantid
										: "0";
								strContent = (strContent != null) ? strContent
										: "";
								Merchant_Longitude = (Merchant_Longitude != null) ? Merchant_Longitude
										: "";
								Merchant_Latitude = (Merchant_Latitude != null) ? Merchant_Latitude
										: "";
								System.out
										.println("***********"
												+ strIntroduce
												+ "**********************");

								strIntroduce = (strIntroduce != null) ? strIntroduce
										: "";

								strTitle = (strTitle != null && !strTitle
										.equals("")) ? strTitle.trim() : "";
								Channel_MerchantInfo merchant = new Channel_MerchantInfo();

								merchant.setChannel_Merchant_Id(strmerchantid);
								merchant.setChannel_Merchant_Name(strTitle);
								merchant.setChannel_Merchant_Address(strContent);
								merchant.setChannel_Merchant_Picture_Url(strPictrue);
								merchant.setChannel_Merchant_Video_Url(Merchant_VideoUrl);

								merchant.setChannel_Merchant_Longitude(Merchant_Longitude);
								merchant.setChannel_Merchant_Latitude(Merchant_Latitude);

								merchant.setChannel_Merchant_Introduction(strIntroduce);
								merchant.setChannel_Merchant_REMARK(remark);
								merchant.setChannel_Merchant_REGIST_NAME(loginname);

								// On success the button takes the followed style and YAM00001
								// reports the addition; on failure only a toast appears.
								if (db_conn.AddMerchant_Attention(merchant,
										userName)) {
									Btn_Merchant_Attention
											.setBackgroundResource(R.drawable.btn_merchant_attention_submit);
									Btn_Merchant_Attention.setTextColor(getResources().getColor(R.color.white));
									ShowMessageUtil
											.getToastDefault(
													Merchant_MainShow_Activity.this,
													getResources().getString(R.string.merchant_succeed_attention_state),
													1).show();

									HashMap<String, String> paras = new HashMap<String, String>();
									paras.put("AMASS", "AMASS");
									pageRefreshUtil.getData(paras,
											"YAM00001", 0);
									pageRefreshUtil.dispareViews();
								} else {
									ShowMessageUtil
											.getToastDefault(
													Merchant_MainShow_Activity.this,
													getResources().getString(R.string.merchant_failure_attention_state),
													1).show();
								}
							}
						}
					}
					break;

				default:

					break;
				}
			} catch (Exception e) {
				LogUtil.error(Merchant_MainShow_Activity.this, e.getMessage(),
						e);
			}
		}
	};

	@Override
	protected void onStart() {
		Log.e("ERROR", "test here 0000000000000 0000000000000000 onStart");  
		super.onStart();
	}

	/**
	 * Two independent checks. Request 1 with RESULT_OK moves the gallery and indicator to
	 * PIC_POSITION, defaulting to 0. Any result with result code 11 replaces the connection fields
	 * and shows the returned REMARK in the detail text.
	 */
	@Override
	     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			try {
				int index = data.getIntExtra("PIC_POSITION", 0);
				mGallery.setSelection(index);
				mPageView.setCurrentPage(index);
			} catch (Exception e) {
			}
		}
		if(resultCode == 11){
		    Bundle b=data.getExtras();
		    RestaurantNamein = b.getString("RestaurantName");
		    IPaddressin = b.getString("IP");
		    Wifinamein = b.getString("WIFIname");
		    wifipasswdin = b.getString("WIFIpasswd");
		    loginname = b.getString("REGIST_NAME");
		    remark = b.getString("REMARK");   
		    
		    Log.e("Test", "REMARK in result remark="+remark);  
		    merchant_detailword_text.setText(remark);
		    Log.e("Test", "RestaurantName in result="+b.getString("RestaurantName"));  
			Log.e("Test", "REGIST_NAME in result="+b.getString("REGIST_NAME"));  
			Log.e("Test", "REMARK in result="+b.getString("REMARK"));  
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * db_conn is closed on every pause, yet the same object is used again after onResume.
	 */
	@Override
	protected void onPause() {

		if (db_conn != null) {
			db_conn.close();
		}
		super.onPause();
	}

	/**
	 * When SystemUtil.checkUser passes, the follow button's background and text colour show
	 * whether the stored user follows the merchant at position. Only a missing resource is caught
	 * here.
	 */
	@Override
	protected void onResume() {
		Log.e("ERROR", "test here 0000000000000 0000000000000000 onResume");
		try {
			if (SystemUtil.checkUser(Merchant_MainShow_Activity.this)) {
				System.out.println("MerchantMain -------------------------> 001");
				SharedPreferences systemPreference = PreferenceManager
						.getDefaultSharedPreferences(Merchant_MainShow_Activity.this);
				String userName = systemPreference.getString(
						"KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
				if (db_conn.getAtentionByMerchantID(Merchantlist.get(position)
						.getChannel_Merchant_Id(), userName)) {
					System.out.println("MerchantMain -------------------------> 002");
					Btn_Merchant_Attention
							.setBackgroundResource(R.drawable.btn_merchant_attention_submit);
					Btn_Merchant_Attention.setTextColor(getResources().getColor(R.color.white));
				} else {
					System.out.println("MerchantMain -------------------------> 003");
					Btn_Merchant_Attention
							.setBackgroundResource(R.drawable.btn_merchant_submit);
					Btn_Merchant_Attention.setTextColor(getResources().getColor(R.color.text_color));
				}
			}
			System.out.println("MerchantMain -------------------------> 004");
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * releaseUtil frees the RefreshUtil. Removing message 0 drops a pending page update, and
	 * handler is then null, so nothing may post to it after this point.
	 */
	@Override
	protected void onDestroy() {
		if (db_conn != null) {
			db_conn.close();
		}

		System.out.println("MerchantMain -------------------------> 2001");
		if (pageRefreshUtil != null) {
			pageRefreshUtil.releaseUtil();
		}
		handler.removeMessages(0);
		handler = null;
		System.out.println("MerchantMain -------------------------> 2002");
		super.onDestroy();
	}

	private DBSQLManager db_conn;

	/**
	 * Created during the activity's construction, so it runs on the main thread. Message 0 applies
	 * the server answer that refreshData stored in the fields.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				/** 设置图片 */
				Drawable cachedImage = AsyncImageLoader.loadImageFromUrl(
						Merchant_MainShow_Activity.this,
						merchantVideoPicLocation);

				if (cachedImage != null) {
					previewImg.setImageDrawable(cachedImage);
				} else {
					previewImg.setImageDrawable(null);
				}

				Merchant_list_Pic = new ArrayList<Channel_Merchant_PictrueInfo>();

				if(mainPic!=null){
					// The key count only decides how many pictures are read. URLs are taken from
					// MERCHANT_PIC_LOCATIONS_1, _2 and so on, in that order, whatever order the
					// keys iterate in. With three keys, the list holds the URLs of _1, _2 and _3.
					Set<String> keys = mainPic.keySet();
					Iterator<String> it = keys.iterator();
					int picIndex = 1;
					while(it.hasNext()){
						String s=it.next();
						Channel_Merchant_PictrueInfo tempInfo = new Channel_Merchant_PictrueInfo();
						tempInfo.setChannel_Merchant_Pic_Url(mainPic.get("MERCHANT_PIC_LOCATIONS_"+(picIndex++)));
						Merchant_list_Pic.add(tempInfo);
					}
					mGallery.setAdapter(new Merchant_ImageAdapter(
							Merchant_MainShow_Activity.this, Merchant_list_Pic,ratioX,ratioY));

					// With more than two pictures the gallery starts on index 1, leaving a
					// neighbour on each side; with one or two it starts on index 0.
					if(Merchant_list_Pic.size() > 2){
						mGallery.setSelection(1);
						mPageView.setCurrentPage(1);
						
					}else{
						mGallery.setSelection(0);
						mPageView.setCurrentPage(0);
					}
				}
				
				Drawable picImage = AsyncImageLoader.loadImageFromUrl(
						Merchant_MainShow_Activity.this, merchantAppraisePicLocation);

				// Shares the appraisal picture location with other screens. A null or empty
				// location becomes "default", and preference_pic_kind is set to 1 alongside it.
				TempDataUtil.preference_picLocation = merchantAppraisePicLocation;
				if (merchantAppraisePicLocation == null
						|| "".equalsIgnoreCase(merchantAppraisePicLocation)) {
					TempDataUtil.preference_picLocation = "default";
				}
				TempDataUtil.preference_pic_kind = 1;
				if (picImage != null) {
					appraise_image_inattention.setImageDrawable(picImage);
				} else {
					appraise_image_inattention
							.setImageResource(R.drawable.appraise_pic_default);
				}
				
				// Replaces the caller's list with one entry built from record 1: phone, name,
				// coordinates, video URL and password. It keeps the ID and main picture URL.
				// position becomes 0, so every later read at position gets this entry.
				Merchantlist.clear();
				Channel_MerchantInfo tempMerchantInfo = new Channel_MerchantInfo();
				tempMerchantInfo.setChannel_Merchant_Phone(maintemp.get("MERCHANT_TEL_BOOKING"));
				tempMerchantInfo.setChannel_Merchant_Address("");
				tempMerchantInfo.setChannel_Merchant_Name(maintemp.get("MERCHANT_NAME_CH"));
				tempMerchantInfo.setChannel_Merchant_Id(merchantId);
				tempMerchantInfo.setChannel_Merchant_Latitude(maintemp.get("MERCHANT_LATITUDE"));
				tempMerchantInfo.setChannel_Merchant_Longitude(maintemp.get("MERCHANT_LONGITUDE"));
				tempMerchantInfo.setChannel_Merchant_Video_Url(maintemp.get("MAIN_VIDEO_LOCATION"));
				tempMerchantInfo.setChannel_Merchant_Video_Password(maintemp.get("MERCHANT_MAIN_VIDEO_PASSWORD"));
				tempMerchantInfo.setChannel_Merchant_Picture_Url(mainMerchantPicUrl);
				Merchantlist.add(tempMerchantInfo);
				
				mainVideoPreferenceId = maintemp.get("MERCHANT_MAIN_VIDEO_PREFERNCEID");
				position = 0;

				try {
					if(pretemp!=null){
						// PREFERENCE_NUMBER n makes the loop read PREFERENCE_ID_1 through
						// PREFERENCE_ID_n, so "2" reads two IDs. The list is never cleared, so a
						// second answer appends to the first.
						int prenum = Integer.parseInt(pretemp.get("PREFERENCE_NUMBER"));
						for(int i = 1;i<=prenum;i++){
							int tempId = Integer.parseInt(pretemp.get("PREFERENCE_ID_"+i));
							System.out.println("收到的优惠ID"+tempId);
							preferenceIds.add(tempId);
						}
					}
				
					SharedPreferences systemPreference = PreferenceManager
					.getDefaultSharedPreferences(Merchant_MainShow_Activity.this);
					
					String	userName = systemPreference.getString("KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
					int merchantID  = Integer.parseInt(Merchantlist.get(position).getChannel_Merchant_Id());

					// Stores the IDs for this user and merchant, then showPreferceHint counts the
					// unbrowsed ones. Any parse failure skips the rest of this block, the hint
					// included.
					db_conn.MP_getUpdataPreferIds(userName, merchantID, preferenceIds);
					db_conn.MP_ShowNowData(userName);
					System.out.println("from ________---asdfasd---------");
					showPreferceHint();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Only the first back press (repeat count 0) resets the shared appraisal fields and finishes.
	 * Held-key repeats and other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) { // 点击返回键，关闭当前页面
			Btn_Merchant_Title_Name.setText("");
			Btn_Merchant_Video_Title.setText("");
			Btn_Merchant_Video_Playing_Introduce.setText("");
			TempDataUtil.preference_writer = "";
			appraise_title.setText(TempDataUtil.preference_writer);
			TempDataUtil.preference_content = getResources().getString(
					R.string.critique_content);
			appraise_remark.setText(TempDataUtil.preference_content);
			setResult(Activity.RESULT_FIRST_USER);
			System.out.println("MerchantMain -------------------------> 1004");
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Records from the last server answer: 1 holds merchant fields, 2 picture locations and 3
	 * offer IDs. refreshData sets them and the handler reads them.
	 */
	Map<String,String> maintemp = null;

	Map<String,String> mainPic = null;

	Map<String,String> pretemp = null;
	
	/**
	 * Taken from the list entry at response time, before the handler rebuilds the list, and then
	 * given to the rebuilt entry.
	 */
	String merchantId = null;

	String merchantName = null;

	String merchantIntroduction = null;

	String merchantVideoPicLocation = null;

	String merchantVideoLocation = null;

	String merchantOnsell = null;

	String merchantAppraiseMark = null;

	String merchantAppraiseWriter = null;

	String merchantAppraiseContent = null;

	String merchantAppraisePicLocation = null;

	private Button Btn_Merchant_Share;

	/**
	 * Fills the visible text from the server answer, then posts message 0 so the handler does the
	 * rest. Any exception shows the error toast and nothing is posted; for example, a missing
	 * MERCHANT_NAME_CH makes length() throw.
	 */
	@Override
	public void refreshData(ServerData serverData) {
		try {

			// Builds a printable dump of every record's keys and values, separated by lines of
			// asterisks.
			StringBuffer data = new StringBuffer();
			int count = serverData.getCount();
			for (int i = 0; i < count; i++) {
				// Records are numbered from 1, hence the i + 1.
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
			merchantId = Merchantlist.get(position).getChannel_Merchant_Id();
			maintemp = serverData.getSingleData(1);
			merchantName = maintemp.get("MERCHANT_NAME_CH");
			merchantIntroduction = maintemp.get("MERCHANT_INTRODUCTION");
			merchantVideoPicLocation = maintemp.get("MERCHANT_MAIN_PIC_LOCATION");
			merchantVideoLocation = maintemp.get("MAIN_VIDEO_LOCATION");
			merchantOnsell = maintemp.get("MERCHANT_ONSELL");
			merchantAppraiseMark = maintemp.get("APPRAICE_MARK");
			merchantAppraiseWriter = maintemp.get("APPRAICE_WRITER");
			merchantAppraiseContent = maintemp.get("APPRATCE_REMARK");
			merchantAppraisePicLocation = maintemp.get("APPRAICE_PICLOCATION");
			
			// 显示标签
			Btn_Merchant_Title_Name.setText(merchantName);
			String show_name = "";
			if (merchantName.length() <= 7) {
				show_name = merchantName;
			} else {
				show_name = merchantName.substring(0, 7) + "...";
			}

			Btn_Merchant_Video_Title.setText("特色：");
			Btn_Merchant_Video_Playing_Introduce
					.setText(merchantIntroduction); // 简介内容
			String strAvgMark = maintemp.get("RET3_AVG_MARK");
			// A missing, empty or literal "null" average shows just the unit. Otherwise a value
			// such as "4.5" is shown as "4.5分".
			if(strAvgMark==null||"".equalsIgnoreCase(strAvgMark)||"null".equalsIgnoreCase(strAvgMark)){
				merchant_onsell.setText("分");
			}else{
				merchant_onsell.setText(strAvgMark+"分");
			}
			appraise_title.setText(merchantAppraiseWriter); // 作者

			// Writer and content also go to TempDataUtil for other screens. Blank content is
			// replaced by the default critique text before it is shared.
			TempDataUtil.preference_writer = merchantAppraiseWriter;
			appraise_remark.setText(merchantAppraiseContent); // 内容

			if ("".equals(appraise_remark.getText().toString().trim())) {
				merchantAppraiseContent = getResources().getString(
						R.string.critique_content);
				appraise_remark.setText(merchantAppraiseContent);
			}

			TempDataUtil.preference_content = merchantAppraiseContent;

			// Records 2 and 3 are stored before posting, because the handler reads mainPic and
			// pretemp.
			mainPic = serverData.getSingleData(2);
			pretemp = serverData.getSingleData(3);
			handler.sendEmptyMessage(0);

		} catch (Exception e) {
			showError();
		}
	}

	@Override
	public void showError() {
		ShowMessageUtil.getToastDefault(Merchant_MainShow_Activity.this,
				"出现异常了！", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showNoData() {
		ShowMessageUtil.getToastDefault(Merchant_MainShow_Activity.this,
				"未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT).show();

	}

	private RelativeLayout GetDataShowProgress_Rel;

	private ProgressBar pageRefreshView;

	private RefreshUtil pageRefreshUtil;

	private ArrayList<Integer> preferenceIds;

	private TextView preferenceHint;

	/**
	 * Shows a badge with the number of offers for this merchant and user that DBSQLManager reports
	 * as unbrowsed. Above 10 it uses the long 53-pixel badge, otherwise a 39-pixel one, both
	 * scaled by ratioY and aligned to the bottom. For 3 offers on a 320-wide screen with ratioY
	 * 0.6, the badge is 23x23 with left margin 281 and bottom margin 17.
	 */
	public void showPreferceHint() {

		try {

			// 商户ID
			int merchantId = Integer.parseInt(Merchantlist.get(position).getChannel_Merchant_Id());
			// 通用用户
			SharedPreferences systemPreference = PreferenceManager.getDefaultSharedPreferences(Merchant_MainShow_Activity.this);
			String userName = systemPreference.getString("KD_MOBIL_USER_NAME","DEFAULTHUAGUO");
			// 有关某商家未浏览的优惠ID列表
			ArrayList<Integer> notBrowserNum = db_conn.MP_GetIdUnbrowsed(userName, merchantId);
			System.out.println("未开的优惠个数是：" + notBrowserNum);
			
			// This first visibility step is superseded below. A count above 0 ends VISIBLE, zero
			// ends INVISIBLE rather than GONE, and an exception ends GONE.
			if (notBrowserNum.size() > 0) {
				preferenceHint.setVisibility(View.VISIBLE);
				preferenceHint.setText(notBrowserNum.size() + "");
			} else {
				preferenceHint.setVisibility(View.GONE);
			}
			
			int countPre = notBrowserNum.size();
			System.out.println("未开的优惠个数是222：" + countPre + "");
			
			if (countPre > 0) {
				System.out.println("未开的优惠个数是444：" + countPre + "");
				if (countPre > 10) {
					System.out.println("未开的优惠个数是555：" + countPre);
					// For more than 10 offers with ratioY 0.6 and width 320, the badge is 31x31,
					// the left margin 267 and the bottom margin 3.
					RelativeLayout.LayoutParams hintLp = new RelativeLayout.LayoutParams(
							(int) (53 * ratioY),
							(int) (53 * ratioY));
					hintLp.setMargins(screenWidth -53, 0, 0, (int) (60 * ratioY - 26 - 7));
					hintLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					
					preferenceHint.setGravity(Gravity.CENTER);
					preferenceHint.setPadding(0, 0, 0, 16);
					preferenceHint.setLayoutParams(hintLp);
					preferenceHint.setBackgroundResource(R.drawable.hint_bg_shapelong);
				} else {
					System.out.println("未开的优惠个数是666：" + screenWidth);
					RelativeLayout.LayoutParams hintLp = new RelativeLayout.LayoutParams(
							(int) (39 * ratioY),
							(int) (39 * ratioY));
					hintLp.setMargins(screenWidth -39, 0, 0, (int) (60 * ratioY - 19));
					hintLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					
					preferenceHint.setGravity(Gravity.CENTER);
					preferenceHint.setPadding(0, 0, 0, 6);
					preferenceHint.setLayoutParams(hintLp);
					preferenceHint.setBackgroundResource(R.drawable.hint_bg_shape);
				}
				System.out.println("未开的优惠个数是777：" + countPre + "");
				preferenceHint.setVisibility(View.VISIBLE);
				preferenceHint.setText(notBrowserNum.size() + "");
			} else {
				System.out.println("未开的优惠个数是888：" + countPre + "");
				preferenceHint.setVisibility(View.INVISIBLE);
			}
			System.out.println("未开的优惠个数是333：" + countPre + "");
		} catch (Exception e) {
			e.printStackTrace();
			preferenceHint.setVisibility(View.GONE);
		}
	}

	 /**
	  * Shows the given text in the exit-dialog layout under the title 提示. Both buttons only
	  * dismiss the dialog.
	  */
	 private void alert(String alerttext) {
			final Dialog dialog = new Dialog(this, R.style.Theme_No_TITLE_DIALOG);

			LayoutInflater inflater = getLayoutInflater();
			View dView = inflater.inflate(R.layout.main_exit_dialog_layout, null);

			dialog.setContentView(dView);
			
			TextView exit_title = (TextView)dView.findViewById(R.id.exit_title);
			TextView exit_message = (TextView)dView.findViewById(R.id.exit_message);
			exit_title.setText("提示");
			exit_message.setText(alerttext);
			
			Button okItem = (Button) dView.findViewById(R.id.exit_btn_ok);
			Button cancelItem = (Button) dView.findViewById(R.id.exit_btn_cancel);
			
			okItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			});
			
			cancelItem.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
			dialog.show();
			
		}
}
