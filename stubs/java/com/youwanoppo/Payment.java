/*
 * Stand-in for the channel SDK's billing: nothing is ever paid here, every order answers
 * PayNotifier.onFailed with its cp order id.
 */
package com.youwanoppo;

import android.app.Activity;

import com.youwanoppo.entity.GameRoleInfo;
import com.youwanoppo.entity.OrderInfo;

public class Payment {

    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Platform.answer(() -> Platform.getInstance().payNotifier.onFailed(order.getCpOrderID(), "not paid", ""));
    }
}
