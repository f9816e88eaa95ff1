/*
 * Draws a gray ruled line beneath every text row of a multi-line text field, like notebook paper.
 * The text is anchored to the top-left so that its rows line up with the rules.
 */
package org.norvotor.weibo.android.platform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class EditView extends EditText {
	
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int lineHeight = 0;
	private int lineNum = 0;
	
	public EditView(Context context) {
		super(context);
		this.setGravity(Gravity.TOP | Gravity.LEFT);
	}
	
	public EditView(Context content, AttributeSet attrs) {
		super(content, attrs);
		this.setGravity(Gravity.TOP | Gravity.LEFT);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		viewWidth = this.getWidth();
		viewHeight = this.getHeight();
		lineHeight = this.getLineHeight();
		// Draws enough rules to fill the visible area, or one per text row if the text is longer.
		// For example, a height of 400 with padding of 10 top and 10 bottom and a row height of 38
		// gives 10 rules, while text of 12 rows gives 12.
		lineNum = (viewHeight - this.getPaddingTop() - this.getPaddingBottom()) / lineHeight;
		lineNum = lineNum > this.getLineCount() ? lineNum : this.getLineCount();
		
		Paint paint = this.getPaint();
		paint.setColor(Color.GRAY);
		paint.setAntiAlias(true);
		
		for (int i=0; i<lineNum; i++) {
			canvas.drawLine(this.getPaddingLeft(), this.getPaddingTop()+lineHeight*(i+1)+4, viewWidth-this.getPaddingRight(), this.getPaddingTop()+lineHeight*(i+1)+4, paint);
		}
	}
}
