package com.lanrania.sdk.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {
    private static String GENERIC_ERROR = "Generic Error";
    private static String NO_INTERNET_ERROR = "No Internet Error";
    private static String GENERIC_SERVER_DOWN_ERROR = "Generic Server Down Error";
    private static String TIMEOUT_ERROR = "Timeout Error";
    private static String BAD_URL_ERROR = "Bad Url Error";

    /**
     * Returns appropriate message which is to be displayed to the user against
     * the specified error object.
     */
    public static String getMessage(Object error) {
        // The checks run in order and the first match wins. Reordering them changes which message
        // a given error gets.
        if (error instanceof TimeoutError) {
            return TIMEOUT_ERROR;
        }
        else if (isServerProblem(error)) {
            return handleServerError(error);
        }
        else if (isNetworkProblem(error)) {
            return NO_INTERNET_ERROR;
        }
        else if (error instanceof BadURLError) {
            // For example, an mMessage of "x" yields "Bad Url Error x". A null mMessage yields
            // "Bad Url Error null".
            return BAD_URL_ERROR + handleBadURLError(error);
        }
        return GENERIC_ERROR;
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }
    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     */
    private static String handleServerError(Object err) {
        // Reached only for ServerError or AuthFailureError, as selected by isServerProblem.
        VolleyError error = (VolleyError) err;

        NetworkResponse response = error.networkResponse;

        if (response != null) {
            // For 404, 422 and 401 the error's own message is returned, and it may be null. Any
            // other code gives the stock server-down text.
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    return error.getMessage();
                default:
                    return GENERIC_SERVER_DOWN_ERROR;
            }
        }
        // No response is attached, so there is no status code to inspect.
        return GENERIC_ERROR;
    }

    private static String handleBadURLError(Object err) {
        BadURLError error = (BadURLError) err;

        return " " + error.mMessage;
    }
}
