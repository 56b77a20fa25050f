// Stand-in for Fast Android Networking's entry point (com.androidnetworking): keeps the OkHttp
// client that every request of the app goes through.
package com.androidnetworking;

import android.content.Context;

import okhttp3.OkHttpClient;

public class AndroidNetworking {
    private static OkHttpClient okHttpClient;

    public static void initialize(Context context, OkHttpClient client) {
        okHttpClient = client;
    }

    public static OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }
}
