/*
 * Turns a list of AppraiseDataInfo records into rows for an Android list view. getView inflates a
 * fresh row on every call instead of reusing convertView. It picks the row layout from the
 * record's type and fills that layout's text. It then sets the picture from AsyncImageLoader's
 * immediate result, from its later callback, or from a default drawable. The count, item and id
 * methods read straight from the list passed in, so that list is what the view shows and its
 * changes reach the view only through the usual adapter notification.
 */
package org.norvotor.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.norvotor.R;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.AppraiseDataInfo;
import org.norvotor.tool.AsyncImageLoader;

public class AppraiseShow_ListAdapter extends BaseAdapter {
	private static DeviceHelper deviceinfo;//获取屏幕信息类
	private Activity mactivity;//上下文
	private ArrayList<AppraiseDataInfo> dataList;//评论列表
	private AsyncImageLoader asyncImageLoader;
	private int screenWidth;
	/**
	 * Keeps the caller's list reference rather than a copy, and creates one image loader that
	 * every row of this adapter shares.
	 */
	public AppraiseShow_ListAdapter(Activity mactivity, ArrayList<AppraiseDataInfo> dataList, int screenWidth) {
		this.mactivity = mactivity;
		this.dataList = dataList;
		this.screenWidth = screenWidth;
		asyncImageLoader = new AsyncImageLoader();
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
		// The row id is just the position, so ids shift whenever items are inserted or removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Starts null and is always replaced by an inflated layout before it is returned.
		View showView = null;//自定义显示视图
		//-----------------------------------------获取数据信息-----------------------------------------------
		final AppraiseDataInfo dataInfo = dataList.get(position);//获取列表数据
		// -----------------------------------------获取并设置展示控件-----------------------------------------
		showView = View.inflate(mactivity, R.layout.appraise_list_left, null);
		final ImageView listImage = (ImageView) showView.findViewById(R.id.appraise_list_image);//图片
		TextView listAppraiser = (TextView) showView.findViewById(R.id.appraise_list_appraiser);//评论人
		TextView listTime = (TextView) showView.findViewById(R.id.appraise_list_time);//评论时间
		TextView listMark = (TextView) showView.findViewById(R.id.appraise_list_mark);//评论得分
		TextView listRemark = (TextView) showView.findViewById(R.id.appraise_list_remark);//评论内容
		// Type 0 fills the left layout with name, time, mark and remark. Type 4 swaps in the reply
		// layout that shows only the remark. Any other type returns the left layout as inflated.
		if(dataInfo.getType()==0){
			// 评论列表数据填充
			listAppraiser.setText(dataInfo.getAppraiser_name());
			listTime.setText(dataInfo.getAppraise_time());
			// Appending an empty string turns the mark into text for setText, so a mark of 4 shows
			// as "4".
			listMark.setText(dataInfo.getMark()+"");
			listRemark.setText(dataInfo.getRemark());
		}else if(dataInfo.getType()==4){
			// -------------------------------------回复评论列表数据填充-------------------------------
			showView = View.inflate(mactivity, R.layout.appraise_list_back, null);
			TextView remarkText = (TextView) showView.findViewById(R.id.appraise_list_back_text);
			remarkText.setText(dataInfo.getRemark());
			System.out.println(""+dataInfo.getRemark());
		}
		// ------------------------------------------图片信息填充-----------------------------------------
		System.out.println("图片地址是------------------------->"+dataInfo.getPicturePath());
		String tempLocation = dataInfo.getPicturePath();
		// A null or empty path skips the loader and shows the default picture. equalsIgnoreCase
		// against "" only matches the empty string.
		if (tempLocation != null && !"".equalsIgnoreCase(tempLocation)) {
			// A non-null return is used at once. The callback covers a drawable that arrives
			// later.
			Drawable cachedImage = asyncImageLoader.loadDrawable(mactivity,dataInfo.getPicturePath(), 0, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					// The callback writes to the ImageView captured from this call's own inflated
					// row. Rows are never recycled here, so that view cannot be showing another
					// record by then.
					if (listImage != null && imageDrawable != null) {
						listImage.setImageDrawable(imageDrawable);
					}
				}
			});
			if (cachedImage != null) {
				listImage.setImageDrawable(cachedImage);
			} else {
				// Clears the image while the load is pending, so the row shows nothing rather than
				// a stale picture.
				listImage.setImageDrawable(null);
			}
		}else{
			listImage.setImageResource(R.drawable.appraise_pic_default);
		}
		return showView;
	}

	/**
	 * Holds one row's image, author, time, rating, remark and container views behind getters and
	 * setters.
	 */
	private static class ListViewHolder {
		private ImageView listImage;
		private TextView listAppraiser;
		private TextView listTime;
		private RatingBar listMark;
		private TextView listRemark;
		private LinearLayout listLayout;
		
		public ImageView getListImage() {
			return listImage;
		}
		public void setListImage(ImageView listImage) {
			this.listImage = listImage;
		}
		public TextView getListAppraiser() {
			return listAppraiser;
		}
		public void setListAppraiser(TextView listAppraiser) {
			this.listAppraiser = listAppraiser;
		}
		public TextView getListTime() {
			return listTime;
		}
		public void setListTime(TextView listTime) {
			this.listTime = listTime;
		}
		public RatingBar getListMark() {
			return listMark;
		}
		public void setListMark(RatingBar listMark) {
			this.listMark = listMark;
		}
		public TextView getListRemark() {
			return listRemark;
		}
		public void setListRemark(TextView listRemark) {
			this.listRemark = listRemark;
		}
		public LinearLayout getListLayout() {
			return listLayout;
		}
		public void setListLayout(LinearLayout listLayout) {
			this.listLayout = listLayout;
		}
	}

}
