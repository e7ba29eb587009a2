/*
 * Gson-mapped group whose @Expose fields carry the server data, while isFirstTime is local state
 * that starts true. image defaults to an empty Image, so getImageURL and getHeight return null and
 * -1 when the JSON has no image field.
 */
package com.talvezo.vioozersdk.groups;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/** A group of places to ask at, with its picture. */
public class TalvezoGroup implements Serializable {

    @Expose
    private String groupId;
    @Expose
    private String description;
    @Expose
    private List<String> places;
    @Expose
    private Image image = new Image();

    /**
     * Not exposed, so Gson with expose filtering skips it; it stays true until setIsFirstTime
     * changes it.
     */
    private boolean isFirstTime = true;

    public String getGroupId() {
        return groupId;
    }

    public String getDescription() {
        return description;
    }

    /** The ids of the group's places. */
    public List<String> getPlaces() {
        return places;
    }

    public Image getImage() {
        return image;
    }

    public String getImageURL() {
        // Delegates to image, so it relies on image not being set to null.
        return image.getUrl();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public boolean isFirstTime() {
        return isFirstTime;
    }

    public void setIsFirstTime(boolean isFirstTime) {
        this.isFirstTime = isFirstTime;
    }

    /** The group's picture; -1 for a side whose size is unknown. */
    public static class Image implements Serializable {

        @Expose
        private String url;
        @Expose
        private int width = -1;
        @Expose
        private int height = -1;

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
