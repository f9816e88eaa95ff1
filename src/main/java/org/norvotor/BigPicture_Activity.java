/*
 * Shows one menu item's detail screen: a title, a picture loaded through AsyncImageLoader and an
 * introduction gathered from the menuintroduce table of a local SQLite database. onCreate opens
 * the database through the nested DatabaseHelper, reads RMID, Category, Name and Url from the
 * launching intent, binds the views in findview and then fills them in SetViews. onStart calls
 * SetViews again, so the content is rebuilt each time the screen is started. The database handle,
 * the intent values and the display size live in static fields, so every instance shares them, and
 * the static insertsql writes through the handle opened by the latest onCreate.
 */
package org.norvotor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import org.norvotor.constants.ConstantUtil;
import org.norvotor.constants.DeviceHelper;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.AsyncImageLoader;
import org.norvotor.tool.ShowMessageUtil;

public class BigPicture_Activity extends Activity implements ConstantUtil,
		RefreshData, GuoConstants, ParasConstants {

	/**
	 * DB_NAME is static and read by the DatabaseHelper constructor, so it must be assigned before
	 * the helper is built, as onCreate does on the line just before.
	 */
	private static String DB_NAME;
	private static final int DB_VERSION = 2;
	private static DatabaseHelper mOpenHelper;
	private static SQLiteDatabase db;
	/**
	 * ownDb keeps the handle this instance received, so onDestroy closes that one even though the
	 * static db is shared by all instances.
	 */
	private SQLiteDatabase ownDb;
	private static int screenHeight, screenWidth;
	/**
	 * x and y hold the picture area's width and height in pixels, set in findview; on a 480 by 800
	 * display they become 480 and 400.
	 */
	public static int x = 0;
	public static int y = 0;

	private static int RMID = 0;
	private static int category = 0;
	private static String Name = "";
	private static String Url = "";

	private ImageView image;
	private Button BigPicture_Btn_Back;
	private TextView BigPicture_title, introduction;
	private ImageView BigPicture;

	private static DeviceHelper deviceinfo;
	private double ratioX, ratioY;
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigpicturedetail);

		deviceinfo = new DeviceHelper(this);

		Log.e("ERROR", "test here Channel_Choose_Activity dbUtil");
		DB_NAME = "rserviceclient.db";
		mOpenHelper = new DatabaseHelper(this);
		db = mOpenHelper.getWritableDatabase();
		ownDb = db;

		screenHeight = deviceinfo.getDefaultDisplays().getHeight();
		screenWidth = deviceinfo.getDefaultDisplays().getWidth();
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();

		Bundle bundle = this.getIntent().getExtras();

		// RMID is parsed as a double and then truncated, so both "12" and "12.0" become 12.
		RMID = (int) Double.parseDouble(bundle.getString("RMID"));
		category = bundle.getInt("Category");
		Name = bundle.getString("Name");
		Url = bundle.getString("Url");

		asyncImageLoader = new AsyncImageLoader();
		findview();
		SetViews();
	}

	private void SetViews() {
		BigPicture_title.setText(Name);

		image = BigPicture;
		// loadDrawable returns a drawable when one is available at once; the callback sets the
		// picture when the loader hands one over, and null drawables are ignored.
		Drawable cachedImage = asyncImageLoader.loadDrawable(this, Url, 1,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (image != null && imageDrawable != null) {
							image.setImageDrawable(imageDrawable);
						}
					}
				});

		// Without an immediate drawable a placeholder resource is shown until the callback
		// replaces it.
		if (cachedImage != null) {
			BigPicture.setImageDrawable(cachedImage);
		} else {
			BigPicture.setImageResource(R.drawable.index_pic_bg);
		}

		// category and RMID are ints, so the text reads, for example, "... category=3 and RMID=12
		// order by sequenceID"; rows whose statusdelete is 9 are left out and the rest come in
		// sequence order.
		String sql = "select content, sequenceID from menuintroduce where statusdelete!=9 and category="
				+ category + " and RMID=" + RMID + " order by sequenceID";
		Cursor cur = db.rawQuery(sql, null);
		Log.e("ERROR", "pass here instantiateItem sql=" + sql);
		String menucontent = "";
		// Each row's content is appended with a trailing newline, so rows "A" and "B" give
		// "A\nB\n"; the cursor is closed on both branches.
		if (cur.moveToFirst()) {
			while (!cur.isAfterLast()) {
				menucontent = menucontent + cur.getString(0) + "\n";
				Log.e("ERROR", "pass here instantiateItem menucontent="
						+ cur.getString(0));
				cur.moveToNext();
			}
			cur.close();
		} else {
			cur.close();
		}

		// An empty result leaves menucontent empty, and a fixed fallback text is shown instead.
		if (menucontent.length() > 0) {
			introduction.setText(menucontent);
		} else {
			introduction.setText("本菜品暂时没有详细介绍。");
		}
		// The scrolling movement method lets a long introduction scroll inside the TextView.
		introduction.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	private void findview() {
		BigPicture_title = (TextView) findViewById(R.id.BigPicture_title);
		BigPicture = (ImageView) findViewById(R.id.BigPicture);
		introduction = (TextView) findViewById(R.id.introduction);
		BigPicture_Btn_Back = (Button) findViewById(R.id.BigPicture_Btn_Back);
		BigPicture_Btn_Back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		RelativeLayout BigPicture_Title_Layout = (RelativeLayout) findViewById(R.id.BigPicture_Title_Layout);
		// Title bar and back button take their sizes from DeviceHelper; the back button's left
		// padding scales with ratioX, e.g. 15 px when ratioX is 1.5.
		BigPicture_Title_Layout.setLayoutParams(deviceinfo.getTitleParams());
		BigPicture_Btn_Back.setPadding((int) (10 * ratioX), 0, 0, 0);
		BigPicture_Btn_Back.setLayoutParams(deviceinfo
				.getTitleBackButtonParams());
		RelativeLayout.LayoutParams para;
		para = (RelativeLayout.LayoutParams) BigPicture.getLayoutParams();
		// The picture takes half the screen height, e.g. 400 px on an 800 px display; its layout
		// params must already be RelativeLayout params, or the cast throws ClassCastException.
		para.height = screenHeight / 2;
		BigPicture.setLayoutParams(para);
		x = screenWidth;
		y = screenHeight / 2;
		Log.e("ERROR", "test here SetViews x=" + x);
		Log.e("ERROR", "test here SetViews y=" + y);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key closes the screen; repeats from a held key go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// onStart runs after onCreate, so the views bound by findview exist here; each start
		// re-reads the static values and queries the table again.
		SetViews();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database is closed after the superclass teardown, using this instance's own handle.
		ownDb.close();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Executes only while the shared database is open. SQLException and IllegalStateException are
	 * reported to the caller as IOException.
	 */
	public static void insertsql(String sqlstring) throws IOException {
		try {
			// When the shared handle is closed the statement is skipped and no exception is
			// raised.
			if (db.isOpen())
				db.execSQL(sqlstring);
		} catch (SQLException e) {
			throw new IOException(e.toString());
		} catch (IllegalStateException e) {
			throw new IOException(e.toString());
		}
	}

	@Override
	public void showError() {
		ShowMessageUtil.getShowToast(BigPicture_Activity.this, "出现异常了！")
				.show();
	}

	@Override
	public void showNoData() {
		ShowMessageUtil.getShowToast(BigPicture_Activity.this,
				"未从后台获取到数据\n请检查网络状况").show();
	}

	@Override
	public void refreshData(ServerData data) {

	}

	/**
	 * The helper neither creates nor upgrades tables, so the menuintroduce table must already
	 * exist in the database file named by DB_NAME.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
