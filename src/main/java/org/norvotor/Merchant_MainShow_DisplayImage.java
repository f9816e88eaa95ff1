/*
 * Shows a single image chosen by the imageuri extra and loaded through ImageTool, using a default
 * drawable when the bitmap cannot be loaded. Touches on a loaded image reveal two buttons and are
 * passed to a GestureDetector whose callbacks mostly just log. A horizontal fling past fixed
 * distance and speed limits shows a toast naming its direction. The back key closes the screen.
 */
package org.norvotor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.norvotor.tool.ImageTool;

public class Merchant_MainShow_DisplayImage extends Activity implements View.OnTouchListener, GestureDetector.OnGestureListener{

	private final static String TAG = "DisplayImage";
	/**
	 * Limits for onFling: a fling counts only if it moves more than 100 pixels horizontally at
	 * more than 200 pixels per second.
	 */
	private final static int FLING_MIN_DISTANCE = 100;
	private final static int FLING_MIN_VELOCITY = 200;
	
	private int id = 0;
	private int displayWidth;
	private int displayHeight;
	private float scaleWidth = 1;
	private float scaleHeight = 1;
	private ImageView mImageView;
	
	private FrameLayout layout1;
	private LinearLayout layoutImage;
	private Button mButton01;
	private Button mButton02;
	private Bitmap bmp;
	private GestureDetector mGestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_mainshow_pic_display);
		DisplayMetrics dm = new DisplayMetrics();   
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
		displayWidth = dm.widthPixels;
	    displayHeight = dm.heightPixels;
	    
	    Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		

		String imageuri = intent.getExtras().getString("imageuri");
		mImageView = (ImageView) findViewById(R.id.merchant_display_image_inattention);
		// Touch handling is set up only when a bitmap loads, so the default image ignores touches.
		if (imageuri != null) {
		   
			bmp = ImageTool.getBitmap(this, imageuri);

			if (bmp != null) {
				mImageView.setImageBitmap(bmp);
				mImageView.setOnTouchListener(this);
				// Because onDown returns false, onTouch does not take the down event. Making the
				// view long-clickable lets the view take it, so the rest of the gesture still
				// reaches onTouch and the detector.
				mImageView.setLongClickable(true);
			} else {
				// use default image
				mImageView.setImageResource(R.drawable.merchant_image_show_down_bg);
			}
		}
		
		Log.i(TAG, "onCreate,  imageuri" + imageuri);
		
		layout1 = (FrameLayout) findViewById(R.id.layout1);
		layoutImage = (LinearLayout) findViewById(R.id.layoutImage);
		mButton01 = (Button) findViewById(R.id.myButton1);
		mButton02 = (Button) findViewById(R.id.myButton2);
		
		// 实例化GestureDetector
		mGestureDetector = new GestureDetector(this, this);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		Log.i(TAG, "onDown...");
		return false;
	}

	/**
	 * onFling：MotionEvent 1，MotionEvent 2，在X轴上的速度，在Y轴上的速度
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i(TAG, "onFling...");
		// e1 is where the gesture began and e2 where it ended. For example, a start at x=400 and
		// an end at x=250 gives 150, which is over 100, so it is a left fling.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					Toast.makeText(this, "Fling Left", Toast.LENGTH_SHORT).show();
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE
				&& Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					Toast.makeText(this, "Fling Right", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Log.i(TAG, "onLongPress...");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i(TAG, "onScroll...");
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Log.i(TAG, "onShowPress...");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		Log.i(TAG, "onSingleTapUp...");
		return false;
	}

	/**
	 * onTouch：在View上的touch事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.i(TAG, "onTouch...");
		// Any touch on the image makes both buttons visible before the event goes to the gesture
		// detector.
		mButton01.setVisibility(View.VISIBLE);
		mButton02.setVisibility(View.VISIBLE);
		
		return mGestureDetector.onTouchEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The base handler runs first for every key, and any key press reveals the buttons; back
		// then closes the screen whatever the base handler returned.
		boolean handled = super.onKeyDown(keyCode, event);
		Log.i(TAG, "onKeyDown...");
		mButton01.setVisibility(View.VISIBLE);
		mButton02.setVisibility(View.VISIBLE);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return handled;
	} 
}
