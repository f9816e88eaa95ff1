/*
 * Marks a single device location on a map overlay. The constructor turns the Location's latitude
 * and longitude into a microdegree GeoPoint and populates the overlay with that one item. On each
 * draw, the item's pixel position is taken from the map projection and a translucent grey circle
 * of radius 70 is painted there. A copy of the location icon, rotated by the location's bearing,
 * then becomes the item's marker before the base overlay draws it. Tapping the item focuses it and
 * makes GPS_Activity.myLocationView visible.
 */
package org.norvotor.baidu.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.norvotor.R;

public class DrawLocation extends ItemizedOverlay<OverlayItem> {

	private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
	private Drawable mMarker;
	private Context mContext;
	private Location myLocation;
	TextView tv = null;
	TextView tv2 = null;
	
	public DrawLocation(Drawable marker, Location location, Context context) {
		super(ItemizedOverlay.boundCenter(marker));

		myLocation = location;
		mContext = context;
		mMarker = marker;
		
		// Multiplying by 1E6 and truncating to int gives the integer microdegrees GeoPoint takes,
		// e.g. 39.915123 becomes 39915123.
		GeoPoint p1 = new GeoPoint((int)(myLocation.getLatitude() * 1E6), (int)(myLocation.getLongitude() * 1E6));		
        DecimalFormat df = new DecimalFormat("0.0");
        df.format(myLocation.getSpeed());
		GeoList.add(new OverlayItem(p1, "", ""));
		// populate() runs only after GeoList holds the item, so the base class sees size() of 1
		// and fetches it through createItem.
		populate();
	}

	/* (non-Javadoc)
	 * @see com.baidu.mapapi.ItemizedOverlay#draw(android.graphics.Canvas, com.baidu.mapapi.MapView, boolean)
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		ItemizedOverlay.boundCenter(mMarker);
		{
			Projection projection = mapView.getProjection();
			// Index 0 is the only item, since GeoList is filled once in the constructor and never
			// changed.
			OverlayItem overLayItem = getItem(0);
			Point point = projection.toPixels(overLayItem.getPoint(), null);

			Paint paintCircle = new Paint();
            paintCircle.setColor(Color.GRAY);
            paintCircle.setAlpha(64);
            // 绘制半透明圆		
            canvas.drawCircle(point.x, point.y, 70, paintCircle);
            
            // 按当前方向旋转位置图标
            Bitmap bmpVehicle = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_locr_light);
            Matrix matrix = new Matrix();
            matrix.setRotate(myLocation.getBearing());
            // Rotating with a matrix lets createBitmap enlarge the result to hold the turned
            // image, so the width and height read below can exceed the source icon's.
            bmpVehicle = Bitmap.createBitmap(bmpVehicle, 0, 0, bmpVehicle.getWidth(), bmpVehicle.getHeight(), matrix, true);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(bmpVehicle);
            Drawable marker = bitmapDrawable;
            int markWidth = marker.getIntrinsicWidth();
            int markHeight = marker.getIntrinsicHeight();
            // Centring the bounds on (0,0) puts the rotated icon's middle on the location point,
            // over the circle's centre.
            marker.setBounds(-markWidth / 2, -markHeight / 2, markWidth / 2, markHeight / 2);
            overLayItem.setMarker(marker);
            
            overLayItem.getPoint();
		}
		super.draw(canvas, mapView, shadow);
	}
	
	@Override
	protected OverlayItem createItem(int i) {
		return GeoList.get(i);
	}

	@Override
	public int size() {
		return GeoList.size();
	}

	@Override
	protected boolean onTap(int i) {
		if (i >= 0)
		{
			setFocus(GeoList.get(i));
			GPS_Activity.myLocationView.setVisibility(View.VISIBLE);
		}
		return true;
	}
	
	@Override
	public boolean onSnapToItem(int x, int y, Point snappoint,
			MapView mapview) {
		// Returning false means taps never snap to this item's point.
		return false; 
	}
}
