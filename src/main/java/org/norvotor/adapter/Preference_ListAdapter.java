/*
 * Binds a list of Preference_Info entries to list rows built from preference_list_item, each with
 * an image on the left, a title and content block in the middle and a button on the right. The
 * constructor reads the screen ratios from DeviceHelper once. getView scales every fixed size and
 * margin by those ratios, but only when a row is first inflated. Recycled rows get back their
 * ViewHolder from the view's tag, so only the text and image are bound again on each call. Images
 * come from AsyncImageLoader: a cached drawable is shown at once, otherwise a placeholder stays
 * until the loader's callback supplies the picture.
 */
package org.norvotor.adapter;

import android.content.Context;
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
import org.norvotor.entity.Preference_Info;
import org.norvotor.tool.AsyncImageLoader;

public class Preference_ListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private AsyncImageLoader asyncImageLoader;
	// for dpi of screen
	private double ratioX;
	private double ratioY;
	// dpi helper definition
	private static DeviceHelper deviceinfo;
	private Context myContext;
	/**
	 * The constructor replaces this with the caller's own list rather than a copy, so getCount and
	 * getView always read whatever that list holds at the time they run.
	 */
	private ArrayList<Preference_Info> dataList = new ArrayList<Preference_Info>();

	public Preference_ListAdapter(Context context,
			ArrayList<Preference_Info> Arr) {
		this.myContext = context;
		this.dataList = Arr;
		this.asyncImageLoader = new AsyncImageLoader();
		this.deviceinfo = new DeviceHelper();

		// The ratios turn design-pixel sizes into device pixels, for example with ratioX 1.5 the
		// 192-wide image becomes (int)(192*1.5) = 288 px.
		this.ratioX = deviceinfo.getRatioX();
		this.ratioY = deviceinfo.getRatioY();

		// 获取systemService内容显示
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * 绑定列表项的方法
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// All layout params are built only on this first-inflation path, because a recycled row
		// keeps the params it was given when it was created.
		if (convertView == null) {
			// 载入需要的布局
			convertView = inflater.inflate(R.layout.preference_list_item, null);
			holder = new ViewHolder();

			holder.listitem_showimgimagelayout = (RelativeLayout) convertView
					.findViewById(R.id.preference_listitem_showimg_layout);
			holder.showtext_RelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.preferenct_listitem_showtext_layout);
			holder.listitem_qiangpai_RelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.preferenct_listitem_qiangpai_layout);

			holder.image = (ImageView) convertView
					.findViewById(R.id.preference_listitem_showimg);
			holder.title = (TextView) convertView
					.findViewById(R.id.preferenct_listitem_showtext_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.preferenct_listitem_showtext_content);
			holder.btnQiang = (TextView) convertView
					.findViewById(R.id.preferenct_listitem_qiangpai);
			
			// The button is hidden here and getView never makes it visible again, so with GONE it
			// also takes no space in the row.
			holder.btnQiang.setVisibility(View.GONE);

			// merchant_mainshowRelativeLayout : 11*16-192*118-27
			RelativeLayout.LayoutParams merchant_mainshowRelativeLayout = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Margins are truncated to int separately, for example with ratioX 1.5 and ratioY 2
			// they come out as left 16, top 32, right 40 and bottom 32.
			merchant_mainshowRelativeLayout.setMargins((int) (11 * ratioX),
					(int) (16 * ratioY), (int) (27 * ratioX),
					(int) (16 * ratioY));
			holder.listitem_showimgimagelayout
					.setLayoutParams(merchant_mainshowRelativeLayout);

			RelativeLayout.LayoutParams preference_image = new RelativeLayout.LayoutParams(
					(int) (192 * ratioX), (int) (118 * ratioY));
			holder.image.setLayoutParams(preference_image);

			RelativeLayout.LayoutParams merchant_showtext_RelativeLayout = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			merchant_showtext_RelativeLayout.setMargins(0, 0,
					(int) (50 * ratioX), 0);
			// The text block sits between the image layout and the button layout and is centred
			// vertically, so its width is whatever those two siblings leave over.
			merchant_showtext_RelativeLayout.addRule(RelativeLayout.LEFT_OF,
					R.id.preferenct_listitem_qiangpai_layout);
			merchant_showtext_RelativeLayout.addRule(RelativeLayout.RIGHT_OF,
					R.id.preference_listitem_showimg_layout);
			merchant_showtext_RelativeLayout
					.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.showtext_RelativeLayout
					.setLayoutParams(merchant_showtext_RelativeLayout);

			RelativeLayout.LayoutParams listitem_qiangpai_RelativeLayout = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			listitem_qiangpai_RelativeLayout.setMargins(0, 0,
					(int) (34 * ratioX), 0);
			// The button container is pinned to the row's right edge, and the text block's LEFT_OF
			// rule measures against it.
			listitem_qiangpai_RelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			listitem_qiangpai_RelativeLayout
					.addRule(RelativeLayout.CENTER_VERTICAL);
			holder.listitem_qiangpai_RelativeLayout
					.setLayoutParams(listitem_qiangpai_RelativeLayout);

			// btnQiang : 70*42
			RelativeLayout.LayoutParams btnQiang_RelativeLayout = new RelativeLayout.LayoutParams(
					(int) (70 * ratioX), (int) (42 * ratioY));
			holder.btnQiang.setLayoutParams(btnQiang_RelativeLayout);
			// Storing the holder as the tag is what lets the else branch skip every findViewById
			// and layout call for recycled rows.
			convertView.setTag(holder);
		} else {
			// 如果存在则恢复
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		final Preference_Info tempInfo = dataList.get(position);
		if (dataList != null) {

			final ImageView image = holder.image;
			final String picUrl = tempInfo.getPicLocation();
			// The URL string is stored as the image's tag so that the callback can tell whether
			// this ImageView still belongs to the same row.
			image.setTag(picUrl);

			// loadDrawable returns a drawable straight away when it has one, otherwise it returns
			// null and calls imageLoaded later.
			Drawable cachedImage = asyncImageLoader.loadDrawable(myContext,
					tempInfo.getPicLocation(), 0, new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							// The tag is compared by reference to this call's picUrl, so once a
							// recycled view has been rebound to another row, the late result for
							// the old row is dropped.
							if (image != null && imageDrawable != null
									&& image.getTag() == picUrl) {
								image.setImageDrawable(imageDrawable);
							}
						}
					});
			// Without a cached image the placeholder is set explicitly, so a recycled row does not
			// keep showing the previous row's picture.
			if (cachedImage != null)
				holder.image.setImageDrawable(cachedImage);
			else
				holder.image.setImageResource(R.drawable.index_pic_bg);
			holder.title.setText(tempInfo.getTitle());
			holder.content.setText(tempInfo.getContent());
			holder.btnQiang.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					System.out.println("click in list");
				}
			});

		}
		return convertView;
	}// end of GetView

	class ViewHolder {

		RelativeLayout listitem_showimgimagelayout;
		RelativeLayout showtext_RelativeLayout;
		RelativeLayout listitem_qiangpai_RelativeLayout;

		ImageView image;
		TextView title;
		TextView content;
		TextView btnQiang;
	}
}
