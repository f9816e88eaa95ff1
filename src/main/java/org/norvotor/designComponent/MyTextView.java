/*
 * TextView that can switch between a scrolling marquee and a cut-off ending.
 */
package org.norvotor.designComponent;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文字较长时可以滚动显示的TextView
 */
public class MyTextView extends TextView {

	private boolean switchScroll;

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 打开时文字以跑马灯方式滚动，关闭时超出部分省略 */
	public void setSwitchScroll(boolean switchScroll) {
		this.switchScroll = switchScroll;
		setSingleLine(true);
		setEllipsize(switchScroll ? TextUtils.TruncateAt.MARQUEE : TextUtils.TruncateAt.END);
		// -1 repeats the marquee without end.
		setMarqueeRepeatLimit(-1);
		// Selection is also needed for the marquee to start.
		setSelected(switchScroll);
	}

	/** 跑马灯只在获得焦点时滚动，打开滚动时总是当作有焦点 */
	@Override
	public boolean isFocused() {
		return switchScroll || super.isFocused();
	}
}
