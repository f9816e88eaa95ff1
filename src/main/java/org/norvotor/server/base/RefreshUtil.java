/*
 * Sends a page's requests to TcpDataService and hands the replies back to the page through
 * RefreshData. Each send adds one entry to a FIFO queue, and each reply on the page-code action
 * removes the oldest entry, so replies are paired with requests by order alone. A counter controls
 * the progress bar, and a 30-second timer, restarted on every send, calls showNoData. releaseUtil
 * must be called when the page goes away.
 */
package org.norvotor.server.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 页面刷新辅助类<br>
 * 把页面的请求封装成RequestData，以广播“KD_server_request”发给TcpDataService；
 * 服务以页面编码为广播名称返回数据，本类接收后在主线程回调页面的刷新接口。
 * 等待返回时显示进度条，超时没有返回时回调showNoData。
 */
public class RefreshUtil {

	/** 等待后台返回数据的最长时间 */
	private static final long NO_DATA_TIME = 30 * 1000;

	private Context context;

	/** 页面编码，也是返回数据的广播名称 */
	private String pageCode;

	/** 实现了刷新接口的页面 */
	private RefreshData refreshData;

	/** 页面刷新时显示的进度条 */
	private ProgressBar progressBar;

	private BroadcastReceiver receiver;

	/**
	 * Bound to the main looper, so the timeout and the progress-bar changes run on the UI thread
	 * wherever send is called.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/** 还在等待返回的请求个数 */
	private int waitNumber = 0;
	/** 已发出、还没有返回的请求：返回是否交给页面 */
	private LinkedList<Boolean> sent = new LinkedList<Boolean>();

	/** 超时没有返回数据 */
	private Runnable noDataTask = new Runnable() {
		public void run() {
			// The timeout gives up on every pending request at once. The entries in sent remain,
			// so later late replies still pop them in order.
			waitNumber = 0;
			setProgress(View.INVISIBLE);
			refreshData.showNoData();
		}
	};

	/**
	 * @param context 当前上下文
	 * @param pageCode 当前页面编码
	 * @param refreshData 实现了刷新接口的对象，接收到返回数据后执行刷新函数
	 * @param progressBar 页面刷新时显示的进度条
	 */
	public RefreshUtil(Context context, String pageCode, RefreshData refreshData, ProgressBar progressBar) {
		this.context = context;
		this.pageCode = pageCode;
		this.refreshData = refreshData;
		this.progressBar = progressBar;

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 广播在主线程接收；服务按发出的次序返回，dispareViews之后的那个请求和别的页面的请求的返回不交给页面
				Boolean wanted = sent.poll();
				// The counter never goes below 0, even after dispareViews or the timeout have
				// already set it to 0.
				if (waitNumber > 0) {
					waitNumber--;
				}
				// The bar is hidden and the timer stopped only when the last outstanding reply
				// arrives; for example, 2 sends need 2 replies.
				if (waitNumber == 0) {
					handler.removeCallbacks(noDataTask);
					setProgress(View.INVISIBLE);
				}
				if (wanted == null || !wanted) {
					return;
				}
				// An error reply calls only showError; refreshData is not called.
				if (intent.getBooleanExtra("isError", false)) {
					RefreshUtil.this.refreshData.showError();
					return;
				}
				RefreshUtil.this.refreshData.refreshData((ServerData) intent.getExtras()
						.getSerializable("KD_SERVER_RESPONSE_DATA_FLAG"));
			}
		};
		IntentFilter filter = new IntentFilter();
		// The page code doubles as the reply action, so two RefreshUtils with the same code both
		// receive every reply.
		filter.addAction(pageCode);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * 向后台请求数据
	 * 
	 * @param paras 请求的参数
	 * @param className 业务处理类的名称（8位请求编码）
	 * @param flag 页面的标志，随返回数据带回
	 */
	public void getData(HashMap<String, String> paras, String className, int flag) {
		RequestData requestData = new RequestData();
		// Type 0 marks a data request and type 1 an image upload.
		requestData.setType(0);
		requestData.setClassName(className);
		requestData.setParas(paras);
		send(requestData, flag);
	}

	/**
	 * 上传图片
	 * 
	 * @param kind 图片的种类（服务不使用）
	 * @param picLocation 要上传的图片文件
	 * @param flag 页面的标志，随返回数据带回
	 */
	public void getData(int kind, File picLocation, int flag) {
		RequestData requestData = new RequestData();
		// kind is not put into the request.
		requestData.setType(1);
		requestData.setPicLocation(picLocation);
		send(requestData, flag);
	}

	private void send(RequestData requestData, int flag) {
		requestData.setFlag(flag);
		// The page code goes with the request so the service can broadcast the reply on it.
		requestData.setActionName(pageCode);

		Intent intent = new Intent("KD_server_request");
		Bundle bundle = new Bundle();
		bundle.putSerializable("KD_server_request_flag", requestData);
		intent.putExtras(bundle);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);

		// 已经释放后发出的请求不再等待返回
		if (receiver == null) {
			// After releaseUtil the request is still sent, but nothing is queued and no timer
			// starts.
			return;
		}
		sent.add(Boolean.TRUE);
		waitNumber++;
		setProgress(View.VISIBLE);
		// Restarting the timer means the 30 seconds count from the latest send, not the first.
		handler.removeCallbacks(noDataTask);
		handler.postDelayed(noDataTask, NO_DATA_TIME);
	}

	/** 隐藏进度条，不再等待返回 */
	public void dispareViews() {
		// Only the newest pending request is marked unwanted; older ones are still passed on when
		// they arrive.
		if (!sent.isEmpty()) {
			sent.set(sent.size() - 1, Boolean.FALSE);
		}
		// The counter is cleared but the queue is kept, so later replies still line up with their
		// requests.
		waitNumber = 0;
		handler.removeCallbacks(noDataTask);
		setProgress(View.INVISIBLE);
	}

	/** 页面销毁时注销广播 */
	public void releaseUtil() {
		// Stops a pending timeout so showNoData cannot run on a page that is gone.
		handler.removeCallbacks(noDataTask);
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void setProgress(final int visibility) {
		// Posted rather than set directly, so the change is applied on the main thread after any
		// work already in the queue.
		handler.post(new Runnable() {
			public void run() {
				progressBar.setVisibility(visibility);
			}
		});
	}
}
