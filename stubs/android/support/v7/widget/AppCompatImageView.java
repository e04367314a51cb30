// Stand-in for appcompat-v7's AppCompatImageView (Google's support library, not served by Maven
// Central), the base class of Lottie's LottieAnimationView. It is a plain ImageView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {
    public AppCompatImageView(Context context) {
        super(context);
    }

    /**
     * Attributes such as app:srcCompat and backgroundTint go unread here; appcompat's class
     * applies them.
     */
    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
