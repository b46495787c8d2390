/*
 * Stand-in for Google Play services' ApiException: a failed sign-in task throws it.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    /**
     * Takes a message, while the SDK's takes a Status and reports its code.
     */
    public ApiException(String message) {
        super(message);
    }
}
