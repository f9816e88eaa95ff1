/*
 * Common contract for each microblog service: start authorization, exchange credentials, restore
 * saved credentials and post content.
 */
package org.norvotor.weibo.android.platform;

public abstract class Platform {
	
	protected static String URI_CALLBACK = "timelysharing://weibo";
	
	public abstract void requestPermission();
	
	public abstract String requestAccessToken(String oauth_verifier);
	
	public abstract void add(String accessToken, String tokenSecret);
	
	public abstract void share(String content, String picFile);
}
