package com.kaixin.connect.exception;

/**
 * Stand-in for the Kaixin001 SDK's sign-in error.
 */
public class KaixinAuthError {
}
