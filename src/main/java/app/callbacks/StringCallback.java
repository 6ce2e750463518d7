/*
 * Callback taking one String; implementers decide what accepting it does.
 */
package app.callbacks;

public interface StringCallback {
    void accept(String str);
}
