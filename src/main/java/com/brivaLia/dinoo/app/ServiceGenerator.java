/*
 * Lazily builds and caches a single DinooApi client for the whole process. Access is synchronized
 * on the class, so concurrent callers never build two clients.
 */
package com.brivaLia.dinoo.app;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceGenerator {

    private static DinooApi service;
    private static String serviceUrl;

    public static synchronized DinooApi getService() {
        // The client is rebuilt when none exists or when Constants.BASE_URL has changed since the
        // last build. Other callers keep any DinooApi they already hold.
        if (service == null || !Constants.BASE_URL.equals(serviceUrl)) {
            // Retrofit hands callbacks to this executor, so enqueue callbacks run on the UI thread
            // and may touch views directly.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
            service = retrofit.create(DinooApi.class);
            serviceUrl = Constants.BASE_URL;
        }
        return service;
    }
}
