/*
 * Copies nine R.id values into named public constants so other classes can read them from one
 * place.
 */
package ids;

import pl.ixtevel.galretra.R;

/**
 * View ids by name, as the custom views read them.
 */
public final class ViewIds {
    public static final int athleteAvatar = R.id.athleteAvatar;
    public static final int athleteName = R.id.athleteName;
    public static final int menuIcon3 = R.id.menuIcon3;
    public static final int menuLayout1 = R.id.menuLayout1;
    public static final int menuLayout2 = R.id.menuLayout2;
    public static final int menuLayout3 = R.id.menuLayout3;
    public static final int menuLayout4 = R.id.menuLayout4;
    public static final int menuLayout5 = R.id.menuLayout5;
    public static final int rootViewLL = R.id.rootViewLL;

    /**
     * Private: the class only holds constants and is never created.
     */
    private ViewIds() {
    }
}
