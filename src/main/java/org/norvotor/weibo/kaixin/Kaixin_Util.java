/*
 * Wraps the Kaixin SDK singleton for login and posting. The constructor restores the access token,
 * refresh token and expiry from the default preferences keys KAIXIN1 to KAIXIN3 when all three are
 * present. authorize and share request the basic and create_records scopes, and keepSession saves
 * the returned session before the caller's listener runs or the record is posted. share keeps its
 * content and stream in fields so that postRecord can hand them to a Kaixin_PostRecordTask once
 * authorization completes. unAuthorize clears the tokens, the SDK storage, the three keys and the
 * session cookies.
 */
package org.norvotor.weibo.kaixin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.kaixin.connect.Kaixin;
import com.kaixin.connect.exception.KaixinAuthError;
import com.kaixin.connect.listener.KaixinAuthListener;

import java.io.InputStream;

public class Kaixin_Util{
	
	/**
	 * handleMessage is empty, so any message posted to this handler is ignored.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	private Context myContext;
	
	private final String TAG = "开心LOG";
	
	/**
	 * Set by share and read later by postRecord, which may run only after the authorization
	 * callback fires.
	 */
	private String content;
	private InputStream is;

	public Kaixin_Util(Context context) {
		this.myContext = context;
		// The session is restored into the SDK only when all three keys are present; otherwise the
		// SDK's current state is left as it is.
		String access_token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("KAIXIN1", null);
		String refresh_token = PreferenceManager.getDefaultSharedPreferences(myContext).getString("KAIXIN2", null);
		String expires_in= PreferenceManager.getDefaultSharedPreferences(myContext).getString("KAIXIN3", null);
		if(access_token!=null&&refresh_token!=null&&expires_in!=null){
			Kaixin kaixin = Kaixin.getInstance();
			kaixin.setAccessToken(access_token);
			kaixin.setRefreshToken(refresh_token);
			kaixin.setAccessExpiresIn(expires_in);
		}
		
	}

	public boolean checkLogin() {
		Kaixin kaixin = Kaixin.getInstance();
		return kaixin.isSessionValid();
	}

	/**
	 * Default callbacks: only completion does anything beyond logging, and it saves the session.
	 * They are used directly when authorize gets no listener, and share wraps them.
	 */
	KaixinAuthListener authListener = new KaixinAuthListener() {

		@Override
		public void onAuthComplete(Bundle values) {
			keepSession(values);
			System.out.println("--------in kaixin----------");
		}

		@Override
		public void onAuthError(KaixinAuthError kaixinAuthError) {
			Log.i(TAG, "onAuthError");
			System.out.println("--------in kaixin----------");
		}

		@Override
		public void onAuthCancel(Bundle values) {
			Log.i(TAG, "onAuthCancel");
			System.out.println("--------in kaixin----------");
		}

		@Override
		public void onAuthCancelLogin() {
			Log.i(TAG, "onAuthCancelLogin");
			System.out.println("--------in kaixin----------");
		}

		@Override
		public void onMyDismiss() {
		}

	};

	/**
	 * 授权成功时把会话存入KAIXIN1..3，构造时从那里读回
	 */
	private void keepSession(Bundle values) {
		// Stored under KAIXIN1 to KAIXIN3 in the order the constructor reads them; a value missing
		// from the bundle ends up read as null, which the constructor treats as no session.
		PreferenceManager.getDefaultSharedPreferences(myContext).edit()
		.putString("KAIXIN1", values.getString("access_token"))
		.putString("KAIXIN2", values.getString("refresh_token"))
		.putString("KAIXIN3", values.getString("expires_in")).commit();
	}

	public void authorize(final KaixinAuthListener myListener) {
		Kaixin kaixin = Kaixin.getInstance();
		String[] permissions = { "basic", "create_records" };
		if (myListener != null) {
			// 调用者的监听之前先存会话
			kaixin.authorize(myContext, permissions, new KaixinAuthListener() {
				public void onAuthComplete(Bundle values) {
					keepSession(values);
					myListener.onAuthComplete(values);
				}
				public void onAuthError(KaixinAuthError kaixinAuthError) {
					myListener.onAuthError(kaixinAuthError);
				}
				public void onAuthCancel(Bundle values) {
					myListener.onAuthCancel(values);
				}
				public void onAuthCancelLogin() {
					myListener.onAuthCancelLogin();
				}
				public void onMyDismiss() {
					myListener.onMyDismiss();
				}
			});
		} else
			kaixin.authorize(myContext, permissions, authListener);
	}

	public void unAuthorize() {
		Kaixin kaixin = Kaixin.getInstance();
		// Resets the SDK's tokens in memory, then its storage, then the three keys the constructor
		// reads, so a new instance does not restore the old session.
		kaixin.setAccessToken(null);
		kaixin.setRefreshToken(null);
		kaixin.setAccessExpires(0L);
		kaixin.clearStorage(myContext);
		PreferenceManager.getDefaultSharedPreferences(myContext).edit().remove("KAIXIN1")
		.commit();
		PreferenceManager.getDefaultSharedPreferences(myContext).edit().remove("KAIXIN2")
		.commit();
		PreferenceManager.getDefaultSharedPreferences(myContext).edit().remove("KAIXIN3")
		.commit();
		// createInstance has to come before CookieSyncManager.getInstance; the WebView session
		// cookies are then removed.
		CookieSyncManager.createInstance(myContext);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
	}

	public void share(String content, InputStream is) {
		this.content=content;
		this.is=is;
		Kaixin kaixin = Kaixin.getInstance();
		String[] permissions = { "basic",
				"create_records" };
		// With a valid session the record is posted at once; otherwise it is posted only after
		// authorization completes, and the error and cancel callbacks post nothing.
		if (kaixin.isSessionValid()) {
			postRecord();
			return;
		}
		kaixin.authorize(myContext, permissions, new KaixinAuthListener() {
			public void onAuthComplete(Bundle values) {
				// Goes through authListener so the session is saved before the post.
				authListener.onAuthComplete(values);
				postRecord();
			}
			public void onAuthError(KaixinAuthError kaixinAuthError) {
				authListener.onAuthError(kaixinAuthError);
			}
			public void onAuthCancel(Bundle values) {
				authListener.onAuthCancel(values);
			}
			public void onAuthCancelLogin() {
				authListener.onAuthCancelLogin();
			}
			public void onMyDismiss() {
				authListener.onMyDismiss();
			}
		});
		
	}

	private void postRecord() {
		Kaixin_PostRecordTask prt=new Kaixin_PostRecordTask();
		// The task gets the SDK instance, the empty handler, and the content and stream saved by
		// share.
		prt.execute(Kaixin.getInstance(),handler,content,is,myContext);
	}
	
}
