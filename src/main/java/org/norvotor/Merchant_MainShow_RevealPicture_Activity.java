/*
 * Shows one merchant picture full screen. It reads the picture list and the index from the Intent,
 * loads the image through AsyncImageLoader, and returns the index as the activity result whenever
 * the screen closes.
 */
package org.norvotor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import org.norvotor.entity.Channel_Merchant_PictrueInfo;
import org.norvotor.tool.AsyncImageLoader;

/**
 * 商户图片的大图；点击图片或关闭按钮返回，并把看过的图片位置PIC_POSITION交回商户页面
 */
public class Merchant_MainShow_RevealPicture_Activity extends Activity {

	/**
	 * The index into the picture list from the "POSITION" extra. It defaults to 0 and is not
	 * range-checked, so an index past the list end throws in onCreate.
	 */
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.merchant_popup_image_show);
		position = getIntent().getIntExtra("POSITION", 0);
		List<Channel_Merchant_PictrueInfo> pictures = ((Channel_Merchant_PictrueInfo) getIntent()
				.getSerializableExtra("MERCHANT_PARAMETER_LIST")).getPictrueinfolist();
		final ImageView image = (ImageView) findViewById(R.id.ImageShowDown_PictureShowImage);
		// loadDrawable hands back an already available drawable at once; otherwise it returns null
		// and later calls imageLoaded. Both paths set the same ImageView, and a null drawable
		// leaves it as it was.
		Drawable cached = new AsyncImageLoader().loadDrawable(this,
				pictures.get(position).getChannel_Merchant_Pic_Url(), 0,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						if (imageDrawable != null) {
							image.setImageDrawable(imageDrawable);
						}
					}
				});
		if (cached != null) {
			image.setImageDrawable(cached);
		}
		// One listener serves both the image and the exit button, so tapping either one closes the
		// screen.
		View.OnClickListener back = new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		};
		image.setOnClickListener(back);
		findViewById(R.id.ImageShowDown_ExitButton).setOnClickListener(back);
	}

	@Override
	public void finish() {
		// The result is set here rather than in the click listener, so the Back key, which also
		// ends in finish(), returns PIC_POSITION too.
		setResult(RESULT_OK, new Intent().putExtra("PIC_POSITION", position));
		super.finish();
	}
}
