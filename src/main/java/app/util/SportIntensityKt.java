package app.util;

import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.responses.WorkoutSportType;

public final class SportIntensityKt {
    // Cycling always counts; otherwise the ratio has to reach 5.5.
    public static final boolean isHighIntensity(int denominator, float numerator, String sportType) {
        return Intrinsics.areEqual(sportType, WorkoutSportType.CYCLING.getSport()) || numerator / denominator >= 5.5;
    }
}
