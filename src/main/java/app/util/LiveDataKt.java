/*
 * Sets a MutableLiveData's current value again with setValue so observers are notified once more.
 * A null value emits nothing, and the call must run on the main thread.
 */
package app.util;

import androidx.lifecycle.MutableLiveData;

import kotlin.jvm.internal.Intrinsics;

public final class LiveDataKt {
    public static final <T> MutableLiveData<T> reemitLiveData(MutableLiveData<T> mutableLiveData) {
        Intrinsics.checkNotNullParameter(mutableLiveData, "<this>");
        if (mutableLiveData.getValue() == null) {
            return mutableLiveData;
        }
        mutableLiveData.setValue(mutableLiveData.getValue());
        return mutableLiveData;
    }
}
