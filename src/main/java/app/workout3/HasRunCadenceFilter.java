/*
 * Predicate used to scan trackpoints for run cadence; any non-null cadence, including zero, counts
 * as present, unlike the power check, which rejects zero.
 */
package app.workout3;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import pl.ixtevel.galretra.models.responses.Trackpoint;

final class HasRunCadenceFilter extends Lambda<Boolean> implements Function1<Trackpoint, Boolean> {
	public static final HasRunCadenceFilter INSTANCE = new HasRunCadenceFilter();
	
	HasRunCadenceFilter() {
		super(1);
	}
	
	@Override
	public final Boolean invoke(Trackpoint trackpoint) {
		boolean hasCadence;
		if (trackpoint.getRunCadence() != null) {
			hasCadence = true;
		} else {
			hasCadence = false;
		}
		
		return hasCadence;
	}
}
