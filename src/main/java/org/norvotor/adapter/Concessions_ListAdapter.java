/*
 * Builds the rows of a list of offer entries. Each row shows a scaled image, a title and content
 * text, plus an update hint when the entry's id appears in the id list given at construction.
 * Every getView call inflates a fresh row, sizes its parts from the DeviceHelper ratios and starts
 * an image load whose callback writes into that row's ImageView. MyListener posts a QiangTask for
 * a row index to the handler passed in, so the task runs on that handler's thread.
 */
package org.norvotor.adapter;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.norvotor.Concessions_Activity;
import org.norvotor.R;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Preference_Info;
import org.norvotor.tool.AsyncImageLoader;

/**
 * 
 * 优惠信息的列表适配器
 * 
 */
public class Concessions_ListAdapter extends BaseAdapter {

	/**
	 * Serves as the context for inflation and image loading, and as the enclosing instance needed
	 * to create QiangTask.
	 */
	private Concessions_Activity myContext;
	private AsyncImageLoader asyncImageLoader;

	private ArrayList<Preference_Info> dataList = new ArrayList<Preference_Info>();
	private double ratioX, ratioY;
	private static DeviceHelper deviceinfo;
	private Handler myHandler;
	/**
	 * Ids whose rows show the update hint; it may be null or empty, which means no row shows it.
	 */
	private ArrayList<Integer> preferenceIds;

	public Concessions_ListAdapter(Concessions_Activity myContext,
			ArrayList<Preference_Info> data, Handler myHandler,ArrayList<Integer> ids) {
		super();
		this.myContext = myContext;
		this.dataList = data;
		asyncImageLoader = new AsyncImageLoader();
		this.myHandler = myHandler;
		// The ratios are read once here, so later changes in DeviceHelper do not reach this
		// adapter.
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
		preferenceIds = ids;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, and not the Preference_Info.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Preference_Info tempInfo = dataList.get(position);
		View view = null;
		// A new row and holder are made on every call and convertView is never reused, so each
		// bind starts from the layout's own state.
		ViewHolder holder = new ViewHolder();
		view = View.inflate(myContext, R.layout.preference_list_item, null);
		holder.listitem_showimgimagelayout = (RelativeLayout) view
				.findViewById(R.id.preference_listitem_showimg_layout);
		holder.showtext_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.preferenct_listitem_showtext_layout);
		holder.listitem_qiangpai_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.preferenct_listitem_qiangpai_layout);
		holder.image = (ImageView) view
				.findViewById(R.id.preference_listitem_showimg); 
		holder.title = (TextView) view.findViewById(R.id.preferenct_listitem_showtext_title);
		holder.introduce = (TextView) view
				.findViewById(R.id.preferenct_listitem_showtext_content); // 优惠内容
		holder.btnQiang = (TextView) view
				.findViewById(R.id.preferenct_listitem_qiangpai);
		holder.preferenceHint = (TextView) view.findViewById(R.id.preferenct_listitem_update);
		RelativeLayout.LayoutParams merchant_mainshowRelativeLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// With both ratios at 1.5 these margins come out as 16, 24, 40, 24.
		merchant_mainshowRelativeLayout.setMargins((int) (11 * ratioX),
				(int) (16 * ratioY), (int) (27 * ratioX), (int) (16 * ratioY));
		holder.listitem_showimgimagelayout
				.setLayoutParams(merchant_mainshowRelativeLayout);

		ViewGroup.LayoutParams para = holder.image.getLayoutParams();
		para.height = (int) (118 * ratioY);
		para.width = (int) (192 * ratioX);
		holder.image.setLayoutParams(para);

		RelativeLayout.LayoutParams merchant_showtext_RelativeLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A right margin of 50 units keeps the text clear of the button area to its right.
		merchant_showtext_RelativeLayout.setMargins(0, 0, (int) (50 * ratioX),
				0);
		merchant_showtext_RelativeLayout.addRule(RelativeLayout.LEFT_OF,
				R.id.preferenct_listitem_qiangpai_layout);
		merchant_showtext_RelativeLayout.addRule(RelativeLayout.RIGHT_OF,
				R.id.preference_listitem_showimg_layout);
		merchant_showtext_RelativeLayout
				.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.showtext_RelativeLayout
				.setLayoutParams(merchant_showtext_RelativeLayout);

		RelativeLayout.LayoutParams listitem_qiangpai_RelativeLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		listitem_qiangpai_RelativeLayout.setMargins(0, 0, (int) (34 * ratioX),
				0);
		listitem_qiangpai_RelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		listitem_qiangpai_RelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.listitem_qiangpai_RelativeLayout
				.setLayoutParams(listitem_qiangpai_RelativeLayout);

		ViewGroup.LayoutParams btnqiang = holder.btnQiang.getLayoutParams();
		// The button box is 70 x 42 design units; e.g. 105 x 63 px at a ratio of 1.5.
		btnqiang.height = (int)(42 * ratioY);
		btnqiang.width = (int) (70 * ratioX);
		holder.btnQiang.setLayoutParams(btnqiang);

		if (dataList != null) {
			view.setTag(holder);

			System.out.println("id:" + tempInfo.getId() + "|| "
					+ tempInfo.getType());

			if (2 != tempInfo.getType()) {
				holder.btnQiang.setVisibility(View.GONE);
			}
			// 加载图片，缓存中有则直接显示
			final ImageView image = holder.image;
			// The callback writes into the ImageView captured here. A null return shows the
			// placeholder until the callback fires.
			Drawable cachedImage = asyncImageLoader.loadDrawable(myContext, tempInfo.getPicLocation(), 0,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (image != null && imageDrawable != null) {
								image.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage != null) {
			holder.image.setImageDrawable(cachedImage);
			} else {
				holder.image.setImageResource(R.drawable.index_pic_bg);
			}

			holder.title.setText(tempInfo.getTitle());
			holder.introduce.setText(tempInfo.getContent());
			
			// The hint is only ever made visible here. Because the row is freshly inflated, a
			// non-matching id leaves the hint in its layout state.
			if(isUpdate(tempInfo.getId())){
				holder.preferenceHint.setVisibility(View.VISIBLE);
			}
		
		}
		// Runs after the type check, so the button is GONE on every row whatever the type.
		holder.btnQiang.setVisibility(View.GONE);
		return view;
	}

	
	/**
	 * Scans preferenceIds in order, comparing int values. For example, ids [3, 7] with id 7
	 * returns true, and null or empty ids return false at once.
	 */
	private boolean isUpdate(int id) {
		
		if(preferenceIds == null || preferenceIds.size() == 0){
			return false;
		}
		
		for(int i = 0; i < preferenceIds.size(); i ++){
			if(id == preferenceIds.get(i).intValue()){
				return true;
			}
		}
		return false;
	}

	private static final class ViewHolder {

		RelativeLayout listitem_showimgimagelayout, showtext_RelativeLayout,
				listitem_qiangpai_RelativeLayout;
		ImageView image;
		TextView title, introduce,preferenceHint;
		TextView btnQiang;

	}

	/**
	 * Holds a row index and posts a new QiangTask for it on click; QiangTask is an inner class of
	 * Concessions_Activity, so it is created through myContext.
	 */
	class MyListener implements View.OnClickListener {

		private int index = 0;

		/**
		 * @description 监听器的构造函数，保存数据信息
		 * @param index
		 *            ：所在列表的位置
		 */
		public MyListener(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			System.out.println(">>>>>>" + index);
			// post queues the task on myHandler's looper instead of running it inside the click.
			myHandler.post(myContext.new QiangTask(index));
		}

	}

}
