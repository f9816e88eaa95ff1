/*
 * Shows one channel as a screen: a header with a preview picture, a short introduction and buttons
 * for video, ordering and details, above a paged list of merchants. onCreate reads the channel
 * list from the launching intent, then Init_Views builds the header and list and gives the list
 * myAddListener, whose notifyAddData asks the server through RefreshUtil for a page of merchants.
 * Replies come back through the RefreshData methods. refreshData takes record 1 as the featured
 * merchant and the remaining records as list rows, then dataReresh sets the header picture and
 * advances pageIndex. The fields position and pageIndex hold the state that the requests, clicks
 * and fling handling all share.
 */
package org.norvotor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import org.norvotor.adapter.Channel_MainShow_adapter;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.designComponent.AddListListener;
import org.norvotor.designComponent.MyList;
import org.norvotor.entity.Channel_ChooseInfo;
import org.norvotor.entity.Channel_ChooseListInfo;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.AsyncImageLoader;
import org.norvotor.tool.CheckVideoPassword;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;

/**
 * The activity hands itself to RefreshUtil in onCreate together with the progress bar.
 * refreshData, showError and showNoData are the RefreshData methods it implements for the server
 * replies.
 */
public class Channel_MainShow_Acitivity extends Activity implements
		RefreshData,GuoConstants,ParasConstants {
	/**
	 * Replaced in Init_Views by the list carried in the CHANNEL_ARRAY extra. position indexes into
	 * it to pick the channel whose title and header are shown.
	 */
	public List<Channel_ChooseInfo> Channel_ChooseInfo_list;
	private Channel_MainShow_adapter Merchant_Adapter;
	
	/**
	 * Created in onCreate and released in onDestroy. notifyAddData sends each page request through
	 * it.
	 */
	private RefreshUtil pageRefreshUtil;
	private ProgressBar pageRefreshView;
	/**
	 * The 1-based page number sent with the next request. For example, the first reply arrives
	 * while it is 1, so refreshData clears both lists first and dataReresh then raises it to 2.
	 * The next reply is then appended instead of replacing the lists.
	 */
	private int pageIndex=1;
	private AddListListener myAddListener = new AddListListener() {
		
		// Builds the request for one page of merchants. The channel id is read from passFromList,
		// not from Channel_ChooseInfo_list, at the current position. It needs Init_Views to have
		// set position, because at the initial -1 the get call throws.
		@Override
		public void notifyAddData() {
			//访问当前页面的数据
			HashMap<String, String> paras = new HashMap<String, String>();
			
			String tempChannelID=passFromList.getChannel_ChooseInfo_List().get(position).getChannel_Id();
			
			paras.put("CHANNEL_ID", tempChannelID);
			paras.put("MERCHANT_PAGE_INDEX", pageIndex+"");
			// The page size is sent as the text "10" alongside the 1-based page index.
			paras.put("MERCHANT_PAGE_CAPABILITY", "10");
			System.out.println("访问的页数是"+pageIndex);
			// No reply is read here. pageIndex only advances in dataReresh, so calls made before a
			// reply has been handled ask for the same page again.
			pageRefreshUtil.getData(paras, "YDA00002", 0);
		}
		
		@Override
		public void add() {	}
	};
	/**
	 * Filled in onCreate from the CHANNEL_ARRAY extra. If reading it throws, the screen is
	 * finished.
	 */
	private Channel_ChooseListInfo passFromList;
	
	/**
	 * Assigned only in Init_Views, and only when the intent action matches.
	 */
	private MyList CHANNEL_STORE_LISTVIEW;
	/**
	 * Static, so it is shared across instances. loadData sets it to the current channel's video,
	 * or to an empty string when the channel has none.
	 */
	public static String Channel_Video;
	private Button channel_merchant_Btn_Back;
	// 商户主要展示
	private List<Channel_MerchantInfo> Channel_Mainchant_list;
	// 商户主要展示，用于记录醒目展示的商户
	private List<Channel_MerchantInfo> Channel_Mainchant_list_top;

	private TextView Channel_choose_title;

	private AsyncImageLoader asyncImageLoader;
	private ViewFlipper flipper;
	private ImageView channel_listview_head_image;

	private double ratioX;
	private double ratioY;
	private int screenWidth;

	// 简介
	public TextView channel_listview_head_Introduce;

	/**
	 * Static and public. The list's scroll listener sets it to true whenever scrolling comes to
	 * rest.
	 */
	public static boolean channellistviewidleflag = true;

	// 界面动画效果
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;

	/**
	 * These are the what-values that mHandler switches on. Within this class only GUI_LOADDATA is
	 * sent, from loadData.
	 */
	protected static final int GUI_LOADDATA = 273;
	protected static final int GUI_LOADSHOWNEXT = 274;
	protected static final int GUI_LOADPREVIOUS = 4402;
	protected static final int GUI_EXCEPTION_NOTIFIER = 280;
	View header_view;


	/**
	 * Index of the current channel in Channel_ChooseInfo_list. It is -1 until Init_Views sets it
	 * to 0; the fling handling and mHandler move it within 0..size-1. The click handlers also use
	 * it as an index into the merchant lists.
	 */
	private int position = -1;

	/**
	 * Fling thresholds: the horizontal travel and vertical drift are measured in MotionEvent
	 * pixels, and the velocity in pixels per second as GestureDetector reports it.
	 */
	private final int swipe_min_distance = 120;
	private final int swipe_max_off_path = 250;
	private final int swipe_threshold_veloicty = 200;

	private static DeviceHelper deviceinfo;
	/**
	 * The featured merchant's values, set from record 1 in refreshData. The preview button uses
	 * the video password, location and preference id, and it refuses to play while the password is
	 * null.
	 */
	private String mainMerchantPicLocation;
	private String mainMerchantId;
	private String mainMerchantVideoPassword;
	private String mainMerchantIntroduction;
	private String mainMerchatnVideoLocation;
	private String mainMerchantVideoPreferenceId;
	private String lastLoadTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_mainshow);
		
		try
		{
			// If there are no extras, the call throws, is caught and the screen is finished. The
			// rest of onCreate still runs after that.
			passFromList=(Channel_ChooseListInfo) getIntent().getExtras().getSerializable("CHANNEL_ARRAY");
		}
		catch(Exception e){e.printStackTrace();finish();}
	
		// ********初始化数据加载
		pageRefreshView=(ProgressBar) findViewById(R.id.GetDataShowProgress);
		// Must exist before Init_Views, because the list's listener sends its requests through it.
		pageRefreshUtil = new RefreshUtil(this, "SECONDPAGE", this, pageRefreshView);
		Init_Views();
		// Must come after Init_Views, which is the only place CHANNEL_STORE_LISTVIEW is assigned;
		// when Init_Views has finished the screen, there is no list to load.
		if (!isFinishing())
			CHANNEL_STORE_LISTVIEW.getData();
	}

	/**
	 * Builds the whole screen, and only when the launching intent carries the channel-contents
	 * action; for any other action it finishes the activity. A missing network only shows a toast
	 * and does not stop the setup.
	 */
	private void Init_Views() {
		// 判断网络
		if (!SystemUtil.isNetworkAvailable(this)) {
			ShowMessageUtil.getToastDefault(this,
					getResources().getString(R.string.net_work_error),
					Toast.LENGTH_SHORT).show();
		}

		// Constructed before the static DeviceHelper display and ratio getters below are called.
		deviceinfo = new DeviceHelper(this);
		// 屏幕高度
		DeviceHelper.getDefaultDisplays().getHeight();
		// 屏幕宽度
		screenWidth = DeviceHelper.getDefaultDisplays().getWidth();
		//X方向上的比例系数
		ratioX = DeviceHelper.getRatioX();
		//Y方向上的比例系数
		ratioY = DeviceHelper.getRatioY();
		Intent intent2 = getIntent();
		// 获得启动意图中包含的动作定义信息
		if (intent2 != null
				&& "org.norvotor.CHANNELMAINSHOW_CONTENTS".equals(
						intent2.getAction())) {

			Channel_ChooseInfo_list = new ArrayList<Channel_ChooseInfo>();
			// 显示Intent传递的数据
			if (intent2 != null) {

				// 获得启动intent中的附加数据bundle对象。
				Channel_ChooseListInfo channel_list = (Channel_ChooseListInfo) intent2
						.getExtras().getSerializable("CHANNEL_ARRAY");
				// When the extra is null the list stays empty. The get(position) call further down
				// then throws.
				if (channel_list != null)
					Channel_ChooseInfo_list = channel_list
							.getChannel_ChooseInfo_List();
				intent2.getExtras().getInt("CHANNEL_POSITION", 0);
				// The screen always opens on the first channel, because position is set to 0 here
				// whatever the CHANNEL_POSITION extra holds.
				position = 0;

			}
			LogUtil.info(this,"频道列表数据" + Channel_ChooseInfo_list.size() + "  position"
					+ position);

			Channel_choose_title = (TextView) findViewById(R.id.Channel_choose_title);

			// 用于下拉和上拉刷新
			header_view = LayoutInflater.from(this).inflate(
					R.layout.channel_mainshow_head_view, null);

			channel_listview_head_image = (ImageView) header_view
					.findViewById(R.id.Channel_PreviewImg);
			// 简介
			channel_listview_head_Introduce = (TextView) header_view
					.findViewById(R.id.channel_mainshow_head_Introduce);

			// Horizontal padding of 10 units scaled by ratioX. For example, a ratioX of 1.5 gives
			// 15 pixels on each side.
			channel_listview_head_Introduce.setPadding((int)(ratioX*10), 0, (int)(ratioX*10), 0);
			
			// The introduction spans the header's width and sits at the top, above the preview
			// image block.
			RelativeLayout.LayoutParams head_IntroduceLayout = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

			head_IntroduceLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			head_IntroduceLayout.addRule(RelativeLayout.ABOVE,
					R.id.Preview_imagelayout);
			head_IntroduceLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			channel_listview_head_Introduce.setLayoutParams(head_IntroduceLayout);
			
			// 为初始化view设置子部件参数
			RelativeLayout Channel_MainShow_Head_Preview = (RelativeLayout) header_view
					.findViewById(R.id.Channel_MainShow_Head_Preview);
			// Fixes the preview area at 295 units scaled by ratioY. With a ratioY of 2 this gives
			// 590 pixels.
			RelativeLayout.LayoutParams previewLayout = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, (int) (295 * ratioY));
			Channel_MainShow_Head_Preview.setLayoutParams(previewLayout);
			
			RelativeLayout channel_linearlayout = (RelativeLayout) header_view
					.findViewById(R.id.channel_mainshow_head_explain_layout);
			// The explanation strip is 150 scaled units tall and pinned to the bottom of the
			// header.
			RelativeLayout.LayoutParams explainLayout = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, (int) (150 * ratioY));
			explainLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			explainLayout.addRule(RelativeLayout.CENTER_VERTICAL);
			channel_linearlayout.setLayoutParams(explainLayout);
			
			ImageView channel_mainshow_head_gap=(ImageView)header_view
					.findViewById(R.id.channel_mainshow_head_gap);
			RelativeLayout.LayoutParams head_gap_Layout = new RelativeLayout.LayoutParams(
					(int) (9 * ratioY), ViewGroup.LayoutParams.FILL_PARENT);
			head_gap_Layout.addRule(RelativeLayout.LEFT_OF,
					R.id.Preview_imagelayout);
			channel_mainshow_head_gap.setLayoutParams(head_gap_Layout);
			channel_mainshow_head_gap.setVisibility(View.GONE);
			
			// 视频标题标识设置
			// 为视频标识标题设定布局参数
			RelativeLayout Channel_Title_Layout = (RelativeLayout) findViewById(R.id.Channel_Title_Layout);
			// The title bar takes its size from DeviceHelper so that it matches the other screens.
			Channel_Title_Layout.setLayoutParams(DeviceHelper.getTitleParams());
			// 视频点播按钮
			ImageButton previewImgClick = (ImageButton) header_view
					.findViewById(R.id.Channel_Mainshow_Head_PreviewImgClick);
			// The video button is a square of 85 units scaled by ratioY. It is hidden straight
			// after, but it keeps mClickListener.
			ViewGroup.LayoutParams previewParams = new RelativeLayout.LayoutParams(
					(int) (85 * ratioY), (int) (85 * ratioY));
			previewImgClick.setLayoutParams(previewParams);
			previewImgClick.setOnClickListener(mClickListener);
			previewImgClick.setVisibility(View.GONE);

			// 为视频点播布局设定风格
			RelativeLayout Preview_imagelayout = (RelativeLayout) header_view
					.findViewById(R.id.Preview_imagelayout);
			RelativeLayout.LayoutParams Relative_Preview_imagelayout = (RelativeLayout.LayoutParams) Preview_imagelayout
					.getLayoutParams();
			// Centres a block 240 units wide. For example, with screenWidth 480 and ratioX 1 the
			// margin is (480 - 240) / 2 = 120.
			Relative_Preview_imagelayout.leftMargin = (screenWidth - (int) (240 * ratioX)) / 2;
			Preview_imagelayout.setLayoutParams(Relative_Preview_imagelayout);
			Preview_imagelayout.invalidate();
			
			// 为点菜跟查看详细按钮布局设定风格
			RelativeLayout detailClicklayout = (RelativeLayout) header_view
					.findViewById(R.id.detailClicklayout);
			RelativeLayout.LayoutParams Relative_detailClicklayout = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			//此处的50为按钮到图片的距离
			Relative_detailClicklayout.leftMargin = (screenWidth - (int) (240 * ratioX)) / 2
			+(int) (50 * ratioX);
			detailClicklayout.setLayoutParams(Relative_detailClicklayout);
			detailClicklayout.invalidate();
			
			
			// 连接点菜按钮
			Button Channel_Mainshow_Head_linkClick = (Button) header_view
					.findViewById(R.id.Channel_Mainshow_Head_linkClick);
			Channel_Mainshow_Head_linkClick.setText("连接点菜");
			Channel_Mainshow_Head_linkClick.setOnClickListener(mClickListener);

			// 了解详细按钮
			Button Channel_Mainshow_Head_detailClick = (Button) header_view
					.findViewById(R.id.Channel_Mainshow_Head_detailClick);
			Channel_Mainshow_Head_detailClick.setText("了解详细");
			Channel_Mainshow_Head_detailClick.setOnClickListener(mClickListener);

			Channel_Mainchant_list_top = new ArrayList<Channel_MerchantInfo>();

			// 测试数据，还有数据并没有添加
			Channel_Mainchant_list = new guo_test_getdata()
					.getChannel_mainshow(Channel_ChooseInfo_list.get(
							position).getChannel_Id());
			
			System.out.println("测试数据的个数是：：：："+Channel_Mainchant_list.size());

			// The adapter is given the same list object that refreshData later clears and fills in
			// place.
			Merchant_Adapter = new Channel_MainShow_adapter(this,
					Channel_Mainchant_list, ratioX, ratioY, screenWidth);
			CHANNEL_STORE_LISTVIEW = (MyList) findViewById(R.id.listaaaaa);

			// 添加listViwe头部
			CHANNEL_STORE_LISTVIEW.addHeaderView(header_view);

			//设置监听
			CHANNEL_STORE_LISTVIEW.setMyListener(myAddListener);
			//添加底部
			CHANNEL_STORE_LISTVIEW.addMyFoot();
			System.out.println("start to add test 111111");
			CHANNEL_STORE_LISTVIEW.setAdapter(Merchant_Adapter);
			System.out.println("start to add test 222222");

			CHANNEL_STORE_LISTVIEW.setOnItemClickListener(onitemClick);

			// Only the idle state is acted on. onScroll does nothing.
			CHANNEL_STORE_LISTVIEW
					.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
								channellistviewidleflag = true;

							}

						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}

					});

			// 返回菜单选择
			channel_merchant_Btn_Back = (Button) findViewById(R.id.Channel_Store_Btn_Back);
			channel_merchant_Btn_Back.setPadding((int)(10*ratioX) , 0, 0, 0);
			channel_merchant_Btn_Back.setLayoutParams(DeviceHelper
					.getTitleBackButtonParams());
			channel_merchant_Btn_Back.setOnClickListener(mClickListener);

			// dataReresh loads the header picture through AsyncImageLoader's static method, not
			// through this instance.
			asyncImageLoader = new AsyncImageLoader();

			// 读入图片及其部分简介
			System.out.println("start to add test 333333");
			// Runs before flipper is looked up. loadData itself touches only the title, the
			// introduction and the handler.
			loadData();
			System.out.println("start to add test 444444");
			// 获取Flipper动画对象
			slideLeftIn = AnimationUtils.loadAnimation(Channel_MainShow_Acitivity.this,
					R.anim.slide_left_in);
			slideLeftOut = AnimationUtils.loadAnimation(Channel_MainShow_Acitivity.this,
					R.anim.slide_left_out);
			slideRightIn = AnimationUtils.loadAnimation(
					Channel_MainShow_Acitivity.this, R.anim.slide_right_in);
			slideRightOut = AnimationUtils.loadAnimation(
					Channel_MainShow_Acitivity.this, R.anim.slide_right_out);
			// Used by the fling handling for its slide animations and made visible by dataReresh.
			flipper = (ViewFlipper) findViewById(R.id.Channel_ViewFlipper);

		} else {
			finish();
		}
	}

	/**
	 * Fills the title from the current channel and blanks the introduction until refreshData sets
	 * it. It then posts GUI_LOADDATA so that the header gets its default picture. When the channel
	 * list is empty, only that message is posted.
	 */
	public void loadData() {
		if (Channel_ChooseInfo_list.size() > 0) {
			// 加载标题
			Channel_choose_title.setText(Channel_ChooseInfo_list.get(position)
					.getChannel_Name());
			// 实时加载数据
			String Channel_content = Channel_ChooseInfo_list.get(position)
					.getChannel_Name()
					+ ": "
					+ Channel_ChooseInfo_list.get(position).getChannel_Content();

			channel_listview_head_Introduce.setText("");
			Channel_Video = Channel_ChooseInfo_list.get(position)
					.getChannel_Video();
			// A channel without a video leaves an empty string here rather than null.
			Channel_Video = Channel_Video != null ? Channel_Video : "";
		}
	

		// The worker thread only posts a message. mHandler was created on the main thread with the
		// default constructor, so handleMessage runs where it may touch the views.
		new Thread(new Runnable() {
			public void run() {
				try {
					mHandler.sendEmptyMessage(GUI_LOADDATA);
				} catch (Exception e) {
					Thread.currentThread().isInterrupted();
				}
			}
		}).start();
	}

	public void loadshowNext() {
		
	}

	public void loadPrevious() {
		
		

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * A first press of Back (repeat count 0) plays the exit transition and finishes the screen,
	 * and the key is reported as consumed. Other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			try {
				this.overridePendingTransition(
						org.norvotor.R.anim.slide_right_in_exit,
						org.norvotor.R.anim.slide_right_to_exit);
				finish();
			} catch (Exception e) {
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	// 主要为了监听按钮屏幕中的作用
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {

				switch (v.getId()) {
				case R.id.Channel_Mainshow_Head_PreviewImgClick: {

					if (!SystemUtil.isNetworkAvailable(Channel_MainShow_Acitivity.this)) {

						String resouce = getResources().getString(
								R.string.net_work_error_play_message);
						resouce = String.format(resouce, "频道");
						ShowMessageUtil.getToastDefault(Channel_MainShow_Acitivity.this,
								resouce, Toast.LENGTH_LONG).show();

					} else {
						// A null password means refreshData has not yet stored a featured
						// merchant's video. In that case a toast is shown and nothing plays.
						if (mainMerchantVideoPassword == null) {
							ShowMessageUtil.getShowToast(Channel_MainShow_Acitivity.this,
									getString(R.string.system_novidwo_error))
									.show();
							break;
						} else {
							// All three values come from the most recent refreshData call.
							CheckVideoPassword.check(
									Channel_MainShow_Acitivity.this,
									mainMerchantVideoPassword,
									mainMerchatnVideoLocation,
									mainMerchantVideoPreferenceId);
						}
					}
				}
					break;
				case R.id.Channel_Store_Btn_Back:

					Intent intent = new Intent();
					try {
						Channel_MainShow_Acitivity.this.overridePendingTransition(
								org.norvotor.R.anim.slide_right_in_exit,
								org.norvotor.R.anim.slide_right_to_exit);
						finish();
					} catch (Exception e) {
					}

					// 释放系统资源
					try {
						System.gc();
					} catch (Exception e) {
					}

					break;
				case R.id.Channel_Mainshow_Head_linkClick: {

					// Without a network, the ordering screen is not opened.
					if (!SystemUtil.isNetworkAvailable(Channel_MainShow_Acitivity.this)) {
						ShowMessageUtil.getToastDefault(
								Channel_MainShow_Acitivity.this,
								getResources().getString(
										R.string.net_work_error),
								Toast.LENGTH_LONG).show();
						break;
					}

					Intent intentmain = new Intent(Channel_MainShow_Acitivity.this,
							OrderMenu_Choose_Activity.class);
					Bundle bundle = new Bundle();

					// Reads the entry at the channel position from the featured list. For example,
					// position 0 gives the featured merchant from the first reply. While no reply
					// has arrived, the list is empty and the outer catch logs the exception.
					String RestaurantName = Channel_Mainchant_list_top.get(position).getChannel_Merchant_Name();
					bundle.putString("RestaurantName", RestaurantName);
					bundle.putString("IP", Channel_Mainchant_list_top.get(position).getChannel_Merchant_IPaddress());
					bundle.putString("WIFIname", Channel_Mainchant_list_top.get(position).getChannel_Merchant_WIFIname());
					bundle.putString("WIFIpasswd", Channel_Mainchant_list_top.get(position).getChannel_Merchant_WIFIpasswd());
					bundle.putString("REGIST_NAME", Channel_Mainchant_list_top.get(position).getChannel_Merchant_REGIST_NAME());
					bundle.putString("REMARK", Channel_Mainchant_list_top.get(position).getChannel_Merchant_REMARK());
					intentmain.putExtras(bundle);

					if (intentmain != null) {
						try {
							// Opened with request code 11. onActivityResult tests for a result
							// code of 11, not for this request code.
							startActivityForResult(intentmain, 11);

						} catch (Exception e) {
							LogUtil.error(Channel_MainShow_Acitivity.this, "异常"
									+ e.getMessage());
						}
					}

				}
					break;
				// Opens the merchant details screen with the whole featured list.
				case R.id.Channel_Mainshow_Head_detailClick: {

					if (!SystemUtil.isNetworkAvailable(Channel_MainShow_Acitivity.this)) {
						ShowMessageUtil.getToastDefault(
								Channel_MainShow_Acitivity.this,
								getResources().getString(
										R.string.net_work_error),
								Toast.LENGTH_LONG).show();
						break;
					}

					Intent intentmain = new Intent(
							"org.norvotor.MERCHANT_CONTENTS");
					Bundle bundle = new Bundle();
					Channel_MerchantListInfo merchantinfo = new Channel_MerchantListInfo();
					// 将频道主要商户列表数据加入到intent中
					merchantinfo
							.setChannel_merchant_list(Channel_Mainchant_list_top);
					System.out.println("---------------position>>" + position);
					bundle.putSerializable("MERCHANT_PARAMETER_LIST",
							merchantinfo);
					// Both extras carry the channel position here. Row clicks instead send the row
					// index as POSITION.
					intentmain.putExtra("POSITION", position);
					intentmain.putExtra("CHANNEL_TYPE", position);
					intentmain.putExtras(bundle);

					if (intentmain != null) {
						intentmain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						LogUtil.info(
								Channel_MainShow_Acitivity.this,
								"Launching intent: " + intentmain
										+ " with extras: "
										+ intentmain.getExtras());
						try {
							startActivity(intentmain);
						} catch (Exception e) {
							LogUtil.error(Channel_MainShow_Acitivity.this, "异常"
									+ e.getMessage());
						}
					}
				}
					break;
				default:
					break;
				}
			} catch (Exception e) {

				LogUtil.error(Channel_MainShow_Acitivity.this, e.getMessage(), e);
			}
		}
	};


	/**
	 * Opens the merchant details screen for a tapped row. It sends the whole current row list and
	 * the tapped index.
	 */
	private AdapterView.OnItemClickListener onitemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int itemPosition,
				long id) {

			// 如果没有选择合适的菜单选择项,则不处理它
			if (id == -1L) {
				return;
			}

			if (!SystemUtil.isNetworkAvailable(Channel_MainShow_Acitivity.this)) {
				ShowMessageUtil.getToastDefault(Channel_MainShow_Acitivity.this,
						getResources().getString(R.string.net_work_error),
						Toast.LENGTH_LONG).show();
				return;
			}

			// Converts a ListView position into an index in the row list. For example, with one
			// header a tap at position 3 gives 2.
			itemPosition = itemPosition - CHANNEL_STORE_LISTVIEW.getHeaderViewsCount();

			Intent intentmain = new Intent("org.norvotor.MERCHANT_CONTENTS");
			Bundle bundle = new Bundle();
			Channel_MerchantListInfo merchantinfo = new Channel_MerchantListInfo();
			// 将频道主要商户列表数据加入到intent中
			merchantinfo.setChannel_merchant_list(Channel_Mainchant_list);
			System.out.println("---------------position>>" + position);
			// Indexes the row list by the channel position. An index outside the list throws here,
			// before the screen is opened.
			System.out.println("---------------positionPIC>>"
					+ Channel_Mainchant_list.get(position)
							.getChannel_Merchant_Picture_Url());
			bundle.putSerializable("MERCHANT_PARAMETER_LIST", merchantinfo);
			intentmain.putExtra("POSITION", itemPosition);
			intentmain.putExtra("CHANNEL_TYPE", position);
			intentmain.putExtras(bundle);

			if (intentmain != null) {
				intentmain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				LogUtil.info(Channel_MainShow_Acitivity.this,
						"Launching intent: " + intentmain + " with extras: "
								+ intentmain.getExtras());
				try {
					startActivity(intentmain);
				} catch (Exception e) {
					LogUtil.error(Channel_MainShow_Acitivity.this, "异常" + e.getMessage());
				}
			}

		}
	};

	/**
	 * Updates the views on the main thread for the four message codes.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GUI_LOADDATA:
				try {
					Drawable cachedImage = null;
					boolean flag=false;
					// flag is fixed at false, so the else branch runs and the header shows the
					// bundled default picture until dataReresh replaces it.
					if (flag) {
						channel_listview_head_image
								.setBackgroundDrawable(cachedImage);
					} else {
						channel_listview_head_image
								.setBackgroundResource(R.drawable.index_pic_bg);
					}
				} catch (Exception e) {

					channel_listview_head_image
							.setBackgroundResource(R.drawable.index_pic_bg);
				}
				break;

			case GUI_LOADSHOWNEXT:
				// Advances only while a later channel exists. For example, with 3 channels it
				// stops once position reaches 2.
				if (position < (Channel_ChooseInfo_list.size() - 1)) {
					// 当前频道位置
					++position;

					String channelId = Channel_ChooseInfo_list.get(position)
							.getChannel_Id();
					String strTitle = Channel_ChooseInfo_list.get(position)
							.getChannel_Name();
					String strIntroduce = Channel_ChooseInfo_list
							.get(position).getChannel_Content();
					// Null values become empty strings, so the title and introduction never show
					// "null".
					channelId = channelId != null ? channelId : "";
					strTitle = strTitle != null ? strTitle : "";
					strIntroduce = strIntroduce != null ? strIntroduce : "";

					Channel_choose_title.setText(strTitle);
					channel_listview_head_Introduce.setText("" + strIntroduce);

					// 测试数据，还有数据并没有添加
					Channel_Mainchant_list = new guo_test_getdata()
							.getChannel_mainshow(channelId);
					// A new adapter is built over the new list and the click listener is attached
					// again.
					Merchant_Adapter =new Channel_MainShow_adapter(Channel_MainShow_Acitivity.this, Channel_Mainchant_list, ratioX, ratioY, screenWidth);
					CHANNEL_STORE_LISTVIEW.setAdapter(Merchant_Adapter);

					CHANNEL_STORE_LISTVIEW.setOnItemClickListener(onitemClick);

					try {
						Drawable cachedImage = null;
						boolean flag=false;
						if (flag) {
							channel_listview_head_image
									.setBackgroundDrawable(cachedImage);
						} else {
							channel_listview_head_image
									.setBackgroundResource(R.drawable.index_pic_bg);
						}
					} catch (Exception e) {
						channel_listview_head_image
								.setBackgroundResource(R.drawable.index_pic_bg);
					}

				}
				break;
			case GUI_LOADPREVIOUS:
				// Mirrors the case above, moving back while position is above 0.
				if (position > 0) {
					// 当前频道位置
					--position;

					String channelId = Channel_ChooseInfo_list.get(position)
							.getChannel_Id();
					String strTitle = Channel_ChooseInfo_list.get(position)
							.getChannel_Name();
					String strIntroduce = Channel_ChooseInfo_list
							.get(position).getChannel_Content();
					channelId = channelId != null ? channelId : "";
					strTitle = strTitle != null ? strTitle : "";
					strIntroduce = strIntroduce != null ? strIntroduce : "";
					Channel_choose_title.setText(strTitle);

					channel_listview_head_Introduce.setText("" + strIntroduce);

					// 测试数据，还有数据并没有添加
					Channel_Mainchant_list = new guo_test_getdata()
							.getChannel_mainshow(channelId);
					Merchant_Adapter =new Channel_MainShow_adapter(Channel_MainShow_Acitivity.this, Channel_Mainchant_list, ratioX, ratioY, screenWidth);
					CHANNEL_STORE_LISTVIEW.setAdapter(Merchant_Adapter);

					CHANNEL_STORE_LISTVIEW.setOnItemClickListener(onitemClick);
					try {
						Drawable cachedImage = null;
						boolean flag=false;
						if (flag) {
							channel_listview_head_image
									.setBackgroundDrawable(cachedImage);
						} else {
							channel_listview_head_image
									.setBackgroundResource(R.drawable.index_pic_bg);
						}
					} catch (Exception e) {
						channel_listview_head_image
								.setBackgroundResource(R.drawable.index_pic_bg);
					}

				}
				break;

			// Handled as a no-op.
			case GUI_EXCEPTION_NOTIFIER:
				break;
			}

		}
	};

	/**
	 * Turns horizontal flings into channel changes. Every method returns false, so the list still
	 * receives the touches.
	 */
	public class CommonGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// 返回false，可以响应listview的事件
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// A fling counts only if its vertical drift is at most 250. For example, a move from
			// y=100 to y=300 drifts 200 and is accepted.
			if (Math.abs(e1.getY() - e2.getY()) <= swipe_max_off_path) {

				// A leftward fling: the start x minus the end x must exceed 120, with a speed
				// above 200. For example, moving from x=400 to x=250 at -800 px/s gives 150 and
				// 800, so it qualifies.
				if (e1.getX() - e2.getX() > swipe_min_distance
						&& Math.abs(velocityX) > swipe_threshold_veloicty) {

					int i = position;

					int j = Channel_ChooseInfo_list.size() - 1;

					// With 3 channels, j is 2, so position 2 reports the last channel. With an
					// empty list, j is -1, so every fling ends here.
					if (i >= j) {
						ShowMessageUtil.getToastDefault(Channel_MainShow_Acitivity.this,
								"已经是最后一个频道",
								Toast.LENGTH_LONG).show();
						return false;
					} else {
						flipper.setInAnimation(slideLeftIn);
						flipper.setOutAnimation(slideLeftOut);
						flipper.showNext();
					}
	
					loadshowNext();

				}

				// The rightward mirror: the end x minus the start x must exceed 120.
				if (e2.getX() - e1.getX() > swipe_min_distance
						&& Math.abs(velocityX) > swipe_threshold_veloicty) {

					int i = position;

					if (i <= 0) {
						ShowMessageUtil.getToastDefault(Channel_MainShow_Acitivity.this,
								"已经是第一个频道",
								Toast.LENGTH_LONG).show();
					} else {
						flipper.setInAnimation(slideRightIn);
						flipper.setOutAnimation(slideRightOut);
						flipper.showPrevious();
						loadPrevious();
					}
				}

				return false;
			}

			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			return false;
		}

	}
	//监听是否有返回数据
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Only a result code of 11 is examined. networkflag is parsed as a double and truncated,
		// so "0" and "0.0" both give 0 and show the server-not-found dialog. A null intent or an
		// unparsable flag throws into the catch, which also skips the call to super.
		try {
			if (resultCode == 11) {
				Bundle reMsg = data.getExtras();
				double flag = Double.parseDouble(reMsg.getString("networkflag"));
				int networkflag = (int) flag;
				if (networkflag == 0) {
					alert("未找到服务器，请确认网络情况是否正常！");
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	/**
	 * Shows the no-title message dialog. Both buttons only dismiss it.
	 */
	private void alert(String alerttext) {
		final Dialog dialog = new Dialog(this, R.style.Theme_No_TITLE_DIALOG);

		View dView = getLayoutInflater().inflate(
				R.layout.main_exit_dialog_layout, null);

		dialog.setContentView(dView);

		// 设置标题跟展示文本
		TextView exit_title = (TextView) dView.findViewById(R.id.exit_title);
		TextView exit_message = (TextView) dView.findViewById(R.id.exit_message);
		exit_title.setText("提示");
		exit_message.setText(alerttext);

		Button okItem = (Button) dView.findViewById(R.id.exit_btn_ok);
		Button cancelItem = (Button) dView.findViewById(R.id.exit_btn_cancel);

		okItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();

				}

			}
		});

		cancelItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();

			}
		});

		dialog.show();
	}

	/**
	 * The same dialog, but either button dismisses it and also finishes the screen. showNoData
	 * uses it.
	 */
	private void alertfinish(String alerttext) {
		final Dialog dialog = new Dialog(this, R.style.Theme_No_TITLE_DIALOG);

		View dView = getLayoutInflater().inflate(
				R.layout.main_exit_dialog_layout, null);

		dialog.setContentView(dView);

		// 设置标题跟展示文本
		TextView exit_title = (TextView) dView.findViewById(R.id.exit_title);
		TextView exit_message = (TextView) dView.findViewById(R.id.exit_message);
		exit_title.setText("提示");
		exit_message.setText(alerttext);

		Button okItem = (Button) dView.findViewById(R.id.exit_btn_ok);
		Button cancelItem = (Button) dView.findViewById(R.id.exit_btn_cancel);

		okItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					Channel_MainShow_Acitivity.this.finish();

				}

			}
		});

		cancelItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();
				Channel_MainShow_Acitivity.this.finish();

			}
		});

		dialog.show();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the refresh helper after the framework's own teardown.
		super.onDestroy();
		pageRefreshUtil.releaseUtil();  
	}

	@Override
	public void refreshData(ServerData serverData) {
		StringBuffer data = new StringBuffer();
		int count = serverData.getCount();
		// Prints every key and value of each record, with a line of stars after each record.
		for (int i = 0; i < count; i++) {
			Map<String, String> temp = serverData.getSingleData(i + 1);
			Set<String> keys = temp.keySet();
			for (Iterator<String> it = keys.iterator(); it.hasNext();) {
				String key = it.next();
				data.append(key + "--" + temp.get(key) + "\n");
			}
			data.append("************" + "\n");
		}
		System.out.println(data);
		// Only the first page replaces the earlier rows. Later pages append.
		if(pageIndex==1){
			Channel_Mainchant_list.clear();
			Channel_Mainchant_list_top.clear();
		}
		
		// Record 1 always supplies the featured merchant, whatever page this is.
		Map<String, String> maintemp = serverData.getSingleData(1);
		mainMerchantPicLocation = maintemp.get("MAIN_PIC_LOCATION");
		mainMerchantId = maintemp.get("MAIN_MERCHANT_ID");
		Log.e("ERROR", "my new test hrer pass here mainMerchantId="
				+ mainMerchantId);
		mainMerchantVideoPassword = maintemp.get("MAIN_VIDEO_PASSWORD");
		mainMerchantIntroduction = maintemp.get("MAIN_MERCHANT_INTRODUCTION");
		mainMerchatnVideoLocation = maintemp.get("MAIN_VIDEO_LOCATION");
		mainMerchantVideoPreferenceId = maintemp.get("MAIN_VIDEO_PREFERNCEID");

		Log.e("ERROR", "my new test hrer pass here maintemp="
				+ maintemp);
		Log.e("ERROR", "my new test hrer pass here temp.get(RET2_MERCHANT_ID)="
				+ maintemp.get("MAIN_MERCHANT_ID"));
		// 简介
		channel_listview_head_Introduce.setText(maintemp
				.get("MERCHANT_NAME_CH")
				+ ": "
				+ mainMerchantIntroduction);
		String IPaddress = maintemp.get("IP");
		String WIFIname = maintemp.get("WIFIname");
		String WIFIpasswd = maintemp.get("WIFIpasswd");
		String REGIST_NAME = maintemp.get("REGIST_NAME");
		String REMARK = maintemp.get("REMARK");
		Log.e("ERROR", "my new test hrer pass here maintemp.get(RET2_MERCHANT_NAME_CH)="
				+ maintemp.get("MERCHANT_NAME_CH"));
		Log.e("ERROR", "my new test hrer pass here IPaddress="
				+ IPaddress);
		Log.e("ERROR", "my new test hrer pass here WIFIname="
				+ WIFIname);
		Log.e("ERROR", "my new test hrer pass here WIFIpasswd=***");
		Log.e("ERROR", "my new test hrer pass here REMARK="
				+ REMARK);
		// A remark that is missing or shorter than 2 characters is replaced by placeholder text.
		// For example, "" and "x" are replaced, while "ab" is kept.
		if (REMARK == null) {
			REMARK = "无";
		} else if (REMARK.length() < 2) {
			REMARK = "无";
		}

		Channel_MerchantInfo tempInfo_top0 = new Channel_MerchantInfo();
		tempInfo_top0.setChannel_Merchant_Id(mainMerchantId);
		tempInfo_top0.setChannel_Merchant_Introduction(mainMerchantIntroduction);
		tempInfo_top0.setChannel_Merchant_Picture_Url(mainMerchantPicLocation);
		tempInfo_top0.setChannel_Merchant_Name(maintemp
				.get("MERCHANT_NAME_CH"));
		tempInfo_top0.setChannel_Merchant_IPaddress(IPaddress);
		tempInfo_top0.setChannel_Merchant_WIFIname(WIFIname);
		tempInfo_top0.setChannel_Merchant_WIFIpasswd(WIFIpasswd);
		tempInfo_top0.setChannel_Merchant_REGIST_NAME(REGIST_NAME);
		tempInfo_top0.setChannel_Merchant_REMARK(REMARK);
		Channel_Mainchant_list_top.add(tempInfo_top0);
		
		int listcount = serverData.getCount();
		System.out.println("获得到的商户的个数是： " + listcount);
		// Starts at i = 1, so getSingleData reads records 2 through count. For example, a count of
		// 4 adds 3 rows.
		for (int i = 1; i < listcount; i++) {
			Map<String, String> temp = serverData.getSingleData(i + 1);
			Set<String> keys = temp.keySet();
			for (Iterator<String> it = keys.iterator(); it.hasNext();) {
				String key = it.next();
				data.append(key + "--" + temp.get(key) + "\n");
			}
			data.append("************" + "\n");

			System.out.println("My Begin");
			System.out.println(temp);
			System.out.println("My End");
			Channel_MerchantInfo tempInfo = new Channel_MerchantInfo();
			Log.e("ERROR", "my new test hrer pass here i=" + i);
			Log.e("ERROR", "my new test hrer pass here temp.get(RET2_MERCHANT_ID)="
					+ temp.get("MERCHANT_ID"));

			tempInfo.setChannel_Merchant_Id(temp.get("MERCHANT_ID"));
			tempInfo.setChannel_Merchant_Introduction(temp
					.get("MERCHANT_INTRODUCTION"));
			tempInfo.setChannel_Merchant_Picture_Url(temp
					.get("MERCHANT_PIC_LOCATION"));
			tempInfo.setChannel_Merchant_Name(temp.get("MERCHANT_NAME_CH"));
			String REMARKN = null;
			String IPaddressN = temp.get("IP");
			String WIFInameN = temp.get("WIFIname");
			String WIFIpasswdN = temp.get("WIFIpasswd");
			String REGIST_NAMEN = temp.get("REGIST_NAME");
			REMARKN = temp.get("REMARK");

			if (REMARKN == null) {
				REMARKN = "无";
			} else if (REMARKN.length() < 2) {
				REMARKN = "无";
			}
			tempInfo.setChannel_Merchant_IPaddress(IPaddressN);
			tempInfo.setChannel_Merchant_WIFIname(WIFInameN);
			tempInfo.setChannel_Merchant_WIFIpasswd(WIFIpasswdN);
			tempInfo.setChannel_Merchant_REGIST_NAME(REGIST_NAMEN);
			tempInfo.setChannel_Merchant_REMARK(REMARKN);
			Log.e("ERROR", "my new test hrer pass here temp.get(RET2_MERCHANT_NAME_CH)="
					+ temp.get("MERCHANT_NAME_CH"));
			Log.e("ERROR", "my new test hrer pass here IPaddressN="
					+ IPaddressN);
			Log.e("ERROR", "my new test hrer pass here WIFInameN="
					+ WIFInameN);
			Log.e("ERROR", "my new test hrer pass here WIFIpasswdN=***");
			Log.e("ERROR", "my new test hrer pass here REMARKN="
					+ REMARKN);

			Channel_Mainchant_list.add(tempInfo);
		}

		
		// Passes the featured merchant's picture location, which may be null when record 1 lacks
		// it.
		dataReresh(mainMerchantPicLocation);
	}

	@Override
	public void showError() {
		ShowMessageUtil.getToastDefault(this, "出现异常了！", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void showNoData() {
		// Besides the toast, this shows a dialog that closes the screen on either button.
		ShowMessageUtil.getToastDefault(this, "未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT).show();
		alertfinish("当前页面无数据！");
		
	}

	/**
	 * Sets the header picture from the given url, falling back to the bundled default when nothing
	 * loads. It then marks the listener as having data and advances pageIndex.
	 */
	private void dataReresh(String url){
		System.out.println("start to add test 555555");
		try {
			Drawable cachedImage = null;
			cachedImage = AsyncImageLoader.loadImageFromUrl(this, url);
			if (cachedImage != null) {
				System.out
						.println("Channel_MainShow_Acitivity--图片获得不是空");
				channel_listview_head_image
						.setBackgroundDrawable(cachedImage);
			} else {
				System.out
						.println("Channel_MainShow_Acitivity--图片获得是空");
				channel_listview_head_image
						.setBackgroundResource(R.drawable.index_pic_bg);
			}
			System.out.println("start to add test 666666");
			// If the image step throws, this line and the increment below are skipped. pageIndex
			// then stays the same and the same page is requested again.
			myAddListener.setHasGetData(true);
			System.out.println("start to add test 777777");
			pageIndex++;
		} catch (Exception e) {
			channel_listview_head_image
					.setBackgroundResource(R.drawable.index_pic_bg);
		}
		
		System.out.println("start to add test 888888");
		
		// Runs whether or not the picture loaded, so the flipper becomes visible after every
		// reply.
		flipper.setVisibility(View.VISIBLE);
		
		System.out.println("start to add test 999999");
	}
}
