/*
 * STAND-IN for the MobFox banner SDK (an ad service not served here): a blank banner view that
 * fills whenever an inventory hash is set, and answers with an error otherwise.
 */
package com.mobfox.sdk.bannerads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

public class Banner extends View {
    private String inventoryHash;
    private BannerListener listener;

    public Banner(Context context) {
        super(context);
        setBackgroundColor(Color.GRAY);
    }

    public void setInventoryHash(String inventoryHash) {
        this.inventoryHash = inventoryHash;
    }

    public void setListener(BannerListener listener) {
        this.listener = listener;
    }

    // Answers on the main thread, as the SDK does
    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(inventoryHash)) {
                listener.onBannerError(this, new Exception("no inventory hash"));
            } else {
                listener.onBannerLoaded(this);
            }
        });
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
