package com.kaixin.connect.listener;

import android.os.Bundle;

import com.kaixin.connect.exception.KaixinAuthError;

/**
 * Stand-in for the Kaixin001 SDK's sign-in listener.
 */
public interface KaixinAuthListener {
	public void onAuthComplete(Bundle values);

	public void onAuthError(KaixinAuthError kaixinAuthError);

	public void onAuthCancel(Bundle values);

	public void onAuthCancelLogin();

	public void onMyDismiss();
}
