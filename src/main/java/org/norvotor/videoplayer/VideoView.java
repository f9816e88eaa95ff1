package org.norvotor.videoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;

/**
 * 播放界面：在系统VideoView上加上可由页面设定的显示大小、视频宽高和缓冲进度，
 * 视频大小确定后通知页面调整
 */
public class VideoView extends android.widget.VideoView {

	/** 视频大小确定后的回调 */
	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	/** 已缓冲的百分比 */
	int mCurrentBufferPercentage;

	private int mVideoWidth;

	private int mVideoHeight;

	private int mScaleWidth;

	private int mScaleHeight;

	private MySizeChangeLinstener mMySizeChangeLinstener;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					@Override
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						mCurrentBufferPercentage = percent;
					}
				});
				if (mMySizeChangeLinstener != null) {
					mMySizeChangeLinstener.doMyThings();
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMySizeChangeLinstener = l;
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	/** 按给定的宽高显示视频 */
	public void setVideoScale(int width, int height) {
		mScaleWidth = width;
		mScaleHeight = height;
		getLayoutParams().width = width;
		getLayoutParams().height = height;
		requestLayout();
	}

	@Override
	public int getBufferPercentage() {
		return mCurrentBufferPercentage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mScaleWidth > 0 && mScaleHeight > 0) {
			setMeasuredDimension(mScaleWidth, mScaleHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
