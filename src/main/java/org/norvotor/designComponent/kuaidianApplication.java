/*
 * Application that at process start gives the crash-handler singleton this Application as its
 * context and then installs it as the default handler for uncaught exceptions on all threads.
 */
package org.norvotor.designComponent;

import android.app.Application;

public class kuaidianApplication extends Application {
	private MyCrashHandler mCrashHandler;
	@Override
	public void onCreate() {
		super.onCreate();

		try {
            mCrashHandler = MyCrashHandler.getInstance();
            mCrashHandler.init(this);
		    Thread.setDefaultUncaughtExceptionHandler(mCrashHandler);
        } catch (Exception e) {
            System.out.println("***setDefaultUncaughtExceptionHandler******"+e.toString());
        }
		
	}
	
	
	
}
