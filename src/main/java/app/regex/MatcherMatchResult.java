/*
 * Adapts a java.util.regex Matcher that has just matched into the MatchResultInfo interface. It
 * keeps the Matcher itself and exposes it as a MatchResult, so every group lookup reads the
 * matcher's current state rather than a copy. Reusing or resetting the matcher afterwards
 * therefore changes what this object reports. Group values come through a list view that is
 * created on first request and then cached.
 */
package app.regex;

import java.util.Iterator;
import java.util.List;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import kotlin.collections.AbstractCollection;
import kotlin.collections.AbstractList;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.ranges.IntRange;
import kotlin.sequences.SequencesKt;

final class MatcherMatchResult implements MatchResultInfo {
   /**
    * Null until getGroupValues first runs; after that it holds one list instance, which still
    * reads from the matcher on each access.
    */
   private List<String> groupValuesCache;
   private final Matcher matcher;

   /**
    * input is only null-checked; the group text comes from the matcher, so the matcher must
    * already hold the matched input.
    */
   public MatcherMatchResult(Matcher matcher, CharSequence input) {
      Intrinsics.checkNotNullParameter(matcher, "matcher");
      Intrinsics.checkNotNullParameter(input, "input");
      this.matcher = matcher;
      // the group collection is built but not kept
      new AbstractCollection<MatchGroup>() {
         @Override
         public int getSize() {
            // groupCount leaves out group 0, the whole match, which is why 1 is added: a pattern
            // with two capture groups gives a size of 3.
            return MatcherMatchResult.getMatchResultOf(MatcherMatchResult.this).groupCount() + 1;
         }

         public boolean containsGroup(MatchGroup element) {
            return super.contains(element);
         }

         @Override
         public final boolean contains(Object element) {
            boolean isGroup;
            // A null element goes on to the containment search instead of being rejected; any
            // object that is not a MatchGroup gives false without a search.
            if(element != null) {
               isGroup = element instanceof MatchGroup;
            } else {
               isGroup = true;
            }

            return isGroup?this.containsGroup((MatchGroup)element):false;
         }

         public MatchGroup getGroup(int index) {
            // Both the range and the text are read from the matcher for the same index; when the
            // range check fails, the method returns null instead of a MatchGroup.
            IntRange range = RegexKt.getRange(MatcherMatchResult.getMatchResultOf(MatcherMatchResult.this), index);
            MatchGroup group;
            if(range.i().intValue() >= 0) {
               String value = MatcherMatchResult.getMatchResultOf(MatcherMatchResult.this).group(index);
               Intrinsics.checkNotNullExpressionValue(value, "matchResult.group(index)");
               group = new MatchGroup(value, range);
            } else {
               group = null;
            }

            return group;
         }

         @Override
         public Iterator<MatchGroup> iterator() {
            // Wraps getGroup as a one-argument function that takes a boxed Number index, which the
            // iterator chain applies to the group indices.
            final class IndexToGroup extends Lambda implements Function1 {
               public final MatchGroup toGroup(int index) {
                  return getGroup(index);
               }

               @Override
               public Object invoke(Object index) {
                  return toGroup(((Number)index).intValue());
               }

               IndexToGroup() {
                  super(1);
               }
            }
            return SequencesKt.r(CollectionsKt.I(CollectionsKt.g(this)), new IndexToGroup()).iterator();
         }

         @Override
         public boolean isEmpty() {
            // Never empty, because the size is at least 1 for group 0.
            return false;
         }
      };
   }

   /**
    * Static bridge that lets the anonymous inner classes reach the private getMatchResult; Matcher
    * implements MatchResult, so the matcher itself is returned.
    */
   public static final MatchResult getMatchResultOf(MatcherMatchResult instance) {
      return instance.getMatchResult();
   }

   private final MatchResult getMatchResult() {
      return this.matcher;
   }

   @Override
   public MatchResultInfo.Destructured getDestructured() {
      return MatchResultInfo.DefaultImpls.getDestructured(this);
   }

   @Override
   public List<String> getGroupValues() {
      // Built on the first call; every later call returns the same cached view.
      if(this.groupValuesCache == null) {
         this.groupValuesCache = new AbstractList<String>() {
            @Override
            public int getSize() {
               return MatcherMatchResult.getMatchResultOf(MatcherMatchResult.this).groupCount() + 1;
            }

            public boolean containsString(String element) {
               return super.contains(element);
            }

            @Override
            public final boolean contains(Object element) {
               boolean found;
               if(element instanceof String) {
                  found = this.containsString((String)element);
               } else {
                  found = false;
               }

               return found;
            }

            @Override
            public String get(int index) {
               String group = MatcherMatchResult.getMatchResultOf(MatcherMatchResult.this).group(index);
               String value = group;
               // Matcher.group returns null for a group that took no part in the match, and this
               // turns it into an empty string: matching the pattern (a)|(b) against b gives the
               // values b, empty, b.
               if(group == null) {
                  value = "";
               }

               return value;
            }

            public int indexOfString(String element) {
               return super.indexOf(element);
            }

            public int lastIndexOfString(String element) {
               return super.lastIndexOf(element);
            }

            @Override
            public final int indexOf(Object element) {
               int position;
               // Only String elements can be found; any other type gives -1 without a search, just
               // as contains gives false.
               if(element instanceof String) {
                  position = this.indexOfString((String)element);
               } else {
                  position = -1;
               }

               return position;
            }

            @Override
            public final int lastIndexOf(Object element) {
               int position;
               if(element instanceof String) {
                  position = this.lastIndexOfString((String)element);
               } else {
                  position = -1;
               }

               return position;
            }
         };
      }

      List<String> values = this.groupValuesCache;
      Intrinsics.checkNotNull(values);
      return values;
   }
}
