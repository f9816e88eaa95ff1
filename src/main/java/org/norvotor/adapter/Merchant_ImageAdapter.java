/*
 * Shows a list of merchant pictures, one centred, fixed-size image per cell. Unlike the other
 * adapters it reuses convertView: it builds the layout and ViewHolder only when there is no view
 * to recycle and reads the holder back from the tag. Each bind tags the ImageView with its URL,
 * and the load callback sets the image only while that tag still matches, so a recycled cell does
 * not show another cell's late download.
 */
package org.norvotor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import org.norvotor.R;
import org.norvotor.entity.Channel_Merchant_PictrueInfo;
import org.norvotor.tool.AsyncImageLoader;

public class Merchant_ImageAdapter extends BaseAdapter {

	/**
	 * The scale ratios come from the caller rather than from DeviceHelper and are applied only
	 * when a cell is first created.
	 */
	public Merchant_ImageAdapter(Context ctx, List<Channel_Merchant_PictrueInfo> merchant_listpic, double ratioX,
								 double ratioY) {
		mContext = ctx;
		this.ratioX = ratioX;
		this.ratioY = ratioY;
		asyncImageLoader = new AsyncImageLoader();
		this.Merchant_list_Pic = merchant_listpic;
	}

	public static class ViewHolder {
		public ImageView image;
		public RelativeLayout merchantimagelayout;
	}

	@Override
	public int getCount() {
		return Merchant_list_Pic.size();
	}

	@Override
	public Object getItem(int position) {
		return Merchant_list_Pic.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Layout parameters are set only on a new view, because a recycled view still carries them
		// from its first bind.
		if (convertView == null) {
			holder = new ViewHolder();
			Context context = mContext;
			LayoutInflater li = LayoutInflater.from(context);
			convertView = li.inflate(R.layout.merchant_mainshow_pic_item,
					null);
			holder = new ViewHolder();
			holder.merchantimagelayout = (RelativeLayout) convertView
					.findViewById(R.id.merchantimagelayout);
			holder.image = (ImageView) convertView
					.findViewById(R.id.merchant_image_inattention);
			// 设定图片的高度
			RelativeLayout.LayoutParams merchant_mainshowRelativeLayout = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			merchant_mainshowRelativeLayout
					.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.merchantimagelayout.setGravity(Gravity.CENTER_VERTICAL); 
			holder.merchantimagelayout
					.setLayoutParams(merchant_mainshowRelativeLayout);

			// The image size is fixed at 193 × 120 design units; with ratioX 2.0 and ratioY 2.0 it
			// is 386 × 240 px, centred in its parent.
			RelativeLayout.LayoutParams paraLayout = new RelativeLayout.LayoutParams(
					(int) (193.0 * ratioX), (int) (120.0 * ratioY));
			paraLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
			holder.image.setLayoutParams(paraLayout);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 获取当前图片数据
		final Channel_Merchant_PictrueInfo merchant_pic = Merchant_list_Pic
				.get(position);

		if (merchant_pic != null) {
			// 下载图片实体
			final ImageView image = holder.image;
			final String url = merchant_pic.getChannel_Merchant_Pic_Url();
			// The URL tag marks which picture this ImageView currently wants, and it changes each
			// time the view is rebound.
			image.setTag(url);
			// 异步加载
			Drawable cachedImage = asyncImageLoader.loadDrawable(mContext,
					url, 0,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// If the view was rebound to another URL before this download
							// finished, the tags differ and the stale image is dropped; a null URL
							// never sets an image here.
							if (image != null && imageDrawable != null
									&& url != null && url.equals(image.getTag())) {
								image.setImageDrawable(imageDrawable);
							}
						}
					});
			// A recycled view may still show an old picture, so it is always replaced here by the
			// cached image or by index_pic_bg.
			if (cachedImage != null) {
				holder.image.setImageDrawable(cachedImage);
			} else {
				holder.image.setImageResource(R.drawable.index_pic_bg);
			}
		}
		return convertView;
	}

	private Context mContext;
	private double ratioX;
	private double ratioY;
	private AsyncImageLoader asyncImageLoader;
	private List<Channel_Merchant_PictrueInfo> Merchant_list_Pic;

}
