package com.melriza.logistics.common;

import com.melriza.logistics.RetrofitService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

class RetrofitBuilder<T> implements IBuilder<T>{

    @Override
    public T createRetrofitService() {

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("logistics.host", "http://203.0.113.10:9001"))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return (T) retrofit.create(RetrofitService.class);

    }
}
