/*
 * Runs a two-mode merchant search screen: typing a keyword, or ticking category terms in an
 * expandable list. onCreate first finds the views and wires listeners, then sizes them from the
 * screen ratios, then creates a RefreshUtil. Button clicks send requests through
 * pageRefreshUtil.getData with a request code and a flag, and this activity, as the RefreshData
 * callback, receives the replies in refreshData. A flag 1 reply rebuilds the category groups and
 * terms, and every other reply becomes a merchant list that changeData passes to the result
 * screen. The fields assortFather, assortChild, adapter and searchType are the state these steps
 * share.
 */
package org.norvotor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.norvotor.adapter.SearchExpandableListAdapter;
import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;
import org.norvotor.tool.getDataUtil;

/**
 * 描述： 搜索Activity
 * 
 */
public class Search_Activity extends Activity implements ConstantUtil,
		RefreshData, GuoConstants, ParasConstants {
	/**
	 * Keys of each term map in assortChild; a nonzero Integer under TERM_CHECKED marks the term as
	 * picked when the filter is submitted, and its TERM_ID is then sent.
	 */
	public static final String TERM_NAME = "TERM_NAME";
	public static final String TERM_CHECKED = "TERM_CHECKED";
	public static final String TERM_ID = "TERM_ID";
	private static final String TAG = Search_Activity.class.getSimpleName();
	private LinearLayout Search_Input_Layout; // 搜索输入框的layout对象
	private RelativeLayout searchlist_flipper;

	private static DeviceHelper deviceinfo;

	private Button Search_Input; // 按菜品搜索
	private Button Search_Assort_Type; // 按类别搜索
	private Button Search_Return_Btn; // 返回按钮
	private double ratioX;// X方向缩放比例
	private double ratioY;// Y方向缩放比例

	/**
	 * Set to 0 by a keyword submit and to 1 by a filter submit; onResume reads it to decide
	 * whether to pop up the keyboard.
	 */
	private int searchType=0;//0：文字形式，1：按栏目形式
	/**
	 * Parsed from the starting intent and sent as CHANNEL_ID in all three request types.
	 */
	private int passChannelId=0;
	
	private EditText queryTextViewkey;
	private ImageView Search_clear_input_Btn;// 删除搜索输入框内容

	private Button Submit_SearchButton;

	private Button Search_Assort_Query_Submit;// 搜索列表的提交按钮
	ExpandableListView SearchlistAssort; // 筛选ListView
	public SearchExpandableListAdapter adapter;// 搜索条件Adapter
	/**
	 * Group titles; index i names the term list at index i of assortChild, since the list adapter
	 * gets both lists together.
	 */
	List<String> assortFather = new ArrayList<String>();
	List<String> selectChild = new ArrayList<String>();
	List<List<Map<String, Object>>> assortChild = new ArrayList<List<Map<String, Object>>>();

	private List<Channel_MerchantInfo> ASSORT_LIST;
	// 动画控制
	private RefreshUtil pageRefreshUtil;
	private ProgressBar pageRefreshView;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		InIt_Views();
		init_views_location();
		pageRefreshView = (ProgressBar) findViewById(R.id.GetDataShowProgress);
		// Built after the views exist, because it is handed the progress bar; this activity is
		// passed as the RefreshData whose refreshData method handles the ServerData replies.
		pageRefreshUtil=new RefreshUtil(Search_Activity.this, "FIFTHPAGE",Search_Activity.this, pageRefreshView);
		
	}

	/**
	 * 描述： 初始化View
	 */
	private void InIt_Views() {
		// 大前提检查网络
		if (!SystemUtil.isNetworkAvailable(this)) {
			// The network check only shows a toast, and setup goes on either way.
			ShowMessageUtil.getToastDefault(this,getResources().getString(R.string.net_work_error),Toast.LENGTH_SHORT)
					.show();

		}
		
		//获取传人的channelid值
		passChannelId=Integer.parseInt(getIntent().getStringExtra("PASS_CHANNEL_ID"));
		// PASS_CHANNEL_ID must be a decimal integer string, because Integer.parseInt above throws
		// on a missing or non-numeric extra and onCreate then fails.
		LogUtil.debug(Search_Activity.this,"channelID>>>>"+passChannelId);

		
		
		
		Search_Input_Layout = (LinearLayout) findViewById(R.id.Search_Searchbox);

		// 搜索输入框的删除部分
		Search_clear_input_Btn = (ImageView) findViewById(R.id.Search_clear_input_Btn);
		Search_clear_input_Btn.setOnClickListener(onCickclearlistener);
		// 搜索中输入框
		queryTextViewkey = (EditText) findViewById(R.id.search_keyword);

		// keyListener swallows ENTER, so the only way to start a keyword search is
		// Submit_SearchButton.
		queryTextViewkey.setOnKeyListener(keyListener);
		// Toggles the clear icon as the text changes.
		queryTextViewkey.addTextChangedListener(querytextWatcher);

		searchlist_flipper = (RelativeLayout) findViewById(R.id.searchlist_flipper);
		Search_Return_Btn = (Button) findViewById(R.id.Search_Back_Btn);
		Search_Return_Btn.setOnClickListener(mClickListener);

		Search_Input = (Button) findViewById(R.id.Search_Input);
		Search_Input.setOnClickListener(mClickListener);
		Search_Assort_Type = (Button) findViewById(R.id.Search_Assort_Type);
		Search_Assort_Type.setOnClickListener(mClickListener);

		Search_Assort_Query_Submit = (Button) findViewById(R.id.Search_Assort_Query_Submit);
		Search_Assort_Query_Submit.setOnClickListener(mClickListener);

		Submit_SearchButton = (Button) findViewById(R.id.Submit_SearchButton);
		Submit_SearchButton.setOnClickListener(mClickListener);

		SearchlistAssort = (ExpandableListView) findViewById(R.id.SearchlistAssort);
		// Only prints the touch action and returns false, so the list still scrolls and expands as
		// usual.
		SearchlistAssort.setOnTouchListener(new View.OnTouchListener() {

			

			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					System.out
							.println("-----------touch down---------001----------->");
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					System.out
							.println("-----------touch up  ---------001----------->");
				}
				return false;
			}

		});

		// 构造数据
		assortFather = getDataUtil.getFatherData(1);
		assortChild = getDataUtil.getChildData(1, TERM_NAME, TERM_CHECKED);
		adapter = new SearchExpandableListAdapter(this, assortFather,
				assortChild);

		// The list starts with empty lists, while the assortFather and assortChild fields keep the
		// getDataUtil data until a flag 1 reply replaces both.
		adapter = new SearchExpandableListAdapter(this, new ArrayList<String>(),
				new ArrayList<List<Map<String, Object>>>());

		SearchlistAssort.setAdapter(adapter);
		SearchlistAssort.setGroupIndicator(null);
		SearchlistAssort.setDivider(null);
		// 展开一个分组时收起其他分组
		SearchlistAssort.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			// @Override
			public void onGroupExpand(int groupPosition) {

				// Collapses every group but the one just opened, from the last index down; with 3
				// groups, opening group 1 collapses groups 2 and 0.
				for (int i = adapter.getGroupCount() - 1; i >= 0; i--) {
					if (groupPosition != i)// 关闭其他分组
					{
						SearchlistAssort.collapseGroup(i);
					}
				}
			}

		});

		// 单击事件
		SearchlistAssort.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			// @Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Returning true marks the child click as handled, so the list does no default
				// work for it.
				return true;
			}
		});

	}

	/**
	 * 描述： 按钮点击事件
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Any exception thrown in a branch is logged by the catch below instead of
				// reaching the framework.
				switch (v.getId()) {
				case R.id.Search_Back_Btn:
					Search_Activity.this.setResult(Activity.RESULT_CANCELED);
					Search_Activity.this.finish();
					break;
				case R.id.Search_Input:
					// Switches to keyword mode: focus and keyboard go to the input, the category
					// panel and its submit button are hidden, and the two mode buttons swap their
					// pressed and normal styles.
					queryTextViewkey.requestFocus();

					InputMethodManager inputMethodManager = (InputMethodManager) queryTextViewkey
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(queryTextViewkey, 0);
					searchlist_flipper.setVisibility(View.GONE);
					Search_Assort_Query_Submit.setVisibility(View.INVISIBLE);

					Search_Assort_Type
							.setBackgroundResource(R.drawable.home_top_button_normal);
					Search_Assort_Type.setTextColor(getResources().getColor(R.color.text_gray));

					Search_Input
							.setBackgroundResource(R.drawable.home_top_button_press);
					Search_Input.setTextColor(Color.WHITE);
					Search_Input_Layout.setVisibility(View.VISIBLE);
					break;

				case R.id.Search_Assort_Type:
					// 按下分类搜索的时候请求类别
							InputMethodManager inputMethodManager1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							IBinder windowToken = getCurrentFocus().getWindowToken();
							inputMethodManager1.hideSoftInputFromWindow(windowToken,
									InputMethodManager.HIDE_NOT_ALWAYS);
							
					
					
							// Category mode is the mirror of keyword mode: the panel and its
							// submit show, the input row is hidden, and the styles swap back.
							searchlist_flipper.setVisibility(View.VISIBLE);
							Search_Input.setBackgroundResource(R.drawable.home_top_button_normal);
							Search_Input.setTextColor(getResources().getColor(R.color.text_gray));
							Search_Assort_Type
									.setBackgroundResource(R.drawable.home_top_button_press);
							Search_Assort_Type.setTextColor(Color.WHITE);
							Search_Assort_Query_Submit.setVisibility(View.VISIBLE);
							Search_Input_Layout.setVisibility(View.INVISIBLE);
							HashMap<String, String> tempparas=new HashMap<String, String>();
							tempparas.put("CHANNEL_ID", passChannelId+"");
							// Asks for the channel's categories with flag 1, the flag that makes
							// refreshData rebuild the groups and terms.
							pageRefreshUtil.getData(tempparas, "YDA00009", 1);
							break;

				case R.id.Submit_SearchButton:
					String querykey = queryTextViewkey.getText().toString()
							.trim();
					// The key is trimmed, so empty or space-only input only shows a toast and
					// sends nothing.
					if (querykey.equals("") || querykey.equals("")) {
						ShowMessageUtil.getToastDefault(Search_Activity.this,getResources().getString(R.string.search_keyword_check),Toast.LENGTH_SHORT).show();
					} else {
						HashMap<String, String> paras=new HashMap<String, String>();
						paras.put("MERCHANT_NAME_CH", querykey);
						paras.put("CHANNEL_ID", passChannelId+"");
						// Flag 0 replies go through changeData and open the result screen.
						pageRefreshUtil.getData(paras, "YDA00005", 0);
						searchType=0;
					}

					break;

				case R.id.Search_Assort_Query_Submit:
					// This string is only printed; the request below is built from assortChild
					// instead.
					String search_result_list = "";
					for (int i = 0; i < adapter.Search_assort_list.size(); i++) {
						search_result_list += adapter.Search_assort_list.get(i)
								+ ",";
					}
					System.out.println("search_result_list"
							+ search_result_list);

											
							try {
								// Gathers the IDs of the picked terms, group by group and then
								// term by term; if term 2 of group 0 and term 0 of group 1 are
								// picked, the list holds those two IDs in that order.
								ArrayList<String> termIds = new ArrayList<String>();
								//获取所有点击的记录数
								for (int i = 0; i < assortChild.size(); i++) {
									for (int j = 0; j < assortChild.get(i).size(); j++) {
										Object flag=assortChild.get(i).get(j).get(TERM_CHECKED);
										if(flag instanceof Integer&&((Integer)flag)!=0)
										{
											termIds.add((String)assortChild.get(i).get(j).get(TERM_ID));
										}
									}
								}								
								HashMap<String, String> tempparas2=new HashMap<String, String>();
								tempparas2.put("CHANNEL_ID", passChannelId+"");
								// Numbering starts at 1; two IDs give TYPE_NUMBER "2", TYPE_ID_1
								// and TYPE_ID_2, and no picked terms give TYPE_NUMBER "0" and no
								// ID keys.
								tempparas2.put("TYPE_NUMBER", termIds.size()+"");
								for (int i = 0; i < termIds.size(); i++) {									
									tempparas2.put("TYPE_ID_"+(i+1),termIds.get(i)+"");
								}
								// Flag 2 replies also go to changeData; searchType 1 then stops
								// onResume from reopening the keyboard.
								pageRefreshUtil.getData(tempparas2, "YDA00010", 2);
								searchType=1;
							} catch (Exception e) {
							}
						
					
					break;
				default:
					break;

				}
			} catch (Exception e) {
				LogUtil.error(Search_Activity.this, e.getMessage(), e);
			}
		}
	};

	/**
	 * 描述： 搜索输入框的按键事件
	 */
	private final View.OnKeyListener keyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Returning true consumes the ENTER key, so the field gets no newline and no action
			// from it.
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				return true;
			}

			return false;
		}
	};

	/**
	 * 描述： 搜索输入框事件
	 */
	public TextWatcher querytextWatcher = new TextWatcher() {

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			String text = s.toString().trim();
			if (text == null)
				return;
			// Uses the trimmed text, so input made only of spaces hides the clear icon.
			if (text != null && text.length() > 0)
				Search_clear_input_Btn.setVisibility(View.VISIBLE);
			else
				Search_clear_input_Btn.setVisibility(View.GONE);

		}
	};

	/**
	 * 描述： 清楚搜索框输入部分
	 */
	private View.OnClickListener onCickclearlistener = new View.OnClickListener() {

		// @Override
		public void onClick(View v) {

			// Clears only when the trimmed text is not empty, so space-only text is left as it is.
			if (queryTextViewkey.getText().toString().trim().length() > 0) { // 如果queryTextViewkey还有字符
				// 清除那些字符
				queryTextViewkey.setText("");
				// 设置button gone
				Search_clear_input_Btn.setVisibility(View.GONE);

			}
		}
	};

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * 描述： 确定窗口位置布局定制
	 */
	private void init_views_location() {
		// 更新这些views
		deviceinfo = new DeviceHelper(this);
		int height = DeviceHelper.getDefaultDisplays().getHeight();
		int width = DeviceHelper.getDefaultDisplays().getWidth();
		// Design sizes are multiplied by these ratios and cut to int; with ratioX 1.5, a width of
		// 127 becomes 190.
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();


		RelativeLayout titleBarLayout = (RelativeLayout) findViewById(R.id.Sech_RelativeLayout_Title); // 标题栏的layout
		titleBarLayout.setLayoutParams(DeviceHelper.getTitleParams());

		// 返回按钮
		Search_Return_Btn.setLayoutParams(DeviceHelper
				.getTitleBackButtonParams());

		// 搜索按钮调整位置
		LinearLayout.LayoutParams searchInput = new LinearLayout.LayoutParams(
				(int) (127 * ratioX), (int) (43 * ratioY));
		System.out.println(">>>>>>>>>>>>" + (int) (127 * ratioX));
		System.out.println(">>>>>>>>>>>>" + (int) (43 * ratioY));
		System.out.println(">>" + ratioX);
		System.out.println(">>" + ratioY);
		searchInput.gravity = Gravity.CENTER;
		Search_Input.setLayoutParams(searchInput);
		Search_Input.setBackgroundResource(R.drawable.home_top_button_press);
		Search_Input.setTextColor(Color.WHITE);
		Search_Input.setPadding(0, 0, 0, 0);

		// The same LayoutParams object goes to both mode buttons, so both get the scaled 127 by 43
		// size.
		Search_Assort_Type.setLayoutParams(searchInput);
		Search_Assort_Type.setPadding(0, 0, 0, 0);

		// 提交按钮
		LinearLayout.LayoutParams searchButton = new LinearLayout.LayoutParams(
				(int) (78 * ratioX), (int) (50 * ratioY));
		searchButton.gravity = Gravity.CENTER_VERTICAL;
		searchButton.setMargins(0, 0, (int) (3 * ratioX), 0);
		Submit_SearchButton.setLayoutParams(searchButton);
		// The later setGravity(CENTER) call replaces this RIGHT, so the text ends up centred.
		Submit_SearchButton.setGravity(Gravity.RIGHT);
		Submit_SearchButton.setTextColor(getResources().getColor(R.color.gray));
		Submit_SearchButton.setPadding(0, 0, 0, 0);
		Submit_SearchButton.setGravity(Gravity.CENTER);

		// 搜索输入框
		RelativeLayout.LayoutParams serchInputLayout = (RelativeLayout.LayoutParams) Search_Input_Layout
				.getLayoutParams();
		// The input row's height and top margin both scale with ratioY, and its width fills the
		// parent.
		serchInputLayout.height = (int) (60 * ratioY);
		serchInputLayout.width = RelativeLayout.LayoutParams.FILL_PARENT;

		int topMargin = serchInputLayout.topMargin;
		int tempTop = (int) (10 * ratioY);
		serchInputLayout.topMargin = tempTop;

		Search_Input_Layout.setLayoutParams(serchInputLayout);
		Search_Input_Layout.setGravity(Gravity.CENTER);

		// 按类别搜索提交按钮
		DeviceHelper.changeLayout(ratioX, ratioY, Search_Assort_Query_Submit);

	}



	// 返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 1, whatever the result code, the screen goes back to keyword mode; the
		// keyboard is toggled once after 100 ms on a Timer thread, and the task then cancels its
		// own timer.
		if (requestCode == 1) {

			LogUtil.info(Search_Activity.this, "执行*************************");
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) queryTextViewkey
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
					timer.cancel();
				}
			}, 100);

			// 显示键盘
			searchlist_flipper.setVisibility(View.GONE);

			Search_Assort_Query_Submit.setVisibility(View.INVISIBLE);

			Search_Input.setTextColor(Color.WHITE);
			Search_Assort_Type
					.setBackgroundResource(R.drawable.home_top_button_normal);
			Search_Input.setBackgroundResource(R.drawable.home_top_button_press);
			Search_Assort_Type.setTextColor(getResources().getColor(
					R.color.gray));

			Search_Input_Layout.setVisibility(View.VISIBLE);

			queryTextViewkey.requestFocus();

		}

		// The superclass is called for every request code, not just 1.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// The helper is released before the activity is torn down.
		pageRefreshUtil.releaseUtil();

		super.onDestroy();
	}

	protected void onResume() {

		super.onResume();

		// On each resume the old query is focused and fully selected, so new typing replaces it.
		queryTextViewkey.requestFocus();
		queryTextViewkey.selectAll();


		// searchType starts at 0, so the first resume and any resume after a keyword search show
		// the keyboard after 100 ms; after a filter search it stays hidden.
		if(searchType!=1)
		{
		// 显示键盘
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) queryTextViewkey
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(queryTextViewkey, 0);
				timer.cancel();
			}
		}, 100);
		}

	}



	/**
	 * Re-enables the input and selects its text so the next typing replaces the old query.
	 */
	private void resetQuery() {
		queryTextViewkey.setEnabled(true);
		queryTextViewkey.selectAll();
	}

	public void refreshData(ServerData serverData) {
		try {
			// Records are read from 1 to count; each key and value is printed, with a line of
			// stars after each record, and this text is used for nothing else.
			StringBuffer data = new StringBuffer();
			int count = serverData.getCount();
			for (int i = 0; i < count; i++) {
				Map<String, String> temp = serverData.getSingleData(i + 1);
				Set<String> keys = temp.keySet();
				for (Iterator<String> it = keys.iterator(); it.hasNext();) {
					String key = it.next();
					data.append(key + "--" + temp.get(key) + "" + "\n");
				}
				data.append("************\n");
			}
			System.out.println("New test data=" + data);

			//判断获取数据的的flag值,0:表示全部获取，1：表示二级栏目的中文显示,2:表示筛选过后值
			int flag=serverData.getFlag();
			
			// In a flag 1 reply, records 1 to count-1 each hold one group's terms, and the last
			// record holds the group names; with count 3, records 1 and 2 give two term lists and
			// record 3 gives TYPE_NUMBER and TYPE_NAME_1..n.
			if(flag==1)
			{
				Map<String, String> typeData=serverData.getSingleData(count);
				int typeCount=Integer.parseInt(typeData.get("TYPE_NUMBER"));
				
			
				assortFather=new ArrayList<String>();
				for (int i = 0; i < typeCount; i++) {
					String tempName=typeData.get("TYPE_NAME_"+(i+1));
					assortFather.add(tempName);					
				}
				
				assortChild= new ArrayList<List<Map<String, Object>>>();
				for (int i = 0; i < count-1; i++) {
					List<Map<String, Object>> financeAccount = new ArrayList<Map<String, Object> >();
					Map<String, String> temp=serverData.getSingleData(i+1);
					// Each term gets TERM_NAME, TERM_ID and TERM_CHECKED 0, so a rebuilt list
					// starts with nothing picked.
					int termCount=Integer.parseInt(temp.get("TERM_NUMBER"));
					for (int j = 0; j < termCount; j++) {
						String tempName=temp.get("TERM_NAME_"+(j+1));
						String tempId=temp.get("TERM_ID_"+(j+1));
						Map<String, Object> singleData=new HashMap<String, Object>();
						LogUtil.debug(Search_Activity.this, "项目名称是："+tempName);
						singleData.put(TERM_NAME,tempName);
						singleData.put(TERM_ID, tempId);
						singleData.put(TERM_CHECKED,0);
						financeAccount.add(singleData);
					}
					assortChild.add(financeAccount);
				}
				System.out.println("获得到的chiled个数是"+assortChild.size());
				
				// A new adapter replaces the old one, so earlier picks are lost; the expand
				// listener reads the adapter field and so sees the new group count.
				adapter = new SearchExpandableListAdapter(this, assortFather,
						assortChild);
				SearchlistAssort.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else if(flag==2)
			{
				changeData(serverData);
			}
			else
			{
				changeData(serverData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showError();
		}
	}

	public void showError() {
		ShowMessageUtil.getToastDefault(Search_Activity.this, "出现异常了！",
				Toast.LENGTH_SHORT).show();

	}

	public void showNoData() {
		ShowMessageUtil.getToastDefault(Search_Activity.this,
				"未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT).show();

	}

	// 更改页面数据

	private void changeData(ServerData serverData) {

		// Builds one Channel_MerchantInfo for each record from 1 to count; keys missing from a
		// record leave that field null, and zero records still open the result screen, with an
		// empty list.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// 获取数据
		List<Channel_MerchantInfo> Merchantlist =new ArrayList<Channel_MerchantInfo>();
		int countIndex = serverData.getCount();

		for (int i = 0; i < countIndex; i++) {
			Map<String, String> temp = serverData.getSingleData(i + 1);
			String merchantID = temp.get("MERCHANT_ID");
			String merchantName = temp.get("MERCHANT_NAME_CH");
			String merchantIntroduction = temp.get("MERCHANT_INTRODUCTION");
			String merchantPicLocation = temp.get("MERCHANT_PIC_LOCATION");

			Channel_MerchantInfo tempInfo = new Channel_MerchantInfo();
			tempInfo.setChannel_Merchant_Id(merchantID);
			tempInfo.setChannel_Merchant_Introduction(merchantIntroduction);
			tempInfo.setChannel_Merchant_Name(merchantName);
			tempInfo.setChannel_Merchant_Picture_Url(merchantPicLocation);
			
			tempInfo.setChannel_Merchant_RegistTime(temp.get("MERCHANT_REGIST_TIME"));
			tempInfo.setChannel_Merchant_Latitude(temp.get("MERCHANT_LATITUDE"));
			tempInfo.setChannel_Merchant_Longitude(temp.get("MERCHANT_LONGITUDE"));
			tempInfo.setChannel_Merchant_Onsell(temp
					.get("MERCHANT_ONSELL_LEVEL"));
			tempInfo.setChannel_Merchant_REGIST_NAME(temp
					.get("REGIST_NAME"));
			tempInfo.setChannel_Merchant_REMARK(temp.get("REMARK"));
			Merchantlist.add(tempInfo);
		}

		Channel_MerchantListInfo channellist = new Channel_MerchantListInfo();
		channellist.setChannel_merchant_list(Merchantlist);
		// The whole list travels as one Serializable extra under MERCHANT_PARAMETER_LIST.
		bundle.putSerializable("MERCHANT_PARAMETER_LIST", channellist);
		intent.putExtras(bundle);
		intent.setClassName(Search_Activity.this,
				Search_Mainshow_ResultActivity.class.getName());

		// Started with startActivity rather than for a result, so this launch never brings a reply
		// to onActivityResult.
		startActivity(intent);
	}
}
