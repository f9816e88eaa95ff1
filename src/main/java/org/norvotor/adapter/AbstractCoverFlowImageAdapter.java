/*
 * Base adapter for cover-flow galleries. Subclasses supply the bitmaps and the item count, while
 * this class wraps each bitmap in an ImageView sized by the CoverFlow.
 */
package org.norvotor.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import org.norvotor.coverflow.CoverFlow;

/**
 * 封面滚动图片的适配器基类：子类生成每一项的图片，这里把图片放进ImageView
 */
public abstract class AbstractCoverFlowImageAdapter extends BaseAdapter {

	/** 生成第position项的图片 */
	protected abstract Bitmap createBitmap(int position);

	@Override
	public Bitmap getItem(int position) {
		// No caching is done: each call, including each getView, asks the subclass for a bitmap
		// again.
		return createBitmap(position);
	}

	/** 项的id就是它的位置，选择时用作列表下标 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused; any other view is replaced with a new one.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(parent.getContext());
		imageView.setImageBitmap(getItem(position));
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		// The size comes only from a CoverFlow parent, which already limits it to the screen size;
		// other parents keep the default layout size.
		if (parent instanceof CoverFlow) {
			CoverFlow coverFlow = (CoverFlow) parent;
			imageView.setLayoutParams(new Gallery.LayoutParams((int) coverFlow.getImageWidth(),
					(int) coverFlow.getImageHeight()));
		}
		return imageView;
	}
}
