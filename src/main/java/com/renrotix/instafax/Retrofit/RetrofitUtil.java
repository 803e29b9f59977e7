package com.renrotix.instafax.Retrofit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

public class RetrofitUtil {

    /**
     * Builds the service on baseUrl, or on the system property instafax.service.url when it is
     * set. Callbacks run on the main thread, as Retrofit does by itself on a phone.
     */
    public static RestInterface retrofit(String baseUrl) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("instafax.service.url", baseUrl))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
        return retrofit.create(RestInterface.class);
    }
}
