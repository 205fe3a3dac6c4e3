/*
 * Adds the user id, corp id and security code from shared preferences to each OkHttp request
 * passing through, plus JSON content headers, then sends it on down the chain. The values are read
 * again on every call, so changed preferences apply to the next request without rebuilding the
 * client.
 */
package com.melriza.logistics.common;

import com.melriza.logistics.RangerContext;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class AddCookiesInterceptor implements Interceptor {
    private int userId;

    private int corpId;

    private String securityCode;

    @Override
    public Response intercept(Chain chain) throws IOException {
        // With no context instance, the fields keep whatever an earlier call stored; the ints
        // start at 0.
        if (RangerContext.getInstance() != null) {
            userId = RangerContext.getInstance().getSharedPreferences().getInt("elion_user_id", 0);

            corpId = RangerContext.getInstance().getSharedPreferences().getInt("elion_corp_id", 0);

            securityCode = RangerContext.getInstance().getSharedPreferences().getString("elion_user_phoneVsid","default");
        }
        Request original = chain.request();
        // header() replaces any existing value with the same name, while the method and body are
        // copied over unchanged.
        Request request = original.newBuilder()
                .header("userId", userId + "")
                .header("corpId", corpId + "")
                .header("securityCode", securityCode)
                .header("Content-Type","application/json")
                .header("Accept","application/json")
                .method(original.method(), original.body())
                .build();
        return chain.proceed(request);

    }
}
