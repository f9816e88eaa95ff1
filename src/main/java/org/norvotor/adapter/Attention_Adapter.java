/*
 * Turns a list of Channel_MerchantInfo into merchant rows, reusing recycled row views through a
 * ViewHolder. It scales margins and image size by DeviceHelper's screen ratios. Pictures are
 * requested from AsyncImageLoader only while Attention_Activity.attentionlistviewidleflag is true.
 * At construction it reads from DBSQLManager the ids of merchants not yet browsed, and each row
 * shows a hint view when its merchant id is among them. getFilterList exposes the merchant names
 * in list order.
 */
package org.norvotor.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.norvotor.Attention_Activity;
import org.norvotor.R;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.tool.AsyncImageLoader;
import org.norvotor.tool.DBSQLManager;

public class Attention_Adapter extends BaseAdapter {
	private static DeviceHelper deviceinfo;
	private Activity mactivity;
	List<Channel_MerchantInfo> merchant_Attention_list;
	private AsyncImageLoader asyncImageLoader;
	private double ratioX,ratioY;		//加载时相比于本身大小的放大比率
	private DBSQLManager dbUtil;
	/**
	 * Replaced in the constructor by getUnbrowseMerchant. The ids are read once, so later browsing
	 * does not change the hints until a new adapter is built.
	 */
	private ArrayList<Integer> showUpdateMerchantIds = new ArrayList<Integer>();
	public Attention_Adapter(Activity mactivity,List<Channel_MerchantInfo> merchant_Attention_list,DBSQLManager dbUtil) {
		this.mactivity = mactivity;
		deviceinfo=new DeviceHelper(mactivity);
		// The ratios scale design pixel sizes to this screen.
		this.ratioX=DeviceHelper.getRatioX();
		this.ratioY=DeviceHelper.getRatioY();
		asyncImageLoader = new AsyncImageLoader();
		this.merchant_Attention_list = merchant_Attention_list;
		this.dbUtil = dbUtil;
		showUpdateMerchantIds = dbUtil.getUnbrowseMerchant();
	}

	@Override
	public int getCount() {
		return merchant_Attention_list.size();
	}

	@Override
	public Object getItem(int position) {
		return merchant_Attention_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取商家名字数组
	 */
	public String[] getFilterList() {
		// The array matches the list's size, and slot i holds item i's name as stored, including
		// null or duplicate names.
		String[] filterList = new String[merchant_Attention_list.size()];
		for (int i = 0; i < merchant_Attention_list.size(); i++) {
			String name = merchant_Attention_list.get(i).getChannel_Merchant_Name();
			filterList[i] = name;
		}
		return filterList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;//使用viewholder，提高流程率
		// Inflates and looks up child views only when there is no recycled row. The holder is
		// stored as the tag so later calls just read it back.
		if (convertView == null) {
			convertView = LayoutInflater.from(mactivity).inflate(R.layout.public_mainshow_item, null);
			holder = new ViewHolder();
			holder.merchantimagelayout=(RelativeLayout) convertView.findViewById(R.id.merchantimagelayout);
			holder.merchant_text_RelativeLayout=(RelativeLayout) convertView.findViewById(R.id.merchant_text_RelativeLayout);
			holder.merchant_price_arrow_RelativeLayout=(RelativeLayout) convertView.findViewById(R.id.merchant_price_arrow_RelativeLayout);
			holder.image = (ImageView) convertView.findViewById(R.id.image_inattention);
			holder.title = (TextView) convertView.findViewById(R.id.title_inattention);
			holder.introduce=(TextView) convertView.findViewById(R.id.merchant_introduce);	
			convertView.setTag(holder);		//空间组的状态信息封装为一个对象
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		//设置控件大小
		RelativeLayout.LayoutParams merchant_mainshowRelativeLayout=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are rebuilt on every call. The (int) casts truncate, so with ratioX 1.5 the left
		// margin is 11*1.5 = 16.5, which becomes 16.
		merchant_mainshowRelativeLayout.setMargins(((int)(11*ratioX)),((int)(16*ratioY)),((int)(27*ratioX)),((int)(16*ratioY)));			
		holder.merchantimagelayout.setLayoutParams(merchant_mainshowRelativeLayout);
		
		android.view.ViewGroup.LayoutParams para; 
	      para = holder.image.getLayoutParams();
	      // Scales the 192x118 design size. With ratioX 1.5 and ratioY 0.75 the image becomes 288
	      // wide and 88 high.
	      para.height = (int) (118*ratioY);
	      para.width = (int) (192*ratioX);
	      holder.image.setLayoutParams(para);
		
		RelativeLayout.LayoutParams merchant_mainshowtext_RelativeLayout=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		merchant_mainshowtext_RelativeLayout.setMargins(0, 0, ((int)(50*ratioX)), 0);
		// Puts the text block between the image layout and the price-arrow layout, centred
		// vertically, with a scaled right margin of 50.
		merchant_mainshowtext_RelativeLayout.addRule(RelativeLayout.LEFT_OF,R.id.merchant_price_arrow_RelativeLayout);
		merchant_mainshowtext_RelativeLayout.addRule(RelativeLayout.RIGHT_OF,R.id.merchantimagelayout);
		merchant_mainshowtext_RelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.merchant_text_RelativeLayout.setLayoutParams(merchant_mainshowtext_RelativeLayout);
		
		RelativeLayout.LayoutParams merchant_mainshowprice_arrow_RelativeLayout=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		merchant_mainshowprice_arrow_RelativeLayout.setMargins(0, 0, ((int)(34*ratioX)), 0);
		// Pins the price-arrow block to the row's right edge, with a scaled margin of 34.
		merchant_mainshowprice_arrow_RelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		merchant_mainshowprice_arrow_RelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.merchant_price_arrow_RelativeLayout.setLayoutParams(merchant_mainshowprice_arrow_RelativeLayout);
	      
		
		final Channel_MerchantInfo channel = merchant_Attention_list.get(position);
		if (channel != null) {
			System.out.println("Attention_Adapter------------------>"+channel.getChannel_Merchant_Picture_Url());
			final ImageView image = holder.image;
			// Tags the image with this row's channel. The callback below loads only if the tag is
			// still this same object, so a recycled row now showing another merchant keeps its
			// picture.
			image.setTag(channel);
			
			holder.title.setText(channel.getChannel_Merchant_Name());
			// While the list is not idle, the image is neither requested nor reset. A recycled row
			// keeps whatever picture it had before.
			if (Attention_Activity.attentionlistviewidleflag) {// 如果处于空闲状态才加载图片
				Drawable cachedImage = asyncImageLoader.loadDrawable(mactivity,
						channel.getChannel_Merchant_Picture_Url(), 0,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								if (image != null && imageDrawable != null && image.getTag() == channel) {
									image.setImageDrawable(imageDrawable);
								}
							}
						});
				if (cachedImage != null) {
					holder.image.setImageDrawable(cachedImage);
				} else {
					// The placeholder shows until the callback delivers the picture.
					holder.image
							.setImageResource(R.drawable.index_pic_bg);
				}
			} else {
				Log.e("ERROR","pass here ACTION_DOWN B holder tttt listviewidleflag=false");
			}
			holder.introduce.setText(channel.getChannel_Merchant_Introduction());
		}
		try {
			// The merchant id is held as text. A non-numeric id is printed, and the hint is
			// hidden.
			int merId = Integer.parseInt(channel.getChannel_Merchant_Id());
			// Both branches set visibility explicitly because a recycled row still carries the
			// previous merchant's hint state.
			if (isExist(merId)) {
				convertView.findViewById(R.id.channel_mainshow_item_hint_attention).setVisibility(View.VISIBLE);
			}
			else {
				convertView.findViewById(R.id.channel_mainshow_item_hint_attention).setVisibility(View.GONE);
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
			convertView.findViewById(R.id.channel_mainshow_item_hint_attention).setVisibility(View.GONE);
		}
		
		return convertView;
	}
	/**
	 * Scans the list linearly. The Integer element is unboxed for the == test, so values are
	 * compared, not references. An empty list returns false.
	 */
	private boolean isExist(int merchantId) {
		for(int i =0; i< showUpdateMerchantIds.size(); i++) {
			if(showUpdateMerchantIds.get(i)==merchantId) 
				return true;
		}
		return false;
	}
	
	/**
	 * Caches the views found once per inflated row, so rebinding a recycled row skips
	 * findViewById.
	 */
	private static final class ViewHolder { //单个空间组的属性类
			RelativeLayout merchantimagelayout,merchant_text_RelativeLayout,merchant_price_arrow_RelativeLayout;
			ImageView image;
			TextView title;
			TextView introduce;
			
		}

}
