package com.talvezo.vioozersdk.util;

public class TalvezoCommonConsts {

    /** Where a screen was opened from; travels as a Serializable extra under "from". */
    public enum FROM_WHERE {
        push,
        feed,
        thanks
    }

    public enum MEDIA_TYPE {
        image,
        video
    }
}
