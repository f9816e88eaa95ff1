package com.renren.api.connect.android.exception;

/**
 * Stand-in for the Renren SDK's sign-in error.
 */
public class RenrenAuthError {
}
