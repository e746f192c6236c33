package com.taltanix.daijia.consumer.emclient.app;

import retrofit.RestAdapter;

/**
 * Makes Retrofit services for the app's server; the address goes through Api.url.
 */
public class RetrofitUtils {

    public static <T> T create(Class<T> service) {
        // A new adapter on every call; the endpoint goes through Api.url, like HttpSender's
        // addresses.
        RestAdapter adapter = new RestAdapter.Builder()
                .setEndpoint(Api.url("http://api.example:80"))
                .build();
        return adapter.create(service);
    }
}
