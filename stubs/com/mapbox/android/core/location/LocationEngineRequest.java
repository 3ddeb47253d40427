// Stand-in for com.mapbox.android.core.location.LocationEngineRequest (mapbox-android-core 3.1.1).
package com.mapbox.android.core.location;

public class LocationEngineRequest {
    private final long interval;
    private final int priority;
    private final float displacement;
    private final long maxWaitTime;
    private final long fastestInterval;

    private LocationEngineRequest(Builder builder) {
        interval = builder.interval;
        priority = builder.priority;
        displacement = builder.displacement;
        maxWaitTime = builder.maxWaitTime;
        fastestInterval = builder.fastestInterval;
    }

    public long getInterval() {
        return interval;
    }

    public float getDisplacement() {
        return displacement;
    }

    public static final class Builder {
        private final long interval;
        private int priority;
        private float displacement;
        private long maxWaitTime;
        private long fastestInterval;

        public Builder(long interval) {
            this.interval = interval;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder setDisplacement(float distance) {
            this.displacement = distance;
            return this;
        }

        public Builder setMaxWaitTime(long maxWaitTime) {
            this.maxWaitTime = maxWaitTime;
            return this;
        }

        public Builder setFastestInterval(long interval) {
            this.fastestInterval = interval;
            return this;
        }

        public LocationEngineRequest build() {
            return new LocationEngineRequest(this);
        }
    }
}
