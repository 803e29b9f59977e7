/*
 * Maps a failed call to a short user message, either by the type of the thrown exception or by the
 * HTTP status code. ServiceCallback shows the result in the snackbar.
 */
package com.renrotix.instafax.Retrofit;

import java.io.IOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;

/**
 * Short messages for a failed call: by the kind of failure, or by the HTTP status.
 */
public class RetrofitError {

    public static String showErrorMessage(Throwable t) {
        // Order matters: SocketTimeoutException, ConnectException and NoRouteToHostException are
        // all IOExceptions, so the general IOException test must come after them.
        if (t instanceof SocketTimeoutException) {
            return "Server is taking too long to respond, please try again";
        } else if (t instanceof ConnectException || t instanceof NoRouteToHostException) {
            return "Unable to reach the server, please check your connection";
        } else if (t instanceof IOException) {
            return "Network error, please try again";
        }
        return "Something went wrong, please try again";
    }

    public static String codeToErrorMessage(int httpCode) {
        // Five codes have their own text; any other, e.g. 502 or 429, falls to the default
        // message.
        switch (httpCode) {
            case 400:
                return "Bad request";
            case 401:
                return "Unauthorized";
            case 403:
                return "Forbidden";
            case 404:
                return "Not found";
            case 500:
                return "Server error";
            default:
                return "Unexpected error, please try again";
        }
    }
}
