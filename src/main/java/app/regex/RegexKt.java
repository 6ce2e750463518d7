/*
 * matchEntire runs Matcher.matches, so only a match of the whole input produces a
 * MatcherMatchResult, and anything else gives null. getRange builds a group's range from that
 * group's start and end offsets.
 */
package app.regex;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public final class RegexKt {
   public static final MatchResultInfo matchEntire(Matcher matcher, CharSequence input) {
      return matchOrNull(matcher, input);
   }

   public static final IntRange getRange(MatchResult result, int index) {
      return rangeOf(result, index);
   }

   private static final MatchResultInfo matchOrNull(Matcher matcher, CharSequence input) {
      return !matcher.matches()?null:new MatcherMatchResult(matcher, input);
   }

   private static final IntRange rangeOf(MatchResult result, int group) {
      return RangesKt.g(result.start(group), result.end(group));
   }
}
