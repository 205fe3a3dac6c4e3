/*
 * Supplies the plain builder, whose service sends requests without user headers.
 */
package com.melriza.logistics.common;

import com.melriza.logistics.RetrofitService;

public class RetrofitFactory implements ICreate{
    @Override
    public IBuilder<RetrofitService> getRetrofit() {
        return new RetrofitBuilder();
    }
}
