/*
 * Callbacks a listener implements to hear of an EasyVideoPlayer's playback states, buffering
 * progress, errors, and retry or submit actions on a source Uri.
 */
package com.talvezo.vioozersdk.easyPlayer;

import android.net.Uri;

public interface EasyVideoCallback {
    void onStarted(EasyVideoPlayer player);
    void onPaused(EasyVideoPlayer player);
    void onPreparing(EasyVideoPlayer player);
    void onPrepared(EasyVideoPlayer player);
    /**
     * Unlike the other callbacks, this one gets no player, only the percent.
     */
    void onBuffering(int percent);
    void onError(EasyVideoPlayer player, Exception e);
    void onCompletion(EasyVideoPlayer player);
    void onRetry(EasyVideoPlayer player, Uri source);
    void onSubmit(EasyVideoPlayer player, Uri source);
}
