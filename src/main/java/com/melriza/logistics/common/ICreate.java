/*
 * Factory contract that returns a builder for the app's RetrofitService.
 */
package com.melriza.logistics.common;

import com.melriza.logistics.RetrofitService;

public interface ICreate {
    IBuilder<RetrofitService> getRetrofit();
}
