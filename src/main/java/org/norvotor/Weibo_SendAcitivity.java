/*
 * Builds a share message screen with an optional picture and a 100-character text box. The picture
 * path comes from the "WEIBO_PIC_PATH" extra. It becomes null when the extra is absent or the file
 * does not exist, and then the preview is hidden. Send passes the path and text to Share_Activity
 * for a result, and result code 2 closes this screen too. The soft keyboard is raised 100 ms after
 * each resume, and view sizes come from DeviceHelper's ratios applied in findViews.
 */
package org.norvotor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.norvotor.constants.DeviceHelper;
import org.norvotor.tool.LogUtil;
import org.norvotor.tool.ShowMessageUtil;

public class Weibo_SendAcitivity extends Activity{

	private Button share_back_btn;
	private static DeviceHelper deviceinfo = null;
	private double ratioX = 0.0;
	private double ratioY = 0.0;
	private EditText editView;
	private Button share_send;
	
	private RelativeLayout shape_rounded_pl_message;
	private RelativeLayout weibo_share_message_layout;
	private TextView textCount;
	private String sharePicPath = null;
	private ImageView sharePicImage = null;
	private String flag;
	private static final String TAG = Weibo_SendAcitivity.class
	.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_share_message);
		try {
			// A missing extra gives null, and new File(null) then throws NullPointerException,
			// which the catch turns into a null path.
			sharePicPath = this.getIntent().getStringExtra("WEIBO_PIC_PATH");
			File checkFile = new File(sharePicPath);
			if(checkFile.exists() == false){
				sharePicPath = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
			sharePicPath = null;
		}
		this.findViews();
		sharePicImage = (ImageView)findViewById(R.id.weibo_share_picture);
		try {
			if(sharePicPath != null){
				
				// first pass reads only the bounds to pick a sample size
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// In bounds-only mode no bitmap is returned, but opts.outHeight is filled for the
				// sample-size calculation below.
				Bitmap bm = BitmapFactory.decodeFile(sharePicPath, opts);
				// This must be reset before the second decode, or that decode would again return
				// no pixels.
				opts.inJustDecodeBounds = false;
				// The sample size aims at a preview about 200 pixels high, e.g. a 1000-pixel-high
				// image gives 5, and one under 200 pixels gives 0, which becomes 1 below.
				int ratio = (int)(opts.outHeight / (200.0f));
				if(ratio <= 0){
					ratio = 1;
				}
				// The decoder may round this down to a power of two, so 5 acts as 4.
				opts.inSampleSize = ratio;
				bm = BitmapFactory.decodeFile(sharePicPath, opts);
				sharePicImage.setImageBitmap(bm);
			}else{
				sharePicImage.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sharePicImage.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Focus goes to the editor first so the keyboard shown by the timer types into it.
		editView.requestFocus();
		final Timer timer = new Timer();   
		timer.schedule(new TimerTask() {   
			public void run() {   
				InputMethodManager m = (InputMethodManager) editView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);   
				m.showSoftInput(editView,0);
				// Cancelling after the single run ends the Timer's thread, so each resume leaves
				// no timer behind.
				timer.cancel();
	    
			}   
		},100);
	}
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			try
			{
				switch(v.getId())
				{
					case R.id.share_back_btn:
					{
						// Back returns code 1, which differs from the code 2 that Share_Activity
						// uses to close this screen.
						Weibo_SendAcitivity.this.setResult(1);
						Weibo_SendAcitivity.this.finish();
					}
					break;
					case R.id.share_send:
					{
						// Exactly 100 characters is still allowed; only longer text is refused
						// with a toast.
						if(editView.getText().toString().length() > 100){
							ShowMessageUtil.getShowToast(Weibo_SendAcitivity.this,getString(R.string.weibo_textlength_over)).show();
						}else{

							Intent intent = new Intent();
							intent.setClassName(Weibo_SendAcitivity.this, Share_Activity.class.getName());
							// The path may be null when no picture was found, and it is still
							// passed as the extra.
							intent.putExtra("WEIBO_PIC_PATH", sharePicPath);
							intent.putExtra("WEIBO_CONENT", editView.getText().toString());
							// Request code 1 is not checked on return; onActivityResult acts on
							// resultCode alone.
							startActivityForResult(intent,1);
						}
					}
					break;
				}
			}
			catch(Exception e)
			{
				LogUtil.error(Weibo_SendAcitivity.this, e.getMessage(), e);
			}
		}
	};
	private void findViews(){
		// This writes the static deviceinfo field; the ratios are then read statically after the
		// helper has been built.
		this.deviceinfo = new DeviceHelper(Weibo_SendAcitivity.this);
		this.ratioX = DeviceHelper.getRatioX();
		this.ratioY = DeviceHelper.getRatioY();
		this.getIntent();
		LogUtil.info(this, "***wqdqwwqd**************");
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.weibo_share_title_message_layout);
		LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,(int) (60 * ratioY));
		titleLayout.setLayoutParams(titleLp);
		RelativeLayout message_layoutLayout = (RelativeLayout) findViewById(R.id.weibo_share_message_layout);
		LinearLayout.LayoutParams messageLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,(int) (300 * ratioY));
		message_layoutLayout.setLayoutParams(messageLp);

		share_back_btn  = (Button)findViewById(R.id.share_back_btn);
		share_back_btn.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		share_back_btn.setOnClickListener(mClickListener);
		
		share_send  = (Button)findViewById(R.id.share_send);
		share_send.setLayoutParams(DeviceHelper.getTitleRightButtonParams());
		share_send.setOnClickListener(mClickListener);
		
		textCount = (TextView)findViewById(R.id.weibo_text_count);
		
		shape_rounded_pl_message = (RelativeLayout)findViewById(R.id.shape_rounded_pl_message);
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, (int)(43 * this.ratioY));
		lp.setMargins(0, 0, 0, (int)(6 * this.ratioY));
		// The 43-unit bar sits 6 units above the bottom of its parent.
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		shape_rounded_pl_message.setLayoutParams(lp);

		editView = (EditText)findViewById(R.id.shape_rounded_message);
		LayoutParams rp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The 56-unit bottom margin is larger than the 43 + 6 units taken by the bottom bar.
		rp.setMargins((int)(15 * this.ratioX), (int)(17 * this.ratioY), (int)(13 *this.ratioX),(int)(56* this.ratioY));
		editView.setLayoutParams(rp);
        
		editView.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the current length over the limit, e.g. 37 characters display
				// as "37/100"; it only updates after an edit.
				textCount.setText(new StringBuilder(String.valueOf(editView.getText().toString().length()))
						.append("/100").toString());
			}
			});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("--------------weibo send === requestCode-->" + requestCode);
		System.out.println("--------------weibo send === resultCode-->" + resultCode);
		// Only code 2 closes this screen; any other result leaves the message open for editing.
		if(resultCode == 2){
			Weibo_SendAcitivity.this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
