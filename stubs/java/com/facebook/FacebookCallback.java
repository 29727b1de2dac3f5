/*
 * Stand-in for Facebook's SDK (served, but it needs support libraries that are not): how a share
 * reports its outcome.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
