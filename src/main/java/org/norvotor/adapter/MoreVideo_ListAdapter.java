/*
 * Shows each Video_Info as a row with its picture and name. Every getView inflates more_video_item
 * anew, loads the picture asynchronously and shows a cached drawable or the index_pic_bg
 * placeholder until the download arrives.
 */
package org.norvotor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.norvotor.R;
import org.norvotor.entity.Video_Info;
import org.norvotor.tool.AsyncImageLoader;

public class MoreVideo_ListAdapter extends BaseAdapter {

	/* 数据源列表 */
	private ArrayList<Video_Info> dataList = new ArrayList<Video_Info>();

	private Context myContext;

	private AsyncImageLoader asyncImageLoader;

	public MoreVideo_ListAdapter(Context myContext,
			ArrayList<Video_Info> data) {
		this.myContext = myContext;
		this.dataList = data;

		asyncImageLoader = new AsyncImageLoader();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the Video_Info at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// 获取当前视频数据
		final Video_Info tempInfo = dataList.get(position);


		// Inflating a new row on each call means the callback's captured showImg always belongs to
		// this row.
		View view = View.inflate(myContext, R.layout.more_video_item, null);

		final ImageView showImg = (ImageView) view
				.findViewById(R.id.more_video_listitem_showimg);
		final TextView showTitle = (TextView) view
				.findViewById(R.id.more_video_listitem_showtext_title);

			/* 异步加载 */
		Drawable cachedImage = asyncImageLoader.loadDrawable(myContext,
				tempInfo.getVideo_Pic_Url(), 0,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
											String imageUrl) {
						if (showImg != null && imageDrawable != null) {
							// The download goes to the image source, as the cache hit below
							// does.
							showImg.setImageDrawable(imageDrawable);
						}
					}
				});
		// A null result means nothing is cached yet; the placeholder shows until the callback sets
		// the downloaded image.
		if (cachedImage != null) {
			showImg.setImageDrawable(cachedImage);
		}
		// 加载默认图片
		else {
			showImg.setImageResource(R.drawable.index_pic_bg);
		}
		showTitle.setText(tempInfo.getVideo_Name());
		return view;
	}

}
