/*
 * Wraps another cover-flow image adapter and turns each of its bitmaps into a taller bitmap: the
 * image scaled to 383x533, with a mirrored, fading reflection and a city name drawn below it.
 * createBitmap takes the linked adapter's bitmap for a position and passes it to
 * createReflectedImages, which calls TransferBitmapVP to scale it. The reflection's size comes
 * from imageReflectionRatio and its offset from reflectionGap, so both setters have to run before
 * bitmaps are created. The item count comes straight from the linked adapter.
 */
package org.norvotor.adapter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;

import org.norvotor.OrderMenu_Choose_Activity;

public class ReflectingImageAdapter extends AbstractCoverFlowImageAdapter {
	private final AbstractCoverFlowImageAdapter linkedAdapter;

	/**
	 * This stays 0 until setWidthRatio is called. It sets both where the reflection starts in the
	 * source image and how much height is added below the original.
	 */
	private float imageReflectionRatio;

	private float reflectionGap = 0.0f;

	private String cityName = "";

	/**
	 * Scales the city name's font size, which is 46 or 36 design pixels.
	 */
	private double ratioX;

	public ReflectingImageAdapter(
			final AbstractCoverFlowImageAdapter linkedAdapter, String cname,double ratioXin) {
		this.linkedAdapter = linkedAdapter;
		this.cityName = cname;
		Log.e("debug", "test ReflectingImageAdapter cname=" + cname);
		this.ratioX = ratioXin;
	}

	/**
	 * Image height in % relative to the original image height. Value 0.0 ..
	 * 1.0, where 1.0 is 100%
	 * 
	 * @param imageReflectionRatio
	 */
	public void setWidthRatio(float imageReflectionRatio) {
		this.imageReflectionRatio = imageReflectionRatio;
	}

	public void setReflectionGap(float reflectionGap) {
		this.reflectionGap = reflectionGap;
	}

	public float getReflectionGap() {
		return this.reflectionGap;
	}

	@Override
	protected Bitmap createBitmap(int position) {
		// createReflectedImages leaves the bitmap it gets untouched; only its scaled copy is
		// recycled.
		return createReflectedImages(linkedAdapter.getItem(position));
	}

	/**
	 * 改变图片大小
	 * 
	 * @param b
	 * @param width
	 * @param height
	 * @return
	 */
	public Bitmap TransferBitmapVP(Bitmap b, int width, int height) {
		if (b == null) {
			return null;
		}
		int w = b.getWidth();
		int h = b.getHeight();
		// Separate factors let the aspect ratio change, for example a 766x1066 input gives sx 0.5
		// and sy 0.5 when the target is 383x533.
		float sx = (float) width / w;
		float sy = (float) height / h;
		Matrix matrix = new Matrix();
		matrix.postScale(sx, sy);
		Bitmap NewImage = null;
		try {
			NewImage = Bitmap.createBitmap(b, 0, 0, w, h, matrix, true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return NewImage;
	}

	/**
	 * 创建有倒影的图片
	 * 
	 * @param originalImage0
	 * @return
	 */
	public Bitmap createReflectedImages(Bitmap originalImage0) {
		Bitmap finalReflection = null;
		if (originalImage0 != null) {

			// Every input is stretched to the same 383x533 size, so the width and height below are
			// fixed whatever the source size was.
			Bitmap originalImage = TransferBitmapVP(originalImage0, 383, 533);
			final int width = originalImage.getWidth();// 获取改变宽高后图片的宽度
			final int height = originalImage.getHeight();// 获取改变宽高后图片的高度
			Log.e("ERROR",
					"org.kuaidian.adapter.ReflectingImageAdapter width="
							+ width);// 屏幕显示的图片，它的宽高为383X533
			Log.e("ERROR", "org.kuaidian.adapter.ReflectingImageAdapter height"
					+ height);
			final Matrix matrix = new Matrix();
			// preScale(1,-1) flips the copied strip upside down. With ratio 0.5 the strip starts
			// at row 266 of 533 and is 266 rows tall.
			matrix.preScale(1, -1);

			// 由变化后的图片，生成倒影
			final Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
					(int) (height * imageReflectionRatio), width,
					(int) (height - height * imageReflectionRatio), matrix,
					false);

			try {
				// The output height is the scaled height plus that ratio of it, for example 533 +
				// 266.5 truncated to 799 with a ratio of 0.5.
				finalReflection = Bitmap.createBitmap(width, (int) (height + height
						* imageReflectionRatio), Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				Log.e("org.kuaidian.adapter.ReflectingImageAdapter", "出错"
						+ e.toString());
			}

			final Canvas canvas = new Canvas(finalReflection);

			// 画原图片
			canvas.drawBitmap(originalImage, 0, 0, null);

			Paint deafaultPaint = new Paint();
			deafaultPaint.setColor(android.R.color.transparent);

			// 画倒影
			canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

			// The gradient runs from the bottom of the original down to the bottom of the output,
			// fading from alpha 0x70 to fully transparent.
			final Paint paint = new Paint();
			// 渐变器
			final LinearGradient shader = new LinearGradient(0,
					originalImage.getHeight(), 0,
					finalReflection.getHeight() + reflectionGap, 0x70ffffff,
					0x00ffffff, Shader.TileMode.CLAMP);

			// Safe only because both bitmaps are already drawn; the input bitmap is left to its owner.
			if (originalImage != originalImage0 && !originalImage.isRecycled()) {
				originalImage.recycle();
			}

			paint.setShader(shader);
			// DST_IN keeps the pixels already drawn, multiplied by the gradient's alpha, so the
			// reflection fades out towards the bottom.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));// 设置为有阴影的风格

			// The rectangle starts at the original's bottom edge, so the gradient alters only the
			// reflection area.
			canvas.drawRect(0, height, width, finalReflection.getHeight()
					+ reflectionGap, paint);

			Paint p = new Paint();
			Typeface font = Typeface.create("宋体", Typeface.BOLD_ITALIC);
			p.setColor(Color.BLUE);// 设置蓝色
			p.setTypeface(font);

			int Csize = (int) (46 * ratioX);
			p.setTextSize(Csize);// 设置字体大小
			Log.e("debug", "test cityName.length()=" + cityName.length());
			// An empty name falls back to OrderMenu_Choose_Activity's static cityName and is
			// stored in the field, so later items reuse that value.
			if (cityName.length() > 0) {

			} else {
				cityName = OrderMenu_Choose_Activity.cityName;
			}
			Log.e("debug", "test cityName=" + cityName);
			// Names up to 8 characters use the larger font and longer names the smaller one.
			if (cityName.length() <= 8) {
				int Csize1 = (int) (46 * ratioX);
				p.setTextSize(Csize1);// 设置字体大小

				// x centres the text by treating each character as one font size wide, for example
				// width 383, ratioX 1 and a 5-character name give 191 - 5*46/2 = 76. The baseline
				// sits a quarter of the reflection height above the bottom.
				canvas.drawText(cityName,
						width / 2 - cityName.length() * Csize1 / 1 / 2,
						finalReflection.getHeight() - height
								* imageReflectionRatio / 4f, p);
			} else {
				int Csize1 = (int) (36 * ratioX);
				p.setTextSize(Csize1);// 设置字体大小

				canvas.drawText(cityName,
						width / 2 - cityName.length() * Csize1 / 1 / 2,
						finalReflection.getHeight() - height
								* imageReflectionRatio / 4f, p);

			}
		}

		return finalReflection;
	}

	public int getCount() {
		return linkedAdapter.getCount();
	}
}
