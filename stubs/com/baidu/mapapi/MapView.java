/* Stand-in for the Baidu Map SDK (old 1.x API, com.baidu.mapapi), which no registry serves: only what this app calls. */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map without tiles: it keeps a centre and a zoom level (3 to 18), projects points by Web
 * Mercator (256 pixels for the world at level 0), draws its overlays under its child views, hands
 * touches and taps to the overlays, and places the child views by MapView.LayoutParams.
 */
public class MapView extends ViewGroup {
	static final int MIN_ZOOM = 3, MAX_ZOOM = 18;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private float downX, downY, lastX, lastY;
	private boolean dragging;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDrawOverlayWhenZooming(boolean on) {
	}

	private double worldSize() {
		return 256.0 * (1 << zoom);
	}

	/** World pixel of a point at the current zoom: {x, y}. */
	double[] world(GeoPoint p) {
		double lat = Math.toRadians(p.getLatitudeE6() / 1E6);
		double x = (p.getLongitudeE6() / 1E6 + 180) / 360 * worldSize();
		double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
		return new double[] { x, y };
	}

	GeoPoint fromWorld(double x, double y) {
		double lon = x / worldSize() * 360 - 180;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize()))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	private GeoPoint fromPixels(float x, float y) {
		double[] c = world(center);
		return fromWorld(c[0] + x - getWidth() / 2, c[1] + y - getHeight() / 2);
	}

	public Projection getProjection() {
		return new Projection() {
			public Point toPixels(GeoPoint in, Point out) {
				double[] c = world(center), p = world(in);
				if (out == null)
					out = new Point();
				out.set((int) Math.round(p[0] - c[0] + getWidth() / 2), (int) Math.round(p[1] - c[1] + getHeight() / 2));
				return out;
			}
		};
	}

	/** Called by MapController when the centre or zoom changes. */
	void moved() {
		requestLayout();
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		for (Overlay o : new ArrayList<Overlay>(overlays))
			o.draw(canvas, this, false);
		super.dispatchDraw(canvas);
	}

	/** Every event goes to the overlays; a drag pans the map, a touch without one is a tap. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		for (Overlay o : new ArrayList<Overlay>(overlays))
			if (o.onTouchEvent(event, this))
				return true;
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop)
				dragging = true;
			if (dragging) {
				double[] c = world(center);
				center = fromWorld(c[0] - (x - lastX), c[1] - (y - lastY));
				lastX = x;
				lastY = y;
				moved();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				GeoPoint p = fromPixels(x, y);
				List<Overlay> all = new ArrayList<Overlay>(overlays);
				for (int i = all.size() - 1; i >= 0; i--)
					if (all.get(i).onTap(p, this))
						break;
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** A child's alignment point sits on the pixel of its point (top left of the map when none). */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			int x = 0, y = 0, align = LayoutParams.TOP_LEFT;
			if (child.getLayoutParams() instanceof LayoutParams) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				align = lp.alignment;
				if (lp.point != null) {
					Point p = getProjection().toPixels(lp.point, null);
					x = p.x;
					y = p.y;
				}
			}
			int hor = align & Gravity.HORIZONTAL_GRAVITY_MASK, ver = align & Gravity.VERTICAL_GRAVITY_MASK;
			x -= hor == Gravity.CENTER_HORIZONTAL ? w / 2 : hor == Gravity.RIGHT ? w : 0;
			y -= ver == Gravity.CENTER_VERTICAL ? h / 2 : ver == Gravity.BOTTOM ? h : 0;
			child.layout(x, y, x + w, y + h);
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int TOP_LEFT = Gravity.TOP | Gravity.LEFT;
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		GeoPoint point;
		int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
