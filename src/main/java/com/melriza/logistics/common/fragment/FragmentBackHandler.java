/*
 * Callback a fragment implements to react to the back button, returning a boolean.
 */
package com.melriza.logistics.common.fragment;

public interface FragmentBackHandler {
    boolean onBackPressed();
}
