/*
 * ListView with a tappable "load more" footer that fetches data page by page through an
 * AddListListener. A tap hides the footer text and asks the listener to start loading. A
 * background thread then polls the listener's flag and posts message 0 to a Handler bound to the
 * list's Looper thread. On that thread addMyData appends the data and puts the footer back only
 * when the row count is a whole number of pages. setMyListener and addMyFoot must be called before
 * the footer is tapped.
 */
package org.norvotor.designComponent;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.norvotor.R;

public class MyList extends ListView implements Handler.Callback {
	private AddListListener myListener;
	private boolean hasHeadView = false;
	/**
	 * Created at construction, so messages are handled on the Looper of the thread that built the
	 * list, normally the UI thread.
	 */
	Handler myHandler = new Handler(this);
	private View foot;
	private TextView addListText;
	private Context myContext;

	public void setMyListener(AddListListener myListener) {
		this.myListener = myListener;
	}

	public MyList(Context context) {
		super(context);
		this.myContext = context;
	}

	public MyList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.myContext = context;
	}

	public MyList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.myContext = context;
	}

	@Override
	public void addHeaderView(View v, Object data, boolean isSelectable) {
		super.addHeaderView(v, data, isSelectable);
		// The flag only records that some header exists, and row counting in addMyData subtracts
		// exactly one row for it.
		this.hasHeadView = true;
	}

	@Override
	public void addHeaderView(View v) {
		super.addHeaderView(v);
		this.hasHeadView = true;
	}

	@Override
	public boolean removeHeaderView(View v) {
		// The flag is cleared before the removal, whatever the result.
		this.hasHeadView = false;
		return super.removeHeaderView(v);
	}

	public void addMyFoot() {
		foot = View.inflate(myContext, R.layout.list_foot, null);
		addListText = (TextView) foot.findViewById(R.id.listFoot);
		addFooterView(foot);
		System.out.println(">>>>>>>>>>>>>>>>>>");
		addListText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getData();
			}
		});

	}

	/**
	 * Runs on the UI thread from the footer click. The flag is reset after notifyAddData, and the
	 * listener must set it to true again for the waiting thread to continue.
	 */
	public void getData() {
		System.out.println("start to add test 10101010");
		addListText.setVisibility(View.GONE);
		myListener.notifyAddData();
		myListener.setHasGetData(false);
		new Thread(new waitingThread()).start();
	}

	private void addMyData() {
		System.out.println("start to add");
		myListener.add();
		System.out.println("start to add 1");
		addListText.setText("点击\n加载");
		addListText.setVisibility(View.VISIBLE);
		System.out.println("start to add 2");
		// getCount includes the footer and any header, so these are subtracted to count data rows
		// only.
		int nowCount = 0;
		if (hasHeadView) {
			nowCount = this.getAdapter().getCount() - 2;
		} else {
			nowCount = this.getAdapter().getCount() - 1;
		}
		System.out.println("start to add 3");
		removeFooterView(foot);
		System.out.println("start to add 4");
		invalidate();
		System.out.println("start to add 5");
		// A full page suggests more data may follow. With capacity 10 and no header, 20 rows give
		// 20 % 10 == 0 and the footer returns. With 15 rows it stays removed.
		if ((nowCount) % myListener.getPageCapability() == 0) {
			addFooterView(foot);
			addListText.setText("点击\n加载");
		}
		System.out.println("***********加载" + myListener.getPageCapability()
				+ "   ***" + (nowCount) % myListener.getPageCapability());

	}

	// Polls the listener up to 150 times, 100 ms apart, and signals the handler once data has arrived.
	class waitingThread implements Runnable {
		@Override
		public void run() {
			int timeCount = 150;
			while (timeCount-- > 0) {
				try {

					if (myListener.hasGetData() == false) {
						Thread.currentThread().sleep(100);
					} else {
						myHandler.sendEmptyMessage(0);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}

			}
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == 0) {
			addMyData();
		}
		// Returning false lets Handler.handleMessage also run after this callback.
		return false;
	}

}
