package com.talvezo.vioozersdk.models;

/** An answer's video as a feed item carries it. */
public class TalvezoAnswerVideoFeed extends TalvezoAnswerVideo {

    public TalvezoAnswerVideoFeed() {
        super(null, null, null, null, null);
    }
}
