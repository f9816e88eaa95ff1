/*
 * Previews the image stored as tempUpload.png at the external storage root, decoded at reduced
 * size, under a title bar sized from DeviceHelper ratios. The two title buttons close the screen
 * with different result codes, so the caller can tell a plain return (1) from a delete request
 * (2). Layout and image loading happen once, in onCreate via initComponent.
 */
package org.norvotor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

import org.norvotor.constants.DeviceHelper;

/**
 * 预览将要上传的图片(调整像素了)
 */
public class Appraise_Add_PicShow_Activity extends Activity {
	private static DeviceHelper deviceinfo;
	private Button btnReturn;//返回按钮
	private Button btnDelete;//删除按钮
	private double ratioX;//屏幕比例
	private double ratioY;
	private ImageView showView;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraise_add_picshow);
		initComponent();
	}
	
	private void initComponent(){
		//初始化屏幕比例参数
		deviceinfo = new DeviceHelper(Appraise_Add_PicShow_Activity.this);
		ratioX = DeviceHelper.getRatioX();
		ratioY = DeviceHelper.getRatioY();
		
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.appraise_add_picshow_layout_title);
		titleLayout.setLayoutParams(DeviceHelper.getTitleParams());
		
		btnReturn = (Button) findViewById(R.id.appraise_add_picshow_Back_btn);
		btnReturn.setPadding((int)(10*ratioX), 0, 0, 0);
		btnReturn.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		btnReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				finish();
			}
		});
		
		btnDelete = (Button) findViewById(R.id.appraise_add_picshow_deletebutton);
		btnDelete.setLayoutParams(DeviceHelper.getTitleRightButtonParams());
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(2);
				finish();
			}
		});
		
		try{
			showView = (ImageView)findViewById(R.id.appraise_add_picshow_mainshow);
			BitmapFactory.Options option = new BitmapFactory.Options();
			// The first pass only reads the image dimensions into option without allocating
			// pixels; the flag must be cleared again before the second decode, or that decode
			// returns no bitmap.
			option.inJustDecodeBounds = true;
			
			String picLocation = Environment.getExternalStorageDirectory() + File.separator + "tempUpload.png";
			
			BitmapFactory.decodeFile(picLocation, option);
			option.inJustDecodeBounds = false;
			
			
			// The sample size aims for a height near 200 pixels: a 1000-pixel-tall image gives 5,
			// while anything under 200 tall truncates to 0 and is raised to 1, which is full size.
			int scale = (int) (option.outHeight / 200.0f);
			if(scale <= 0){
				scale = 1;
			}
			option.inSampleSize = scale;
			Bitmap bit = BitmapFactory.decodeFile(picLocation, option);
			
			showView.setImageBitmap(bit);
		}catch(Exception ex){
			ex.printStackTrace();
			// On any failure the view is cleared rather than left showing an older image.
			showView.setImageBitmap(null);
		}
	}
}
