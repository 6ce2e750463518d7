/*
 * A single hook that implementers use to reload their content on request.
 */
package app.workout3;

public interface Refreshable {
    void onRefresh();
}
