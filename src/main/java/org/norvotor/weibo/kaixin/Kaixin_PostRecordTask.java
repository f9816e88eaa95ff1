/*
 * Posts one record to Kaixin on a background thread and reports the outcome to a Handler from the
 * UI thread.
 */
package org.norvotor.weibo.kaixin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.kaixin.connect.Kaixin;

import java.io.IOException;
import java.io.InputStream;

/**
 * 后台发一条开心网记录（文字，可带一张图片），结果交给Handler：what 1 成功（obj为回复），0 失败
 * 参数：Kaixin, Handler, 内容, 图片流或null, Context；图片流发完即关闭
 */
public class Kaixin_PostRecordTask extends AsyncTask<Object, Void, String> {

	private Handler handler;

	@Override
	protected String doInBackground(Object... params) {
		Kaixin kaixin = (Kaixin) params[0];
		// The handler is kept in a field for onPostExecute; AsyncTask makes fields set in
		// doInBackground visible there.
		handler = (Handler) params[1];
		InputStream is = (InputStream) params[3];
		Bundle bundle = new Bundle();
		bundle.putString("content", (String) params[2]);
		try {
			return kaixin.request((Context) params[4], "/records/add.json", bundle, is);
		} catch (IOException e) {
			e.printStackTrace();
			// An IOException turns into null, which onPostExecute reports as what 0.
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onPostExecute(String response) {
		// obtainMessage fills in both what and obj, so on success the receiver reads the reply
		// text from obj.
		handler.sendMessage(handler.obtainMessage(response == null ? 0 : 1, response));
	}
}
