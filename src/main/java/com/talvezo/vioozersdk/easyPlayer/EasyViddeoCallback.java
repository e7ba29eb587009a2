package com.talvezo.vioozersdk.easyPlayer;

import android.net.Uri;

/**
 * Player lifecycle events. Only onBuffering receives no player reference, just a percentage.
 */
public interface EasyViddeoCallback {
    void onStarted(EasyViddeoPlayer player);
    void onPaused(EasyViddeoPlayer player);
    void onPreparing(EasyViddeoPlayer player);
    void onPrepared(EasyViddeoPlayer player);
    void onBuffering(int percent);
    void onError(EasyViddeoPlayer player, Exception e);
    void onCompletion(EasyViddeoPlayer player);
    void onRetry(EasyViddeoPlayer player, Uri source);
    void onSubmit(EasyViddeoPlayer player, Uri source);
}
