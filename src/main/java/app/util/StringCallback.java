/*
 * Callback interface that receives a single string through onString.
 */
package app.util;

public interface StringCallback {
    void onString(String str);
}
