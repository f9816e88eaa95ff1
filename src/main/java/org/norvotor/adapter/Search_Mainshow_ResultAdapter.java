/*
 * Feeds a list of merchant search results into a list view, one row per Channel_MerchantInfo with
 * a picture, a name and an introduction. The rows reuse convertView through a ViewHolder. The
 * scaled layout params are applied again on every bind, whether the row view is new or reused.
 * Pictures are requested from AsyncImageLoader only while the static
 * search_result_Listviewidleflag on Search_Mainshow_ResultActivity is true. The asynchronous
 * callback checks the ImageView tag, so a picture arriving late is not drawn into a row that has
 * since been rebound to another URL.
 */
package org.norvotor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.norvotor.R;
import org.norvotor.Search_Mainshow_ResultActivity;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.tool.AsyncImageLoader;
import org.norvotor.tool.LogUtil;

public class Search_Mainshow_ResultAdapter extends BaseAdapter{

  private Context  context;	
  private LayoutInflater mInflater;
  private DeviceHelper deviceinfo;
  private double ratioX;
  private double ratioY;
  private AsyncImageLoader asyncImageLoader;
  List<Channel_MerchantInfo> Merchant_Serach_List;
  //创建数组适配器构造，传入的是一个Context，一个数据列表
  
  public Search_Mainshow_ResultAdapter(Context context,List<Channel_MerchantInfo> Merchant_Serach_List) 
  {
	  
	  this.context = context;
	  this.Merchant_Serach_List = Merchant_Serach_List ;
	  mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  deviceinfo = new DeviceHelper();
	  this.ratioX = deviceinfo.getRatioX();
	  this.ratioY = deviceinfo.getRatioY();
	  // One loader serves every row of this adapter, so its callbacks may arrive for rows that
	  // have been reused since the request.
	  asyncImageLoader=new AsyncImageLoader();

  }
  /**
   * Replaces the backing list only; the caller must call notifyDataSetChanged for the list view to
   * show the new data.
   */
  public void Set_Mainshow_ResultAdapter(List<Channel_MerchantInfo> Merchant_Serach_List)
  {
	  this.Merchant_Serach_List = Merchant_Serach_List ;
  }

  @Override
  public int getCount() {
		return Merchant_Serach_List.size();
  }

  @Override
  public Object getItem(int position) {
        return Merchant_Serach_List.get(position);
  }

  @Override
  public long getItemId(int position) {
      return position;
  }
  
  //数组列表中每一项的内容
  //顺序1.1：	//Search_Mainshow_ResultActivity数组列表中每一项的详情
  @Override
  public View getView(final int position, View convertView, ViewGroup parent) 
  {
	  ViewHolder holder;
	  final ImageView image;
	  Channel_MerchantInfo channel;
      
      if (convertView == null) {
          convertView = mInflater.inflate(R.layout.public_mainshow_item, null);

          holder = new ViewHolder();
          holder.merchantimagelayout = (RelativeLayout) convertView.findViewById(R.id.merchantimagelayout);
          holder.merchant_text_RelativeLayout = (RelativeLayout) convertView.findViewById(R.id.merchant_text_RelativeLayout);
          holder.merchant_price_arrow_RelativeLayout = (RelativeLayout) convertView.findViewById(R.id.merchant_price_arrow_RelativeLayout);
          holder.image = (ImageView) convertView.findViewById(R.id.image_inattention);
          holder.title = (TextView) convertView.findViewById(R.id.title_inattention);
          holder.introduce = (TextView) convertView.findViewById(R.id.merchant_introduce);
          convertView.setTag(holder);
      } else {
          holder = (ViewHolder) convertView.getTag();

      }
      // Layout params are rebuilt on every call, so new and recycled rows end up with identical
      // scaled margins.
      RelativeLayout.LayoutParams merchant_mainshowRelativeLayout = new RelativeLayout.LayoutParams
      		(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      merchant_mainshowRelativeLayout.setMargins((int)(11 * ratioX), (int)(16 * ratioY), (int)(27 * ratioX), (int)(16 * ratioY));
      holder.merchantimagelayout.setLayoutParams(merchant_mainshowRelativeLayout);//
     
      ViewGroup.LayoutParams para=holder.image.getLayoutParams();
		para.height = (int)(118 * ratioY);// 这三行调整imageview的宽和高
		// The picture box scales on both axes independently; for example, with both ratios at 0.5,
		// 192x118 becomes 96x59 px.
		para.width = (int)(192 * ratioX);
	  holder.image.setLayoutParams(para);// 将图片的值传给imageview
	  
	  RelativeLayout.LayoutParams merchant_mainshowtext_RelativeLayout = new RelativeLayout.LayoutParams
	      		(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	  merchant_mainshowtext_RelativeLayout.setMargins(0, 0, (int)(50 * ratioX), 0);
	  // Keeps the text block between the picture and the right-hand price/arrow block, so long
	  // titles shrink instead of overlapping them.
	  merchant_mainshowtext_RelativeLayout.addRule(RelativeLayout.LEFT_OF, R.id.merchant_price_arrow_RelativeLayout);
	  merchant_mainshowtext_RelativeLayout.addRule(RelativeLayout.RIGHT_OF, R.id.merchantimagelayout);
	  merchant_mainshowtext_RelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);//垂直居中
	  holder.merchant_text_RelativeLayout.setLayoutParams(merchant_mainshowtext_RelativeLayout);//
	  
	  RelativeLayout.LayoutParams merchant_mainshowprice_arrow_RelativeLayout = new RelativeLayout.LayoutParams
	      		(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	  merchant_mainshowprice_arrow_RelativeLayout.setMargins(0, 0, (int)(34 * ratioX), 0);
	  merchant_mainshowprice_arrow_RelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//向右对齐
	  merchant_mainshowprice_arrow_RelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);//垂直居中
	  holder.merchant_price_arrow_RelativeLayout.setLayoutParams(merchant_mainshowprice_arrow_RelativeLayout);//
	  
     channel = Merchant_Serach_List.get(position);
     // For a null entry the reused row keeps its previous title, picture and introduction.
     if(channel!=null) 
      {
          holder.title.setText(channel.getChannel_Merchant_Name());
          image=holder.image;
          // The tag is set before the idle check, so even when no load starts, any earlier pending
          // callback for this ImageView stops matching.
          image.setTag(channel.getChannel_Merchant_Picture_Url());
          
          // While the flag is false, no load is started and the ImageView keeps whatever drawable
          // it already had.
          if(Search_Mainshow_ResultActivity.search_result_Listviewidleflag)
  		  {
        	  Log.e("ERROR", "pass here ACTION_DOWN B holder tttt search listviewidleflag=true");
        	  Log.e("ERROR", "pass here ACTION_DOWN B holder tttt search position="+position);
        	  
  			//获取图片URL
  			final  String imageUrl=channel.getChannel_Merchant_Picture_Url();
  			
  			System.out.println("Search_Mainshow_ResultAdapter --图片地址："+imageUrl);
  				// A non-null return is shown at once, and otherwise the placeholder is shown. The
  				// callback may set the picture later, only if the ImageView is still bound to this URL.
  				Drawable cachedImage = asyncImageLoader.loadDrawable(context,imageUrl, 0, new AsyncImageLoader.ImageCallback() { 
  					 
  					@Override
  	                public void imageLoaded(Drawable imageDrawable, String imageUrl) {  
  	                    if (image != null && imageDrawable != null && imageUrl != null && imageUrl.equals(image.getTag())) {  
  	                        image.setImageDrawable(imageDrawable);  
  	                        LogUtil.info(context, "excute:"+imageUrl);
  	                    }  
  	                }
  				});
  				
  					
  					if(cachedImage != null){
  						holder.image.setImageDrawable(cachedImage);
  					}
  					else
  					{
  						// The placeholder overwrites any picture left from the row's previous
  						// position until the callback supplies the real one.
  						holder.image.setImageResource(R.drawable.index_pic_bg);	
  					}  
  					
  		}
          else
          {
        	  Log.e("ERROR", "pass here ACTION_DOWN B holder tttt search listviewidleflag=false");
          }
          
          
          
          holder.introduce.setText(channel.getChannel_Merchant_Introduction());
      }

      return convertView;
   }

   /**
    * Static and holding no reference to the adapter; one instance is stored per row view as its
    * tag.
    */
   private static final class ViewHolder
   {
      RelativeLayout merchantimagelayout;
      RelativeLayout merchant_text_RelativeLayout;
      RelativeLayout merchant_price_arrow_RelativeLayout;
      ImageView image;
      TextView title;
      TextView introduce;
   }
}
