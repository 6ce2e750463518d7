package bubbles

/**
 * Turns a bubble's value into the text shown inside it.
 */
interface BubbleViewDataFormatter {
    /**
     * f is the bubble's raw value; the result is BubbleView's text.
     */
    fun format(f: Float): String
}
