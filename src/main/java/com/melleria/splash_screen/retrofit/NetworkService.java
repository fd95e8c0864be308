/*
 * Builds and caches the one Retrofit instance that the app's API calls share. It uses a Gson
 * converter, the ServiceConstants base URL, and an OkHttp client with basic logging and 30-second
 * connect and read timeouts. getRetroAPI turns that instance into an ApiInterface implementation.
 */
package com.melleria.splash_screen.retrofit;

import com.melleria.splash_screen.utils.ServiceConstants;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkService {

    private static Retrofit retrofit;

    public static Retrofit getClient() {

        // The instance is built on first use only and reused by later calls, so every request
        // shares one OkHttp client and its connection pool.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .baseUrl(ServiceConstants.BASE_URL)
                    .client(buildClient())
                    .build();
        }
        return retrofit;
    }


    public ApiInterface getRetroAPI() {
        return getClient().create(ApiInterface.class);
    }


    public static OkHttpClient buildClient() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Only request lines and status codes; bodies and headers carry passwords and session cookies
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        return new OkHttpClient
                .Builder()
                .addInterceptor(logging)
                .connectTimeout(30000, TimeUnit.MILLISECONDS)
                .readTimeout(30000, TimeUnit.MILLISECONDS)
                .build();
    }


}
