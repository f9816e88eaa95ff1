/*
 * Uses a coupon by scanning a QR code. The camera opens in onResume and is released in onPause;
 * its preview starts once both the camera and the drawing surface are present, whichever comes
 * first. Each preview frame is decoded with ZXing, and an exact match with the "BINARYCODE" extra
 * records the coupon id in TempDataUtil and ends the screen.
 */
package org.norvotor.scan.client.android;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

import org.norvotor.R;
import org.norvotor.tool.ShowMessageUtil;
import org.norvotor.tool.TempDataUtil;

/**
 * 优惠券使用：扫描商户的二维码，与优惠券的二维码相同时记下已使用的优惠券并返回
 */
public class Scan_Activity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	private Camera camera;

	private SurfaceView previewView;

	private boolean hasSurface;

	/**
	 * The last code that did not match, kept so the same wrong code only shows its toast once.
	 */
	private String lastRejectedText;

	/**
	 * A single reader is reused for every frame; it is reset after each attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan);
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		previewView.getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		// The camera may already be open from onResume, so the preview starts here once the
		// surface appears.
		if (camera != null) {
			try {
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The camera is opened on each resume because onPause releases it.
			camera = Camera.open();
			camera.setPreviewCallback(this);
			// If the surface is not ready yet, surfaceCreated starts the preview later.
			if (hasSurface) {
				camera.setPreviewDisplay(previewView.getHolder());
				camera.startPreview();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		// Clearing the callback before release stops frames from arriving after the camera is
		// gone.
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	/** 解码一帧预览，读到码后与优惠券的码比较 */
	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// The whole preview frame is decoded, without cropping; only the Y (luminance) plane at
		// the front of the data is read.
		Camera.Size size = camera.getParameters().getPreviewSize();
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
					data, size.width, size.height, 0, 0, size.width, size.height, false))));
		} catch (NotFoundException e) {
			// No code in this frame; the method waits for the next one. The finally block still
			// resets the reader.
			return;
		} finally {
			reader.reset();
		}
		// The match must be exact: no trimming and no case folding.
		if (result.getText().equals(getIntent().getStringExtra("BINARYCODE"))) {
			// A missing PREFERENCE_ID is stored as 0.
			TempDataUtil.preference_id = getIntent().getIntExtra("PREFERENCE_ID", 0);
			TempDataUtil.preference_useFlag = 1;
			setResult(RESULT_OK);
			finish();
		} else if (!result.getText().equals(lastRejectedText)) {
			lastRejectedText = result.getText();
			ShowMessageUtil.getShowToast(this, getString(R.string.msg_not_our_results)).show();
		}
	}
}
