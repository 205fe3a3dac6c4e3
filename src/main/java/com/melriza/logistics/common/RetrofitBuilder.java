/*
 * Builds a RetrofitService on Retrofit's default OkHttp client, with no added headers, timeouts or
 * logging. It uses the same host lookup and Gson converter as the header-adding builder.
 */
package com.melriza.logistics.common;

import com.melriza.logistics.RetrofitService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitBuilder<T> implements IBuilder<T>{

    @Override
    public T createRetrofitService() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("logistics.host", RetrofitService.HOST))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return (T) retrofit.create(RetrofitService.class);

    }
}
