/*
 * Adapts Retrofit callbacks for activities: each response or failure is reposted to the UI thread
 * and then passed to the two abstract handlers, so subclasses can touch views in them directly.
 */
package com.melriza.logistics.ui.activity;

import retrofit2.Call;
import retrofit2.Response;

public abstract class BaseApiActivity<T> extends BaseActivity implements retrofit2.Callback<T>{

    @Override
    public void onResponse(final Call<T> call,final Response<T> response) {
        // The final parameters let the anonymous Runnable capture call and response.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiSuccess(call,response);
            }
        });
    }

    @Override
    public void onFailure(final Call<T> call, final Throwable t) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiFailure(call, t);
            }
        });
    }

    public abstract void onCallApiFailure(Call<T> call, Throwable t);
    public abstract void onCallApiSuccess(Call<T> call,Response<T> response);
}
