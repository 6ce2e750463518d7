/*
 * Builds and edits a calendar model: a TreeMap from formatted date strings, ordered by the instant
 * each string parses to, to a per-day LinkedList of CalendarEntryWrapper items. buildCalendarMap
 * and buildCalendarMapFrom create one list per day holding a day header and a no-entries
 * placeholder. addCalendarEntries then merges a GetCalendarResponse's notes, workouts, health
 * items and visible events into those lists, removing the placeholder from any day that gains an
 * entry. The other helpers look up, replace, remove or mutate entries and their comments inside
 * one day's list, slice the map by date or into fully covered months, and adjust athlete lists.
 * Every date key must parse with AppConfig's date format, because the map's comparator parses keys
 * on each comparison.
 */
package app.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Months;
import org.joda.time.base.BaseDateTime;

import app.config.AppConfig;
import app.calendar2.UserSessionStore;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import pl.ixtevel.galretra.models.CalendarEntryWrapper;
import pl.ixtevel.galretra.models.LoadedMonth;
import pl.ixtevel.galretra.models.enums.UserType;
import pl.ixtevel.galretra.models.requests.GetCalendarRequest;
import pl.ixtevel.galretra.models.responses.Athlete;
import pl.ixtevel.galretra.models.responses.BaseCalendarEntry;
import pl.ixtevel.galretra.models.responses.CalendarEvent;
import pl.ixtevel.galretra.models.responses.Comment;
import pl.ixtevel.galretra.models.responses.GetCalendarResponse;
import pl.ixtevel.galretra.models.responses.Health;
import pl.ixtevel.galretra.models.responses.Note;
import pl.ixtevel.galretra.models.responses.Workout;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

/**
 * Static helpers only; no state is kept between calls beyond the maps and lists that callers pass
 * in.
 */
public final class CalendarUtils {
   /**
    * Returns a new ArrayList holding the same element references in the same order; the source
    * list is not changed.
    */
   public static final <T> ArrayList<T> copyToArrayList(List<? extends T> list) {
      Intrinsics.checkNotNullParameter(list, "<this>");
      return new ArrayList<>(list);
   }

   /**
    * Replaces each null with 0.0F, so [1.5, null, 2.0] becomes [1.5, 0.0, 2.0]; the result has as
    * many items as the input.
    */
   public static final ArrayList<Float> unboxFloatList(List<Float> list) {
      Intrinsics.checkNotNullParameter(list, "<this>");
      // collectionSizeOrDefault yields the list's own size here because a List is a Collection, so
      // the buffer is sized once.
      ArrayList<Float> values = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));

      for (Float item : list) {
         values.add(item == null ? 0.0F : item);
      }

      return copyToArrayList(values);
   }

   /**
    * Creates a new day list whose only item is the header and stores it under the formatted date,
    * replacing any list already held for that date. Returning the list lets the caller append the
    * placeholder while the list still has size one.
    */
   private static final LinkedList<CalendarEntryWrapper> addDayHeader(TreeMap<String, LinkedList<CalendarEntryWrapper>> map, DateTime dateTime, String dayOfWeek, String dayAndMonth) {
      LinkedList<CalendarEntryWrapper> dayEntries = new LinkedList<>();
      String calendarDateStr = dateTime.toString(AppConfig.Companion.getDateFormat());
      dayEntries.add(new CalendarEntryWrapper(new CalendarEntryWrapper.CalendarDayHeader(calendarDateStr, dayOfWeek, dayAndMonth)));
      map.put(calendarDateStr, dayEntries);
      return dayEntries;
   }

   /**
    * Merges one response into the map in four passes: notes, workouts, health, then events
    * filtered for the user. For each item, a day already in the map loses its placeholder and the
    * item is appended to that same list. A day absent from the map gets a new list holding only
    * that item. Notes, workouts and events re-sort the day by getOrder after each append; health
    * items do not.
    */
   public static final void addCalendarEntries(final TreeMap<String, LinkedList<CalendarEntryWrapper>> map, GetCalendarResponse result, UserSessionStore sharedPrefs) {
      Intrinsics.checkNotNullParameter(map, "<this>");
      Intrinsics.checkNotNullParameter(result, "result");
      Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");

      for (Note note : result.getNotes()) {
         // This list is used only when the date is not yet a key; it starts empty, so such a day
         // gets no header or placeholder.
         LinkedList<CalendarEntryWrapper> notesList = new LinkedList<>();
         // containsKey and get go through the map's comparator, so the lookup compares parsed
         // instants rather than raw strings.
         if (map.containsKey(note.getCalendarDateStr()) && map.get(note.getCalendarDateStr()) != null) {
            // The placeholder is removed before appending, so a day does not show the no-entries
            // marker next to a real entry.
            removeNoEntriesPlaceholder(map, note.getCalendarDateStr());
            notesList = map.get(note.getCalendarDateStr());
         }

         if (notesList != null) {
            notesList.add(new CalendarEntryWrapper(note));
         }

         if (notesList != null && notesList.size() > 1) {
            // sortWith sorts in place and is stable, and compareValues puts a null order before
            // any non-null one, so wrappers with equal orders keep their append order.
            CollectionsKt.sortWith(notesList, new Comparator<CalendarEntryWrapper>() {
               @Override
               public final int compare(CalendarEntryWrapper first, CalendarEntryWrapper second) {
                  return ComparisonsKt.compareValues(first.getOrder(), second.getOrder());
               }
            });
         }

         String calendarDateStr = note.getCalendarDateStr();
         // notesList is non-null here: it is either the new list or the one just found non-null in
         // the map.
         Intrinsics.checkNotNull(notesList);
         // Putting the same list back is harmless for an existing day, and it is what registers
         // the new list for a new day.
         map.put(calendarDateStr, notesList);
      }

      // Workouts follow the same steps as notes, including the getOrder re-sort after each append.
      for (Workout workout : result.getWorkouts()) {
         LinkedList<CalendarEntryWrapper> workoutsList = new LinkedList<>();
         if (map.containsKey(workout.getCalendarDateStr()) && map.get(workout.getCalendarDateStr()) != null) {
            removeNoEntriesPlaceholder(map, workout.getCalendarDateStr());
            workoutsList = map.get(workout.getCalendarDateStr());
         }

         if (workoutsList != null) {
            workoutsList.add(new CalendarEntryWrapper(workout));
         }

         if (workoutsList != null && workoutsList.size() > 1) {
            CollectionsKt.sortWith(workoutsList, new Comparator<CalendarEntryWrapper>() {
               @Override
               public final int compare(CalendarEntryWrapper first, CalendarEntryWrapper second) {
                  return ComparisonsKt.compareValues(first.getOrder(), second.getOrder());
               }
            });
         }

         String calendarDateStr = workout.getCalendarDateStr();
         Intrinsics.checkNotNull(workoutsList);
         map.put(calendarDateStr, workoutsList);
      }

      // Health items are appended without sorting, so they stay in response order after whatever
      // the day already held.
      for (Health health : result.getHealth()) {
         LinkedList<CalendarEntryWrapper> healthList = new LinkedList<>();
         if (map.containsKey(health.getCalendarDateStr()) && map.get(health.getCalendarDateStr()) != null) {
            removeNoEntriesPlaceholder(map, health.getCalendarDateStr());
            healthList = map.get(health.getCalendarDateStr());
         }

         if (healthList != null) {
            healthList.add(new CalendarEntryWrapper(health));
         }

         String calendarDateStr = health.getCalendarDateStr();
         Intrinsics.checkNotNull(healthList);
         map.put(calendarDateStr, healthList);
      }

      // Only events that pass filterVisibleEvents are merged; for trainers, this depends on the
      // session's current connection id.
      for (CalendarEvent event : filterVisibleEvents(result.getEvents(), sharedPrefs)) {
         LinkedList<CalendarEntryWrapper> eventsList = new LinkedList<>();
         if (map.containsKey(event.getCalendarDateStr()) && map.get(event.getCalendarDateStr()) != null) {
            removeNoEntriesPlaceholder(map, event.getCalendarDateStr());
            eventsList = map.get(event.getCalendarDateStr());
         }

         if (eventsList != null) {
            eventsList.add(new CalendarEntryWrapper(event));
         }

         // Events are sorted twice, first by getOrder and then by event time. The second sort is
         // stable, so it decides the final order, and the getOrder order survives only among
         // wrappers whose times tie.
         if (eventsList != null && eventsList.size() > 1) {
            CollectionsKt.sortWith(eventsList, new Comparator<CalendarEntryWrapper>() {
               @Override
               public final int compare(CalendarEntryWrapper first, CalendarEntryWrapper second) {
                  return ComparisonsKt.compareValues(first.getOrder(), second.getOrder());
               }
            });
         }

         if (eventsList != null && eventsList.size() > 1) {
            CollectionsKt.sortWith(eventsList, new Comparator<CalendarEntryWrapper>() {
               @Override
               public final int compare(CalendarEntryWrapper first, CalendarEntryWrapper second) {
                  // A wrapper with no event, or with an event that has no time, compares as null.
                  // compareValues orders null before every event that has a time, so such wrappers
                  // stay together ahead of timed events, in their existing relative order.
                  Long firstMillis = null;
                  CalendarEvent firstEvent = first.getCalendarEvent();
                  if (firstEvent != null) {
                     BaseDateTime firstTime = firstEvent.getTimeFromDateTime();
                     if (firstTime != null) {
                        firstMillis = firstTime.getMillis();
                     }
                  }

                  Long secondMillis = null;
                  CalendarEvent secondEvent = second.getCalendarEvent();
                  if (secondEvent != null) {
                     BaseDateTime secondTime = secondEvent.getTimeFromDateTime();
                     if (secondTime != null) {
                        secondMillis = secondTime.getMillis();
                     }
                  }

                  return ComparisonsKt.compareValues(firstMillis, secondMillis);
               }
            });
         }

         String calendarDateStr = event.getCalendarDateStr();
         Intrinsics.checkNotNull(eventsList);
         map.put(calendarDateStr, eventsList);
      }

   }

   /**
    * Appends a no-entries marker only when the list has exactly one item, which in a newly built
    * day is the header. An empty list, or one that already holds entries, is left as is.
    */
   public static final void addNoEntriesPlaceholder(LinkedList<CalendarEntryWrapper> list, String dateTime) {
      Intrinsics.checkNotNullParameter(list, "<this>");
      Intrinsics.checkNotNullParameter(dateTime, "dateTime");
      if (list.size() == 1) {
         list.add(new CalendarEntryWrapper(new CalendarEntryWrapper.CalendarNoEntries(dateTime)));
      }

   }

   /**
    * Same rule as addNoEntriesPlaceholder, but first formats the date with AppConfig's date
    * format, so the marker carries the same string that addDayHeader uses as the map key.
    */
   public static final void addNoEntriesForDate(LinkedList<CalendarEntryWrapper> list, DateTime dateTime) {
      Intrinsics.checkNotNullParameter(list, "<this>");
      Intrinsics.checkNotNullParameter(dateTime, "dateTime");
      String calendarDateStr = dateTime.toString(AppConfig.Companion.getDateFormat());
      if (list.size() == 1) {
         list.add(new CalendarEntryWrapper(new CalendarEntryWrapper.CalendarNoEntries(calendarDateStr)));
      }

   }

   /**
    * Applies one incoming comment to every wrapper in the day whose note, workout or health id
    * equals the comment's calendarEntryId; matching does not stop at the first hit. Each match
    * gets the comment appended when it has a comments list, its comment count raised by one and,
    * for a new message, its unread count raised by one. A null list does nothing.
    */
   public static final void addComment(LinkedList<CalendarEntryWrapper> list, Comment comment) {
      Intrinsics.checkNotNullParameter(comment, "comment");
      if (list != null) {
         for (CalendarEntryWrapper item : list) {
            int calendarEntryId = comment.getCalendarEntryId();
            BaseCalendarEntry note = item.getNote();
            if (note != null && calendarEntryId == note.getId()) {
               if (comment.isNewMessage()) {
                  BaseCalendarEntry target = item.getNote();
                  Intrinsics.checkNotNull(target);
                  BaseCalendarEntry counted = item.getNote();
                  Intrinsics.checkNotNull(counted);
                  // Example: an entry with 2 unread and 5 total comments ends at 3 unread and 6
                  // total after a new message, or at 2 unread and 6 total after a comment that is
                  // not new.
                  counted.setUnreadCommentsCount(counted.getUnreadCommentsCount() + 1);
                  target.setUnreadCommentsCount(counted.getUnreadCommentsCount());
               }

               BaseCalendarEntry commented = item.getNote();
               Intrinsics.checkNotNull(commented);
               ArrayList<Comment> comments = commented.getComments();
               if (comments != null) {
                  comments.add(comment);
               }

               BaseCalendarEntry section = item.getNote();
               Intrinsics.checkNotNull(section);
               section.setCommentsCount(section.getCommentsCount() + 1);
               // continue skips the workout and health checks, so one wrapper is updated at most
               // once per comment.
               continue;
            }

            BaseCalendarEntry workout = item.getWorkout();
            if (workout != null && calendarEntryId == workout.getId()) {
               if (comment.isNewMessage()) {
                  BaseCalendarEntry target = item.getWorkout();
                  Intrinsics.checkNotNull(target);
                  BaseCalendarEntry counted = item.getWorkout();
                  Intrinsics.checkNotNull(counted);
                  counted.setUnreadCommentsCount(counted.getUnreadCommentsCount() + 1);
                  target.setUnreadCommentsCount(counted.getUnreadCommentsCount());
               }

               BaseCalendarEntry commented = item.getWorkout();
               Intrinsics.checkNotNull(commented);
               ArrayList<Comment> comments = commented.getComments();
               if (comments != null) {
                  comments.add(comment);
               }

               BaseCalendarEntry section = item.getWorkout();
               Intrinsics.checkNotNull(section);
               section.setCommentsCount(section.getCommentsCount() + 1);
               continue;
            }

            BaseCalendarEntry health = item.getHealth();
            if (health != null && calendarEntryId == health.getId()) {
               if (comment.isNewMessage()) {
                  BaseCalendarEntry target = item.getHealth();
                  Intrinsics.checkNotNull(target);
                  BaseCalendarEntry counted = item.getHealth();
                  Intrinsics.checkNotNull(counted);
                  counted.setUnreadCommentsCount(counted.getUnreadCommentsCount() + 1);
                  target.setUnreadCommentsCount(counted.getUnreadCommentsCount());
               }

               BaseCalendarEntry commented = item.getHealth();
               Intrinsics.checkNotNull(commented);
               ArrayList<Comment> comments = commented.getComments();
               if (comments != null) {
                  comments.add(comment);
               }

               BaseCalendarEntry section = item.getHealth();
               Intrinsics.checkNotNull(section);
               section.setCommentsCount(section.getCommentsCount() + 1);
            }
         }
      }

   }

   /**
    * Scans the list in order and stops at the first element for which the predicate returns true;
    * returns false for an empty list or when nothing matches.
    */
   public static final <T> boolean containsMatching(final List<? extends T> list, Function1<? super T, Boolean> predicate) {
      Intrinsics.checkNotNullParameter(list, "<this>");
      Intrinsics.checkNotNullParameter(predicate, "predicate");
      Iterator<? extends T> iterator = list.iterator();

      T match = null;
      while (iterator.hasNext()) {
         T element = iterator.next();
         if (predicate.invoke(element)) {
            match = element;
            break;
         }
      }

      return match != null;
   }

   /**
    * Keys sort by the instant each string parses to with AppConfig's date format, not
    * alphabetically, so day order does not depend on the pattern's field order. Two strings that
    * parse to the same instant count as one key.
    */
   public static final TreeMap<String, LinkedList<CalendarEntryWrapper>> newCalendarMap() {
      return new TreeMap<>((startDate, endDate) -> compareDateStrings(startDate, endDate));
   }

   /**
    * Parses both strings on every call, so each TreeMap lookup or insert performs several parses,
    * and a key that does not match the format makes DateTime.parse throw.
    */
   private static final int compareDateStrings(String first, String second) {
      AppConfig.Companion config = AppConfig.Companion;
      return Intrinsics.compare(DateTime.parse(first, config.getDateFormat()).getMillis(), DateTime.parse(second, config.getDateFormat()).getMillis());
   }

   // For trainers, hides private events without a connection and events of other connections
   private static final List<CalendarEvent> filterVisibleEvents(List<CalendarEvent> events, UserSessionStore sharedPrefs) {
      if (sharedPrefs.getUserType() == UserType.TRAINER) {
         ArrayList<CalendarEvent> visibleEvents = new ArrayList<>();

         for (CalendarEvent event : events) {
            // An event is hidden when it is private and has no connection, or when its connection
            // differs from the selected one.
            boolean hidden = event.getConnectionId() == null && event.isPrivate()
                  || event.getConnectionId() != null && !Intrinsics.areEqual(event.getConnectionId(), sharedPrefs.getCurrentConnectionId());
            // Example: with current connection 7, an event with connection 7 is kept and one with
            // connection 9 is dropped; with no connection, a private event is dropped and a
            // non-private one is kept.
            if (!hidden) {
               visibleEvents.add(event);
            }
         }

         return visibleEvents;
      } else {
         // Non-trainers receive the input list itself, unfiltered.
         return events;
      }
   }

   /**
    * Collects, in list order, every wrapper whose note, workout or health id equals entryId. The
    * checks run in that order, and each wrapper is added at most once. Returns null for a null
    * list and an empty list when nothing matches.
    */
   public static final LinkedList<CalendarEntryWrapper> entriesForEntryId(final LinkedList<CalendarEntryWrapper> list, int entryId) {
      if (list == null) {
         return null;
      } else {
         LinkedList<CalendarEntryWrapper> entries = new LinkedList<>();

         for (CalendarEntryWrapper item : list) {
            BaseCalendarEntry note = item.getNote();
            if (note != null && entryId == note.getId()) {
               entries.add(item);
            } else {
               BaseCalendarEntry workout = item.getWorkout();
               if (workout != null && entryId == workout.getId()) {
                  entries.add(item);
               } else {
                  BaseCalendarEntry health = item.getHealth();
                  if (health != null && entryId == health.getId()) {
                     entries.add(item);
                  }
               }
            }
         }

         return entries;
      }
   }

   /**
    * Returns the first athlete with the given uid, or null when no athlete has it.
    */
   public static final Athlete findAthleteByUid(ArrayList<Athlete> list, int uid) {
      Intrinsics.checkNotNullParameter(list, "<this>");

      for (Athlete athlete : list) {
         if (athlete.getUid() == uid) {
            return athlete;
         }
      }

      return null;
   }

   /**
    * The lookup uses the map's date comparator, so date must parse with AppConfig's date format; a
    * day that is not in the map yields null.
    */
   public static final LinkedList<CalendarEntryWrapper> entriesForDate(TreeMap<String, LinkedList<CalendarEntryWrapper>> map, String date) {
      Intrinsics.checkNotNullParameter(map, "<this>");
      Intrinsics.checkNotNullParameter(date, "date");
      return map.get(date);
   }

   /**
    * Returns the first wrapper whose note, workout or health id equals entryId, checking those
    * three in that order for each wrapper. Returns null when the list is null or nothing matches.
    */
   public static final CalendarEntryWrapper findEntryById(LinkedList<CalendarEntryWrapper> list, int entryId) {
      if (list != null) {
         for (CalendarEntryWrapper entry : list) {
            BaseCalendarEntry note = entry.getNote();
            if (note != null && note.getId() == entryId) {
               return entry;
            }

            BaseCalendarEntry workout = entry.getWorkout();
            if (workout != null && workout.getId() == entryId) {
               return entry;
            }

            BaseCalendarEntry health = entry.getHealth();
            if (health != null && health.getId() == entryId) {
               return entry;
            }
         }
      }

      return null;
   }

   /**
    * Both bounds are formatted with the date format and included in the slice. The slice is copied
    * into a new TreeMap, which keeps the source's date comparator, but the day lists themselves
    * are shared with the original map.
    */
   public static final TreeMap<String, LinkedList<CalendarEntryWrapper>> subMapBetween(TreeMap<String, LinkedList<CalendarEntryWrapper>> map, DateTime from, DateTime to) {
      Intrinsics.checkNotNullParameter(map, "<this>");
      Intrinsics.checkNotNullParameter(from, "from");
      Intrinsics.checkNotNullParameter(to, "to");
      AppConfig.Companion config = AppConfig.Companion;
      String fromDateStr = from.toString(config.getDateFormat());
      String toDateStr = to.toString(config.getDateFormat());
      return new TreeMap<>(map.subMap(fromDateStr, true, toDateStr, true));
   }

   // Lists the months fully covered by the map's date range
   public static final List<LoadedMonth> buildLoadedMonths(TreeMap<String, LinkedList<CalendarEntryWrapper>> map) {
      Intrinsics.checkNotNullParameter(map, "<this>");
      ArrayList<LoadedMonth> loadedMonths = new ArrayList<>();
      // firstKey and lastKey throw NoSuchElementException on an empty map, so the map must hold at
      // least one day.
      String firstDateStr = map.firstKey();
      String lastDateStr = map.lastKey();
      AppConfig.Companion config = AppConfig.Companion;
      DateTime firstDateTime = DateTime.parse(firstDateStr, config.getDateFormat()).withTimeAtStartOfDay();
      DateTime lastDateTime = DateTime.parse(lastDateStr, config.getDateFormat()).withTimeAtStartOfDay();
      DateTime firstCompleteMonth = firstDateTime;
      DateTime lastCompleteMonth = lastDateTime;
      // A range that starts mid-month moves to the first day of the next month, because its first
      // month is not fully loaded.
      if (firstDateTime.dayOfMonth().get() != 1) {
         firstCompleteMonth = firstDateTime.plusMonths(1).withDayOfMonth(1);
      }

      // If the last day is not the last day of its month, that month is dropped: the end steps
      // back one month and keeps its day of month.
      if (lastCompleteMonth.dayOfMonth().get() != lastDateTime.dayOfMonth().getMaximumValue()) {
         lastCompleteMonth = lastCompleteMonth.minusMonths(1);
      }

      // Example: keys from the 15th of month M to the 10th of month M+3 give a start of M+1 (day
      // 1) and an end of M+2 (day 10). monthsBetween is then 1, and the loop emits M+1 and M+2. A
      // negative count yields an empty list.
      int monthsBetween = Months.monthsBetween(firstCompleteMonth, lastCompleteMonth).getMonths();
      if (monthsBetween >= 0) {
         int i = 0;

         while(true) {
            // Offsets run from 0 through monthsBetween inclusive. Each month spans its first day
            // to its last day and is labeled with AppConfig's month-year format.
            int monthOffset = i++;
            DateTime loadedMonthFirstDayDate = firstCompleteMonth.plusMonths(monthOffset);
            DateTime loadedMonthLastDayDate = loadedMonthFirstDayDate.withDayOfMonth(loadedMonthFirstDayDate.dayOfMonth().getMaximumValue());
            String monthLabel = loadedMonthFirstDayDate.toString(AppConfig.Companion.getMonthYearFormat());
            Intrinsics.checkNotNullExpressionValue(monthLabel, "loadedMonthFirstDayDate.…ing(MONTH_DATE_FORMATTER)");
            Intrinsics.checkNotNullExpressionValue(loadedMonthFirstDayDate, "loadedMonthFirstDayDate");
            Intrinsics.checkNotNullExpressionValue(loadedMonthLastDayDate, "loadedMonthLastDayDate");
            loadedMonths.add(new LoadedMonth(monthLabel, loadedMonthFirstDayDate, loadedMonthLastDayDate));
            if (monthOffset == monthsBetween) {
               break;
            }
         }
      }

      return loadedMonths;
   }

   /**
    * Moves the first athlete with the given uid to index 0, shifting the athletes before it one
    * place; if none matches, the list is unchanged.
    */
   public static final void moveAthleteToFront(ArrayList<Athlete> list, int uid) {
      Intrinsics.checkNotNullParameter(list, "<this>");
      Iterator<Athlete> iterator = list.iterator();

      int index = 0;
      while (iterator.hasNext()) {
         int nextIndex = index + 1;
         if (iterator.next().getUid() == uid) {
            Athlete found = list.get(index);
            Intrinsics.checkNotNullExpressionValue(found, "this[index]");
            Athlete athlete = found;
            // The method returns right after changing the list, so the iterator is never advanced
            // again; advancing it after the change would throw ConcurrentModificationException.
            list.remove(athlete);
            list.add(0, athlete);
            return;
         }

         index = nextIndex;
      }
   }

   /**
    * Creates one day for each date from the request's dateFrom to dateTo, both inclusive, each
    * with a header and a no-entries placeholder. Both strings must parse with AppConfig's date
    * format.
    */
   public static final TreeMap<String, LinkedList<CalendarEntryWrapper>> buildCalendarMap(Context context, GetCalendarRequest request) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(request, "request");
      TreeMap<String, LinkedList<CalendarEntryWrapper>> calendarMap = newCalendarMap();
      DateTime fromDate = DateTime.parse(request.getDateFrom(), AppConfig.Companion.getDateFormat());
      DateTime toDate = DateTime.parse(request.getDateTo(), AppConfig.Companion.getDateFormat());
      // Example: a range from the 1st to the 3rd gives daysBetween 2 and offsets 0, 1 and 2, so
      // three days. A dateTo before dateFrom gives a negative count and an empty map.
      int daysBetween = Days.daysBetween(fromDate, toDate).getDays();
      if (daysBetween >= 0) {
         int i = 0;

         while(true) {
            int dayOffset = i++;
            DateTime dateTime = fromDate.plusDays(dayOffset);
            Intrinsics.checkNotNullExpressionValue(dateTime, "dateTime");
            String dayOfWeek = ValueFormatter.formatDayLabel(dateTime, context);
            String dayAndMonth = ValueFormatter.formatDayAndMonth(dateTime);
            LinkedList<CalendarEntryWrapper> todayNotes = addDayHeader(calendarMap, dateTime, dayOfWeek, dayAndMonth);
            // todayNotes holds only the header at this point, so the placeholder is always added.
            addNoEntriesForDate(todayNotes, dateTime);
            if (dayOffset == daysBetween) {
               break;
            }
         }
      }

      return calendarMap;
   }

   /**
    * Creates retryLimit consecutive days starting at startDateTime, going forward or backward,
    * each with a header and a placeholder; the start day is included.
    */
   public static final TreeMap<String, LinkedList<CalendarEntryWrapper>> buildCalendarMapFrom(DateTime startDateTime, boolean forward, Context context) {
      Intrinsics.checkNotNullParameter(startDateTime, "startDateTime");
      Intrinsics.checkNotNullParameter(context, "context");
      TreeMap<String, LinkedList<CalendarEntryWrapper>> calendarMap = newCalendarMap();
      int retryLimit = AppConfig.Companion.getRetryLimit();
      // Example: with a limit of 3 and forward false, the days are the start, the day before and
      // the day before that, and the map still orders them by date. A limit of zero or less gives
      // an empty map.
      if (retryLimit > 0) {
         int i = 0;

         while(true) {
            int dayOffset = i++;
            DateTime dateTime;
            if (forward) {
               dateTime = startDateTime.plusDays(dayOffset);
            } else {
               dateTime = startDateTime.minusDays(dayOffset);
            }

            Intrinsics.checkNotNullExpressionValue(dateTime, "dateTime");
            String dayOfWeek = ValueFormatter.formatDayLabel(dateTime, context);
            String dayAndMonth = ValueFormatter.formatDayAndMonth(dateTime);
            LinkedList<CalendarEntryWrapper> todayNotes = addDayHeader(calendarMap, dateTime, dayOfWeek, dayAndMonth);
            addNoEntriesForDate(todayNotes, dateTime);
            // dayOffset + 1 is the number of days added so far, so the loop stops after exactly
            // retryLimit days.
            if (dayOffset + 1 >= retryLimit) {
               break;
            }
         }
      }

      return calendarMap;
   }

   /**
    * Marks only the first wrapper whose workout id matches as published, then stops; no match, or
    * a null list, does nothing.
    */
   public static final void markWorkoutPublished(LinkedList<CalendarEntryWrapper> list, int workoutId) {
      if (list != null) {
         for (CalendarEntryWrapper entry : list) {
            BaseCalendarEntry candidate = entry.getWorkout();
            if (candidate != null && candidate.getId() == workoutId) {
               Workout workout = entry.getWorkout();
               if (workout != null) {
                  workout.setPublished(true);
               }

               return;
            }
         }
      }
   }

   /**
    * The runtime type of calendarEntry decides which slot of each wrapper is compared. The first
    * wrapper whose slot of that type has the same id gets that slot replaced; any other subtype
    * changes nothing.
    */
   public static final void replaceEntry(LinkedList<CalendarEntryWrapper> list, BaseCalendarEntry calendarEntry) {
      Intrinsics.checkNotNullParameter(calendarEntry, "calendarEntry");
      if (list != null) {
         for (CalendarEntryWrapper entry : list) {
            if (calendarEntry instanceof Workout) {
               BaseCalendarEntry workout = entry.getWorkout();
               if (workout != null && workout.getId() == calendarEntry.getId()) {
                  entry.setWorkout((Workout)calendarEntry);
                  return;
               }
            } else if (calendarEntry instanceof Note) {
               BaseCalendarEntry note = entry.getNote();
               if (note != null && note.getId() == calendarEntry.getId()) {
                  entry.setNote((Note)calendarEntry);
                  return;
               }
            } else if (calendarEntry instanceof Health) {
               BaseCalendarEntry health = entry.getHealth();
               if (health != null && health.getId() == calendarEntry.getId()) {
                  entry.setHealth((Health)calendarEntry);
                  return;
               }
            }
         }
      }
   }

   /**
    * Returns a new list holding the same athlete objects in the same order. Each athlete with the
    * matching uid has its actionsCount set to 0 in place, so the change is also visible through
    * the input list. A null input gives an empty list.
    */
   public static final ArrayList<Athlete> resetActionsCount(ArrayList<Athlete> list, int uid) {
      ArrayList<Athlete> result = new ArrayList<>();
      if (list != null) {
         for (Athlete athlete : list) {
            if (athlete.getUid() == uid) {
               athlete.setActionsCount(0);
            }

            result.add(athlete);
         }
      }

      return result;
   }

   // Removes the first note or workout with the given id
   public static final void removeEntryById(LinkedList<CalendarEntryWrapper> list, int entryId) {
      // Returning right after remove keeps the for-each iterator from advancing over a list that
      // was just changed, which would throw ConcurrentModificationException.
      if (list != null) {
         for (CalendarEntryWrapper entry : list) {
            BaseCalendarEntry note = entry.getNote();
            if (note != null && entryId == note.getId()) {
               list.remove(entry);
               return;
            }

            BaseCalendarEntry workout = entry.getWorkout();
            if (workout != null && entryId == workout.getId()) {
               list.remove(entry);
               return;
            }
         }
      }
   }

   /**
    * Removes the first no-entries marker from the day's list if there is one; a missing date, or a
    * list without a marker, is left unchanged. The marker is found inside the loop and removed
    * after it, because removing it during the for-each would break the iteration.
    */
   public static final void removeNoEntriesPlaceholder(TreeMap<String, LinkedList<CalendarEntryWrapper>> map, String calendarDateStr) {
      Intrinsics.checkNotNullParameter(map, "<this>");
      Intrinsics.checkNotNullParameter(calendarDateStr, "calendarDateStr");
      LinkedList<CalendarEntryWrapper> dayEntries = map.get(calendarDateStr);
      CalendarEntryWrapper entryPlaceholder = null;
      if (dayEntries != null) {
         for (CalendarEntryWrapper entry : dayEntries) {
            if (entry.getType() == CalendarEntryWrapper.CalendarEntryType.NO_ENTRIES) {
               entryPlaceholder = entry;
               break;
            }
         }
      }

      if (entryPlaceholder != null) {
         LinkedList<CalendarEntryWrapper> entries = map.get(calendarDateStr);
         if (entries != null) {
            entries.remove(entryPlaceholder);
         }
      }

   }

   /**
    * Returns a new list that keeps, in order, every comment not tied to entryId; the input list is
    * not modified.
    */
   public static final ArrayList<Comment> removeCommentsForEntry(ArrayList<Comment> list, int entryId) {
      Intrinsics.checkNotNullParameter(list, "<this>");
      Collection<Comment> remaining = new ArrayList<>();

      for (Comment comment : list) {
         if (comment.getCalendarEntryId() != entryId) {
            remaining.add(comment);
         }
      }

      return new ArrayList<>(remaining);
   }

   /**
    * Clears unread state for every note, workout and health entry in the day: each unread count is
    * set to 0, and each of its comments is flagged as not new. A null list does nothing.
    */
   public static final void markCommentsRead(LinkedList<CalendarEntryWrapper> list) {
      if (list != null) {
         for (CalendarEntryWrapper item : list) {
            BaseCalendarEntry workout = item.getWorkout();
            if (workout != null) {
               workout.setUnreadCommentsCount(0);
               ArrayList<Comment> comments = workout.getComments();
               if (comments != null) {
                  for (Comment comment : comments) {
                     comment.setNewMessage(false);
                  }
               }
            }

            BaseCalendarEntry note = item.getNote();
            if (note != null) {
               note.setUnreadCommentsCount(0);
               ArrayList<Comment> comments = note.getComments();
               if (comments != null) {
                  for (Comment comment : comments) {
                     comment.setNewMessage(false);
                  }
               }
            }

            BaseCalendarEntry health = item.getHealth();
            if (health != null) {
               health.setUnreadCommentsCount(0);
               ArrayList<Comment> comments = health.getComments();
               if (comments != null) {
                  for (Comment comment : comments) {
                     comment.setNewMessage(false);
                  }
               }
            }
         }
      }
   }
}
