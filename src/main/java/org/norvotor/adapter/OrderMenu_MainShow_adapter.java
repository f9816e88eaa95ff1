/*
 * Fills a list of dish rows from a caller's list of OrderMenu_MerchantInfo items and mirrors the
 * plus and minus taps into an SQLite OrderMenu table. Each getView call sizes every child view
 * from design-pixel constants times ratioX/ratioY. It loads the row picture asynchronously only
 * while the list reports idle, and wires the picture touch, taste, plus and minus handlers. The
 * first plus on a dish inserts a row through SelectorSelectAction, which gets its file path from
 * getfilename. Later counts update it through ordernumbercontrol, and dropping back to zero
 * deletes it through SelectorDeleteAction. The database handle and date are static fields set by
 * the constructor, so the static insertsql depends on an adapter having been built first.
 */
package org.norvotor.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.norvotor.BigPicture_Activity;
import org.norvotor.OrderMenu_Choose_Activity;
import org.norvotor.Ordermenu_MainShow_Acitivity;
import org.norvotor.R;
import org.norvotor.Taste_Activity;
import org.norvotor.entity.OrderMenu_MerchantInfo;
import org.norvotor.tool.AsyncImageLoader;
import org.norvotor.tool.LogUtil;

/**
 * List adapter whose rows are the caller's dish items, with the item's selectflag and ordernumber
 * kept in step with the count each row shows.
 */
public class OrderMenu_MainShow_adapter extends BaseAdapter {
	private static final String TAG = "imageAdapter";
	private Context context;
	
	/**
	 * Static, so every instance and the static insertsql share the handle passed to the most
	 * recently constructed adapter.
	 */
	private static SQLiteDatabase db;
	/**
	 * Set once in the constructor; SelectorSelectAction compares its weekday with discount days,
	 * so the day is that of adapter creation, not of the tap.
	 */
	private static  Date date;

	
	/**
	 * Holds the caller's own list after the constructor, so setselectflag and setordernumber in
	 * the click handlers change items the caller also sees.
	 */
	private List<OrderMenu_MerchantInfo> Channel_merchant_adapter_list;
	/**
	 * Grows on every bind of a non-null item, so a recycled holder can appear in it more than
	 * once.
	 */
	public List<ViewHolder> listforHolder;
	private LayoutInflater mInflater;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Multipliers from design pixels to screen pixels; with ratioX 1.5 the 192-pixel picture width
	 * becomes 288.
	 */
	private double ratioX,ratioY;
	/**
	 * Screen width in pixels, the base for the description width and the title width.
	 */
	private int screenWidth;
	
	public OrderMenu_MainShow_adapter(Context c, List<OrderMenu_MerchantInfo> CHANNEL_STORELIST, 
			double xx, double yy, int screenWidth,SQLiteDatabase mydb) {
		context = c;
		
		ratioX=xx;
		ratioY=yy;
		this.screenWidth=screenWidth;
		db=mydb;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader();
		Channel_merchant_adapter_list = new ArrayList<OrderMenu_MerchantInfo>();
		// Replaces the empty list made on the line above, so the adapter works on the list the
		// caller passed in.
		Channel_merchant_adapter_list=CHANNEL_STORELIST;
		date=new Date();
		listforHolder = new ArrayList<ViewHolder>();

	}


	public int getCount() {
		return Channel_merchant_adapter_list.size();
	}

	public Object getItem(int position) {
		return Channel_merchant_adapter_list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	
	  /**
	   * Returns the dish names in list order, one slot per item; an empty list gives an empty
	   * array.
	   */
	  public String[] getFilterList() {
		  String[] filterlist=new String[Channel_merchant_adapter_list.size()];
		  for (int ii=0;ii<Channel_merchant_adapter_list.size();ii++) {
			  String filtername=Channel_merchant_adapter_list.get(ii).getChannel_Merchant_Name();
			  filterlist[ii]=filtername;
		  }
		  
	        return filterlist;
	    }
	/**
	 * Binds row position, reusing convertView's holder when Android hands back a recycled row; the
	 * layout and all listeners are redone on every call.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Captured by the listeners, which read the item at this index from the list when clicked
		// rather than keeping the item bound here.
		final int index = position;
		ViewHolder holder;

		Log.e("Error", "getView add map.............index="+index);				

		if (convertView == null) {
			// Inflated with a null parent, so the item layout's root layout parameters are not
			// applied and the row takes the list's defaults.
			convertView = mInflater.inflate(R.layout.ordermenudetail_mainshow_item, null);
			holder = new ViewHolder();
			holder.merchantimagelayout = (RelativeLayout) convertView.findViewById(R.id.merchantimagelayout);
			holder.merchant_text_RelativeLayout = (RelativeLayout) convertView.findViewById(R.id.merchant_text_RelativeLayout);
			holder.merchant_price_arrow_RelativeLayout = (RelativeLayout) convertView.findViewById(R.id.merchant_price_arrow_RelativeLayout);
			
			holder.image = (ImageView) convertView.findViewById(R.id.image_inattention);
			holder.title_inattention_layout = (RelativeLayout) convertView.findViewById(R.id.title_inattention_layout);
			holder.price_attention_layout = (RelativeLayout) convertView.findViewById(R.id.price_attention_layout);
			
			holder.Preview_clicklayout = (RelativeLayout) convertView.findViewById(R.id.Preview_clicklayout);
			holder.selection_layout = (RelativeLayout) convertView.findViewById(R.id.selection_layout);

			
			holder.title = (TextView) convertView.findViewById(R.id.title_inattention);
			holder.recommand_inattention = (TextView) convertView.findViewById(R.id.recommand_inattention);
			holder.price_attention = (TextView) convertView.findViewById(R.id.price_attention);
			
		
			holder.Preview_clicklayout = (RelativeLayout) convertView.findViewById(R.id.Preview_clicklayout);
			holder.tasteClicklayout= (RelativeLayout) convertView.findViewById(R.id.tasteClicklayout);
			
			holder.addClick = (Button) convertView.findViewById(R.id.addClick);
			holder.minusClick = (Button) convertView.findViewById(R.id.minusClick);
			holder.tasteClick= (Button) convertView.findViewById(R.id.tasteClick);
			
			holder.select_flag = (TextView) convertView.findViewById(R.id.select_flag);
			holder.order_number = (TextView) convertView.findViewById(R.id.order_number);
			
            // The holder rides on the row view so a recycled convertView skips the findViewById
            // lookups above.
            convertView.setTag(holder);
        } else {  
            holder = (ViewHolder) convertView.getTag();  
        }  
		
		// Fresh parameters on every bind give a recycled row the same geometry as a new one; with
		// ratioX 1.5 and ratioY 2 the margins come to 16, 32, 40, 32 after truncation.
		RelativeLayout.LayoutParams merchant_mainshowRelativeLayout= new RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);                
		merchant_mainshowRelativeLayout.setMargins((int)(11*ratioX) , (int)(16*ratioY), (int)(27*ratioX), (int)(16*ratioY)); 
    	holder.merchantimagelayout.setLayoutParams(merchant_mainshowRelativeLayout); 
    	
    	ViewGroup.LayoutParams para;
    	// The image's own parameters are changed in place and set back so the new size is laid
    	// out.
    	para = holder.image.getLayoutParams();
    	para.height=(int)(118*ratioY);
    	para.width=(int)(192*ratioX);		      		   	  
		holder.image.setLayoutParams(para);

		
		RelativeLayout.LayoutParams merchant_mainshowtext_RelativeLayout= new RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);                
		merchant_mainshowtext_RelativeLayout.setMargins( 0 ,  0,  (int)(1*ratioX), 0); 
		// Places the text block between the picture block and the price/arrow block and centers it
		// vertically.
		merchant_mainshowtext_RelativeLayout.addRule(RelativeLayout.LEFT_OF, R.id.merchant_price_arrow_RelativeLayout);
		merchant_mainshowtext_RelativeLayout.addRule(RelativeLayout.RIGHT_OF, R.id.merchantimagelayout);
		merchant_mainshowtext_RelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		holder.merchant_text_RelativeLayout.setLayoutParams(merchant_mainshowtext_RelativeLayout); 
		
		RelativeLayout.LayoutParams merchant_mainshowprice_arrow_RelativeLayout= new RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);                
		merchant_mainshowprice_arrow_RelativeLayout.setMargins( 0 ,  0,  (int)(34*ratioX), 0); 
		merchant_mainshowprice_arrow_RelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		merchant_mainshowprice_arrow_RelativeLayout.addRule(RelativeLayout.CENTER_VERTICAL);
		
		holder.merchant_price_arrow_RelativeLayout.setLayoutParams(merchant_mainshowprice_arrow_RelativeLayout); 
		// The price/arrow block is hidden on every bind, though it still serves as the text
		// block's anchor.
		holder.merchant_price_arrow_RelativeLayout.setVisibility(View.GONE);
		
		
		
		// Throws if position is past the end; a null item skips all binding, leaving a recycled
		// row's old texts, picture and listeners in place.
		OrderMenu_MerchantInfo channel = Channel_merchant_adapter_list.get(position);
		if (channel != null) {
			holder.title.setText(channel.getChannel_Merchant_Name());
			
			final ImageView image = holder.image;
			
			// Clearing the tag first means a load still pending from this view's previous row no
			// longer matches in the callback.
			image.setTag(null);
			// Pictures are loaded only while the list is flagged idle; otherwise the recycled
			// ImageView keeps whatever drawable it already shows.
			if (Ordermenu_MainShow_Acitivity.listviewidleflag) {
				Log.e("ERROR", "pass here ACTION_DOWN B holder tttt listviewidleflag=true"); 
				Log.e("ERROR", "pass here ACTION_DOWN B holder tttt position="+position);  
				
				String imageUrl=channel.getChannel_Merchant_Picture_Url();
			    // With networklinkflag 1, a non-empty path is appended to a base made of the
			    // in-house server host, an upload folder and the login staff code. Any other value
			    // takes the path as stored, drops its first seven characters when it is longer
			    // than eight, then prefixes the host. For example "abcdefg/x.jpg" becomes "/x.jpg"
			    // before the prefix. An empty path stays empty in both branches.
			    if (OrderMenu_Choose_Activity.networklinkflag==1) {
			    		if (imageUrl.length()>0) {
			    			imageUrl="http://"+OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE+":6050/order_android_upload/upload/"+OrderMenu_Choose_Activity.loginstaffcode+imageUrl;
			    		}
			    } else {
			    		if (imageUrl.length()>8) {
			    			imageUrl=imageUrl.substring(7,imageUrl.length());
			    		}
			    		if (imageUrl.length()>0) {
			    				imageUrl="http://"+OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE+":7791"+imageUrl;
			    		}
			    }
			    
			    System.out.println("OrderMenu_MainShow_adapter --图片地址："+imageUrl);  
			    int face=0;
			    // The final URL goes on the view so the callback can tell whether the view still
			    // shows this row.
			    image.setTag(imageUrl);
			    
			    Drawable cachedImage = asyncImageLoader.loadDrawable(context, imageUrl,face,
						new AsyncImageLoader.ImageCallback() {
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// Drops a finished download when the view has meanwhile been
								// rebound to another URL or the load produced nothing.
								if (image != null && imageDrawable!=null && imageUrl.equals(image.getTag())) {
									image.setImageDrawable(imageDrawable);
									LogUtil.info(context,"excute:"+imageUrl);					 									 				
								}
							}
			    });
			    
				// A cached drawable is shown at once; otherwise the placeholder stays until the
				// callback sets the loaded one.
				if (cachedImage != null) {
				   holder.image.setImageDrawable(cachedImage);
				} else {
					holder.image.setImageResource(R.drawable.index_pic_bg);
				}
				
			} else {
				Log.e("ERROR", "pass here ACTION_DOWN B holder tttt listviewidleflag=false"); 
			}
			
  		    
            // Dims the picture to alpha 100 while pressed and restores it to 250 on release or
            // cancel. Returning true consumes every event, so this listener alone handles taps on
            // the picture. ACTION_MOVE is ignored. When the list takes over a scroll it sends
            // ACTION_CANCEL, which restores the alpha without opening anything.
            holder.image.setOnTouchListener(new View.OnTouchListener() {  

	             @Override  
	             public boolean onTouch(View v, MotionEvent event) {  
	            	 ImageView viewin = (ImageView) v;  
	                 switch (event.getAction()) {  
		                 case MotionEvent.ACTION_DOWN: {  
		                     viewin.setAlpha(100);  
		                            
		                     break;  
		                 }  
		                   
		                 case MotionEvent.ACTION_CANCEL: {
		                	 viewin.setAlpha(250);
		                	 break;
		                 }
		                 
		                 case MotionEvent.ACTION_UP: {  
		                                
		                	 viewin.setAlpha(250);   
		                	 
 		                	 // ACTION_UP opens the large-picture screen with the item's category,
 		                	 // id, name and picture URL.
 		                	 OrderMenu_MerchantInfo channelnew = Channel_merchant_adapter_list.get(index);
		                	 Intent intent = new Intent(context, BigPicture_Activity.class);
				 		    	
							 Bundle localBundle = new Bundle();
							 
			         	     localBundle.putInt("Category", channelnew.getcategory());
			         	     localBundle.putString("RMID", channelnew.getChannel_Merchant_Id());
			         	     localBundle.putString("Name", channelnew.getChannel_Merchant_Name());
			         	     
			         	     // Builds the URL exactly as the bind step does; a change to one rule
			         	     // has to be made in both places to keep them pointing at the same
			         	     // picture.
			         	     String imageUrl=channelnew.getChannel_Merchant_Picture_Url();
						     if (OrderMenu_Choose_Activity.networklinkflag==1) {
							    		if (imageUrl.length()>0) {
							    			imageUrl="http://"+OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE+":6050/order_android_upload/upload/"+OrderMenu_Choose_Activity.loginstaffcode+imageUrl;
							    		}
							    } else {
							    		if (imageUrl.length()>8) {
							    			imageUrl=imageUrl.substring(7,imageUrl.length());
							    		}
							    		if (imageUrl.length()>0) {
							    				imageUrl="http://"+OrderMenu_Choose_Activity.PCSERVER_IP_INHOUSE+":7791"+imageUrl;
							    		}
				      
							    }


			         	     localBundle.putString("Url", imageUrl);

			         	     intent.putExtras(localBundle);
								
			         	     context.startActivity(intent);
		                	 
		                     break;  
		                 }  
		                }  
	                 return true;  
	             }  
	         });  
		    
		    holder.price_attention.setText(channel.getChannel_Merchant_Introduction());
		    
			// Description width is 85% of the screen, truncated: 720 pixels gives 612.
			holder.price_attention.getLayoutParams().width = (int)(screenWidth * 0.85);		       
			holder.price_attention.invalidate();
			
			RelativeLayout.LayoutParams Relative_title_inattention_layout= new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);                
			Relative_title_inattention_layout.setMargins( 0 , 0, (int)(3*ratioX), 0); 
			Relative_title_inattention_layout.addRule(RelativeLayout.RIGHT_OF, R.id.merchantimagelayout);
			holder.title_inattention_layout.setLayoutParams(Relative_title_inattention_layout); 
			
		    para = holder.title.getLayoutParams();
	    	
	    	// screenWidth/2 is integer division before 65*ratioX is taken off. Width 720 with
	    	// ratioX 1.5 gives 360 - 67.5 - 30 = 262.5, stored as 262, and width 721 gives the
	    	// same.
	    	para.width=(int)((double)(screenWidth/2)   - 45*ratioX   -   20*ratioX); 	
	    	Log.e("ERROR", " screenWidth =========== "+screenWidth);	
	    	Log.e("ERROR", " para.width =========== "+para.width);		      		   	  
			holder.title.setLayoutParams(para);
			
		    para = holder.recommand_inattention.getLayoutParams();
	    	para.height=(int)(30*ratioY);
	    	para.width=(int)(30*ratioX);		      		   	  
			holder.recommand_inattention.setLayoutParams(para);
			
		    para = holder.select_flag.getLayoutParams();
	    	para.height=(int)(45*ratioY);
	    	para.width=(int)(45*ratioX);		      		   	  
			holder.select_flag.setLayoutParams(para);
			
			// The recommend badge shows only for values above 1000; exactly 1000 keeps it
			// invisible but still taking space.
			int recommandflag=channel.getrecommandflag();
			if (recommandflag>1000)
				holder.recommand_inattention.setVisibility(View.VISIBLE);
			else
				holder.recommand_inattention.setVisibility(View.INVISIBLE);
		    
			
			RelativeLayout.LayoutParams Relative_price_attention_layout= new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);                
			Relative_price_attention_layout.setMargins( 0 , 0, (int)(3*ratioX), 0); 
			Relative_price_attention_layout.addRule(RelativeLayout.BELOW, R.id.title_inattention_layout);

			Relative_price_attention_layout.addRule(RelativeLayout.CENTER_VERTICAL);

			holder.price_attention_layout.setLayoutParams(Relative_price_attention_layout); 
			
			RelativeLayout.LayoutParams Relative_Preview_clicklayout= new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);                
			Relative_Preview_clicklayout.setMargins( 0 , 0, (int)(3*ratioX), 0); 
			Relative_Preview_clicklayout.addRule(RelativeLayout.BELOW, R.id.price_attention_layout);

			Relative_Preview_clicklayout.topMargin=(int)(3*ratioY);

			holder.Preview_clicklayout.setLayoutParams(Relative_Preview_clicklayout); 
			

			RelativeLayout.LayoutParams Relative_selection_layout= new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);                
			Relative_selection_layout.setMargins( 0 , 0, (int)(3*ratioX), 0); 
			Relative_selection_layout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

			Relative_selection_layout.height=(int)(54*ratioY);
			Relative_selection_layout.width=(int)(154*ratioX);

			holder.selection_layout.setLayoutParams(Relative_selection_layout); 
			
		    
			RelativeLayout.LayoutParams Relative_addClick= new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);                
			Relative_addClick.setMargins( 0 , 0, (int)(0*ratioX), 0); 
			Relative_addClick.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			Relative_addClick.height=(int)(53*ratioY);
			Relative_addClick.width=(int)(54*ratioX);

			holder.addClick.setLayoutParams(Relative_addClick); 
			
			RelativeLayout.LayoutParams Relative_minusClick= new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);                
			Relative_minusClick.setMargins( 0 , 0, (int)(0*ratioX), 0); 
			Relative_minusClick.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			Relative_minusClick.height=(int)(53*ratioY);
			Relative_minusClick.width=(int)(54*ratioX);

			holder.minusClick.setLayoutParams(Relative_minusClick); 
			
			RelativeLayout.LayoutParams Relative_order_number= new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);                
			Relative_order_number.setMargins( 0 , 0, (int)(0*ratioX), 0); 
			Relative_order_number.addRule(RelativeLayout.RIGHT_OF, R.id.addClick);
			// Left gap is 23*ratioX minus a fixed 9 pixels: ratioX 1.5 gives 34.5 - 9 = 25.5,
			// stored as 25.
			Relative_order_number.leftMargin=(int)(23*ratioX-9);
			Relative_order_number.topMargin=(int)(5*ratioY);

			holder.order_number.setLayoutParams(Relative_order_number); 
			
			
			RelativeLayout.LayoutParams Relative_tasteClicklayout= new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);                
			Relative_tasteClicklayout.setMargins( 0 , 0, (int)(0*ratioX), 0); 
			Relative_tasteClicklayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				
			
			holder.tasteClicklayout.setLayoutParams(Relative_tasteClicklayout); 
			holder.tasteClicklayout.invalidate();
			
			holder.addClick.setText("");
			
			
			
			RelativeLayout.LayoutParams Relative_tasteClick= new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);                
			Relative_tasteClick.setMargins( 0 , 0, (int)(0*ratioX), 0); 
			Relative_tasteClick.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			Relative_tasteClick.addRule(RelativeLayout.CENTER_VERTICAL);
			Relative_tasteClick.topMargin=(int)(5*ratioY);
			Relative_tasteClick.height=(int)(47*ratioY);
			// Width is 86*ratioX scaled by 0.7: ratioX 1.5 gives 90.3, stored as 90.
			Relative_tasteClick.width=(int)(86*ratioX*0.7);

			holder.tasteClick.setLayoutParams(Relative_tasteClick); 
			holder.tasteClick.setText("口味");
			// Hidden by default; the selectflag check below decides its final visibility.
			holder.tasteClick.setVisibility(View.INVISIBLE);
			
			// Opens the taste screen for the item at index, passing its category, id and name in
			// the same keys the picture screen uses.
			holder.tasteClick.setOnClickListener(new View.OnClickListener() {                      
	            @Override  
	            public void onClick(View v) {  
	          		  int id=v.getId();
					  
	          		Log.e("Error", "tasteClick add map.............index="+index);				

	           		 OrderMenu_MerchantInfo channelnew = Channel_merchant_adapter_list.get(index);
	           		 
	           		Intent intent = new Intent(context, Taste_Activity.class);
             		
	         	    Bundle localBundle = new Bundle();

	         	   localBundle.putInt("Category", channelnew.getcategory());
	         	   localBundle.putString("RMID", channelnew.getChannel_Merchant_Id());
	         	   localBundle.putString("Name", channelnew.getChannel_Merchant_Name());

	         	   intent.putExtras(localBundle);
				
	         	   context.startActivity(intent);
   	  			} 
			});
			
			// Zero hides both the selected mark and the taste button; any other value shows both,
			// so a rebound row matches the item's stored state.
			int selectflag=channel.getselectflag();
			if (selectflag==0) {
				holder.select_flag.setVisibility(View.INVISIBLE);
				holder.tasteClick.setVisibility(View.INVISIBLE);
			}
  			else {
  				holder.select_flag.setVisibility(View.VISIBLE);
  				holder.tasteClick.setVisibility(View.VISIBLE);
  			}
  			
  			int ordernumber=channel.getordernumber();
  			// Both counter handlers read the count back from this text, so the displayed number,
  			// not the item, is the starting value of each click.
  			holder.order_number.setText(String.valueOf(ordernumber));
  			
  			
  			
  			// The holder is put on the button so the handler reaches the row's views through the
  			// clicked view.
  			holder.addClick.setTag(holder);
  			holder.addClick.setOnClickListener(new View.OnClickListener() {                      
  	            @Override  
  	            public void onClick(View v) {  
  	          		  Button tt = (Button)v;	            			         
  	          		  ViewHolder InViewHolder = (ViewHolder) tt.getTag();

		  	          OrderMenu_MerchantInfo channelnew = Channel_merchant_adapter_list.get(index);
		  	          
		  	          // Parsed as a double and truncated, so "3" and "3.0" both give 3; text that
		  	          // is not a number throws NumberFormatException.
		  	          int ordernumber=(int)(Double.parseDouble(InViewHolder.order_number.getText().toString()));
		  	          
		  	          ordernumber=ordernumber+1;
		  	        
		  	          // The counter's width value is reduced by 15*ratioX on reaching 10 and again
		  	          // on reaching 100. The minus handler adds the same amount back at 9 and 99,
		  	          // so going up and back down returns it to where it started.
		  	          if (ordernumber==10) {
		  	        		ViewGroup.LayoutParams para;
		  	        		para = InViewHolder.order_number.getLayoutParams();
		  	        		para.width=para.width-(int)(15*ratioX);		      		   	  
		  			      	InViewHolder.order_number.setLayoutParams(para);
		  	        	}
		  	          
		  	          if (ordernumber==100) {
		  	        		ViewGroup.LayoutParams para;
		  	        		para = InViewHolder.order_number.getLayoutParams();
		  	        		para.width=para.width-(int)(15*ratioX);		      		   	  
		  			      	InViewHolder.order_number.setLayoutParams(para);
		  	        	}
		  	          
		  	          
		  	          	// Going from 0 to 1 shows the marks and inserts the OrderMenu row, which
		  	          	// is written with ordernumber 1. For this reason the update further down
		  	          	// runs only for counts above 1.
		  	          	if (ordernumber==1) {
		  	        		InViewHolder.select_flag.setVisibility(View.VISIBLE);
		  	  				InViewHolder.tasteClick.setVisibility(View.VISIBLE);
		  	  				// The item id text is parsed as a double and truncated, so "12" and
		  	  				// "12.0" both become 12.
		  	  				SelectorSelectAction((int)(Double.parseDouble(channelnew.getChannel_Merchant_Id())),
		  	        				channelnew.getcategory());
		  	        	}
		  	          
		  	        	InViewHolder.order_number.setText(String.valueOf(ordernumber));
		  	        	InViewHolder.order_number.invalidate();
		  	        	// Stored on the item so a later rebind of this row shows the same count
		  	        	// and marks.
		  	        	channelnew.setselectflag(1);
		  	        	channelnew.setordernumber(ordernumber);
		  	        	
		  	        	// Counts above 1 change only the ordernumber of the row that the first
		  	        	// plus inserted.
		  	        	if (ordernumber>1) {
  	  	        			InViewHolder.select_flag.setVisibility(View.VISIBLE);
  	  	        			ordernumbercontrol((int)(Double.parseDouble(channelnew.getChannel_Merchant_Id())),
  	        		   				channelnew.getcategory(), ordernumber);
  	  	        		}
	   	  			} 
  			});
  			
  			
  			holder.minusClick.setTag(holder);
  			holder.minusClick.setOnClickListener(new View.OnClickListener() {                      
  	            @Override  
  	            public void onClick(View v) {  
  	          		  Button tt = (Button)v;	            			         
  	          		  ViewHolder InViewHolder = (ViewHolder) tt.getTag();
		  	          
		  	          OrderMenu_MerchantInfo channelnew = Channel_merchant_adapter_list.get(index);
		  	          
		  	          int ordernumber=(int)(Double.parseDouble(InViewHolder.order_number.getText().toString()));
		  	         
		  	          // At zero a minus tap changes nothing.
		  	          if (ordernumber>0) {

		  	     
		  	          	ordernumber=ordernumber-1;
		  	          	
		  	          	// Reaching zero hides the marks and deletes the dish's OrderMenu rows; the
		  	          	// update below is skipped because the count is no longer above zero.
		  	          	if (ordernumber==0) {
		  	          		InViewHolder.select_flag.setVisibility(View.INVISIBLE);
		  	          		InViewHolder.tasteClick.setVisibility(View.INVISIBLE);
		  	          		SelectorDeleteAction((int)(Double.parseDouble(channelnew.getChannel_Merchant_Id())),
		  		        				channelnew.getcategory());
		  	          	}
		  	          	
		  	          	if (ordernumber==9) {
		  	        		ViewGroup.LayoutParams para;
		  	        		para = InViewHolder.order_number.getLayoutParams();
		  	        		para.width=para.width+(int)(15*ratioX);		      		   	  
		  			      	InViewHolder.order_number.setLayoutParams(para);
		  	        	}
		  	          
		  	          if (ordernumber==99) {
		  	        		ViewGroup.LayoutParams para;
		  	        		para = InViewHolder.order_number.getLayoutParams();
		  	        		para.width=para.width+(int)(15*ratioX);		      		   	  
		  			      	InViewHolder.order_number.setLayoutParams(para);
		  	        	}
		  	          	
		  	          	
			  	          InViewHolder.order_number.setText(String.valueOf(ordernumber));
			  	          InViewHolder.order_number.invalidate();
			  	          
		  	          	// selectflag follows the count: 0 only when nothing is ordered, 1
		  	          	// otherwise.
		  	          	if (ordernumber==0)
		  	          		channelnew.setselectflag(0);
		  	          	else
		  	          		channelnew.setselectflag(1);
		  	          	
		  	          	channelnew.setordernumber(ordernumber);
		  	          
		  	          	if (ordernumber>0) {
		  	          			InViewHolder.select_flag.setVisibility(View.VISIBLE);
		  	          		   ordernumbercontrol((int)(Double.parseDouble(channelnew.getChannel_Merchant_Id())),
			        				channelnew.getcategory(), ordernumber);
		  	          	}
		  	        }		          	
	   	  			} 
			});
			
			
			// add(index, ...) inserts and shifts later entries; it does not replace a holder
			// stored earlier for the same position.
			// The list may ask for a later row first (it fills upward from a kept position when the
			// dishes arrive after its first layout); such an index is past the end and is appended.
			listforHolder.add(Math.min(index, listforHolder.size()),holder);
			Log.e("Error", "listforHolder 1 add map.............index="+index);
		} 
				
		return convertView;
	}

	/**
	 * Child views of one inflated row, looked up once; kept as the row's tag and as the tag of its
	 * plus and minus buttons.
	 */
	public static final class ViewHolder {
		RelativeLayout merchantimagelayout;
		RelativeLayout merchant_text_RelativeLayout;
		RelativeLayout merchant_price_arrow_RelativeLayout;
		
		public ImageView image;
		RelativeLayout title_inattention_layout;
		RelativeLayout price_attention_layout;
		RelativeLayout Preview_clicklayout;
		RelativeLayout selection_layout;
		RelativeLayout tasteClicklayout;
		
		Button addClick;
		Button minusClick;
		Button tasteClick;
		TextView  title;
		TextView  price_attention,recommand_inattention;
		TextView  select_flag;
		TextView  order_number;
	}
	
	/**
	 * Runs any single SQL statement on the shared handle, and only while it is open. SQLException
	 * and IllegalStateException are caught and dropped, so callers get no sign of a failed
	 * statement. Nothing in the body throws IOException, so the callers' catch blocks for it are
	 * not reached from here.
	 */
	public static void insertsql(String sqlstring) throws java.io.IOException{
		 
		try {		
				if (db.isOpen()) {
					db.execSQL(sqlstring);
				}
				Log.e("ERROR", "test here PlayYesBtn 2"); 
				
			} catch (SQLException e) {
				  
			} catch (IllegalStateException e) {
				  
			} 
	}
	
	/**
	 * Returns Calendar's DAY_OF_WEEK for dt in the default time zone, from 1 for Sunday to 7 for
	 * Saturday.
	 */
	public static int getWeekOfDate(Date dt) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		int w = cal.get(Calendar.DAY_OF_WEEK);
		if (w < 0)
		w = 0;
		return w;
	}
	
	/**
	 * For categories from 1000 up the row is matched on RMID and category. Below 1000 it is
	 * matched on oldRMID and oldcategory. Only status=1 rows change.
	 */
	public void ordernumbercontrol(int RMID,int  category,int ordernumber) {
		    String sql;
		    if (category>=1000) {
				// Numbers are joined straight into the text: RMID 12, category 1003 and count 3
				// give "update OrderMenu set ordernumber=3 where RMID=12 and category=1003 and
				// status=1".
				sql ="update OrderMenu set ordernumber=" +String.valueOf(ordernumber);
				sql =sql + "  where  ";
				sql =sql + " RMID="+String.valueOf(RMID);
				sql =sql + " and category="+String.valueOf(category);	
				sql =sql + " and status=1";
		    } else {
		    	    sql ="update OrderMenu set ordernumber=" +String.valueOf(ordernumber);
					sql =sql + "  where  ";
					sql =sql + " oldRMID="+String.valueOf(RMID);
					sql =sql + " and oldcategory="+String.valueOf(category);	
					sql =sql + " and status=1";
		    }
			try {
				insertsql(sql);
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
	}
	
/**
 * Runs both deletes whatever the category, limited to status=1 rows. The first matches rows stored
 * with the dish's own ids, which is how SelectorSelectAction stores categories from 1000 up. The
 * second matches rows whose old ids are the dish's, which is how it stores lower categories. Each
 * delete goes through insertsql, so a failure in one does not stop the other.
 */
public void SelectorDeleteAction(int RMID, int category) {
		
		String sql;        
		sql = "delete from OrderMenu where  "; 
		sql = sql + " RMID="+String.valueOf(RMID);
		sql = sql + " and category="+String.valueOf(category);
		sql = sql + " and status=1";
		try {
			insertsql(sql);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
		
		sql = "delete from OrderMenu where  "; 
		sql = sql + " oldRMID="+String.valueOf(RMID);
		sql = sql + " and oldcategory="+String.valueOf(category);
		sql = sql + " and status=1";
		try {
			insertsql(sql);
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}
			
	
}
	
/**
 * Reads the dish's name, price and discount data, works out the price to charge and the ids and
 * file path to store, then inserts one OrderMenu row with status 1, ordernumber 1 and flag 1. If
 * the dish is not found, nothing is inserted.
 */
public void SelectorSelectAction(int RMID, int category) {	
		
		Log.e("ERROR", "test SelectorSingleAction 3");
		
	   	String sql; 
	   	if (category<1000) {
	   		sql="select name, value, discountvalue,recommandflag,discountdate from MenuDetailName where"; 
	   		// Ends with "and " so the RMID clause appended next completes the condition; this
	   		// table excludes status 9 and 10 rows.
	   		sql=sql + " status!=9 and status!=10 and ";   		
	   	} else  {
	   		sql="select name, value, oldcategory, oldRMID, discountvalue,recommandflag,discountdate from TempMenuDetailName where"; 
	   	}
   		
   		sql=sql + " RMID="+String.valueOf(RMID);
   		sql=sql + " and category="+String.valueOf(category);
   		
	   	// Column positions differ by table: from 1000 up discountvalue, recommandflag and
	   	// discountdate are columns 4, 5 and 6, below 1000 they are 2, 3 and 4.
	   	Cursor cur = db.rawQuery(sql, null);
	   	Log.e("ERROR", "test SelectorSingleAction 41, sql="+sql);
   		
   		String name = "";
   		String value = "";
   		String oldcategory = "0";
   		String oldRMID = "0";
   		String discountvalue ="0";
   		
   		
   		// 如果对存储所有记录的Cursor移动到第一行成功的话，如果不对Cursor总移动到Before first就说明Cursor中没有记录
   		
   		
   		if (!cur.moveToFirst()) { 
   			// With no matching dish the method ends here, while the plus handler has already shown
   			// a count of 1.
   			cur.close();
   			
   		}
   		else {
   			Log.e("ERROR", "test SelectorSingleAction 51");
   			
   			if (!cur.isAfterLast()) {
   				name=cur.getString(0);
   				value=cur.getString(1);
   				// Starts from the plain price. The discount column replaces it only when
   				// recommandflag is above 0 and discountdate is either 100, which matches every
   				// day, or today's weekday from getWeekOfDate(date). With discountdate 3 and an
   				// adapter created on a Tuesday, DAY_OF_WEEK is 3 and the discount price is used.
   				discountvalue=value;
   				if (category>=1000) {
   					oldcategory=cur.getString(2);
       				oldRMID=cur.getString(3);
       				
       				// Flags are stored as text and parsed through double; a null column makes
       				// parseDouble throw NullPointerException.
       				int recommandflag=(int)(Double.parseDouble(cur.getString(5)));
       				int discountdate=(int)(Double.parseDouble(cur.getString(6)));
       				if (recommandflag>0) {
       					if (discountdate==100)  discountvalue=cur.getString(4);
       					else if (discountdate==getWeekOfDate(date)) discountvalue=cur.getString(4);
       				} else discountvalue=value;
       					
 
   				} else {
       					int recommandflag=(int)(Double.parseDouble(cur.getString(3)));
       					int discountdate=(int)(Double.parseDouble(cur.getString(4)));
           				if (recommandflag>0) {
           					if (discountdate==100)  discountvalue=cur.getString(2);
           					else if (discountdate==getWeekOfDate(date)) discountvalue=cur.getString(2);
           				} else {
           					discountvalue=value;
           				}
   				}
   				
   			}
   			cur.close();
    		String tempRMID = ""; 
    		String tempcategory = "";    			
	   		Log.e("ERROR", "test SelectorSingleAction 61");	   			
	   		
	   		// Below 1000, a TempMenuDetailName row whose old ids match this dish supplies the ids
	   		// stored in the new row; with no such row the dish's own ids are used.
	   		if (category<1000) {
			   		sql="select RMID, category from TempMenuDetailName where";    		
			   		sql=sql + " oldRMID="+String.valueOf(RMID);
			   		sql=sql + " and oldcategory="+String.valueOf(category);
			   		cur = db.rawQuery(sql, null);
			   		if (!cur.moveToFirst()) {
			   			cur.close();
			   			tempRMID = String.valueOf(RMID);
			   			tempcategory = String.valueOf(category);
			   		}
			   		else {
			   			if (!cur.isAfterLast()) {
			   				tempRMID = cur.getString(0);
			   				tempcategory = cur.getString(1);
			   			}  			
			   			cur.close();
			   		}
	   		}
   			
	   		Log.e("ERROR", "test SelectorSingleAction 71");	   			
	   		    sql ="";
	   		    String filepath="";
	   		    // quotes inside text values are doubled so they stay inside the SQL literal
	   		    String safename = (name == null) ? null : name.replace("'", "''");
	   		    if (category<1000) {
					// Type 1 reads the path from RestaurantMenu for lower categories; type 0 reads
					// TempRestaurantMenu for the others.
					filepath=getfilename(RMID, category, 1);
					sql ="insert into OrderMenu(RMID,name,category,value,status,filepath,oldcategory,oldRMID,discountvalue,ordernumber,flag) values(";
					// Ids, price and discount are appended unquoted, so they go in as the text
					// read from the database; only name and file path are quoted.
					sql = sql + tempRMID+",";
					sql = sql + " '"+safename+"', ";
					sql = sql + tempcategory+",";
					sql = sql + value+",";
					sql = sql + "1,'";
					sql = sql + filepath.replace("'", "''")+"',";
					sql = sql + category+",";
					sql = sql + RMID+",";
					sql = sql + discountvalue+",";
					// The count of 1 matches what the plus handler shows after the first tap.
					sql = sql + 1+",";
					sql = sql + 1;
					sql = sql + ");";
	   		    } else {
	   		    	filepath=getfilename(RMID, category, 0);
	   		    	sql ="insert into OrderMenu(RMID,name,category,value,status,filepath,oldcategory,oldRMID,discountvalue,ordernumber,flag) values(";
					sql = sql + String.valueOf(RMID)+",";
					sql = sql + " '"+safename+"', ";
					sql = sql + String.valueOf(category)+",";
					sql = sql + value+",";
					sql = sql + "1,'";
					sql = sql + filepath.replace("'", "''")+"',";
					sql = sql + oldcategory+",";
					sql = sql + oldRMID+",";
					sql = sql + discountvalue+",";
					sql = sql + 1+",";
					sql = sql + 1;
					sql = sql + ");";
	   		    }
				Log.e("ERROR", "test here PlayYesBtn 1 sql="+sql); 
				// A failed insert is caught here and not reported to the plus handler.
				try {		
					db.execSQL(sql);
					Log.e("ERROR", "test here PlayYesBtn 2"); 
					
				} catch (SQLException e) {
					  
				} 
			}

	}

/**
 * Returns the trimmed playfilepath joined to the trimmed filename of the first status-1 row for
 * the dish, for example " /a/ " and " b " give "/a/b". It returns an empty string when no row
 * matches.
 */
public String getfilename(int RMID, int category, int type) {
	Log.e("ERROR", "test here onCreate 1"); 

	String sql;     
	if (type==1) {
		sql="select playfilepath,filename from RestaurantMenu where status="+1;
	} else {
		sql="select playfilepath,filename from TempRestaurantMenu where status="+1;
	}

	
	sql=sql + " and category="+String.valueOf(category);
	
	sql=sql + " and RMID="+String.valueOf(RMID);
	
	String filename = "";
	String filepath = "";
	String pathname = "";
	Cursor cur= db.rawQuery(sql, null);
	if (!cur.moveToFirst()) { 
		cur.close();
	}
	else {

		Log.e("ERROR", "test here onCreate 6"); 

		if (!cur.isAfterLast()) {
			Log.e("ERROR", "test here onCreate 6.1"); 
			filepath=cur.getString(0);
			filename=cur.getString(1);
			
		}
		pathname=filepath.trim() + filename.trim();

		Log.e("ERROR", "test here onCreate 7");
		cur.close();
		
	}

	return pathname;
}

}
