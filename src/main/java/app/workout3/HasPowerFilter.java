/*
 * Predicate used to scan trackpoints for usable power data; a power of zero counts the same as no
 * power.
 */
package app.workout3;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import pl.ixtevel.galretra.models.responses.Trackpoint;

final class HasPowerFilter extends Lambda<Boolean> implements Function1<Trackpoint, Boolean> {
	public static final HasPowerFilter INSTANCE = new HasPowerFilter();
	
	HasPowerFilter() {
		super(1);
	}
	
	@Override
	public final Boolean invoke(Trackpoint trackpoint) {
		boolean hasPower;
		if (trackpoint.getPower() != null) {
			Integer power = trackpoint.getPower();
			// Example: power 250 gives true, power 0 falls through to false, and a null power
			// already fails the outer check.
			if (power == null || power.intValue() != 0) {
				hasPower = true;
				return hasPower;
			}
		}
		
		hasPower = false;
		return hasPower;
	}
}
