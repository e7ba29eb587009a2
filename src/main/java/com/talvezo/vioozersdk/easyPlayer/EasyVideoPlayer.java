package com.talvezo.vioozersdk.easyPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The video player view that the player callbacks report on. */
public class EasyVideoPlayer extends FrameLayout {

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
