/*
 * Draws merchant markers from a caller-supplied OverlayItem list, each labelled with its title.
 * One popup view is added to the MapView hidden. Tapping a marker moves the popup to bottom-centre
 * on that point and fills it with the title, the snippet as address, and the distance from
 * app.mMyLocation. A tap on the map hides the popup. Dragging clears Map_Activity.flagMovecenter
 * and resets the My_Orientation button background.
 */
package org.norvotor.baidu.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.util.ArrayList;
import java.util.List;

import org.norvotor.R;

public class Merchant_Map_OverItem extends ItemizedOverlay<OverlayItem>{
	private  List<OverlayItem> mGeoList = new ArrayList<OverlayItem>();
	private Drawable  marker;
	private MapView mMapView; //从地图界面获取地图句柄
	private View mPopView = null;
	private TextView PopView_Name;
	private TextView PopView_Address;
	private TextView myPopLocationView_Name;
	private ImageButton Map_navigation_Right;
	private Activity activity;
	private BMapApiApp app;

	
	
	
	public Merchant_Map_OverItem(Drawable marker,MapView mMapView, Activity activity,List<OverlayItem> kGeoList)
	{
		// boundCenterBottom sets the default marker bounds so its bottom centre sits on the item's
		// point.
		super(boundCenterBottom(marker));
		app=(BMapApiApp)activity.getApplication();
		// The caller's list is kept by reference and must already hold the items when populate()
		// runs, since the base class reads them through size() and createItem.
		this.mGeoList=kGeoList;
		this.marker=marker;
		this.mMapView=mMapView;
		mPopView = activity.getLayoutInflater().inflate(R.layout.map_popview, null);
		// The single popup is added once with no geo point and stays GONE until a tap anchors it
		// to a marker.
		mMapView.addView(mPopView, new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, null,
				MapView.LayoutParams.TOP_LEFT));
		mPopView.setVisibility(View.GONE);
		populate();// 非常重要
	}
    
	/* (non-Javadoc)
	 * @see com.baidu.mapapi.ItemizedOverlay#draw(android.graphics.Canvas, com.baidu.mapapi.MapView, boolean)
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow)
	{

		{
			
			Projection projection = mapView.getProjection();
			// Every item gets the same shared marker, with bounds centred on (0,0). Its title is
			// drawn in blue 16-pixel text 5 pixels right of the point.
			for (int i = size() - 1; i >= 0; i--) {
				OverlayItem overLayItem = getItem(i);

				String title = overLayItem.getTitle();
				// 把经纬度变换到相对于MapView左上角的屏幕像素坐标
				Point point = projection.toPixels(overLayItem.getPoint(), null);
				Paint paintText = new Paint();
				paintText.setColor(Color.BLUE);
				paintText.setTextSize(16);
				int markWidth = marker.getIntrinsicWidth();
				int markHeight = marker.getIntrinsicHeight();
				marker.setBounds(-markWidth / 2, -markHeight / 2, markWidth / 2,
						markHeight / 2);
				overLayItem.setMarker(marker);
				canvas.drawText(title, point.x+5, point.y, paintText); // 绘制文本
			}
		}
		// The base draw runs after the labels, so markers are painted over the text.
		super.draw(canvas, mapView, shadow);

		// 调整一个drawable边界，使得（0，0）是这个marker的底部中心，一般用于绘制在MapView上的标注
		boundCenterBottom(marker);
	}
	@Override
	protected OverlayItem createItem(int i) {//因为我们要创建OverlayItem,所以应该使用我们向OverlayItem对象列表数据
		
		return mGeoList.get(i);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(int i) {
		setFocus(mGeoList.get(i));
		PopView_Name=(TextView)mPopView.findViewById(R.id.PopView_Name);
		PopView_Address=(TextView)mPopView.findViewById(R.id.PopView_Address);
		Map_navigation_Right=(ImageButton)mPopView.findViewById(R.id.Map_navigation_Right);
		 GeoPoint pt  = mGeoList.get(i).getPoint();
		 mMapView.updateViewLayout( mPopView,new MapView.LayoutParams(
		           MapView.LayoutParams.WRAP_CONTENT,
		           MapView.LayoutParams.WRAP_CONTENT, pt,
		           MapView.LayoutParams.BOTTOM_CENTER));
		mPopView.setVisibility(View.VISIBLE);
		String Store_Name=mGeoList.get(i).getTitle();
		String Store_address=mGeoList.get(i).getSnippet();
		PopView_Name.setText(Store_Name);
		// With no known location the distance stays 0, so the popup reads "离商户0米".
		float distace1=0.0f;
		if(app.mMyLocation!=null)
		{
			// GeoPoint microdegrees divided by 1e6 give degrees; the result gets the same rounding
			// and kilometre switch as the list screen, e.g. 1500 gives "离商户1.5公里".
			int distace=(int)Math.rint(Map_Util.getDistance(pt.getLatitudeE6()/1e6, pt.getLongitudeE6()/1e6, app.mMyLocation.getLatitude(), app.mMyLocation.getLongitude()));
			distace1=(float)distace;
		}
		String returnStirng="";
		if (distace1>1000) {
			distace1=distace1/1000;
			returnStirng="离商户"+distace1+"公里";
		}else {
			returnStirng="离商户"+(int) distace1 +"米";	//转换成整数
		}
		// The log line reads app.mMyLocation even when it is null; any exception it throws is
		// dropped, so the address text still reaches the popup below.
		try {
			Store_address="地址："+Store_address;
			System.out.println("两者之间距离有多少米222***"+pt.getLatitudeE6()/1e6+","+pt.getLongitudeE6()/1e6+","+app.mMyLocation.getLatitude()+","+app.mMyLocation.getLongitude()+" "+"距离"+distace1+"米 "+"商户地址"+Store_address);
		} catch (Exception e) {
		}
		PopView_Address.setText(Store_address+"\n"+returnStirng);
		// The navigation button in the shared popup layout is hidden for merchant popups.
		Map_navigation_Right.setVisibility(View.GONE);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		// 拖动地图时，停止以当前位置为中心
		final int action = event.getAction();
		final int mCurX = (int) event.getX();
		final int mCurY = (int) event.getY();
		// Only move events act here; every event still goes to the base overlay.
		if (action == MotionEvent.ACTION_MOVE) {
			Map_Activity.flagMovecenter = false;
			if(Map_Activity.My_Orientation != null){
				Map_Activity.My_Orientation
						.setBackgroundResource(R.drawable.btn_map_loc);
			}
			System.out.println("x: " + mCurX + ",y: " + mCurY);
		}
		return super.onTouchEvent(event, mapView);

	}
	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// This runs for taps anywhere on the map, so the popup is hidden first; the base call then
		// handles any marker hit.
		mPopView.setVisibility(View.GONE); // 当点击到别的地方的时候使得弹出窗口消失
		return super.onTap(p, mapView);
	}
	
}
