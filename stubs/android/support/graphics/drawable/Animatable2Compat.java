// Stand-in for android.support.graphics.drawable.Animatable2Compat of the support library's
// animated-vector-drawable 28.0.0 AAR, which Glide's GifDrawable implements. That AAR is not on the
// build's class path (Glide's own dependencies are left out), so Glide's request classes, which
// name GifDrawable, could not load. Only the members GifDrawable uses.
package android.support.graphics.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public interface Animatable2Compat extends Animatable {

    void registerAnimationCallback(AnimationCallback callback);

    boolean unregisterAnimationCallback(AnimationCallback callback);

    void clearAnimationCallbacks();

    abstract class AnimationCallback {

        public void onAnimationStart(Drawable drawable) {
        }

        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
