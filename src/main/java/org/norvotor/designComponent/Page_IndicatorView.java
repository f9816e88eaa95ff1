/*
 * Page indicator dots: each call counts the pages from a sibling Gallery, then marks the current
 * page.
 */
package org.norvotor.designComponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * 商户图片下的页码圆点，画法同CoverFlowIndexShow；圆点个数取自旁边的图片Gallery
 */
public class Page_IndicatorView extends CoverFlowIndexShow {

	public Page_IndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 选中第page页（从0开始） */
	public void setCurrentPage(int page) {
		// If there is no ViewGroup parent, the dot count is left as it was.
		if (getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				// Every sibling gallery with an adapter sets the count, so when there are several,
				// the last one in child order decides it.
				if (child instanceof Gallery && ((Gallery) child).getAdapter() != null) {
					setDotNumbers(((Gallery) child).getAdapter().getCount());
				}
			}
		}
		// The index is passed one-based, so page 0 is passed as 1.
		setDotSelectIndex(page + 1);
	}
}
