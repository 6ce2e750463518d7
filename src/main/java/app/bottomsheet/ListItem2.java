/*
 * Immutable row for a bottom sheet list: a type, a title and an optional payload of any type.
 */
package app.bottomsheet;

public final class ListItem2 {
    private final ListItemType listItemType;
    private final String title;
    /**
     * Untyped, so callers must cast it back to the type they put in; it may be null.
     */
    private final Object payload;

    public ListItem2(ListItemType listItemType, String title, Object payload) {
        this.listItemType = listItemType;
        this.title = title;
        this.payload = payload;
    }

    public final Object getPayload() {
        return this.payload;
    }

    public final ListItemType getListItemType() {
        return this.listItemType;
    }

    public final String getTitle() {
        return this.title;
    }

    // Kotlin default-arguments constructor: bit 4 of the mask means the payload was left out
    public ListItem2(ListItemType listItemType, String title, Object payload, int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(listItemType, title, (defaultsMask & 4) != 0 ? null : payload);
    }
}
