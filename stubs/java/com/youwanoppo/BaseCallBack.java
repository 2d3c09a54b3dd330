/*
 * Stand-in for the channel SDK's callback of its extra functions.
 */
package com.youwanoppo;

public interface BaseCallBack {

    void onSuccess(Object... obj);

    void onFailed(Object... obj);
}
