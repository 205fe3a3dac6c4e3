/*
 * Shows one of two static images, chosen by the host activity's intent_flag extra: 25 selects
 * info_image1 and 26 selects info_image2. Any other value, or a missing activity or intent, leaves
 * the image view as the layout defines it. It sends no requests, so both API callbacks are empty.
 */
package com.melriza.logistics.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melriza.logistics.R;

import retrofit2.Call;
import retrofit2.Response;

public class AboutImageFragment extends BaseFragment {

    private final static String TAG = "AboutImageFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_image, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.image);
        // Stays 0, which matches neither branch, when the flag cannot be read.
        int showFlag = 0;
        if (getActivity() != null && getActivity().getIntent() != null) {
            showFlag = getActivity().getIntent().getIntExtra("intent_flag", 0);
        }
        if (showFlag == 25) {
            imageView.setImageDrawable(getResources().getDrawable(R.mipmap.info_image1));
        } else if (showFlag == 26) {
            imageView.setImageDrawable(getResources().getDrawable(R.mipmap.info_image2));
        }
    }

    @Override
    public void onCallApiSuccess(Call call, Response response) {

    }

    @Override
    public void onCallApiFailure(Call call, Throwable t) {

    }
}
