// Stand-in for the Google datatransport runtime's generated SchedulerConfig.ConfigValue class.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import java.util.Set;

public final class AutoValue_SchedulerConfig_ConfigValue extends SchedulerConfig.ConfigValue {
    private final long delta;
    private final long maxAllowedDelay;
    private final Set<SchedulerConfig.Flag> flags;

    AutoValue_SchedulerConfig_ConfigValue(long delta, long maxAllowedDelay, Set<SchedulerConfig.Flag> flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }

    @Override
    public long getDelta() {
        return delta;
    }

    @Override
    public long getMaxAllowedDelay() {
        return maxAllowedDelay;
    }

    @Override
    public Set<SchedulerConfig.Flag> getFlags() {
        return flags;
    }

    public static final class Builder extends SchedulerConfig.ConfigValue.Builder {
        private Long delta;
        private Long maxAllowedDelay;
        public Set<SchedulerConfig.Flag> flags;

        @Override
        public SchedulerConfig.ConfigValue.Builder setDelta(long delta) {
            this.delta = delta;
            return this;
        }

        @Override
        public SchedulerConfig.ConfigValue.Builder setMaxAllowedDelay(long maxAllowedDelay) {
            this.maxAllowedDelay = maxAllowedDelay;
            return this;
        }

        @Override
        public SchedulerConfig.ConfigValue build() {
            // The message names no missing property, unlike AutoValue's, which lists each missing
            // one.
            if (delta == null || maxAllowedDelay == null || flags == null) {
                throw new IllegalStateException("Missing required properties");
            }
            return new AutoValue_SchedulerConfig_ConfigValue(delta, maxAllowedDelay, flags);
        }
    }
}
