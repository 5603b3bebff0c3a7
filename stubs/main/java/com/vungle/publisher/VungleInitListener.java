/*
 * STAND-IN for the Vungle publisher SDK 5.x (an ad service not served here): the answer to init.
 */
package com.vungle.publisher;

public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable throwable);
}
