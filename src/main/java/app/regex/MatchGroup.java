/*
 * Immutable pair of a regex group's matched text and its index range. Equality, hash and string
 * form are all based on both fields, and the constructor rejects null for either argument.
 */
package app.regex;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

public final class MatchGroup {
   private final String value;
   private final IntRange range;

   public MatchGroup(String value, IntRange range) {
      Intrinsics.checkNotNullParameter(value, "value");
      Intrinsics.checkNotNullParameter(range, "range");
      this.value = value;
      this.range = range;
   }

   @Override
   public boolean equals(Object other) {
      // The same instance is equal at once; otherwise the object is equal only to another
      // MatchGroup whose value and range are both equal.
      if(this != other) {
         if(other instanceof MatchGroup) {
            MatchGroup group = (MatchGroup)other;
            if(!Intrinsics.areEqual(this.value, group.value) || !Intrinsics.areEqual(this.range, group.range)) {
               return false;
            }
         } else {
            return false;
         }
      }

      return true;
   }

   @Override
   public int hashCode() {
      String value = this.value;
      int rangeHash = 0;
      int valueHash;
      if(value != null) {
         valueHash = value.hashCode();
      } else {
         valueHash = 0;
      }

      IntRange range = this.range;
      if(range != null) {
         rangeHash = range.hashCode();
      }

      // Combines the two field hashes as valueHash * 31 + rangeHash, using the same fields that
      // equals compares, so equal groups get equal hashes.
      return valueHash * 31 + rangeHash;
   }

   @Override
   public String toString() {
      // Gives the value first, then the range as printed by IntRange's own toString, inside
      // MatchGroup(...).
      StringBuilder builder = new StringBuilder();
      builder.append("MatchGroup(value=");
      builder.append(this.value);
      builder.append(", range=");
      builder.append(this.range);
      builder.append(")");
      return builder.toString();
   }
}
