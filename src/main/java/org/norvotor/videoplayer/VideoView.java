/*
 * Wraps a MediaPlayer in a SurfaceView. setVideoURI releases any old player, builds a new one and
 * starts asynchronous preparation, while the surface callbacks attach or detach the display
 * whenever the surface appears or goes away. The mPrepared flag gates playback, so start, pause
 * and the position queries do nothing or return defaults until onPrepared runs; a seek asked for
 * earlier is held and applied then. onPrepared also records the video size and tells the page, and
 * onMeasure uses either a size set by setVideoScale or that video size.
 */
package org.norvotor.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 播放界面：自带MediaPlayer的SurfaceView，可由页面设定显示大小，给出视频宽高和缓冲进度，
 * 视频大小确定后通知页面调整。设定视频地址时即开始准备，画面在Surface建立后接上
 */
public class VideoView extends SurfaceView {

	/** 视频大小确定后的回调 */
	public interface MySizeChangeLinstener {
		void doMyThings();
	}

	/** 已缓冲的百分比 */
	int mCurrentBufferPercentage;

	private MediaPlayer mMediaPlayer;

	private SurfaceHolder mSurfaceHolder;

	/**
	 * True only from onPrepared until the next error or stopPlayback; start, pause, seekTo and the
	 * position and duration queries check it before touching the player.
	 */
	private boolean mPrepared;

	/** 准备好之前要求的播放位置 */
	private int mSeekWhenPrepared;

	private int mVideoWidth;

	private int mVideoHeight;

	private int mScaleWidth;

	private int mScaleHeight;

	private MySizeChangeLinstener mMySizeChangeLinstener;

	private MediaPlayer.OnPreparedListener mOnPreparedListener;

	private MediaPlayer.OnCompletionListener mOnCompletionListener;

	private MediaPlayer.OnErrorListener mOnErrorListener;

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				// The holder is kept so that a player created later can be given the display in
				// setVideoURI.
				mSurfaceHolder = holder;
				if (mMediaPlayer != null) {
					mMediaPlayer.setDisplay(holder);
				}
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
				// Detaching keeps the player from drawing to a surface that no longer exists.
				mSurfaceHolder = null;
				if (mMediaPlayer != null) {
					mMediaPlayer.setDisplay(null);
				}
			}
		});
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMySizeChangeLinstener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setVideoPath(String path) {
		setVideoURI(Uri.parse(path));
	}

	/** 换上新的视频并开始准备，准备好后由OnPreparedListener决定是否播放 */
	public void setVideoURI(Uri uri) {
		stopPlayback();
		// Both are reset so nothing from the previous video carries over; a seek value of 0 means
		// no seek is pending.
		mSeekWhenPrepared = 0;
		mCurrentBufferPercentage = 0;
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				mPrepared = true;
				mVideoWidth = mp.getVideoWidth();
				mVideoHeight = mp.getVideoHeight();
				// The size listener runs before the pending seek and before the caller's prepared
				// listener, so the page can resize the view before playback starts.
				if (mMySizeChangeLinstener != null) {
					mMySizeChangeLinstener.doMyThings();
				}
				if (mSeekWhenPrepared != 0) {
					mp.seekTo(mSeekWhenPrepared);
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared(mp);
				}
			}
		});
		mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				mCurrentBufferPercentage = percent;
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion(mp);
				}
			}
		});
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mPrepared = false;
				// The error counts as handled only when the caller's listener returns true;
				// otherwise MediaPlayer goes on to call the completion listener.
				return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
			}
		});
		try {
			mMediaPlayer.setDataSource(getContext(), uri);
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			// A bad source or a failure to start preparing is reported as MEDIA_ERROR_UNKNOWN with
			// extra 0; the player stays set but never becomes prepared.
			if (mOnErrorListener != null) {
				mOnErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
		// Asks for a new layout because the measured size may change once a new video is set.
		requestLayout();
		invalidate();
	}

	public void stopPlayback() {
		if (mMediaPlayer != null) {
			// release frees the native player; the field is set to null because the old instance
			// must not be used afterwards.
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mPrepared = false;
	}

	public void start() {
		if (mPrepared) {
			mMediaPlayer.start();
		}
	}

	public void pause() {
		if (mPrepared && mMediaPlayer.isPlaying()) {
			mMediaPlayer.pause();
		}
	}

	public void seekTo(int msec) {
		if (mPrepared) {
			mMediaPlayer.seekTo(msec);
		} else {
			// Held until onPrepared; a seek to 0 before preparation is dropped, which is the
			// starting position anyway.
			mSeekWhenPrepared = msec;
		}
	}

	public boolean isPlaying() {
		return mPrepared && mMediaPlayer.isPlaying();
	}

	public int getCurrentPosition() {
		return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
	}

	/** 未准备好时为-1 */
	public int getDuration() {
		return mPrepared ? mMediaPlayer.getDuration() : -1;
	}

	public int getBufferPercentage() {
		// Keeps the last percent reported for the current player, and reads 0 once stopPlayback
		// has dropped the player.
		return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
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
		// Writes the layout params directly, so the view must already have them, as a view
		// inflated into a layout does.
		getLayoutParams().width = width;
		getLayoutParams().height = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A size set through setVideoScale takes priority; both sides must be positive, so 0 for
		// either one falls back to the video size.
		if (mScaleWidth > 0 && mScaleHeight > 0) {
			setMeasuredDimension(mScaleWidth, mScaleHeight);
		} else {
			// getDefaultSize keeps the video size only under an UNSPECIFIED spec; a 320×240 video
			// in a parent that is EXACTLY 480 wide is measured 480 wide.
			setMeasuredDimension(getDefaultSize(mVideoWidth, widthMeasureSpec),
					getDefaultSize(mVideoHeight, heightMeasureSpec));
		}
	}
}
