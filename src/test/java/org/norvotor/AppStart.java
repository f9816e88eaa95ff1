package org.norvotor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.norvotor.coverflow.CoverFlow;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start of the app (README "Start"): the replacement back-end, then loadingActivity as the launcher opens it.
 * This class plays the host: it creates the services the splash starts, lets its 2 s pass and opens the screen it asks
 * for, then prints what that screen shows. Run by name: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		BackEndSupport.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// 设备有存储卡
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity splash = Robolectric.buildActivity(loadingActivity.class, launcher).setup().get();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		for (Intent service; (service = app.getNextStartedService()) != null;) {
			Class<?> type = Class.forName(service.getComponent().getClassName());
			Robolectric.buildService(type.asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
			System.out.println("[start] service: " + type.getSimpleName());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("[start] splash finished: " + splash.isFinishing() + ", opens: " + next.getComponent().getClassName());
		final Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		final CoverFlow cover = (CoverFlow) screen.findViewById(R.id.CoverFlowReFlect);
		final View progress = screen.findViewById(R.id.GetDataShowProgress);
		BackEndSupport.await(() -> progress.getVisibility() != View.VISIBLE);// 频道已从后台取回
		TextView title = (TextView) screen.findViewById(R.id.Channel_choose_title);
		System.out.println("[start] screen: " + screen.getClass().getSimpleName() + ", title: " + title.getText());
		for (int i = 0; i < cover.getAdapter().getCount(); i++) {
			cover.setSelection(i);// 滑到第i项，标题显示它的频道名
			shadowOf(Looper.getMainLooper()).idle();
			System.out.println("[start] channel " + (i + 1) + ": " + title.getText());
		}
	}
}
