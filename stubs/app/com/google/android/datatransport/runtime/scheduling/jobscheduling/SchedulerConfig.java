// Stand-in for the Google datatransport runtime's SchedulerConfig (an AAR-only library): the
// per-priority delays and flags of the upload scheduler, with the members this project calls.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import transport.DeliveryPriority;

public abstract class SchedulerConfig {
    public enum Flag {
        NETWORK_UNMETERED,
        DEVICE_IDLE,
        DEVICE_CHARGING
    }

    public abstract Object getClock();

    public abstract Map<DeliveryPriority, ConfigValue> getValues();

    public abstract static class ConfigValue {
        public abstract long getDelta();

        public abstract long getMaxAllowedDelay();

        public abstract Set<Flag> getFlags();

        public static Builder builder() {
            AutoValue_SchedulerConfig_ConfigValue.Builder builder = new AutoValue_SchedulerConfig_ConfigValue.Builder();
            builder.flags = Collections.emptySet();
            return builder;
        }

        public abstract static class Builder {
            public abstract Builder setDelta(long delta);

            public abstract Builder setMaxAllowedDelay(long maxAllowedDelay);

            public abstract ConfigValue build();
        }
    }
}
