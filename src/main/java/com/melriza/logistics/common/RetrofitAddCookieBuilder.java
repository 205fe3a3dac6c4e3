/*
 * Builds a RetrofitService whose OkHttp client uses the shared timeout, in seconds, for connect,
 * write and read. Its client adds the header-stamping interceptor and reads response bodies with
 * Gson.
 */
package com.melriza.logistics.common;

import com.melriza.logistics.RetrofitService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitAddCookieBuilder<T> implements IBuilder<T>{

    @Override
    public T createRetrofitService() {


        // 初始化OkHttpClient
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(RetrofitService.DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.writeTimeout(RetrofitService.DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        builder.readTimeout(RetrofitService.DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Logging runs as a network interceptor at level NONE, so nothing is printed.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        // As an application interceptor, the header stamper runs once per call, before retries and
        // redirects.
        OkHttpClient okHttpClient = builder.addInterceptor(
                new AddCookiesInterceptor()).addNetworkInterceptor(logging).build();

        // The base URL comes from the logistics.host system property when it is set, otherwise
        // from RetrofitService.HOST.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("logistics.host", RetrofitService.HOST))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)//添加httpClient
                .build();

        // This unchecked cast is only correct when T is RetrofitService.
        return (T) retrofit.create(RetrofitService.class);

    }
}
