/*
 * Callback receiving a chosen date as separate year, month and day integers.
 */
package app.datepicker;

public interface DateSetListener {
    void onDateSet(int year, int month, int day);
}
