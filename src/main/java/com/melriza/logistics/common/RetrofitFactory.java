package com.melriza.logistics.common;

public class RetrofitFactory implements ICreate{
    @Override
    public IBuilder getRetrofit() {
        return new RetrofitBuilder();
    }
}
