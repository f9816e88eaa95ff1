/*
 * Shows one picture named by the launching intent and sends a result code back to the caller.
 * onCreate first builds the title bar and buttons through initComponent. It then reads
 * PICTURE_TYPE to decide how PICTURE_LOCATION is read: "1" decodes it as a file path, and "2"
 * parses it as a content Uri and streams it through the ContentResolver. Both title buttons finish
 * with result code 3 and the same returnIntent, and differ only in the "ttt" extra, so the caller
 * tells back from delete by that value.
 */
package org.norvotor;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.norvotor.constants.DeviceHelper;

public class Show_UpPicture_Activity extends Activity {
	private static DeviceHelper deviceinfo;
	private RelativeLayout titleLayout = null; 			//标题栏Layout

	private ImageView showImage = null;					//要显示的图片
	private Button btn_return ;
	private Button btn_delete ;
	private double ratioX;
	private double ratioY;
	private Intent returnIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_upload_picture);
		// Created before initComponent because both button listeners capture this intent and fill
		// it in when clicked.
		returnIntent = new Intent(); 
		initComponent();
		String picType = getIntent().getStringExtra("PICTURE_TYPE");
		String picLocation = getIntent().getStringExtra("PICTURE_LOCATION");
		
		// Calling equalsIgnoreCase on the literal makes a missing PICTURE_TYPE extra match neither
		// branch, so the image view simply stays empty.
		if ("1".equalsIgnoreCase(picType))
		{
				// 本地文件路径
				Bitmap bm = BitmapFactory.decodeFile(picLocation);
				showImage.setImageBitmap(bm);
		}
		else if("2".equalsIgnoreCase(picType))
		{
			// 内容Uri
			try
			{
				Uri u = Uri.parse(picLocation);
				ContentResolver cr = this.getContentResolver();
				// A Uri that cannot be opened throws FileNotFoundException, which is caught below,
				// so the screen still appears, only without an image.
				InputStream in = cr.openInputStream(u);
				try
				{
					Bitmap bitmap = BitmapFactory.decodeStream(in);
				    showImage.setImageBitmap(bitmap);
				}
				finally
				{
					if (in != null)
					{
						try
						{
							in.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
				System.out.println("没有给图片");
			}
		}
	}
	
	private void initComponent()
	{
		deviceinfo = new DeviceHelper(this);
		deviceinfo.getDefaultDisplays().getHeight();
		deviceinfo.getDefaultDisplays().getWidth();	
		ratioX = deviceinfo.getRatioX();
		ratioY = deviceinfo.getRatioY();
		titleLayout = (RelativeLayout)super.findViewById(R.id.Show_UploadPicture_Tile_Layout);
		titleLayout.setLayoutParams(DeviceHelper.getTitleParams());
		btn_return = (Button) super.findViewById(R.id.Show_UploadPicture_Btn_Back);
		// Left padding scales with the device's X ratio, so a ratioX of 1.5 gives 15 pixels.
		btn_return.setPadding((int)(10*ratioX),0,0,0);
		btn_return.setLayoutParams(deviceinfo.getTitleBackButtonParams());
		btn_return.setOnClickListener(new View.OnClickListener()	
		{
			@Override
			public void onClick(View v)
			{
				// "bbb" marks the back button, while the delete button sends "aaa" with the same
				// result code 3.
				returnIntent.putExtra("ttt","bbb");
				setResult(3,returnIntent);
				finish();
			}
		});		
		btn_delete = (Button) super.findViewById(R.id.Show_UploadPicture_Btn_Delete);
		btn_delete.setLayoutParams(deviceinfo.getTitleRightButtonParams());
		btn_delete.setOnClickListener(new View.OnClickListener()	
		{
			@Override
			public void onClick(View v)
			{
				returnIntent.putExtra("ttt","aaa");
				setResult(3,returnIntent);
				finish();
			}
		});
		showImage = (ImageView)super.findViewById(R.id.Show_UploadPicture_ImageShow);
		
	}
}
