/*
 * Base fragment that is also a Retrofit Callback: it moves each response or failure onto the UI
 * thread and passes it to the abstract onCallApiSuccess or onCallApiFailure, so subclasses can
 * update views there. Results that arrive after the fragment has lost its activity are dropped. It
 * also offers startActivity helpers that play the shared right-to-left or left-to-right
 * transition, and a short toast helper.
 */
package com.melriza.logistics.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.melriza.logistics.RangerContext;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment 基类
 */
public abstract class BaseFragment<T> extends Fragment implements Callback<T> {

    @Override
    public void onResponse(final Call<T> call, final Response<T> response) {
        // A detached fragment has no activity to post to, so the response is dropped.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiSuccess(call, response);
            }
        });
    }

    @Override
    public void onFailure(final Call<T> call, final Throwable t) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onCallApiFailure(call, t);
            }
        });
    }

    public abstract void onCallApiSuccess(Call<T> call, Response<T> response);

    public abstract void onCallApiFailure(Call<T> call, Throwable t);

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void getData(Context context){

    }

    /**
     * 统一跳转
     */
    public void startAnimActivity(Intent intent) {
        startActivity(intent);
        // The transition is applied after startActivity so that it affects this launch.
        RangerContext.getInstance().animRightToLeftActivity(getActivity());

    }

    /**
     * 统一跳转
     */
    public void quitAnimActivity(Intent intent) {
        startActivity(intent);
        RangerContext.getInstance().animLeftToRightActivity(getActivity());
    }

    public void toast(String s) {
        Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
    }
}
