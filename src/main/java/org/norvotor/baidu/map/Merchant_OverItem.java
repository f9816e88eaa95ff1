/*
 * Map overlay that shows merchant points on a Baidu map, draws each point's title beside its
 * marker and opens one shared popup bubble when a point is tapped. The constructor inflates the
 * bubble, adds it to the map hidden, then calls populate so that size and createItem serve items
 * straight from the supplied list. Tapping an item moves the map there and fills the bubble with
 * the item's snippet and its rounded distance from GPS_Activity's current location. It also wires
 * the bubble's two controls. Tapping elsewhere hides the bubble, and drag gestures set
 * GPS_Activity's move flag.
 */
package org.norvotor.baidu.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.List;

import org.norvotor.R;
import org.norvotor.entity.Channel_MerchantInfo;
import org.norvotor.entity.Channel_MerchantListInfo;

/** 
 * 自定义的覆盖物
 * 通过继承ItemizeOverlay来实现覆盖物 
 */  
public class Merchant_OverItem extends ItemizedOverlay<OverlayItem> {
  /**
   * Static, so every instance shares the map view from the most recently constructed overlay.
   */
  private static MapView mMapView = null;
  private List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();	// 定义项目显示的List  
  private View mPopView = null;		// 气泡弹出框  
  private Context mContext;			// 上下文 
  private Drawable marker; 			// 地图标识
  /**
   * These static views are looked up again from the bubble on every item tap.
   */
  private static TextView PopView_Name;
  private static TextView PopView_Address;
  private static TextView myPopLocationView_Name;
  private LinearLayout bothLayout;
  private ImageButton Map_navigation_Right;

  /**
   * Read by position, so the id at a position belongs to the item at the same position in the item
   * list.
   */
  private ArrayList<String> merchantIds = null;// 商店ID列表

  /**
   * Set by onTap and read later by the shop click listener, so a click uses the most recently
   * tapped item.
   */
  private int index;					// 当前点击的覆盖物索引
  
  /**
   * The context must be an Activity, because the bubble is inflated through its layout inflater.
   */
  public Merchant_OverItem(Drawable marker, MapView mapView, Context context, List<OverlayItem> geoList,ArrayList<String> ids) { 
    super(boundCenterBottom(marker));
    mGeoList = geoList;
    this.marker =marker;
    mMapView = mapView;  
    mContext = context;
    merchantIds = ids;
    // 绘制气泡视图  
    mPopView = ((Activity)mContext).getLayoutInflater().inflate(R.layout.map_popview, null);
    // 把气泡窗体添加到地图显示中  
    mMapView.addView(mPopView, new MapView.LayoutParams(
            MapView.LayoutParams.FILL_PARENT,
            MapView.LayoutParams.FILL_PARENT, null, 
            MapView.LayoutParams.TOP_LEFT));
    // 隐藏气泡框  
    mPopView.setVisibility(View.GONE);   
    // Called only after mGeoList is assigned, because populate reads size and createItem, which
    // both use that list.
    populate();
  }
  
  @Override 
  public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	  Projection projection = mapView.getProjection();	// 获取地图的投影  
	  // 遍历所有覆盖物  
	  for (int index = size() - 1; index >= 0; index--) {  
		  OverlayItem overLayItem = getItem(index);		// 获取索引为index的覆盖物  
		  // 获取描述文本  
		  String title = overLayItem.getTitle();  
		  // 把经纬度转化为屏幕上的点  
		  Point point = projection.toPixels(overLayItem.getPoint(), null);  
		  // 设置画笔的颜色  
		  Paint paintText = new Paint();  
		  // Titles are drawn in blue at 15px, starting 30 pixels left of the item's screen point.
		  paintText.setColor(Color.BLUE);  
		  paintText.setTextSize(15);  
		  // Centers the marker on its own midpoint, so a 40x40 icon gets bounds -20,-20 to 20,20.
		  int markWidth = marker.getIntrinsicWidth();
		  int markHeight = marker.getIntrinsicHeight();
		  // 设置icon图片以自身中心为基准的位置
		  marker.setBounds(-markWidth/2, -markHeight/2	, markWidth/2, markHeight/2);
		  overLayItem.setMarker(marker);
		  // 绘制出文本 
		  canvas.drawText(title, point.x-30, point.y, paintText);  
	  }
	  // The superclass draws the markers after the titles, so the icons paint over the text.
	  super.draw(canvas, mapView, shadow);
	  // adjust the bounds of the item's marker.
	  boundCenterBottom(marker); 
  }
  
  @Override  
  protected OverlayItem createItem(int i) { 
	  return mGeoList.get(i);  
  } 
  
  @Override  
  public int size() { 
	  return mGeoList.size();  
  }  
 
  @Override  
  protected boolean onTap(int i) {		//点击覆盖物时调用
 
	  setFocus(mGeoList.get(i));		//设置给定覆盖物为焦点
      index = i;

	  // 气泡隐藏
	  if(mPopView != null && mPopView.getVisibility() == View.VISIBLE){
		  mPopView.setVisibility(View.GONE);
	  }
	  
	    // Views are looked up on every tap, and the listeners set below replace those from the
	    // previous tap.
	    bothLayout = (LinearLayout)mPopView.findViewById(R.id.Store_LinearLayout);
	    PopView_Name = (TextView)mPopView.findViewById(R.id.PopView_Name);
	    PopView_Address = (TextView)mPopView.findViewById(R.id.PopView_Address);
	    Map_navigation_Right = (ImageButton)mPopView.findViewById(R.id.Map_navigation_Right);
		// Final because the navigation listener captures it.
		final GeoPoint pt = mGeoList.get(i).getPoint();     
        // 将地图移动到指定点   
		mMapView.getController().animateTo(pt);  
        // 更新气泡位置
        GPS_Activity.mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT, 
                MapView.LayoutParams.WRAP_CONTENT, pt, 
                MapView.LayoutParams.BOTTOM_CENTER));		//气泡覆盖物放置于地图某点的正下方
        // The bubble is anchored at pt with BOTTOM_CENTER before it is shown, and the layout
        // update goes through GPS_Activity's static map view.
        mPopView.setVisibility(View.VISIBLE);				// 显示气泡
        
        // Final because the shop click listener captures it.
        final String Store_Name = mGeoList.get(i).getSnippet();
        PopView_Name.setText(Store_Name);			// 设置文字
        //获取两点距离米，四舍五入
        float distace1 = (int)Math.rint(Map_Util.getDistance(pt.getLatitudeE6()/1e6, pt.getLongitudeE6()/1e6, GPS_Activity.mMyLocation.getLatitude(), GPS_Activity.mMyLocation.getLongitude()));
		String returnStirng;
		// Distance is rounded to whole metres first. Above 1000 it becomes a float kilometre
		// value, so 1534 m shows as 1.534公里. At 1000 m or less it stays integer metres, so 800 m
		// shows as 800米.
		if(distace1 > 1000){
			distace1 = distace1/1000;
			returnStirng = distace1 + "公里";
		}else{
			returnStirng = (int)distace1 + "米";
		}
		// Debug trace of both coordinates and the distance, printed to standard output.
		System.out.println("两者之间距离有多少米222***"+ pt.getLatitudeE6()/1e6+","+pt.getLongitudeE6()/1e6+","+ GPS_Activity.mMyLocation.getLatitude()+","+ GPS_Activity.mMyLocation.getLongitude()+ " 距离"+distace1+"米");
        PopView_Address.setText(returnStirng);			// 设置距离文字
        
    	// Opens the merchant-contents activity with a one-entry merchant list built from the
    	// tapped id and name plus fixed field values.
    	bothLayout.setOnClickListener(new View.OnClickListener() {	//点击商店信息
			@Override
    		public void onClick(View v) {
    			Intent intent = new Intent("org.norvotor.MERCHANT_CONTENTS");
    			Bundle localBundle = new Bundle();
    			intent.putExtra("QUERY",	"");
    	        intent.putExtra("POSITION",0);
    			List<Channel_MerchantInfo> Merchantlist = new ArrayList<Channel_MerchantInfo>();
    			Channel_MerchantInfo Merchantinfo = new Channel_MerchantInfo();
    			//商店ID有效时进入商店详情
			    if(merchantIds == null || merchantIds.size()==0 || merchantIds.get(index) == null || "".equalsIgnoreCase(merchantIds.get(index).trim())){
					// Nothing opens when the id list is null or empty, or when the id at index is
					// null or blank.
					return;
				}
			    Merchantinfo.setChannel_Merchant_Id(merchantIds.get(index));
    			Merchantinfo.setChannel_Merchant_Name(Store_Name);
    			Merchantinfo.setChannel_Merchant_Address("示例市示例区示例路");
    			Merchantinfo.setChannel_Merchant_Phone("10000000000");
    			Merchantinfo.setChannel_Merchant_Latitude("120.165008");
    			Merchantinfo.setChannel_Merchant_Longitude("30.185152");
    			Merchantinfo.setChannel_Merchant_Introduction("仅售99元,价值188元温泉门票1张!秋风起,温润泉水悉心呵护,暖身更暖心!");
    			Merchantinfo.setChannel_Merchant_Picture_Url("http://t1.dpfile.com/tuan/20111121/9297_129663584800000000.jpg");
    			Merchantlist.add(Merchantinfo);
    			Channel_MerchantListInfo MerchantListInfo = new Channel_MerchantListInfo();
    			MerchantListInfo.setChannel_merchant_list(Merchantlist);
    			localBundle.putSerializable("MERCHANT_PARAMETER_LIST", MerchantListInfo);
    			intent.putExtras(localBundle);
    			if (intent != null) {
       				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    		   		try {
    					mContext.startActivity(intent);
    		   		} catch (ActivityNotFoundException e) {
							// If no activity handles the action, an OK-only dialog is shown
							// instead.
							AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
							builder.setTitle(R.string.app_name);
							builder.setMessage(R.string.msg_intent_failed);
							builder.setPositiveButton(R.string.button_ok, null);
							builder.show();
		   		}
    		}
         	}
        });
    	
        // Hides the bubble and hands the context, mode 3 and the tapped point to GPS_Activity, so
        // the context must be a GPS_Activity.
        Map_navigation_Right.setOnClickListener(new View.OnClickListener() {
         	@Override
			public void onClick(View v) {
        		mPopView.setVisibility(View.GONE);//不见气泡框
		    	((GPS_Activity) mContext).SearchNavigationProcess(mContext, 3, pt);
		   }
        });
	  // Returning true consumes the tap.
	  return true;  
  }  
 
  @Override
  public boolean onTouchEvent(MotionEvent event, MapView mapView) {
      // 屏幕事件监听函数  
      //  MotionEvent.ACTION_UP：表示已经收回了所有触摸到屏幕的手指。 
      //  MotionEvent.ACTION_DOWN:表示有一只手指触摸到了屏幕。  
	  //  MotionEvent.ACTION_MOVE：表示手指正在移动。  
      int action = event.getAction();
      int mCurX = (int)event.getX();
      int mCurY = (int)event.getY();
      // Only drags set GPS_Activity's move flag and reset the location button's background.
      if(action == MotionEvent.ACTION_MOVE){
    	  //响应滑动事件，
    	  GPS_Activity.flagMovecenter = true;
    	  if(GPS_Activity.My_Orientation != null)
    		  GPS_Activity.My_Orientation.setBackgroundResource(R.drawable.btn_map_loc);
    	  System.out.println("x: "+mCurX+",y: "+mCurY);
      }
      
      // Every event still goes to the superclass, so map gestures keep working.
      return super.onTouchEvent(event, mapView);  
  }
  
  // 处理点击事件  
  @Override  
  public boolean onTap(GeoPoint arg0, MapView arg1) {  
      // 点击非覆盖物的地方使气泡隐藏  
	  mPopView.setVisibility(View.GONE);  
      // Any map tap hides the bubble before the superclass handles the tap.
      return super.onTap(arg0, arg1);  
  } 
  
}
