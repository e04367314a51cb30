/*
 * Stand-in for the data-binding runtime (android.databinding.BaseObservable, Google's
 * com.android.databinding:library, not served on Maven Central): base of bindable view models.
 * Property changes are handed to the registered callbacks.
 */
package android.databinding;

import java.util.ArrayList;
import java.util.List;

public class BaseObservable {
    public interface OnPropertyChangedCallback {
        void onPropertyChanged(BaseObservable sender, int propertyId);
    }

    private final List<OnPropertyChangedCallback> callbacks = new ArrayList<OnPropertyChangedCallback>();

    public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    public void notifyChange() {
        notifyPropertyChanged(0);
    }

    public void notifyPropertyChanged(int propertyId) {
        List<OnPropertyChangedCallback> copy;
        synchronized (this) {
            copy = new ArrayList<OnPropertyChangedCallback>(callbacks);
        }
        for (OnPropertyChangedCallback c : copy) {
            c.onPropertyChanged(this, propertyId);
        }
    }
}
