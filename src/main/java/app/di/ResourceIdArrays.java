/*
 * Holds static int arrays of attribute resource ids, one per style group, with no behaviour of
 * their own. Some ids appear in more than one array, for example in the card, badge and spinner
 * groups, so the arrays overlap rather than partition the ids.
 */
package app.di;

/**
 * Arrays of attribute resource ids, one array per styleable.
 */
public final class ResourceIdArrays {
    /**
     * Element order is fixed by the literal, so any code that reads these arrays by position
     * depends on it staying the same.
     */
    public static final int[] cardStyleIds = {
        2130903448, 2130903489, 2130903490, 2130903532, 2130903960
    };

    public static final int[] buttonStyleIds = {
        2130903429, 2130903430, 2130903431, 2130903432, 2130903433,
        2130903434, 2130903435, 2130903436, 2130903437, 2130903438,
        2130903439, 2130903440, 2130903441, 2130903442, 2130903443
    };

    public static final int[] chipStyleIds = {
        2130903076, 2130903344, 2130903460, 2130903491
    };

    public static final int[] dividerStyleIds = {
        2130903499, 2130903516
    };

    public static final int[] switchStyleIds = {
        2130903658, 2130903659
    };

    /**
     * tabStyleIds and tabLayoutStyleIds hold the same single id but are separate array objects, so
     * writing to one does not change the other.
     */
    public static final int[] tabStyleIds = {
        2130903460
    };

    public static final int[] tabLayoutStyleIds = {
        2130903460
    };

    public static final int[] badgeStyleIds = {
        2130903489, 2130903490, 2130903960
    };

    public static final int[] iconStyleIds = {
        2130903103
    };

    public static final int[] textStyleIds = {
        2130903091, 2130903094, 2130903450, 2130903829, 2130903932, 2130904017
    };

    public static final int[] spinnerStyleIds = {
        2130903448, 2130903460, 2130903491
    };
}
