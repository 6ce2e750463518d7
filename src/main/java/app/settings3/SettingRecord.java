/*
 * Holds one boolean setting value under a SettingKey, with a timestamp, a sync-pending flag and
 * mutable id and uid fields. Key and value are fixed at construction, and the other four fields
 * change through setters. A second constructor fills in the timestamp and syncPending from a bit
 * mask when the caller leaves them out. Equality and hashing use only key, value, timeStamp and
 * syncPending, so two records that differ only in id or uid compare equal.
 */
package app.settings3;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.util.NumberUtilsKt;

import pl.ixtevel.galretra.models.enums.SettingKey;

public final class SettingRecord {

    /**
     * Stays 0 until setId is called, and is left out of equals and hashCode.
     */
    private long id;

    /**
     * Also 0 by default, and also ignored by equals and hashCode.
     */
    private int uid;

    private final SettingKey key;

    private final boolean value;

    /**
     * Part of equals and hashCode, so calling setTimeStamp changes the record's hash.
     */
    private long timeStamp;

    private boolean syncPending;

    public SettingRecord(
            SettingKey key,
            boolean value,
            long timeStamp,
            boolean syncPending) {
        // A null key is rejected here with an exception, so key is never null afterwards.
        Intrinsics.checkNotNullParameter(key, "key");
        this.key = key;
        this.value = value;
        this.timeStamp = timeStamp;
        this.syncPending = syncPending;
    }

    public final long getId() {
        return this.id;
    }

    public final SettingKey getKey() {
        return this.key;
    }

    public final boolean getSyncPending() {
        return this.syncPending;
    }

    public final long getTimeStamp() {
        return this.timeStamp;
    }

    public final int getUid() {
        return this.uid;
    }

    public final boolean getValue() {
        return this.value;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setSyncPending(boolean syncPending) {
        this.syncPending = syncPending;
    }

    public final void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

  @Override
  public String toString() {
        // The leading newline makes each record start on its own line when several are joined into
        // one string.
        return "\nSettings(id: " + id + ", uid: " + uid + ", key: " + key + ", value: " + value + ", timeStamp: " + timeStamp + ", syncPending: " + syncPending + ")";
  }

    // Bit 4 of defaultsMask defaults timeStamp to the current time, bit 8 defaults syncPending to true.
    public SettingRecord(SettingKey settingKey, boolean isSet, long timeStamp, boolean syncPending, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits other than 4 and 8 have no effect, and with mask 0 both passed values are kept as
        // given.
        this(settingKey, isSet,
                (defaultsMask & 4) != 0 ? NumberUtilsKt.getCurrentSeconds() : timeStamp,
                (defaultsMask & 8) != 0 ? true : syncPending);
    }

    public int hashCode() {
		int hashCode = this.key.hashCode();
        // Folds key and value into the 31-multiplier chain, then multiplies once more by 31 ahead
        // of the timestamp term.
        int hashCode2 = ((hashCode * 31) + (this.value ? 1 : 0)) * 31;
		// The first variable is reused here for the timestamp's hash, since the key part is
		// already folded into hashCode2.
		hashCode = Long.valueOf(this.timeStamp).hashCode();
        return ((hashCode2 + hashCode) * 31) + (this.syncPending ? 1 : 0);
    }

    public boolean equals(Object other) {
        // The same reference falls through to true, while null or any other type fails the
        // instanceof check and returns false.
        if (this != other) {
			if (other instanceof SettingRecord) {
				SettingRecord settings = (SettingRecord) other;
				if (this.key != settings.key) {
					return false;
				} else if (this.value != settings.value) {
					return false;
				} else if (this.timeStamp != settings.timeStamp) {
					return false;
				} else if (this.syncPending != settings.syncPending) {
					return false;
				}
			} else {
				return false;
			}
        }
        return true;
    }
}
