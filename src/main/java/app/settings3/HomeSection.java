/*
 * Declares three constants, in this order: CALENDAR, DASHBOARD and COMPETITIONS.
 */
package app.settings3;

public enum HomeSection { CALENDAR, DASHBOARD, COMPETITIONS }
