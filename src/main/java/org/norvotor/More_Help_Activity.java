/*
 * Shows a static help screen. Its title bar and back button are sized from DeviceHelper's screen
 * ratios, and the back button finishes the activity.
 */
package org.norvotor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import org.norvotor.constants.DeviceHelper;

public class More_Help_Activity extends Activity { 
	private static DeviceHelper deviceinfo;
	private double ratioX,ratioY; 
	private Button More_Back_btn;
	/** Called when the activity is first created. */ 
    @Override 
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_help);
        // The instance goes into a static field, while the reads below call DeviceHelper's static
        // methods.
        deviceinfo=new DeviceHelper(this);
        //取得分辨率与图片缩放比例
		int height=DeviceHelper.getDefaultDisplays().getHeight();
		int width=DeviceHelper.getDefaultDisplays().getWidth();
		this.ratioX=DeviceHelper.getRatioX();
		this.ratioY=DeviceHelper.getRatioY();
		RelativeLayout temp_layout=(RelativeLayout)findViewById(R.id.more_help_layout_title);
		temp_layout.setLayoutParams(DeviceHelper.getTitleParams());
		More_Back_btn=(Button)findViewById(R.id.more_help_Back_btn);
		// The padding is 10 units times ratioX, truncated to an int; for example, ratioX 1.2 gives
		// 12 pixels.
		More_Back_btn.setPadding((int)(10*this.ratioX), 0, 0, 0);
		More_Back_btn.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		More_Back_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}	
		});
		

    }
 
}
