/*
 * Forwards text or text-plus-picture shares to the platform that init picks by flag, through one
 * lazily created shared instance; init must run first, because both share methods call the
 * platform directly.
 */
package org.norvotor.weibo.android.util;

import android.app.Activity;

import org.norvotor.weibo.android.platform.NetEase;
import org.norvotor.weibo.android.platform.Platform;
import org.norvotor.weibo.android.platform.Sina;
import org.norvotor.weibo.android.platform.Tencent;

public class SharingUtil  {
	
	private Platform platform;
	private static SharingUtil sharingUtil;
	private Activity activity;
	
	private String flag;
	
	private SharingUtil(){
		
	}
	
	public void init(Activity activity, String flag){
		
		this.activity = activity;
		this.flag = flag;
		
		// Sina and NetEase get the activity through setShareActivity, while Tencent's instance is
		// used as it is; a flag that matches none keeps the previous platform.
		if(this.flag.equalsIgnoreCase(Sina.FLAG)){
			platform = Sina.getInstance().setShareActivity(this.activity);
		}
		
		else if(flag.equalsIgnoreCase(Tencent.FLAG)){
			platform = Tencent.getInstance();
		}
		
		else if(flag.equalsIgnoreCase(NetEase.FLAG)){
			platform = NetEase.getInstance().setShareActivity(activity);
		}
	}
	
	public static SharingUtil getInstance(){
		if(sharingUtil == null){
			sharingUtil = new SharingUtil();
		}
		return sharingUtil;
	}
	
	public void shareText(String content){
		// The same call as shareTextAndPicture, with a null picture path.
		platform.share(content, null);
	}
	public void shareTextAndPicture(String content, String picturePath){
		platform.share(content, picturePath);
	}
	
}
