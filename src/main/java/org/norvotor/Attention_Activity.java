/*
 * Lists the merchants the current user has saved, read from the local database through
 * DBSQLManager under the user name kept in the default SharedPreferences. findViews runs from
 * onResume, so the list, adapter and listeners are rebuilt each time the screen comes back.
 * Tapping an entry opens the merchant detail screen with the whole list and the tapped position,
 * then records the visit through dbUtil. Two DBSQLManager instances are kept: db_conn for the list
 * query, closed in onPause and onDestroy, and dbUtil, handed to the adapter and used for visits,
 * closed only in onDestroy.
 */
package org.norvotor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.norvotor.adapter.Attention_Adapter;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.tool.DBSQLManager;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.SystemUtil;

/**
 * 关注界面
 */
public class Attention_Activity extends Activity implements GuoConstants{
	private static final String TAG = Attention_Activity.class.getSimpleName();
	private static DeviceHelper deviceinfo;
	/**
	 * Public and static so other code can read it; it starts true, and this class only ever sets
	 * it to true, when list scrolling comes to rest.
	 */
	public static boolean attentionlistviewidleflag = true;
	private ListView AttentionlistView;//关注列表
	private Button Attention_Refurbish;
	private List<Channel_MerchantInfo> Attention_merchant_list;
	private double ratioX; // 屏幕比例
	private double ratioY;
	private DBSQLManager db_conn;//数据库连接
	private DBSQLManager dbUtil;//数据库连接
	private Attention_Adapter AttentionAdapter;
	private Button attention_return_btn;
	private TextView nofavorite_tip;
	/**
	 * Index of the last tapped entry; -1 until a tap.
	 */
	private int position = -1;// 所选的下标

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention);
		
		// With no network the toast is shown, but the screen still loads, since the list comes
		// from the local database.
		if (!SystemUtil.isNetworkAvailable(this)) {
			ShowMessageUtil.getToastDefault(this,
					this.getResources().getString(R.string.net_work_error),
					Toast.LENGTH_SHORT).show();
		}
		deviceinfo = new DeviceHelper(Attention_Activity.this);
		db_conn = new DBSQLManager(this);
		// 得到屏幕大小信息
		DeviceHelper.getDefaultDisplays().getHeight();
		DeviceHelper.getDefaultDisplays().getWidth();
		// 高度与宽度确定之后的比例系数

		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
		dbUtil = new DBSQLManager(this);
		
		RelativeLayout titleLayout = (RelativeLayout)findViewById(R.id.Attention_title_to_top);
		titleLayout.setLayoutParams(DeviceHelper.getTitleParams());
	}
	/**
	 * 
	 * 查找视图
	 * */
	private void findViews() {
		// A user with no stored name reads the favourites saved under "DEFAULTHUAGUO", the same
		// default name the review screen shows with the guest label.
		String userName = PreferenceManager.getDefaultSharedPreferences(this).getString("KD_MOBIL_USER_NAME", "DEFAULTHUAGUO");
		Attention_merchant_list = db_conn.GetFindAllAttentions(userName);
		AttentionAdapter = new Attention_Adapter(this, Attention_merchant_list,dbUtil);
		AttentionlistView = (ListView) findViewById(R.id.attention_list);
		nofavorite_tip = (TextView)findViewById(R.id.nofavorite_tip);
		AttentionlistView.setAdapter(AttentionAdapter);
		AttentionlistView.setOnItemClickListener(onitemClick);
		AttentionlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					attentionlistviewidleflag = true;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		// The tip is shown only while the list is empty.
		if(Attention_merchant_list.size() <= 0){
			nofavorite_tip.setVisibility(View.VISIBLE);
		} else {
			nofavorite_tip.setVisibility(View.GONE);
		}
		
		attention_return_btn = (Button)findViewById(R.id.attention_return_btn);
		// Padding scales with ratioX; for example, 10 at a ratio of 1.5 becomes 15 pixels.
		attention_return_btn.setPadding((int) (10 * ratioX), 0, 0, 0);
		attention_return_btn.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		attention_return_btn.setOnClickListener(mClickListener);
		Attention_Refurbish = (Button)findViewById(R.id.Attention_Refurbish);
		Attention_Refurbish.setOnClickListener(mClickListener);
		Attention_Refurbish.setLayoutParams(DeviceHelper.getTitleRightButtonParams());
	}

	/**
	 * onItemClick
	 * */
	private AdapterView.OnItemClickListener onitemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			LogUtil.info(Attention_Activity.this,"关注点击事件***************执行" + id+"***"+position);

			if (id != -1) {// 查看联盟商户详细信息
				try {
					Attention_Activity.this.position = position;
					Channel_MerchantInfo merchantinfo = (Channel_MerchantInfo)(AttentionAdapter.getItem(Attention_Activity.this.position));
					merchantinfo.getChannel_Merchant_Name();//商户名
					Intent merchantintentShow = new Intent(
					"org.norvotor.MERCHANT_CONTENTS");
					Bundle bundle = new Bundle();
					Channel_MerchantListInfo info = new Channel_MerchantListInfo();
					info.setChannel_merchant_list(Attention_merchant_list);
					// The detail screen gets the whole list plus POSITION rather than a single
					// merchant, wrapped in Channel_MerchantListInfo so it travels as one
					// Serializable extra.
					bundle.putSerializable("MERCHANT_PARAMETER_LIST", info);
					merchantintentShow.putExtra("POSITION",position);
					merchantintentShow.putExtras(bundle);
					if (merchantintentShow != null) {
						merchantintentShow.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						LogUtil.info(Attention_Activity.this, "Launching intent: "
								+ merchantintentShow + " with extras: "
								+ merchantintentShow.getExtras());
						try {
							Attention_Activity.this.startActivityForResult(
									merchantintentShow, -1);
						} catch (ActivityNotFoundException e) {
						}
					}
					// The id is held as a string on the entity; a non-numeric id throws, and the
					// outer catch shows the message as a toast and logs it.
					int merchantId = Integer.parseInt(merchantinfo.getChannel_Merchant_Id());
					dbUtil.browseAttention(merchantId);//记录商家收藏的浏览
				} catch (Exception e) {
					ShowMessageUtil.getToastDefault(Attention_Activity.this, "异常" + e.getMessage(), Toast.LENGTH_SHORT).show();
					LogUtil.error(Attention_Activity.this,"异常" + e.getMessage());
				}
			}
		}};
		
		private View.OnClickListener mClickListener = new View.OnClickListener() {
			
			@Override
            public void onClick(View v) {
				try{
					switch (v.getId()) {
					case (R.id.attention_return_btn):
						Attention_Activity.this.finish();
						try {
							// Only a request to the runtime; anything it throws is ignored.
							System.gc();
						} catch (Exception e) {
						}
						break;
					case (R.id.Attention_Refurbish):
						// Redraws the list already held; the database is read again only in
						// findViews on resume.
						AttentionAdapter.notifyDataSetChanged();
						break;
					}
				} catch (Exception e) {
					LogUtil.error(Attention_Activity.this, e.getMessage(), e);
				}
			}
		};

		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			// Refreshes only for result code 1 and a non-empty list.
			if (resultCode == 1 && Attention_merchant_list.size() > 0) {
				AttentionAdapter.notifyDataSetChanged();
			}
			LogUtil.info(this, "执行***************刷新");
			super.onActivityResult(requestCode, resultCode, data);
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// A held back key repeats with a count above 0, so only the first press finishes;
			// returning true keeps the default back handling from also running.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				finish();
				try {
					System.gc();
				} catch (Exception e) {
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_FOCUS
					|| keyCode == KeyEvent.KEYCODE_CAMERA) {
				// Focus and camera keys are consumed so they do nothing on this screen.
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		
		@Override
		protected void onPause() {
			if (db_conn != null) {
				db_conn.close();
			}
			super.onPause();
		}

		@Override
		protected void onResume() {
			// Re-queries the database on every resume, so changes to saved entries made on other
			// screens show when the user comes back.
			findViews();
			LogUtil.info(this, "执行*****onResume");
			super.onResume();
		}
		@Override
		protected void onDestroy() {
			if (db_conn != null) {
				db_conn.close();
			}
			dbUtil.close();
			super.onDestroy();
		}
}
