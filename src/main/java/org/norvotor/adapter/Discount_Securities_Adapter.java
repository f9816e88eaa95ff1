/*
 * Builds one list row per coupon held in the list passed in, for display inside a Purse_Activity.
 * Each getView call inflates a fresh row, scales every fixed size by the DeviceHelper ratios, and
 * fills the title and content text. It starts an image load through AsyncImageLoader: a cached
 * drawable is shown at once, and otherwise a placeholder is shown until the callback delivers the
 * image. Coupons whose getStatusLocal() is 2 get grey text, a greyscale picture when it arrives by
 * callback, and a toast listener on the button.
 */
package org.norvotor.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.norvotor.Purse_Activity;
import org.norvotor.R;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Preference_Info;
import org.norvotor.tool.AsyncImageLoader;
import org.norvotor.tool.ShowMessageUtil;

/**
 * 优惠券Adapter
 * 
 */
public class Discount_Securities_Adapter extends BaseAdapter {

	/* 数据源列表 */
	private ArrayList<Preference_Info> dataList = new ArrayList<Preference_Info>();

	/**
	 * Used to inflate rows, read the colour resource for used coupons and show the toast, so it
	 * must stay valid for as long as the list shows this adapter.
	 */
	private Purse_Activity myContext;

	private static DeviceHelper deviceinfo;

	/**
	 * Scale factors read once in the constructor and multiplied into every design size in getView,
	 * so a later change in DeviceHelper does not reach an existing adapter.
	 */
	private double ratioX;
	private double ratioY;

	/**
	 * One loader per adapter; every row's image request goes through it.
	 */
	private AsyncImageLoader asyncImageLoader;
	private Handler myHandler;

	/**
	 * The list is kept by reference rather than copied, so getCount and getView see later changes
	 * to it once the adapter is notified.
	 */
	public Discount_Securities_Adapter(Purse_Activity myContext,
			ArrayList<Preference_Info> data, Handler myHandler) {
		this.myContext = myContext;
		this.dataList = data;

		asyncImageLoader = new AsyncImageLoader();
		this.myHandler = myHandler;

		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 获取当前优惠券数据
		final Preference_Info tempInfo = dataList.get(position);

		// convertView is never reused: every call inflates a new row and a new holder, so each
		// image callback holds only the ImageView of the row it was made for.
		final ViewHolder holder = new ViewHolder();
		View view = View.inflate(myContext, R.layout.preference_list_item, null);

		holder.listitem_showimgimagelayout = (RelativeLayout) view
				.findViewById(R.id.preference_listitem_showimg_layout);
		holder.showtext_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.preferenct_listitem_showtext_layout);
		holder.listitem_qiangpai_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.preferenct_listitem_qiangpai_layout);

		holder.image = (ImageView) view
				.findViewById(R.id.preference_listitem_showimg);
		holder.title = (TextView) view
				.findViewById(R.id.preferenct_listitem_showtext_title);
		holder.introduce = (TextView) view
				.findViewById(R.id.preferenct_listitem_showtext_content);
		holder.btnQiang = (TextView) view
				.findViewById(R.id.preferenct_listitem_qiangpai);

		// 设定图片,文字区域的高度
		RelativeLayout.LayoutParams merchant_mainshowRelativeLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each margin is a design value times a ratio, truncated by the int cast; for example,
		// with ratioX 1.5 the left margin is 11 × 1.5 = 16.5, giving 16 px.
		merchant_mainshowRelativeLayout.setMargins((int) (11.0 * ratioX),
				(int) (16.0 * ratioY), (int) (27.0 * ratioX),
				(int) (16.0 * ratioY));
		holder.listitem_showimgimagelayout
				.setLayoutParams(merchant_mainshowRelativeLayout);

		ViewGroup.LayoutParams para = holder.image
				.getLayoutParams();
		// Sets a fixed picture size: with ratioX 1.5 and ratioY 2.0 the image is 192 × 1.5 = 288
		// px wide and 118 × 2.0 = 236 px high.
		para.height = (int) (118.0 * ratioY);
		para.width = (int) (192.0 * ratioX);
		holder.image.setLayoutParams(para);

		// 文字布局：位于图片右侧、按钮布局左侧，垂直居中
		RelativeLayout.LayoutParams merchant_showtext_RelativeLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		merchant_showtext_RelativeLayout.setMargins(0, 0,
				(int) (50.0 * ratioX), 0);
		// The text block is placed between the picture layout and the button layout, so both
		// sibling ids must exist in preference_list_item.
		merchant_showtext_RelativeLayout.addRule(RelativeLayout.LEFT_OF,
				R.id.preferenct_listitem_qiangpai_layout);
		merchant_showtext_RelativeLayout.addRule(RelativeLayout.RIGHT_OF,
				R.id.preference_listitem_showimg_layout);
		merchant_showtext_RelativeLayout
				.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.showtext_RelativeLayout
				.setLayoutParams(merchant_showtext_RelativeLayout);

		// 抢牌（优惠信息）布局：靠右，垂直居中
		RelativeLayout.LayoutParams listitem_qiangpai_RelativeLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		listitem_qiangpai_RelativeLayout.setMargins(0, 0,
				(int) (34.0 * ratioX), 0);
		listitem_qiangpai_RelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		listitem_qiangpai_RelativeLayout
				.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.listitem_qiangpai_RelativeLayout
				.setLayoutParams(listitem_qiangpai_RelativeLayout);

		// 抢牌（优惠信息）按钮大小
		RelativeLayout.LayoutParams btnQiang_RelativeLayout = new RelativeLayout.LayoutParams(
				(int) (70.0 * ratioX), (int) (42.0 * ratioY));
		holder.btnQiang.setLayoutParams(btnQiang_RelativeLayout);
		System.out.println(">>>>>>" + position + "--" + tempInfo.getStatusLocal() + "--"+ tempInfo.getId());

		if (dataList != null) {
			// 下载图片实体
			final ImageView image = holder.image;
			/* 异步加载 */
			Drawable cachedImage = asyncImageLoader.loadDrawable(myContext,
					tempInfo.getPicLocation(), 0,
					new AsyncImageLoader.ImageCallback() {

						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (image != null && imageDrawable != null) {
								// Status 2 images are shown in greyscale, because a saturation of
								// 0 removes all colour.
								if (2 == tempInfo.getStatusLocal()) {
									if (imageDrawable != null) {  
								        Drawable drawable = imageDrawable;  
								        try{
								        // mutate() gives this drawable its own state, so the
								        // colour filter does not spread to other drawables that
								        // share the same loaded image.
								        drawable.mutate();  
								        ColorMatrix cm = new ColorMatrix();
								        cm.setSaturation(0); 
								        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);  
								        drawable.setColorFilter(cf);
								        image.setImageDrawable(drawable);
								        }  
								        catch(Exception e){
								        	 image.setImageDrawable(imageDrawable);
								        }  
									}
								} else {
									image.setImageDrawable(imageDrawable);
								}

							}
						}
					});
			// Only images that arrive through the callback are greyed; a drawable returned at once
			// from the cache is shown as it is. Without a cached image, index_pic_bg stays until
			// the callback replaces it.
			if (cachedImage != null) {
				holder.image.setImageDrawable(cachedImage);
			} else {
				holder.image.setImageResource(R.drawable.index_pic_bg);
			}

			// 优惠券标题
			holder.title.setText(tempInfo.getTitle());
			// 优惠券内容
			holder.introduce.setText(tempInfo.getContent());

			// The button is set to GONE for every row; its text, colour and listener below are
			// still set on the hidden view.
			holder.btnQiang.setVisibility(View.GONE);
			holder.btnQiang.setText("使用");

			// 是否已用
			if (2 == tempInfo.getStatusLocal()) {
				holder.btnQiang.setText("已用");
				int usedColor = myContext.getResources().getColor(R.color.qingpai_hs);
				holder.title.setTextColor(usedColor);
				holder.introduce.setTextColor(usedColor);
				holder.btnQiang.setTextColor(usedColor);

				// Tapping a used coupon's button only shows a toast; rows with any other status
				// get no listener here.
				holder.btnQiang.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ShowMessageUtil.getShowToast(myContext, "该优惠劵已经使用").show();
					}
				});
			}
		}
		return view;
	}

	/**
	 * Used only as a local bundle of view references inside getView; it is never stored as a view
	 * tag.
	 */
	private static final class ViewHolder {

		RelativeLayout listitem_showimgimagelayout;
		RelativeLayout showtext_RelativeLayout;
		RelativeLayout listitem_qiangpai_RelativeLayout;

		ImageView image;
		TextView title;
		TextView introduce;
		TextView btnQiang;

	}

}
