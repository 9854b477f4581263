/*
 * Before each frame, compares the rotation of fab.s with the value stored in m; on a change it
 * stores the new rotation and calls r(), which FabImplLollipop leaves empty.
 */
package app.renvanex;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.d_2;

public class RotationWatcher implements ViewTreeObserver.OnPreDrawListener {

    public final d_2 fab;

    public RotationWatcher(d_2 fab) {
        this.fab = fab;
    }

    @Override
    public boolean onPreDraw() {
        d_2 fab = this.fab;
        float newRotation = fab.s.getRotation();
        if (fab.m != newRotation) {
            fab.m = newRotation;
            fab.r();
        }
        // Returning true lets the current draw go ahead.
        return true;
    }
}
