/*
 * Toast subclass that adds a public static showSwitch flag, set to true at first, and passes show
 * straight to Toast.
 */
package org.norvotor.designComponent;

import android.content.Context;
import android.widget.Toast;

public class MyToast extends Toast {
	public static boolean showSwitch = true;
	public MyToast(Context context) {
		super(context);
	}
	
	@Override
	public void show(){
		super.show();
	}
	
}
