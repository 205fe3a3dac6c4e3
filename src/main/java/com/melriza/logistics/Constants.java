/*
 * Resource-id tables for the home and share grids, plus one process-wide mutable timestamp.
 */
package com.melriza.logistics;

public class Constants {

    /**
     * Paired by index with HOME_CLASSIFY_ICON_NAMES: icon i takes label i, so both arrays must
     * keep the same eight entries in the same order. Final fixes only the array reference; its
     * elements can still be overwritten.
     */
    public static final int[] HOME_CLASSIFY_ICON = {R.mipmap.home_send_goods, R.mipmap.home_transport_plan,
            R.mipmap.home_contract, R.mipmap.home_order, R.mipmap.home_pay, R.mipmap.home_oil,
            R.mipmap.home_car, R.mipmap.home_goods_owner};

    public static final int[] HOME_CLASSIFY_ICON_NAMES = {R.string.home_send_goods, R.string.home_transport_plan,
            R.string.home_contract, R.string.home_order, R.string.home_pay, R.string.home_oil,
            R.string.home_car, R.string.home_goods_owner};

    /**
     * Paired by index with SHARE_CLASSIFY_ICON_NAMES, two entries each.
     */
    public static final int[] SHARE_CLASSIFY_ICON = {R.mipmap.share_wechat, R.mipmap.share_moments};

    public static final int[] SHARE_CLASSIFY_ICON_NAMES = {R.string.share_wechat, R.string.share_moments};

    /**
     * Not final and starts at 0, so any code can overwrite this single shared value.
     */
    public static long LASTCLICKTIME;
}
