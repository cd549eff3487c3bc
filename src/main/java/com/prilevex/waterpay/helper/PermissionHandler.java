/*
 * Exposes a static requestPermission(Context) call; its body is empty, so calling it has no
 * effect.
 */
package com.prilevex.waterpay.helper;

import android.content.Context;

public class PermissionHandler {


    public static void requestPermission(Context mContext) {
    }
}
