/*
 * Shows the Video_Info entries of an ArrayList as list rows, each with a picture and a video name.
 * Every getView call inflates public_mainshow_item anew, places the picture, text and arrow
 * layouts with margins scaled by DeviceHelper, and loads the picture through AsyncImageLoader. A
 * cached drawable appears at once, and otherwise index_pic_bg shows until the callback supplies
 * the image. The introduce text view is hidden in every row.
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

import java.util.ArrayList;

import org.norvotor.R;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Video_Info;
import org.norvotor.tool.AsyncImageLoader;

public class Merchant_Video_MoreAdapter extends BaseAdapter {

	/* 数据源列表 */
	private ArrayList<Video_Info> dataList = new ArrayList<Video_Info>();

	private Activity mactivity;

	private static DeviceHelper deviceinfo;

	private double ratioX;
	private double ratioY;

	private AsyncImageLoader asyncImageLoader;

	/**
	 * The list passed in replaces the empty list made at declaration, and it is kept by reference,
	 * not copied.
	 */
	public Merchant_Video_MoreAdapter(Activity mactivity,
			ArrayList<Video_Info> merchant_concessions_list) {
		this.mactivity = mactivity;
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
		asyncImageLoader = new AsyncImageLoader();
		this.dataList = merchant_concessions_list;

	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is not reused, so each row has its own views and its own image callback target.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 每行都新建视图和ViewHolder，异步回调只更新本行的图片
		View view = LayoutInflater.from(mactivity).inflate(
				R.layout.public_mainshow_item, null);
		ViewHolder holder = new ViewHolder();
		holder.merchantimagelayout = (RelativeLayout) view
				.findViewById(R.id.merchantimagelayout);
		holder.merchant_text_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.merchant_text_RelativeLayout);
		holder.merchant_price_arrow_RelativeLayout = (RelativeLayout) view
				.findViewById(R.id.merchant_price_arrow_RelativeLayout);

		holder.image = (ImageView) view.findViewById(R.id.image_inattention);
		holder.title = (TextView) view.findViewById(R.id.title_inattention);
		holder.introduce = (TextView) view
				.findViewById(R.id.merchant_introduce);

		// 设定图片,文字区域的高度
		RelativeLayout.LayoutParams merchant_mainshowRelativeLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Design margins 11, 16, 27 and 16 are scaled and truncated; with ratioX 1.5 the right
		// margin is 27 × 1.5 = 40.5, giving 40 px.
		merchant_mainshowRelativeLayout.setMargins((int) (11.0 * ratioX),
				(int) (16.0 * ratioY), (int) (27.0 * ratioX),
				(int) (16.0 * ratioY));
		holder.merchantimagelayout
				.setLayoutParams(merchant_mainshowRelativeLayout);

		ViewGroup.LayoutParams para = holder.image
				.getLayoutParams();
		// With ratioX 1.0 and ratioY 1.5 the picture is 192 px wide and 177 px high (118 × 1.5).
		para.height = (int) (118.0 * ratioY);
		para.width = (int) (192.0 * ratioX);
		holder.image.setLayoutParams(para);

		// 文字布局：位于图片右侧、箭头布局左侧，垂直居中
		RelativeLayout.LayoutParams merchant_mainshowtext_RelativeLayout = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		merchant_mainshowtext_RelativeLayout.setMargins(0, 0,
				(int) (50.0 * ratioX), 0);
		// The text area must lie between the picture layout and the arrow layout; both ids are
		// siblings in public_mainshow_item.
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

		// 获取当前视频数据
		final Video_Info channel = dataList.get(position);
		// A null entry skips the tag, the title and the image load, but the introduce view is
		// still hidden below.
		if (channel != null) {
			// 设置tag
			view.setTag(holder);
			// 下载图片实体
			final ImageView image = holder.image;

			holder.title.setText(channel.getVideo_Name());

			System.out.println("_____>>>>图片地址："+ channel.getVideo_Pic_Url());
			// 异步加载
			Drawable cachedImage = asyncImageLoader.loadDrawable(mactivity,
					channel.getVideo_Pic_Url(), 0,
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
			}
			// 加载默认图片
			else {
				holder.image.setImageResource(R.drawable.index_pic_bg);
			}
		}
		// Runs for every row, null entries included, so the introduce text is never shown by this
		// adapter.
		holder.introduce.setVisibility(View.GONE);
		return view;
	}

	private static final class ViewHolder {

		RelativeLayout merchantimagelayout;
		RelativeLayout merchant_text_RelativeLayout;
		RelativeLayout merchant_price_arrow_RelativeLayout;

		ImageView image;
		TextView title;
		TextView introduce;
	}

}
