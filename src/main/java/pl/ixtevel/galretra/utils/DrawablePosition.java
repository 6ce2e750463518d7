package pl.ixtevel.galretra.utils;

/**
 * Side of a TextView that a compound drawable is put on.
 */
public enum DrawablePosition {
    /**
     * Same order as TextView's compound drawable arguments: left, top, right, bottom.
     */
    LEFT, TOP, RIGHT, BOTTOM
}
