/*
 * Scales views and text to the screen by deriving horizontal and vertical ratios against a 480 by
 * 800 reference size. The constructor that takes an Activity caches the activity, its display and
 * both ratios in static fields, and saves the ratios to default shared preferences as strings. The
 * static layout and text helpers read the cached fields, while getRatioX and getRatioY read the
 * saved preferences. That constructor must therefore run before any other method is used, because
 * the no-argument constructor sets nothing.
 */
package org.norvotor.constants;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DeviceHelper {
	private static Activity mActivity;
	private static Display display;
	private static int screenHeight;
	private static int screenWidth;
	/**
	 * Horizontal scale factor: width divided by 480, except that a width of 240 gives 0.5. For
	 * example, a width of 720 gives 1.5.
	 */
	private static double ratioX;
	private static double ratioY;
	private static RelativeLayout.LayoutParams RelatLp;

	public DeviceHelper(Activity activity) {

		mActivity = activity;
		// The display is stored first because the next two lines read it through
		// getDefaultDisplays. The ratio computations then need both screen sizes already set.
		display = mActivity.getWindowManager().getDefaultDisplay();
		screenHeight = getDefaultDisplays().getHeight();
		screenWidth = getDefaultDisplays().getWidth();
		ratioX = getScreenXCheck(screenWidth);
		ratioY = getScreenYCheck(screenHeight);
		// Stored as strings under RATIOX and RATIOY, so the getters must parse them back. commit
		// writes synchronously before the constructor returns.
		PreferenceManager
				.getDefaultSharedPreferences(mActivity)
				.edit()
				.putString("RATIOX", new StringBuilder(String.valueOf(ratioX))
						.toString()).commit();
		PreferenceManager
				.getDefaultSharedPreferences(mActivity)
				.edit()
				.putString("RATIOY", new StringBuilder(String.valueOf(ratioY))
						.toString()).commit();

	}

	public DeviceHelper() {

	}

	public static String getMODEL() {

		return android.os.Build.MODEL;
	}

	public static double getRatioX() {
		// A missing key yields "1". An unparsable value is logged and the method falls back to 1.
		String x = PreferenceManager.getDefaultSharedPreferences(mActivity)
				.getString("RATIOX", "1");
		double xx = 1;
		try {
			xx = Double.parseDouble(x);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return xx;
	}

	public static double getRatioY() {
		// Mirrors getRatioX for the RATIOY key, with the same fallback to 1.
		String x = PreferenceManager.getDefaultSharedPreferences(mActivity)
				.getString("RATIOY", "1");
		double xx = 1;
		try {
			xx = Double.parseDouble(x);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return xx;
	}

	public static int getSDKVersion() {

		// The string field is parsed, so a non-numeric value would throw NumberFormatException.
		return Integer.parseInt(android.os.Build.VERSION.SDK);
	}

	public static String getReleaseVersion() {

		return android.os.Build.VERSION.RELEASE;
	}

	public String getPhoneNo() {

		// Relies on the activity stored by the Activity constructor, and reads the line number
		// from the telephony service.
		TelephonyManager tm = (TelephonyManager) mActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNo = tm.getLine1Number();// 去手机的电话号码
		return phoneNo;
	}

	public static DisplayMetrics getDisplayMetrics() {

		DisplayMetrics dm = new DisplayMetrics();
		// Queries the display afresh on each call, unlike the display cached in the static field.
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static Display getDefaultDisplays() {

		return display;
	}

	public static RelativeLayout.LayoutParams getTitleParams() {

		// Fills the parent's width with a height of 60 scaled by ratioY. At a ratioY of 1.6 this
		// gives 96 pixels.
		RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, (int) (60 * ratioY));
		backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		return backLp;
	}

	public static RelativeLayout.LayoutParams getTitleBackButtonParams() {
		System.out.println("--------> (x,y ) -------->" + ratioX + "--"
				+ ratioY);
		// The static RelatLp is replaced on each call, so an object returned earlier is not
		// altered by a later call. At a ratioX of 1.5 and a ratioY of 1.6, this gives 133 by 78
		// pixels, a left margin of 13 and top and bottom margins of 11.
		RelatLp = new RelativeLayout.LayoutParams((int) (89 * ratioX),
				(int) (49 * ratioY));
		RelatLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		RelatLp.addRule(RelativeLayout.CENTER_VERTICAL);
		RelatLp.setMargins((int) (9 * ratioX), (int) (7 * ratioY), 0,
				(int) (7 * ratioY));

		return RelatLp;
	}

	public static RelativeLayout.LayoutParams getTitleRightButtonParams() {

		// Mirrors the back button on the right: 86 by 49 reference pixels with an 11-pixel right
		// margin, all scaled.
		RelatLp = new RelativeLayout.LayoutParams((int) (86 * ratioX),
				(int) (49 * ratioY));
		RelatLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		RelatLp.addRule(RelativeLayout.CENTER_VERTICAL);
		RelatLp.setMargins(0, (int) (7 * ratioY), (int) (11 * ratioX),
				(int) (7 * ratioY));
		return RelatLp;

	}

	private static double getScreenXCheck(int screen_width) {

		double screent_X = 0;
		// Both width branches compute width divided by 480, and only a width of 240 takes the
		// fixed 0.5. For example, 320 gives 0.666…
		if (screen_width == 320) {
			screent_X = screenWidth / 480.0;
		} else if (screen_width == 240) {
			screent_X = 0.5;
		} else if (screen_width == 320) {
			screent_X = 0.7;
		} else {
			screent_X = screenWidth / 480.0;
		}
		System.out.println("screen_height************" + screen_width + " "
				+ screent_X);
		return screent_X;
	}

	private static double getScreenYCheck(int screen_height) {
		double screent_y = 0;
		// 800 gives 1.0, 480 gives 0.7 and 320 gives 0.5. Any other height is divided by 800, so
		// 1280 gives 1.6.
		if (screen_height == 800) {
			screent_y = screenHeight / 800.0;
		} else if (screen_height == 480) {
			screent_y = 0.7;
		} else if (screen_height == 320) {
			screent_y = 0.5;
		} else {
			screent_y = screenHeight / 800.0;
		}

		System.out.println("screen_height************" + screen_height + " "
				+ screent_y);
		return screent_y;
	}

	private static int getScreenHeight() {
		return screenHeight;
	}

	private static int getScreenWidth() {
		return screenWidth;
	}

	public int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// fm.top is negative, so descent minus top spans from the highest glyph top down to the
		// lowest descent.
		int fFontHeight = (int) Math.ceil(fm.descent - fm.top) + 2; // 字体所占高度，再多加2个像素
		return fFontHeight;
	}

	public static void changeTextSize(double scale, Button testbutton) {
		double tempscale = scale;
		// A negative scale selects ratioX. The size is read in pixels and written back in pixels,
		// so the scale applies exactly once per call. Repeated calls compound, so 20px at 1.5
		// becomes 30px and then 45px.
		if (scale < 0)
			tempscale = ratioX;
		float textsize = testbutton.getTextSize();
		textsize = (float) (textsize * tempscale);
		testbutton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		System.out.println(">>>>>>" + textsize);
	}
	
	public static void changeTextSize(double scale, TextView testtext) {
		double tempscale = scale;
		// Same rule as the Button overload: a negative scale falls back to ratioX.
		if (scale < 0)
			tempscale = ratioX;
		float textsize = testtext.getTextSize();
		textsize = (float) (textsize * tempscale);
		testtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		System.out.println(">>>>>>" + textsize);
	}

	public static void changeLayout(double scalex, double scaly, View testview) {
		// 改变宽度和高度，需要考虑现在是父类，还是相对布局
		double tempscalex = scalex;
		// A negative scale on either axis selects the cached ratio for that axis.
		if (scalex < 0)
			tempscalex = ratioX;

		double tempscaly = scaly;
		if (scaly < 0)
			tempscaly = ratioY;
		System.out.println(">>>> change layout");
		Object obj = (Object) (testview.getLayoutParams());

		// Only RelativeLayout and LinearLayout parameters are rescaled, and views with any other
		// parameter type are left unchanged. Calling this twice scales twice.
		if (obj instanceof RelativeLayout.LayoutParams) {
			System.out.println(">>>> relative layout");
			RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) obj;
			int tempHeight = rl.height;
			int tempWidth = rl.width;
			int tempMleft = rl.leftMargin;
			int tempMtop = rl.topMargin;
			int tempMbottom = rl.bottomMargin;
			int tempMright = rl.rightMargin;
			int paddingTop = testview.getPaddingTop();
			int paddingLeft = testview.getPaddingLeft();
			int paddingBottom = testview.getPaddingBottom();
			int paddingRight = testview.getPaddingRight();

			// Negative sizes are the MATCH_PARENT and WRAP_CONTENT markers, so they are kept.
			// Positive sizes are truncated by the int cast, so 89 at 1.5 becomes 133.
			if (tempHeight >= 0)
				tempHeight = (int) (tempHeight * tempscaly);
			if (tempWidth >= 0)
				tempWidth = (int) (tempWidth * tempscalex);
			tempMtop = (int) (tempMtop * tempscaly);
			tempMleft = (int) (tempMleft * tempscalex);
			tempMbottom = (int) (tempMbottom * tempscaly);
			tempMright = (int) (tempMright * tempscalex);
			paddingTop = (int) (paddingTop * tempscaly);
			paddingLeft = (int) (paddingLeft * tempscalex);
			paddingBottom = (int) (paddingBottom * tempscaly);
			paddingRight = (int) (paddingRight * tempscalex);

			rl.height = tempHeight;
			rl.width = tempWidth;
			rl.setMargins(tempMleft, tempMtop, tempMright, tempMbottom);
			testview.setPadding(paddingLeft, paddingTop, paddingRight,
					paddingBottom);
			// Setting the parameters again makes the view pick up the changed sizes and margins.
			testview.setLayoutParams(rl);
		}

		// Repeats the RelativeLayout steps for LinearLayout parameters, with the same marker and
		// truncation rules.
		if (obj instanceof LinearLayout.LayoutParams) {
			System.out.println(">>>> LiearLayotu layout");
			LinearLayout.LayoutParams rl = (LinearLayout.LayoutParams) obj;
			int tempHeight = rl.height;
			int tempWidth = rl.width;
			int tempMleft = rl.leftMargin;
			int tempMtop = rl.topMargin;
			int tempMbottom = rl.bottomMargin;
			int tempMright = rl.rightMargin;
			int paddingTop = testview.getPaddingTop();
			int paddingLeft = testview.getPaddingLeft();
			int paddingBottom = testview.getPaddingBottom();
			int paddingRight = testview.getPaddingRight();

			if (tempHeight >= 0)
				tempHeight = (int) (tempHeight * tempscaly);
			if (tempWidth >= 0)
				tempWidth = (int) (tempWidth * tempscalex);
			tempMtop = (int) (tempMtop * tempscaly);
			tempMleft = (int) (tempMleft * tempscalex);
			tempMbottom = (int) (tempMbottom * tempscaly);
			tempMright = (int) (tempMright * tempscalex);
			paddingTop = (int) (paddingTop * tempscaly);
			paddingLeft = (int) (paddingLeft * tempscalex);
			paddingBottom = (int) (paddingBottom * tempscaly);
			paddingRight = (int) (paddingRight * tempscalex);

			rl.height = tempHeight;
			rl.width = tempWidth;
			rl.setMargins(tempMleft, tempMtop, tempMright, tempMbottom);
			testview.setPadding(paddingLeft, paddingTop, paddingRight,
					paddingBottom);
			testview.setLayoutParams(rl);
		}
	}
}
