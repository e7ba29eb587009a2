/*
 * Callback that receives video playback progress as a current position and a total.
 */
package com.talvezo.vioozersdk.easyPlayer;

public interface EasyVideoProgressCallback {
    void onVideoProgressUpdate(int current, int total);
}
