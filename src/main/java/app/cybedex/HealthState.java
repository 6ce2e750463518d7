/*
 * Holds one health record (description, sleep, weight, fatigue, pain, illness, an Emoji mood and
 * resting heart rate) as a value that can travel in an Android Parcel. equals and hashCode use all
 * eight fields. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * because the Creator rebuilds each instance by reading the values back in sequence.
 */
package app.cybedex;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import pl.ixtevel.galretra.models.enums.Emoji;

public final class HealthState implements Parcelable {

    private String description;
    private String sleep;
    private String weight;
    private String fatigue;
    private String pain;
    private String illness;

    /**
     * emote is the only field that equals compares by reference. hashCode and writeToParcel call
     * methods on it, so it must be non-null, while the String fields may be null.
     */
    private Emoji emote;
    private String restingHR;

    public HealthState(String description, String sleep, String weight, String fatigue, String pain,
                       String illness, Emoji emote, String restingHR) {
        this.description = description;
        this.sleep = sleep;
        this.weight = weight;
        this.fatigue = fatigue;
        this.pain = pain;
        this.illness = illness;
        this.emote = emote;
        this.restingHR = restingHR;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof HealthState)) {
            return false;
        }
        HealthState healthFragmentState = (HealthState) other;
        if (!Intrinsics.areEqual(description, healthFragmentState.description)) {
            return false;
        }
        if (!Intrinsics.areEqual(sleep, healthFragmentState.sleep)) {
            return false;
        }
        if (!Intrinsics.areEqual(weight, healthFragmentState.weight)) {
            return false;
        }
        if (!Intrinsics.areEqual(fatigue, healthFragmentState.fatigue)) {
            return false;
        }
        if (!Intrinsics.areEqual(pain, healthFragmentState.pain)) {
            return false;
        }
        if (!Intrinsics.areEqual(illness, healthFragmentState.illness)) {
            return false;
        }
        if (emote != healthFragmentState.emote) {
            return false;
        }
        if (!Intrinsics.areEqual(restingHR, healthFragmentState.restingHR)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the fields together with multiplier 31, and a null String counts as 0. For
        // example, with every String null the result is emote.hashCode() * 31.
        return ((((((((((((((description == null ? 0 : description.hashCode()) * 31) +
                (sleep == null ? 0 : sleep.hashCode())) * 31) +
                (weight == null ? 0 : weight.hashCode())) * 31) +
                (fatigue == null ? 0 : fatigue.hashCode())) * 31) +
                (pain == null ? 0 : pain.hashCode())) * 31) +
                (illness == null ? 0 : illness.hashCode())) * 31) +
                emote.hashCode()) * 31) +
                (restingHR == null ? 0 : restingHR.hashCode());
    }

    @Override
    public String toString() {
        return "HealthFragmentState(description=" + description +
                ", sleep=" + sleep +
                ", weight=" + weight +
                ", fatigue=" + fatigue +
                ", pain=" + pain +
                ", illness=" + illness +
                ", emote=" + emote +
                ", restingHR=" + restingHR +
                ")";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(description);
        parcel.writeString(sleep);
        parcel.writeString(weight);
        parcel.writeString(fatigue);
        parcel.writeString(pain);
        parcel.writeString(illness);
        // The mood is stored as its ordinal, so the reading side must see the same order of Emoji
        // constants. Reordering the enum would turn saved parcels into a different mood or an
        // index out of range.
        parcel.writeInt(emote.ordinal());
        parcel.writeString(restingHR);
    }

    public HealthState(Parcel parcel) {
        // Java evaluates arguments left to right, so these reads take the values in exactly the
        // order writeToParcel wrote them.
        this(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), Emoji.values()[parcel.readInt()], parcel.readString());
    }

  public static final class Creator implements Parcelable.Creator<HealthState>  {
    public HealthState createFromParcel(Parcel parcel) {
      return new HealthState(parcel);
    }

    public HealthState[] newArray(int size) {
      return new HealthState[size];
    }

    private Creator() {
    }

    /**
     * The marker argument is ignored, and CREATOR passes null for it.
     */
    public Creator(DefaultConstructorMarker $constructor_marker) {
      this();
    }
  }

  /**
   * Android looks up this static field by name to rebuild HealthState objects from a Parcel.
   */
  public static final Creator CREATOR = new Creator(null);
}
