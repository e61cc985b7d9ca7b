// Stand-in for the Google datatransport runtime's generated SchedulerConfig value class.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.Map;

import transport.DeliveryPriority;

public final class AutoValue_SchedulerConfig extends SchedulerConfig {
    private final Object clock;
    private final Map<DeliveryPriority, ConfigValue> values;

    /**
     * Nulls are stored unchecked here; AutoValue's generated constructor throws
     * NullPointerException.
     */
    public AutoValue_SchedulerConfig(Object clock, Map<DeliveryPriority, ConfigValue> values) {
        this.clock = clock;
        this.values = values;
    }

    @Override
    public Object getClock() {
        return clock;
    }

    @Override
    public Map<DeliveryPriority, ConfigValue> getValues() {
        return values;
    }
}
