/*
 * Saves and restores the view state of a group's direct children through one shared SparseArray
 * keyed by view id. The group's own state is left out.
 */
package app.util;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewGroupKt;

import java.util.Iterator;

public final class ViewHierarchyStateKt {
    public static final void restoreHierarchyState(ViewGroup viewGroup, SparseArray<Parcelable> childViewStates) {
        // Needs the array from saveHierarchyState taken on a hierarchy with the same ids, so each
        // child can find its entry.
        Iterator it = ViewGroupKt.getChildren(viewGroup).iterator();
        while (it.hasNext()) {
            ((View) it.next()).restoreHierarchyState(childViewStates);
        }
    }

    public static final SparseArray<Parcelable> saveHierarchyState(ViewGroup viewGroup) {
        // All children write into this one array, so two children with the same id share a key and
        // the later one overwrites the earlier.
        SparseArray<Parcelable> sparseArray = new SparseArray<>();
        Iterator it = ViewGroupKt.getChildren(viewGroup).iterator();
        while (it.hasNext()) {
            ((View) it.next()).saveHierarchyState(sparseArray);
        }
        return sparseArray;
    }
}
