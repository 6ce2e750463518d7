/*
 * Immutable value holding whether a date picker disables past days and future days, plus a long
 * starting time. Equality, hashing and the text form all cover exactly those three fields, so two
 * instances with the same settings compare equal and can serve as map keys.
 */
package app.datepicker;

public final class DatePickerRange {
    private final boolean disablePastDays;
    private final boolean disableFutureDays;
    private final long fromTime;

    public DatePickerRange(boolean disablePastDays, boolean disableFutureDays, long fromTime) {
        this.disablePastDays = disablePastDays;
        this.disableFutureDays = disableFutureDays;
        this.fromTime = fromTime;
    }

    public final boolean getDisableFutureDays() {
        return this.disableFutureDays;
    }

    public final boolean getDisablePastDays() {
        return this.disablePastDays;
    }

    public final long getFromTime() {
        return this.fromTime;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DatePickerRange)) return false;
        DatePickerRange p = (DatePickerRange) other;
        if (this.disablePastDays != p.disablePastDays) return false;
        if (this.disableFutureDays != p.disableFutureDays) return false;
        if (this.fromTime != p.fromTime) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Booleans count as 1 or 0 and the fields fold with multiplier 31; for example true, false
        // and 0 give (1*31+0)*31+0 = 961.
        int result = this.disablePastDays ? 1 : 0;
        result = result * 31 + (this.disableFutureDays ? 1 : 0);
        result = result * 31 + Long.hashCode(this.fromTime);
        return result;
    }

    @Override
    public String toString() {
        return "DatePickerRange(disablePastDays=" + this.disablePastDays + ", disableFutureDays=" + this.disableFutureDays + ", fromTime=" + this.fromTime + ")";
    }
}
