// Stand-in for Fast Android Networking's ANError: the error a request ends with (its cause, if any,
// is the IO or parse failure).
package com.androidnetworking.error;

public class ANError extends Exception {
    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause);
    }
}
