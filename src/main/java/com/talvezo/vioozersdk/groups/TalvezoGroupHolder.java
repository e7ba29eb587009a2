/*
 * Wraps one TalvezoGroup as the value of a JSON "group" key and is Serializable so it can travel
 * in a Bundle. toString builds a Gson that writes only @Expose fields, logs that JSON, and returns
 * it.
 */
package com.talvezo.vioozersdk.groups;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.talvezo.vioozersdk.util.TalvezoLog;

import java.io.Serializable;

public class TalvezoGroupHolder implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("group")
    @Expose
    private TalvezoGroup group;

    public TalvezoGroup getGroup() {
        return group;
    }

    public void setGroup(TalvezoGroup group) {
        this.group = group;
    }


    /**
     * Serializes twice, once for the log line and once for the return value.
     */
    @Override
    public String toString() {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        TalvezoLog.e("talvezo", gson.toJson(this) + "");
        return gson.toJson(this);
    }


}
