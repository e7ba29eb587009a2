/*
 * Extends the base question with a groupId marked @Expose, so Gson with expose filtering writes it
 * along with the base fields. The constructor passes its first seven arguments unchanged to the
 * base constructor.
 */
package com.talvezo.vioozersdk.models;

import com.google.gson.annotations.Expose;
import com.talvezo.vioozersdk.location.TalvezoLocation;

import java.util.ArrayList;

/** A question asked at the places of a group. */
public class TalvezoGroupQuestion extends TalvezoQuestion {

    @Expose
    private String groupId;

    public TalvezoGroupQuestion(int timeToSend, ArrayList<TalvezoLocation> locations, String requestedMediaType,
                                String text, String title, String userId, String subtitle, String groupId) {
        super(timeToSend, locations, requestedMediaType, text, title, userId, subtitle);
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }
}
