package com.talvezo.vioozersdk.models;

import java.io.Serializable;

/** The metadata of an answer's video file. */
public class TalvezoAnswerVideoMetadata extends TalvezoAnswerVideoFileInfo implements Serializable {

    public TalvezoAnswerVideoMetadata() {
        super(null, null);
    }
}
