/*
 * Process-wide uncaught-exception handler that logs the failure, tries to show toasts, and
 * relaunches loadingActivity in a new task with a RESET extra before ending the process. It is a
 * lazily created singleton, and init must supply a Context before any exception reaches it.
 */
package org.norvotor.designComponent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import org.norvotor.loadingActivity;

public class MyCrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    private static MyCrashHandler myCrashHandler;

    private MyCrashHandler(){

    }
    /**
     * Synchronized, so threads racing on the first call still share one instance.
     */
    public synchronized static MyCrashHandler getInstance(){
        if(myCrashHandler!=null){
            return  myCrashHandler;
        }
        else{
            myCrashHandler = new MyCrashHandler();
            return myCrashHandler;
        }
    }
    /**
     * The Context is kept for toasts, the package lookup and starting the activity, so it should
     * outlive any single activity, such as the Application.
     */
    public void init(Context context){

        this.context = context;
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        System.out.println("程序挂掉了 ");
        System.out.println("未知异常信息：："+ex.getMessage());
        getVersionInfo();
        try {
            ex.printStackTrace();
            // A thread without a Looper can't show a toast; the relaunch below still runs.
            Toast.makeText(context, "程序挂掉了", Toast.LENGTH_SHORT).show();

            Toast.makeText(context, "运行时异常就会被捕获", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try{
            Intent intent = new Intent();
            intent.setClassName(context,
                    loadingActivity.class.getName());
            intent.putExtra("RESET", "RESET");
            // NEW_TASK is needed to start an activity from a non-activity Context. CLEAR_TOP drops
            // any activities above an existing loadingActivity.
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // System.exit(0) ends the process right after the relaunch request, so the lines after
            // it in this block do not run.
            context.startActivity(intent);
            System.exit(0);
            System.out.println("运行时异常就会被捕获，你就可以对捕获到异常进行处理************"+ex.getLocalizedMessage());
            System.out.println("MerchantMain -------------------------> 1003");
        }catch (Exception e) {

        }

    }


    /**
     * Returns the manifest version name, or a fixed placeholder string if the package lookup
     * throws.
     */
    private String getVersionInfo(){
        String versionName;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName  = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName  = "版本号未知";
        }
        return  versionName;
    }

}
