/*
 * Collects a star rating, a text remark and an optional picture for the merchant whose id arrives
 * in the MERCHANT_ID extra, and submits them through RefreshUtil. The submit button checks the
 * remark length. Without a picture it sends the review at once with flag 0. With a picture it
 * first uploads tempUpload.png with flag 1, and refreshData reads the returned NUM as the picture
 * id and then sends the review with flag 0. onActivityResult handles gallery (request 1), camera
 * (request 2) and preview (request 3) results, downsamples the chosen image into tempUpload.png
 * and shows it as a thumbnail. The shared isRepeatSend flag blocks a second submit until a
 * rejection, showError or showNoData clears it.
 */
package org.norvotor;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.norvotor.constants.DeviceHelper;
import org.norvotor.entity.AppraiseDataInfo;
import org.norvotor.server.base.GuoConstants;
import org.norvotor.server.base.ParasConstants;
import org.norvotor.server.base.RefreshData;
import org.norvotor.server.base.RefreshUtil;
import org.norvotor.server.base.ServerData;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.TempDataUtil;

/**
 * 商家评论添加页面
 */
public class Appraise_Add_Activity extends Activity implements RefreshData,GuoConstants,ParasConstants {
	/**
	 * Built in onCreate before the static DeviceHelper getters are read for the screen size, the
	 * ratios and the title layout params.
	 */
	private static DeviceHelper deviceinfo;
	/**
	 * The screen height and width fill the picture-source popup built in initChoseMethodDialog.
	 */
	private int screenHeight;
	private int screenWidth;
	/**
	 * Scale factors multiplied onto design pixel values before casting to int, e.g. 110*ratioX
	 * with ratioX 1.5 gives 165 px; the cast truncates fractions.
	 */
	private double ratioX;
	private double ratioY;
	
	/////////////////////////处理重复提交的问题
	private boolean isRepeatSend=false;
	
	/**
	 * Parsed from the MERCHANT_ID extra in onCreate and sent back as the MERCHANT_ID request
	 * parameter in both submit paths.
	 */
	private int passMerchantId=0;
	
	private Button backButton;
	private TextView appraise_add_wordnumberhint;
	private Button submitAppraiseButton;
	
	
	
	/**
	 * Its float rating is cast to int when sent, so a rating of 3.5 is sent as "3".
	 */
	RatingBar markRatingBar;
	
	private EditText remarkEdittext;
	
	private Button uploadImageButton;
	private ImageView uploadImageView;
	
	private PopupWindow uploadChoseMethodPopupWindow;
	private View uploadChoseMethodPopupWindowView;
	private Button uploadLocalButton;
	private Button uploadCameraButton;
	private Button uploadCancelButton;
	 
	
	private RelativeLayout appraise_add_message_relativelayout;
	private RelativeLayout appraise_add_marklayout;
	 
	/**
	 * Set once a picked image has been compressed and shown, and cleared when the preview screen
	 * returns result 2; the submit button uses it to choose between sending the review directly
	 * and uploading the picture first.
	 */
	private boolean uploadPic=false;
	
	private AppraiseDataInfo appraiseData=new AppraiseDataInfo();
	
	
	
	 
     
	//页面刷新数据类
	private RefreshUtil pageRefreshUtil;
	 
	//页面刷新控件
	private ProgressBar  pageRefreshView;
	
	/**
	 * Binds and sizes the views, wires the listeners, and creates RefreshUtil before any submit
	 * can happen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraise_add);
		
		
		
		deviceinfo=new DeviceHelper(this);
		screenHeight=DeviceHelper.getDefaultDisplays().getHeight();
		screenWidth=DeviceHelper.getDefaultDisplays().getWidth();
		ratioX=DeviceHelper.getRatioX();
		ratioY=DeviceHelper.getRatioY();
		
		RelativeLayout titleLayout=(RelativeLayout)findViewById(R.id.appraise_add_titlebar);
		titleLayout.setLayoutParams(DeviceHelper.getTitleParams());
		
		Intent passIntent=this.getIntent();
		// Integer.parseInt throws NumberFormatException if the extra is absent or not numeric, so
		// the activity cannot start without a numeric merchant id.
		passMerchantId=Integer.parseInt(passIntent.getStringExtra("MERCHANT_ID")) ;
		
		
		
		 
	    //刷新控件绑定
	    pageRefreshView=(ProgressBar)findViewById(R.id.GetDataShowProgress);

	    // This activity is passed as the RefreshData callback, so server replies come back through
	    // refreshData, showError and showNoData.
	    pageRefreshUtil=new RefreshUtil(this,"TwelvePage",this,pageRefreshView);
	    
		
		
		// Each new screen starts with submission allowed.
		isRepeatSend=false;
		
		backButton=(Button)findViewById(R.id.appraise_add_backbutton);
		// The left padding is scaled like the other sizes, e.g. 10*ratioX.
		backButton.setPadding((int)(10*ratioX), 0, 0, 0);
		backButton.setLayoutParams(DeviceHelper.getTitleBackButtonParams());
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		appraise_add_wordnumberhint=(TextView)findViewById(R.id.appraise_add_wordsnumberhint);
		
		
		
		submitAppraiseButton=(Button)findViewById(R.id.appraise_add_submitbutton);
		submitAppraiseButton.setLayoutParams(DeviceHelper.getTitleRightButtonParams());
		submitAppraiseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				/**
				 * 添加非空判断
				 */	
				String tempContent=remarkEdittext.getText().toString();
				// A remark shorter than 5 or longer than 200 characters shows a toast and sends
				// nothing, e.g. 4 characters gets the minimum message and 201 gets the maximum
				// one.
				if(tempContent.length()<0){
					ShowMessageUtil.getShowToast(Appraise_Add_Activity.this, "你输入的 评论内容").show();
				}else if(tempContent.length()<5){
					ShowMessageUtil.getShowToast(Appraise_Add_Activity.this, "你输入的评论内容最少限制5字符以上").show();
				}else if(tempContent.length()>200){
					ShowMessageUtil.getShowToast(Appraise_Add_Activity.this, "你输入的文字超过了限制200字。\n请修改").show();
				}else{
					// Without a picture the review is sent directly; with one, the picture upload
					// comes first and refreshData sends the review after it.
					if(!uploadPic){
						// The flag is set before the request goes out and stays set on success,
						// because the activity then finishes; only the error and rejection paths
						// clear it.
						if(!isRepeatSend){
							isRepeatSend=true;
							
							HashMap<String, String> paras=new HashMap<String, String>();

							// Ratings are truncated to whole numbers here.
							paras.put("MARK",(Integer.toString((int)markRatingBar.getRating())));
							paras.put("REMARK", remarkEdittext.getText().toString());
							// A zero picture id and video id mean the review carries no media.
							paras.put("PICTURE_ID","0");
							paras.put("VIDEO_ID", "0");
							SharedPreferences tempSharedPreferences=PreferenceManager.getDefaultSharedPreferences(Appraise_Add_Activity.this);
							// The user name comes from default shared preferences and falls back
							// to DEFAULTVISITOR when no one is stored.
							paras.put("NAME", tempSharedPreferences.getString("KD_MOBIL_USER_NAME", "DEFAULTVISITOR"));
							paras.put("MERCHANT_ID", Integer.toString(passMerchantId));
							// Flag 0 marks the reply as a review result in refreshData.
							pageRefreshUtil.getData(paras, "YDA00012", 0);
						}
					}else{
						if(!isRepeatSend){
						isRepeatSend=true;
						//这里需要先上传图片
						File tempFile=new File(Environment.getExternalStorageDirectory()+File.separator+"tempUpload.png");	
						Map<String,String> tempMap=new HashMap<String, String>();
						// Flag 1 marks the reply as the upload result, and refreshData then sends
						// the review with the returned picture id.
						pageRefreshUtil.getData(9,tempFile, 1);
						}
					}
				}
			}
		});
		
		
		uploadImageButton=(Button)findViewById(R.id.appraise_add_uploadimageButton);
		// The upload button is 110 by 43 design pixels, scaled.
		RelativeLayout.LayoutParams upImagebuttonLp=new RelativeLayout.LayoutParams((int)(110*ratioX), (int)(43*ratioY));
		
		upImagebuttonLp.addRule(RelativeLayout.LEFT_OF,R.id.appraise_add_uploadimageButton);
		upImagebuttonLp.setMargins(0, (int)(7*ratioY), (int)(5*ratioX), (int)(6*ratioY));
		// The button is anchored to the bottom right of its parent.
		upImagebuttonLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		upImagebuttonLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		uploadImageButton.setLayoutParams(upImagebuttonLp);
		
		
		
		uploadImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup and its three buttons are rebuilt on every click, so each listener
				// refers to the newest popup.
				initChoseMethodDialog();
				// Gravity.CENTER places the full-screen popup relative to the window, with both
				// offsets set to 100.
				uploadChoseMethodPopupWindow.showAtLocation(v,Gravity.CENTER, 100, 100);
			}
		});
		
		
		
		
		
		markRatingBar=(RatingBar)findViewById(R.id.appraise_add_mark);
		// Only the height is scaled; the width wraps the stars.
		RelativeLayout.LayoutParams markRatingLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int)(30*ratioY));
		markRatingLp.addRule(RelativeLayout.RIGHT_OF,R.id.appraise_add_markTitle);
		markRatingLp.setMargins(0, (int)(2*ratioY), (int)(5*ratioY), 0);
		
		markRatingLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		markRatingLp.addRule(RelativeLayout.CENTER_VERTICAL);
		
		markRatingBar.setLayoutParams(markRatingLp);
		
		
		remarkEdittext=(EditText)findViewById(R.id.appraise_add_remark);
		RelativeLayout.LayoutParams remarkEditLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		remarkEditLp.setMargins((int)(15*ratioX), (int)(13*ratioY), (int)(17*ratioX), (int)(56*ratioY));
		remarkEditLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		remarkEdittext.setLayoutParams(remarkEditLp);
			
		// Focus lands on the remark so the keyboard opened in onResume targets it.
		remarkEdittext.requestFocus();
		remarkEdittext.addTextChangedListener(new TextWatcher(){
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the current length over 50, e.g. "12/50".
				appraise_add_wordnumberhint.setText(new StringBuilder(String.valueOf(remarkEdittext.getText().toString().length())).append("/50").toString());
				// Above 50 characters the text turns red; at 50 or fewer it goes back to the
				// normal text colour.
				if(remarkEdittext.getText().toString().length()>50){
					remarkEdittext.setTextColor(getResources().getColor(R.color.red));
				}else{
					remarkEdittext.setTextColor(getResources().getColor(R.color.text_color));
				}
				
			}
			
		});
		
		
		uploadImageView=(ImageView)findViewById(R.id.appraise_add_uploadimage_show);
		// Both sides use ratioX, so the thumbnail stays square on any screen.
		RelativeLayout.LayoutParams upImageLp=new RelativeLayout.LayoutParams((int)(43*ratioX), (int)(43*ratioX));
		upImageLp.addRule(RelativeLayout.LEFT_OF,R.id.appraise_add_uploadimageButton);
		upImageLp.setMargins((int)(6*ratioX), (int)(6*ratioY), (int)(6*ratioX), (int)(6*ratioY));
		upImageLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		uploadImageView.setLayoutParams(upImageLp);
		// FIT_XY stretches the image to fill the square thumbnail.
		uploadImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		
		
		appraise_add_message_relativelayout=(RelativeLayout)findViewById(R.id.appraise_add_message_relativelayout);
		// The message area is 300 design pixels tall and sits below the title bar.
		RelativeLayout.LayoutParams messageLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,(int)(300*ratioY));
		messageLp.addRule(RelativeLayout.BELOW,R.id.appraise_add_titlebar);
		messageLp.setMargins(0,(int)(5*ratioY),0,0);
		appraise_add_message_relativelayout.setLayoutParams(messageLp);
		
		
		appraise_add_marklayout=(RelativeLayout)findViewById(R.id.appraise_add_marklayout);
		// The rating row is 247 by 43 design pixels, pinned to the bottom of its parent.
		RelativeLayout.LayoutParams markLp=new RelativeLayout.LayoutParams((int)(247*ratioX),(int)(43*ratioY));
		markLp.addRule(RelativeLayout.BELOW,R.id.appraise_add_titlebar);
		markLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		markLp.setMargins((int)(6*ratioY),0,0,(int)(7*ratioY));
		appraise_add_marklayout.setLayoutParams(markLp);
		
	
		
	}
	
	//从相册或相机选取图片返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is the gallery, 2 is the camera and 3 is the preview screen; for requests 1
		// and 2 resultCode is not checked, and only the presence of data or of the file decides
		// what happens.
		try{
			System.out.println(new StringBuilder().append("MIUI----> 从照相图片返回111  ----> ").append(requestCode));
			if(requestCode!=3){
			
				
				System.out.println(new StringBuilder().append("MIUI----> 从照相图片返回222  ----> ").append(requestCode));
				//此处的用于判断接收的Activity是不是你想要的那个
				String picLocation=null;
				// The view is looked up again before the thumbnail is set.
				uploadImageView=(ImageView)findViewById(R.id.appraise_add_uploadimage_show);
				if(requestCode==2){
					System.out.println(new StringBuilder().append("MIUI----> 从照相图片返回  ----> ").append("Environment.getExternalStorageDirectory()"));
				    // The camera writes here because initChoseMethodDialog passes this file as
				    // EXTRA_OUTPUT. The old file is deleted before launch, so a missing file means
				    // no new capture and nothing is shown.
				    picLocation=Environment.getExternalStorageDirectory()+File.separator+"temp.jpg";  
					try {
						//如果能得到  那么 图片数据应该就有值
						if(!(new File(picLocation)).exists()){
							picLocation=null;
						}
					} catch (Exception e1) {
							e1.printStackTrace();
					}
					
				}else if ((data!=null)&&(requestCode==1)) {
					 Uri tempUri=data.getData();
					
					
					 
					      String[] proj = {MediaStore.Images.Media.DATA};  
					      // Resolves the gallery content URI to a file path through the DATA
					      // column of the first row; a null cursor or a missing column throws into
					      // the outer catch, which shows the read-error toast.
					      Cursor actualimagecursor = managedQuery(tempUri,proj,null,null,null); 
					       int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA); 
					      actualimagecursor.moveToFirst();
					       picLocation = actualimagecursor.getString(actual_image_column_index);  
					       
					      Log.e("uri", tempUri.toString());  
					      ContentResolver cr = this.getContentResolver();
					       
					 	
				}
				
				  
				System.out.println("--->"+picLocation);
				 //得到图片数据之后，将图片压缩后保存为tempUpload.png
				if((picLocation!=null)&&(!"".equalsIgnoreCase(picLocation.trim()))){
					
					
						    File picFile=new File(picLocation);
							
						    // When the file is missing, the early return also skips
						    // super.onActivityResult.
						    if((picFile==null)||(!picFile.exists())){
						    	ShowMessageUtil.getShowToast(this, "找不到您选择的文件").show();
						    	return;
						    }
						  //得到后台需要的数据 对图片进行了压缩先  
						 
						
						    System.out.println("---2>" + picFile.length());
						    		BitmapFactory.Options options = new BitmapFactory.Options();  
					        // First pass: with inJustDecodeBounds set, only the dimensions go into
					        // options and no pixels are decoded.
					        options.inJustDecodeBounds = true;  
					        // 只读取图片尺寸
					        BitmapFactory.decodeFile(picLocation, options);
					        options.inJustDecodeBounds = false;  
					       
					        // The sample size is the height divided by 200, rounded down. A 1600
					        // px tall image gives 8 and decodes about 200 px tall; a 150 px image
					        // gives 0, raised to 1. BitmapFactory rounds sizes that are not powers
					        // of two down, so 1000 px gives 5, used as 4, for about 250 px.
					        int be = (int) (options.outHeight / (float) 200);    
					        if (be <= 0)    
					            be = 1;    
					        options.inSampleSize = be;  
					        //再次读入
					        Bitmap bitmap1 = BitmapFactory.decodeFile(picLocation, options);
					        		 
					       
					       // The same fixed path is overwritten on every pick and later read by
					       // the submit upload and the success branch of refreshData.
					       File outFile = new File(Environment.getExternalStorageDirectory()+File.separator+"tempUpload.png");  
					        FileOutputStream out =new FileOutputStream(outFile);  
					        try{
					        // PNG is lossless, so the quality value 100 has no effect; a null
					        // bitmap from a failed decode throws into the outer catch.
					        if(bitmap1.compress(Bitmap.CompressFormat.PNG, 100, out))   
				        {   
				            out.flush();   
				            out.close();   
				            System.out.println("压缩完成");   
				        }   
					       else
					       {
					           System.out.println("压缩没有完成");   
					       }
					        }finally{
					            // The finally block closes the stream even if compress throws.
					            out.close();
					        }
					       
					       File picFile1=new File(Environment.getExternalStorageDirectory()+File.separator+"tempUpload.png");
					       System.out.println("经过压缩后的图片的大小"+picFile1.length());
					       
					       // Only when the thumbnail view exists is uploadPic set, so the picture
					       // path of the submit button depends on this block.
					       if(uploadImageView!=null){
							uploadImageView.setImageBitmap(bitmap1);
							uploadPic=true;
							uploadImageView.setVisibility(View.VISIBLE);
							uploadImageView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent picshowIntent=new Intent();
									picshowIntent.setClass(Appraise_Add_Activity.this, Appraise_Add_PicShow_Activity.class);
									// The preview screen returns under request 3, where resultCode
									// 2 removes the picture.
									startActivityForResult(picshowIntent,3);
								}
							});
					       }
							
							System.out.println("上传测试--->> 1");
							System.out.println("上传测试--->> 2");
						
				}
			}else{
				//requestCode==3 说明是从预览图片页面返回的
				if(resultCode==2){
					//此时用户选择的是删除
					uploadPic=false;
					// After this, submit sends PICTURE_ID 0 without uploading. The compressed file
					// stays on disk, and the return skips super.onActivityResult.
					uploadImageView.setVisibility(View.INVISIBLE);
					return;
				}
			}
			
		}catch(Exception e){
				// Any failure while reading or compressing the picture is logged and reported by a
				// toast, leaving uploadPic unchanged.
				Log.e("Exception", e.getMessage(),e);
				ShowMessageUtil.getShowToast(Appraise_Add_Activity.this, getString(R.string.appraiseAdd_readPic_error)).show();
				
		}
		// Reached after a normal gallery or camera result and after a preview result other than 2.
		super.onActivityResult(requestCode, resultCode, data);
	
		
	}
	
	
     /**
      * Inflates a new popup view each time it is called. The three buttons share one LayoutParams,
      * 260 by 53 design pixels, centred horizontally with a vertical margin of 8.
      */
     public void initChoseMethodDialog(){
		
		
		uploadChoseMethodPopupWindowView=View.inflate(this, R.layout.appraise_add_chosemethod,null);
		uploadChoseMethodPopupWindowView.setBackgroundColor(getResources().getColor(R.color.transparent_background));
		
		 LinearLayout.LayoutParams  Btn_linearyLp = new LinearLayout.LayoutParams((int)(ratioX*260),(int)(ratioY*53));
		 Btn_linearyLp.gravity=Gravity.CENTER_HORIZONTAL;
		 Btn_linearyLp.setMargins(0,(int)(ratioY*8),0,(int)(ratioY*8));
		 
		 
		uploadLocalButton= (Button) uploadChoseMethodPopupWindowView.findViewById(R.id.appraise_add_chosemethod_local);
		uploadLocalButton.setLayoutParams(Btn_linearyLp);
		uploadLocalButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//获取你的手机内部的图片需要两个参数
					Intent intent =new Intent();
					// Any image type is offered through ACTION_GET_CONTENT, and the result arrives
					// under request 1.
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent,1);
				    // The popup is dismissed after the picker starts.
				    uploadChoseMethodPopupWindow.dismiss();
				}
			});
		
		
		
		uploadCameraButton= (Button) uploadChoseMethodPopupWindowView.findViewById(R.id.appraise_add_chosemethod_camera);
		uploadCameraButton.setLayoutParams(Btn_linearyLp);
		uploadCameraButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					uploadChoseMethodPopupWindow.dismiss();
					//使用照相机拍摄照片
	                Intent cameraIntent = null;
					try {
						// Deleting the old capture lets the existence check in onActivityResult
						// tell whether the camera wrote a new file.
						File capFile=new File(Environment.getExternalStorageDirectory(), "temp.jpg");
						if(capFile.exists()){
							capFile.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
	                // EXTRA_OUTPUT makes the camera save the full image to temp.jpg instead of
	                // returning it in the Intent.
	                cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
	                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
	                startActivityForResult(cameraIntent, 2);

				}
			});
		
		
		uploadCancelButton= (Button) uploadChoseMethodPopupWindowView.findViewById(R.id.appraise_add_chosemethod_cancel);
		uploadCancelButton.setLayoutParams(Btn_linearyLp);
		uploadCancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling only closes the popup; any picture already chosen stays.
					Toast.makeText(Appraise_Add_Activity.this, "放弃上传", Toast.LENGTH_SHORT).show();
					uploadChoseMethodPopupWindow.dismiss();
				}
			});
		
	
		
		// The popup fills the whole screen, and the inflated view's transparent background covers
		// the page behind it.
		uploadChoseMethodPopupWindow=new PopupWindow(uploadChoseMethodPopupWindowView,screenWidth,screenHeight);
	}
	
	
	@Override
	protected void onDestroy() {
		// RefreshUtil is released before the activity is torn down.
		pageRefreshUtil.releaseUtil();
		super.onDestroy();
	}
			
	@Override
	protected void onResume() {
		super.onResume();
	   
			// The keyboard opens after a 100 ms delay on the Timer thread, and the task cancels
			// its own timer, so it runs only once per resume.
			remarkEdittext.requestFocus();
		final Timer timer = new Timer();    
		    timer.schedule(new TimerTask() {
		        public void run() {
		            timer.cancel();
		            InputMethodManager m = (InputMethodManager)remarkEdittext.getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
		            m.showSoftInput(remarkEdittext, 0);
		        }
		    },100);
	}
	
	private void show(AppraiseDataInfo data)
	{
		int mark = data.getMark();
		String remark = data.getRemark();
		
		String showString = "评分：" + mark + "\n" + "评价：" + remark;
		
		Toast.makeText(Appraise_Add_Activity.this, showString,
		Toast.LENGTH_LONG).show();
	}
	
	
	@Override
	public void refreshData(ServerData serverData) {

		try{
			// Every returned row is dumped as key--value lines, with a row of asterisks between
			// rows, for logging only.
			StringBuffer data = new StringBuffer();
			
			//获得返回数据的条数
			int count = serverData.getCount();
			System.out.println("上传图片获得数据的个数是："+count);
			for (int i = 0; i < count; i++)
			{
				// Rows are numbered from 1, so the loop asks for i + 1.
				Map<String, String> temp = serverData.getSingleData(i + 1);
				
				Set<String> keys = temp.keySet();
				Iterator<String> it = keys.iterator();
				while (it.hasNext())
				{
					String key = it.next();
					data.append(key + "--" + temp.get(key) + "\n");
				}
				data.append("************" + "\n");
			}
			
			System.out.println(data);
			
			// Flag 0 is a review submission reply; any other flag is treated as the picture upload
			// reply.
			int flag = serverData.getFlag();
			
			if (flag == 0)
			{
				//返回的结果是否成功
				int num = Integer.parseInt(serverData.getSingleData(1).get("OK_FLAG"));
				if (num == 1)
				{
					TempDataUtil tempDataUtil=new TempDataUtil();
					tempDataUtil.preference_content = remarkEdittext.getText().toString();
					SharedPreferences tempSharedPreferences=PreferenceManager.getDefaultSharedPreferences(this);
					String tempWriter=tempSharedPreferences.getString("KD_MOBIL_USER_NAME", "DEFAULTVISITOR");
					// The fallback name DEFAULTVISITOR is replaced by the visitor label.
					if((tempWriter!=null)&&("DEFAULTVISITOR".equalsIgnoreCase(tempWriter))){
						tempWriter="游客";
					}
					tempDataUtil=new TempDataUtil();
					tempDataUtil.preference_writer = tempWriter;
					
					if(this.uploadPic){
						tempDataUtil=new TempDataUtil();
						tempDataUtil.preference_picLocation = Environment.getExternalStorageDirectory()+File.separator+"tempUpload.png";	
						tempDataUtil=new TempDataUtil();
						tempDataUtil.preference_pic_kind = 0;
					}else{
						tempDataUtil=new TempDataUtil();
						tempDataUtil.preference_picLocation = "";	
					}
					// On success the activity finishes, so isRepeatSend is left set.
					ShowMessageUtil.getShowToast(this, "评论添加成功").show();
					finish();
				}
				 else if(num==0){
					ShowMessageUtil.getShowToast(this, getString(R.string.appraiseAdd_adddb_error)).show();
					isRepeatSend=false;
				}else if(num==2){
					ShowMessageUtil.getShowToast(this, getString(R.string.appraiseAdd_inlegal_words)).show();
					isRepeatSend=false;
				}
			}else{
				//这里是上传图片的返回
				String num = serverData.getSingleData(1).get("NUM");
				System.out.println("或得到的图片ID是："+num);
				String tempContent=remarkEdittext.getText().toString();
				 imgId=Integer.parseInt(num);
				HashMap<String,String> paras=new HashMap<String,String>();
				paras.put("MARK",(Integer.toString((int)markRatingBar.getRating())));
				paras.put("REMARK", remarkEdittext.getText().toString());
				paras.put("PICTURE_ID", Integer.toString(imgId));
				paras.put("VIDEO_ID", "0");
				SharedPreferences tempSharedPreferences=PreferenceManager.getDefaultSharedPreferences(Appraise_Add_Activity.this);
				paras.put("NAME", tempSharedPreferences.getString("KD_MOBIL_USER_NAME", "DEFAULTVISITOR"));
				paras.put("MERCHANT_ID", Integer.toString(passMerchantId));
				// Sending with flag 0 sends the next reply to the review-result branch above.
				pageRefreshUtil.getData(paras, "YDA00012", 0);
			}
			
			}catch(Exception e){
				// Any parsing or data failure in the reply goes to showError, which clears
				// isRepeatSend.
				showError();
				
			}
	//拿到本次上传后图片的ID号
	}
	
	/**
	 * Holds the picture id returned by the last upload, written in refreshData just before the
	 * review request is sent.
	 */
	private int imgId=0;

	@Override
	public void showError() {
		isRepeatSend=false;
		Toast.makeText(Appraise_Add_Activity.this, "出现异常了！", Toast.LENGTH_SHORT).show();
	}
	@Override
	public void showNoData() {
		isRepeatSend=false;
		Toast.makeText(Appraise_Add_Activity.this, "未从后台获取到数据\n请检查网络状况", Toast.LENGTH_SHORT).show();
	}
}
