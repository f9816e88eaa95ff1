/*
 * Shows the merchants of a List<Channel_MerchantInfo> as list rows. Each row gets the merchant's
 * picture, name, address and interval text. Every getView call inflates map_ponint_result_item
 * anew and scales its margins and picture size by the DeviceHelper ratios. It then asks
 * AsyncImageLoader for the picture, showing a cached drawable or the index_pic_bg placeholder
 * until the callback sets the downloaded one.
 */
package org.norvotor.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.norvotor.R;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.tool.AsyncImageLoader;

public class Map_PointResult_Adapter extends BaseAdapter {
	private Activity activity;
	private static DeviceHelper deviceinfo;
	private double ratioX;
	private double ratioY;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Holds the position most recently passed to getView; getView writes it and reads it back at
	 * once to pick the merchant.
	 */
	private int position = 0;

	List<Channel_MerchantInfo> merchant_Attention_list;

	/**
	 * Keeps the caller's list itself, so its later contents are what getCount and getView report.
	 */
	public Map_PointResult_Adapter(Activity activity,
			List<Channel_MerchantInfo> merchant_Attention_list) {
		this.activity = activity;
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
		asyncImageLoader = new AsyncImageLoader();
		this.merchant_Attention_list = merchant_Attention_list;
	}

	@Override
	public int getCount() {
		return merchant_Attention_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Channel_MerchantInfo itself; an index outside the list throws from List.get.
		return merchant_Attention_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {

		// 每行都新建视图和ViewHolder，异步回调只更新本行的图片
		View view = LayoutInflater.from(activity).inflate(
				R.layout.map_ponint_result_item, null);
		ViewHolder holder = new ViewHolder();
		holder.merchantimagelayout = (RelativeLayout) view
				.findViewById(R.id.merchantimagelayout);
		holder.merchant_text_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.merchant_text_RelativeLayout);
		holder.merchant_price_arrow_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.merchant_price_arrow_RelativeLayout);

		holder.image = (ImageView) view.findViewById(R.id.merchant_image);
		holder.title = (TextView) view.findViewById(R.id.MapMerchantTitle);
		holder.Content = (TextView) view.findViewById(R.id.MapMerchantContent);
		holder.Interval = (TextView) view.findViewById(R.id.MapMerchanInterVal);

		// 设定图片,文字区域的高度
		RelativeLayout.LayoutParams merchant_mainshowRelativeLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins scale with the screen ratios and are truncated to whole pixels; with ratioY 1.25
		// the top margin is 16 × 1.25 = 20 px.
		merchant_mainshowRelativeLayout.setMargins((int) (11.0 * ratioX),
				(int) (16.0 * ratioY), (int) (27.0 * ratioX),
				(int) (16.0 * ratioY));
		holder.merchantimagelayout
				.setLayoutParams(merchant_mainshowRelativeLayout);

		ViewGroup.LayoutParams para = holder.image
				.getLayoutParams();
		// The picture keeps a 192:118 design shape scaled per axis; with both ratios 1.0 it is 192
		// × 118 px.
		para.height = (int) (118.0 * ratioY);
		para.width = (int) (192.0 * ratioX);
		holder.image.setLayoutParams(para);

		// 文字布局：位于图片右侧、箭头布局左侧，垂直居中
		RelativeLayout.LayoutParams merchant_mainshowtext_RelativeLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		merchant_mainshowtext_RelativeLayout.setMargins(0, 0,
				(int) (50.0 * ratioX), 0);
		// The text area sits right of the picture layout and left of the arrow layout, and each of
		// those ids must be a sibling in the inflated row.
		merchant_mainshowtext_RelativeLayout.addRule(RelativeLayout.LEFT_OF,
				R.id.merchant_price_arrow_RelativeLayout);
		merchant_mainshowtext_RelativeLayout.addRule(RelativeLayout.RIGHT_OF,
				R.id.merchantimagelayout);
		merchant_mainshowtext_RelativeLayout
				.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.merchant_text_RelativeLayout
				.setLayoutParams(merchant_mainshowtext_RelativeLayout);

		// 价格箭头布局：靠右，垂直居中
		RelativeLayout.LayoutParams merchant_mainshowprice_arrow_RelativeLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		merchant_mainshowprice_arrow_RelativeLayout.setMargins(0, 0,
				(int) (34.0 * ratioX), 0);
		merchant_mainshowprice_arrow_RelativeLayout
				.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		merchant_mainshowprice_arrow_RelativeLayout
				.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.merchant_price_arrow_RelativeLayout
				.setLayoutParams(merchant_mainshowprice_arrow_RelativeLayout);

		// The field is written before the merchant is fetched, so the get below uses the same
		// index as pos.
		this.position = pos;
		// 获取当前商户数据
		final Channel_MerchantInfo merchant = merchant_Attention_list
				.get(position);
		// A null entry leaves the row blank: it gets no tag, text or image and keeps the layout's
		// own image.
		if (merchant != null) {
			// 设置tag
			view.setTag(holder);
			// 下载图片实体
			final ImageView image = holder.image;
			holder.title.setText(merchant.getChannel_Merchant_Name());
			// 异步加载
			Drawable cachedImage = asyncImageLoader.loadDrawable(activity,
					merchant.getChannel_Merchant_Picture_Url(), 0,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (image != null && imageDrawable != null) {
								image.setImageDrawable(imageDrawable);
							}
						}
					});
			// A cache hit is shown at once; otherwise index_pic_bg stays until the callback
			// supplies the image.
			if (cachedImage != null) {
				holder.image.setImageDrawable(cachedImage);
			} else {
				holder.image.setImageResource(R.drawable.index_pic_bg);
			}
			holder.Content.setText(merchant.getChannel_Merchant_Address());
			holder.Interval.setText(merchant.getChannel_Merchant_Interval());
		}
		return view;
	}

	private static final class ViewHolder {

		RelativeLayout merchantimagelayout;
		RelativeLayout merchant_text_RelativeLayout;
		RelativeLayout merchant_price_arrow_RelativeLayout;

		ImageView image;
		TextView title;
		TextView introduce;
		TextView Content;
		TextView Interval;
	}

}
