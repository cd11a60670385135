/*
 * Sets a feature's state to unavailable during state setup when the feature's channel comes before
 * a configured milestone channel in the enum's declared order.
 */
package com.lanrilor.feature.extension;

import com.lanrilor.feature.Feature;
import com.lanrilor.feature.FeatureChannel;
import com.lanrilor.feature.State;
import com.lanrilor.feature.StateProvider;
import com.lanrilor.feature.StateValue;

import unnamed.Intrinsics;

public final class MilestoneProvider implements StateProvider{

    public final FeatureChannel leastStableMilestone;

    public MilestoneProvider(FeatureChannel leastStableMilestone) {
        Intrinsics.f(leastStableMilestone, "leastStableMilestone");
        this.leastStableMilestone = leastStableMilestone;
    }

    @Override
    public void setupState(State.Builder builder, Feature feature) {
        Intrinsics.f(builder, "builder");
        Intrinsics.f(feature, "feature");
        // Compares enum ordinals, so the declaration order of FeatureChannel decides what counts
        // as "before". A feature on the milestone channel itself is kept.
        if (feature.getChannel().ordinal() < leastStableMilestone.ordinal()) {
            // A state that is already unavailable is left as it is, keeping its properties and
            // expiry.
            if (builder.getValue() != StateValue.UNAVAILABLE) {
                builder.setValue(StateValue.UNAVAILABLE);
                builder.clearProperties();
                builder.setExpire(0L);
            }
        }
    }
}
