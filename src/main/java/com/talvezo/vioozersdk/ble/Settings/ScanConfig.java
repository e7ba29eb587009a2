/*
 * Carries the settings of one beacon scan run: the uuids to match, how often a scan starts, how
 * long each scan lasts, and the threshold the service compares with its per-device counter. It
 * travels between components as a Parcelable intent extra. The Builder fills in defaults for any
 * setter not called, and CREATOR rebuilds a config through the Builder by reading the fields in
 * the order writeToParcel writes them.
 */
package com.talvezo.vioozersdk.ble.Settings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScanConfig implements Parcelable {
    /**
     * Raw Creator, so callers reading the extra get an object they cast or assign to ScanConfig.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ScanConfig createFromParcel(Parcel source) {
            // readStringList fills an existing list, so an empty one is made first. The reads
            // follow writeToParcel's order of uuids, interval, scanningTime, threshold, and
            // changing one side alone would shift every value.
            List<String> uuids = new ArrayList<>();
            source.readStringList(uuids);
            int interval = source.readInt();
            int scanningTime = source.readInt();
            int threshold = source.readInt();
            return new Builder().setUuids(uuids)
                    .setInterval(interval)
                    .setScanningTime(scanningTime)
                    .setThreshold(threshold)
                    .build();
        }
        @Override
        public ScanConfig[] newArray(int size) {
            return new ScanConfig[size];
        }
    };

    /**
     * Public final fields; the uuids list is stored by reference, not copied.
     */
    public final List<String> uuids;
    public final int interval;
    public final int scanningTime;
    public final int threshold;

    public ScanConfig(List<String> uuids, int interval, int scanningTime, int threshold) {
        this.uuids = uuids;
        this.interval = interval;
        this.scanningTime = scanningTime;
        this.threshold = threshold;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.uuids);
        dest.writeInt(this.interval);
        dest.writeInt(this.scanningTime);
        dest.writeInt(this.threshold);
    }
    @Override
    public String toString() {
        return "ScanConfig{" +
                "uuids=" + uuids +
                ", interval=" + interval +
                ", scanningTime=" + scanningTime +
                ", threshold=" + threshold +
                '}';
    }

    public static class Builder {
        private List<String> uuids;
        /**
         * Defaults: threshold 0, interval 60000 ms, which sends BeaconDetectorManager to its alarm
         * path, and scanning time 20000 ms. An empty uuid list matches no device in the service.
         */
        private int threshold = 0;
        private int interval = 60000;
        private int scanningTime = 20000;

        public Builder() {
            this.uuids = new ArrayList<>();
        }

        public Builder setThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public Builder setUuids(String... uuids) {
            // Arrays.asList gives a fixed-size list backed by the array, and the config then holds
            // that list.
            return setUuids(Arrays.asList(uuids));
        }

        public Builder setUuids(List<String> uuids) {
            this.uuids = uuids;
            return this;
        }

        public Builder setScanningTime(int scanningTime) {
            this.scanningTime = scanningTime;
            return this;
        }

        public ScanConfig build() {
            return new ScanConfig(this.uuids, this.interval, this.scanningTime, this.threshold);
        }
    }
}
