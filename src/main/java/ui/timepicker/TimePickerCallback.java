/*
 * Receives a picked time as separate hour and minute strings.
 */
package ui.timepicker;

public interface TimePickerCallback {

    void accept(String hours, String minutes);
}
