/*
 * Changes Gallery into a cover flow: each child gets a 3D turn about its vertical axis, depending
 * on how far it is from the centre. Image size comes from XML attributes or setters and is limited
 * by any screen size that has been set.
 */
package org.norvotor.coverflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import org.norvotor.R;

/**
 * 封面滚动视图：中间的图片正对屏幕，两边的图片按离中心的距离向内旋转
 */
public class CoverFlow extends Gallery {

	/** 两边图片的最大旋转角度 */
	private static final int MAX_ROTATION = 60;

	/**
	 * One Camera is reused for every child; the save and restore calls around each use keep the
	 * transforms from adding up.
	 */
	private final Camera camera = new Camera();

	private float imageWidth;

	private float imageHeight;

	/**
	 * Zero means not set, and then no upper limit is applied.
	 */
	private int screenWidth;

	private int screenHeight;

	/** 纵向比例，图片按它上移 */
	private float screentY = 1.0f;

	public CoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CoverFlow);
		// getDimension converts XML units to pixels; without the attributes the defaults are 480
		// and 320 pixels.
		imageWidth = a.getDimension(R.styleable.CoverFlow_imageWidth, 480);
		imageHeight = a.getDimension(R.styleable.CoverFlow_imageHeight, 320);
		a.recycle();
		// Without this, Gallery never calls getChildStaticTransformation and the children would
		// not turn.
		setStaticTransformationsEnabled(true);
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	/** 图片宽度，不超过屏幕宽度 */
	public float getImageWidth() {
		// For example, an image width of 600 with a screen width of 480 gives 480.
		return screenWidth > 0 ? Math.min(imageWidth, screenWidth) : imageWidth;
	}

	public void setImageWidth(float imageWidth) {
		this.imageWidth = imageWidth;
	}

	/** 图片高度，不超过屏幕高度 */
	public float getImageHeight() {
		return screenHeight > 0 ? Math.min(imageHeight, screenHeight) : imageHeight;
	}

	public void setImageHeight(float imageHeight) {
		this.imageHeight = imageHeight;
	}

	public void setScreentY(float screentY) {
		this.screentY = screentY;
	}

	/** 设置适配器；带城市名的倒影由调用者包装的ReflectingImageAdapter画出 */
	public void setAdapter(BaseAdapter adapter, String cityName, double ratioX) {
		// Only the adapter is used; the other two arguments have no effect here.
		super.setAdapter(adapter);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int center = getWidth() / 2;
		int childCenter = child.getLeft() + child.getWidth() / 2;
		// The offset is measured in child widths from the centre. A child of width 200 whose
		// centre is 100 px left of centre gives 0.5.
		float offset = child.getWidth() == 0 ? 0 : (float) (center - childCenter) / child.getWidth();
		// The turn is offset × 60 degrees, limited to ±60; 0.5 gives 30, and 2 would give 120,
		// which is cut to 60.
		float rotation = Math.max(-MAX_ROTATION, Math.min(MAX_ROTATION, offset * MAX_ROTATION));
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		Matrix matrix = t.getMatrix();
		camera.save();
		// Pushes the child back by twice its angle (30° goes back 60), so children that turn
		// further also look smaller.
		camera.translate(0, 0, Math.abs(rotation) * 2);
		camera.rotateY(rotation);
		camera.getMatrix(matrix);
		camera.restore();
		// The turn is made about the child's centre and not its top-left corner, which is why the
		// matrix is moved before and after.
		matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
		// Lifts the child by (1 − screentY) × height / 10; with screentY 0.5 and height 300 that
		// is 15 px, and with the default 1.0 it is 0.
		matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f - (1 - screentY) * child.getHeight() / 10);
		return true;
	}
}
