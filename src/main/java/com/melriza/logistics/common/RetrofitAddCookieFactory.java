package com.melriza.logistics.common;

public class RetrofitAddCookieFactory implements ICreate{
    @Override
    public IBuilder getRetrofit() {
        return new RetrofitAddCookieBuilder();
    }
}
