// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, served only from JitPack, not here):
// a text drawn in the chart's bottom-right corner when enabled and not empty.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * Empty, unlike MPAndroidChart's default.
     */
    private String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }
}
