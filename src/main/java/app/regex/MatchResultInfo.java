package app.regex;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Read-only view of a regex match, giving its destructured form and the group values by index.
 * DefaultImpls builds a new stateless Destructured wrapper around the match on every call.
 */
public interface MatchResultInfo {
   MatchResultInfo.Destructured getDestructured();

   List<String> getGroupValues();

   final class Destructured {
      private final MatchResultInfo match;

      public Destructured(MatchResultInfo match) {
         Intrinsics.checkNotNullParameter(match, "match");
         this.match = match;
      }

      public final MatchResultInfo getMatch() {
         return this.match;
      }
   }

   final class DefaultImpls {
      public static Destructured getDestructured(MatchResultInfo match) {
         return new Destructured(match);
      }
   }
}
