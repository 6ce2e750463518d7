/*
 * Holds app-wide constants in static fields that are set once in the static initializer: Joda date
 * formatters, paging and count ranges, layout widths, unit conversion factors, client credentials
 * and durations in milliseconds. Static getters read those fields, and the nested Companion
 * forwards to them, so callers can go through AppConfig.Companion as well. The Companion also adds
 * a few literals and works out the current language from the device locale. The only state that
 * changes after load is language, which is written through setLanguage and then preferred by
 * getCurrentLanguage.
 */
package app.config;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public final class AppConfig {
   private static final boolean debug;
   /**
    * Starts null and stays null until setLanguage runs; getCurrentLanguage treats null as no
    * explicit choice and uses the device language instead.
    */
   private static String language;
   public static final AppConfig.Companion Companion;
   private static final DateTimeFormatter dateFormat;
   private static final DateTimeFormatter utcDateFormat;
   private static final DateTimeFormatter utcDateTimeFormat;
   private static final DateTimeFormatter dateTimeFormat;
   private static final DateTimeFormatter monthYearFormat;
   private static final DateTimeFormatter isoDateTimeFormat;
   /**
    * IntRange is inclusive at both ends, so 2 through 250 covers 249 values.
    */
   private static final IntRange pageRange;
   /**
    * Also inclusive: 9 through 20 covers 12 values.
    */
   private static final IntRange itemCountRange;
   private static final int pageSize;
   private static final long pollInterval;
   private static final int columnCount;
   private static final float compactWidth;
   private static final float mediumWidth;
   private static final float largeWidth;
   private static int defaultLimit;
   private static final String androidVersion;
   private static final DateTimeZone defaultZone;
   private static final int maxDimension;
   private static final float metersToMiles;
   private static final float feetToMeters;
   private static final float feetToCentimeters;
   private static final float inchesToCentimeters;
   private static final float kilogramsToPounds;
   private static final String apiKey;
   private static final String clientId;
   private static final int trialDuration;
   private static final int weekMillis;
   private static final int sessionTimeout;

   public static final int getTrialDuration() {
      return trialDuration;
   }

   public static final boolean isDebug() {
      return debug;
   }

   public static final DateTimeFormatter getIsoDateTimeFormat() {
      return isoDateTimeFormat;
   }

   public static final String getClientId() {
      return clientId;
   }

   /**
    * Stores the value as given, without checking it against getSupportedLanguages; passing null
    * brings back the device-based choice in getCurrentLanguage.
    */
   public static final void setLanguage(String language) {
      AppConfig.language = language;
   }

   public static final String getAndroidVersion() {
      return androidVersion;
   }

   public static final DateTimeFormatter getUtcDateFormat() {
      return utcDateFormat;
   }

   public static final DateTimeFormatter getDateFormat() {
      return dateFormat;
   }

   public static final DateTimeFormatter getUtcDateTimeFormat() {
      return utcDateTimeFormat;
   }

   public static final DateTimeFormatter getDateTimeFormat() {
      return dateTimeFormat;
   }

   public static final DateTimeZone getDefaultZone() {
      return defaultZone;
   }

   public static final float getMediumWidth() {
      return mediumWidth;
   }

   public static final float getLargeWidth() {
      return largeWidth;
   }

   public static final float getCompactWidth() {
      return compactWidth;
   }

   public static final float getFeetToMeters() {
      return feetToMeters;
   }

   public static final float getFeetToCentimeters() {
      return feetToCentimeters;
   }

   public static final String getLanguage() {
      return language;
   }

   public static final IntRange getPageRange() {
      return pageRange;
   }

   public static final int getMaxDimension() {
      return maxDimension;
   }

   public static final float getInchesToCentimeters() {
      return inchesToCentimeters;
   }

   public static final float getKilogramsToPounds() {
      return kilogramsToPounds;
   }

   public static final int getDefaultLimit() {
      return defaultLimit;
   }

   public static final float getMetersToMiles() {
      return metersToMiles;
   }

   public static final DateTimeFormatter getMonthYearFormat() {
      return monthYearFormat;
   }

   public static final IntRange getItemCountRange() {
      return itemCountRange;
   }

   public static final int getPageSize() {
      return pageSize;
   }

   public static final String getApiKey() {
      return apiKey;
   }

   public static final int getColumnCount() {
      return columnCount;
   }

   public static final long getPollInterval() {
      return pollInterval;
   }

   public static final int getSessionTimeout() {
      return sessionTimeout;
   }

   public static final int getWeekMillis() {
      return weekMillis;
   }

   static {
      debug = false;
      Companion = new AppConfig.Companion((DefaultConstructorMarker)null);
      // Joda formatters are immutable, so one shared instance per pattern serves every caller.
      // dateFormat and dateTimeFormat carry no zone override, while the utc variants below are
      // pinned with withZone so they print and parse in UTC.
      dateFormat = DateTimeFormat.forPattern("dd-MM-yyyy");
      DateTimeFormatter formatter = DateTimeFormat.forPattern("dd-MM-yyyy");
      DateTimeZone zone = DateTimeZone.UTC;
      utcDateFormat = formatter.withZone(zone);
      utcDateTimeFormat = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss").withZone(zone);
      dateTimeFormat = DateTimeFormat.forPattern("dd-MM-yyyy HH:mm:ss");
      monthYearFormat = DateTimeFormat.forPattern("MM-yyyy").withZone(zone);
      // The quoted T and Z are literal characters, not a zone field, so the text only states UTC
      // time because the formatter is pinned to UTC; parsing expects a literal Z at the end.
      isoDateTimeFormat = DateTimeFormat.forPattern("yyyy-MM-dd\'T\'HH:mm:ss\'Z\'").withZone(zone);
      pageRange = new IntRange(2, 250);
      itemCountRange = new IntRange(9, 20);
      pageSize = 200;
      pollInterval = 3L;
      columnCount = 2;
      compactWidth = 640.0F;
      mediumWidth = 960.0F;
      largeWidth = 1180.0F;
      defaultLimit = 50;
      androidVersion = "android 2.8.1";
      // defaultZone reuses the UTC zone, so code that takes its default zone from here works in
      // UTC rather than in the device's zone.
      defaultZone = zone;
      maxDimension = 800;
      // Multiply metres by this to get miles: 1000 m × 6.2137E-4 = 0.62137 mi.
      metersToMiles = 6.2137E-4F;
      // These factors multiply a value in the named source unit: 10 ft × 0.3048 = 3.048 m, 10 ft ×
      // 30.48 = 304.8 cm, and 10 in × 2.54 = 25.4 cm.
      feetToMeters = 0.3048F;
      feetToCentimeters = 30.48F;
      inchesToCentimeters = 2.54F;
      kilogramsToPounds = 0.0022046226F;
      String key;
      // Both operands are the same literal, so the comparison is true and apiKey takes the first
      // branch's value; the else branch is reached only if one of the literals is edited.
      if(Intrinsics.areEqual("production", "production")) {
         key = "YOUR_PRODUCTION_API_KEY";
      } else {
         key = "YOUR_STAGING_API_KEY";
      }

      apiKey = key;
      clientId = "YOUR_CLIENT_ID";
      // These durations are milliseconds held as int. 259200000 = 3 × 86400000, which is three
      // days, and 604800000 = 7 × 86400000, which is one week and is used for both weekMillis and
      // sessionTimeout. Both fit below Integer.MAX_VALUE (about 2.147 billion), but a span longer
      // than roughly 24.8 days would not fit in these int fields.
      trialDuration = 259200000;
      weekMillis = 604800000;
      sessionTimeout = 604800000;
   }

   /**
    * Single instance created by the static initializer; most methods forward to AppConfig's static
    * getters, so reading through the companion or through the statics gives the same values.
    */
   public static final class Companion {
      private Companion() {
      }

      public final long getPollInterval() {
         return AppConfig.getPollInterval();
      }

      /**
       * Returns a fixed literal that has no matching static field or getter in AppConfig.
       */
      public final int getRetryLimit() {
         return 70;
      }

      // Days of calendar entries fetched around a date at a time.
      public final int getCalendarDayFetchRangeAmount() {
         return 7;
      }

      public final int getSessionTimeout() {
         return AppConfig.getSessionTimeout();
      }

      public final int getWeekMillis() {
         return AppConfig.getWeekMillis();
      }

      public final int getTrialDuration() {
         return AppConfig.getTrialDuration();
      }

      public final boolean isDebug() {
         return AppConfig.isDebug();
      }

      public final DateTimeFormatter getIsoDateTimeFormat() {
         return AppConfig.getIsoDateTimeFormat();
      }

      public final String getClientId() {
         return AppConfig.getClientId();
      }

      public final void setLanguage(String language) {
         AppConfig.setLanguage(language);
      }

      public final String getAndroidVersion() {
         return AppConfig.getAndroidVersion();
      }

      /**
       * Builds a fresh ArrayList on every call, so a caller can modify the result without
       * affecting later calls; the order is en, pl, es, pt.
       */
      public final ArrayList<String> getSupportedLanguages() {
         return new ArrayList<>(Arrays.asList(new String[]{"en", "pl", "es", "pt"}));
      }

      public final DateTimeFormatter getUtcDateFormat() {
         return AppConfig.getUtcDateFormat();
      }

      public final DateTimeFormatter getDateFormat() {
         return AppConfig.getDateFormat();
      }

      public final DateTimeFormatter getUtcDateTimeFormat() {
         return AppConfig.getUtcDateTimeFormat();
      }

      public final DateTimeFormatter getDateTimeFormat() {
         return AppConfig.getDateTimeFormat();
      }

      public final DateTimeZone getDefaultZone() {
         return AppConfig.getDefaultZone();
      }

      public final float getMediumWidth() {
         return AppConfig.getMediumWidth();
      }

      public final float getLargeWidth() {
         return AppConfig.getLargeWidth();
      }

      public final float getCompactWidth() {
         return AppConfig.getCompactWidth();
      }

      public final float getFeetToMeters() {
         return AppConfig.getFeetToMeters();
      }

      public final float getFeetToCentimeters() {
         return AppConfig.getFeetToCentimeters();
      }

      public final String getLanguage() {
         return AppConfig.getLanguage();
      }

      public final IntRange getPageRange() {
         return AppConfig.getPageRange();
      }

      public final int getMaxDimension() {
         return AppConfig.getMaxDimension();
      }

      public final float getInchesToCentimeters() {
         return AppConfig.getInchesToCentimeters();
      }

      public final float getKilogramsToPounds() {
         return AppConfig.getKilogramsToPounds();
      }

      public final int getDefaultLimit() {
         return AppConfig.getDefaultLimit();
      }

      // the explicitly set language wins over the supported device language
      public final String getCurrentLanguage() {
         // The device language is read and normalised even when an explicit language is set; in
         // that case it is discarded.
         String deviceLanguage = Locale.getDefault().getLanguage();
         Intrinsics.checkNotNullExpressionValue(deviceLanguage, "getDefault().language");
         String result = deviceLanguage.toLowerCase();
         Intrinsics.checkNotNullExpressionValue(result, "(this as java.lang.String).toLowerCase()");
         // Any code outside en, pl, es and pt falls back to en: a device set to de gives en, and
         // one set to pl gives pl.
         if(!this.getSupportedLanguages().contains(result)) {
            result = "en";
         }

         // A non-null stored language is returned as is, so a value set through setLanguage that
         // is not in the supported list comes back unchanged.
         if(this.getLanguage() == null) {
            return result;
         } else {
            String selected = AppConfig.Companion.getLanguage();
            Intrinsics.checkNotNull(selected);
            return selected;
         }
      }

      public final float getMetersToMiles() {
         return AppConfig.getMetersToMiles();
      }

      public final DateTimeFormatter getMonthYearFormat() {
         return AppConfig.getMonthYearFormat();
      }

      public final IntRange getItemCountRange() {
         return AppConfig.getItemCountRange();
      }

      public final int getPageSize() {
         return AppConfig.getPageSize();
      }

      public final String getApiKey() {
         return AppConfig.getApiKey();
      }

      public final int getColumnCount() {
         return AppConfig.getColumnCount();
      }

      /**
       * The marker argument is ignored and the call goes to the private constructor; the static
       * initializer passes null for it.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
