package com.bd.loveguru.Api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the app's server at {@link #BASE_URL}. Callbacks are delivered
 * on the main thread.
 */
public class ClientApi {

    public static String BASE_URL = "http://127.0.0.1:8080/";

    private static Retrofit retrofit;
    private static String retrofitBaseUrl;

    /** Returns the client, built again when {@link #BASE_URL} has changed since the last build. */
    public static synchronized Retrofit getClientDev() {
        if (retrofit == null || !BASE_URL.equals(retrofitBaseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
            retrofitBaseUrl = BASE_URL;
        }
        return retrofit;
    }
}
