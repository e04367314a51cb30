/*
 * Stand-in for the data-binding runtime (android.databinding.BaseObservable, Google's
 * com.android.databinding:library, not served on Maven Central): base class of bindable view
 * models. Nothing in the app observes property changes, so it carries no callbacks.
 */
package android.databinding;

public class BaseObservable {
}
