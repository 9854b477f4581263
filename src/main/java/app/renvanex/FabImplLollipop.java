/*
 * Drives a floating action button's depth through platform elevation and translationZ. On API
 * levels above 21, j installs a StateListAnimator that maps each state set from d_2 to elevation
 * and translation animations. On API 21, i sets those values directly from whether s is enabled,
 * pressed, focused or hovered. d fills a padding rect, and o decides when s() is rerun after j.
 * The ripple-color setter, g and r are left empty.
 */
package app.renvanex;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.floatingactionbutton.d_2;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.shadow.ShadowViewDelegate;

public class FabImplLollipop extends d_2 {


    public FabImplLollipop(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
        super(view, shadowViewDelegate);
    }

    /**
     * Left empty, so the ripple color passed in has no effect here.
     */
    @Override
    public void n(ColorStateList rippleColor) {
    }

    @Override
    public boolean o() {
        // True when compat padding is enabled or q() is false.
        return t.isCompatPaddingEnabled() || !q();
    }

    @Override
    public void i(int[] stateSet) {
        // Only API 21 takes this path; on other levels the animator installed by j handles state
        // changes, and this method does nothing.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
            if (s.isEnabled()) {
                s.setElevation(d_4);
                // Pressed takes precedence: pressed uses f, focused or hovered uses e, and any
                // other state uses 0.
                if (s.isPressed()) {
                    s.setTranslationZ(f);
                } else if (s.isFocused() || s.isHovered()) {
                    s.setTranslationZ(e);
                } else {
                    s.setTranslationZ(0.0f);
                }
            } else {
                // A disabled button gets neither elevation nor translation.
                s.setElevation(0.0f);
                s.setTranslationZ(0.0f);
            }
        }
    }

    @Override
    public void h() {
        s();
    }

    @Override
    public void g() {
    }

    @Override
    public void j(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ) {
        int sdk = Build.VERSION.SDK_INT;
        // On API 21 no animator is built; the drawable state is refreshed instead, and the
        // per-state values come from i.
        if (sdk == Build.VERSION_CODES.LOLLIPOP) {
            s.refreshDrawableState();
        } else {
            StateListAnimator stateListAnimator = new StateListAnimator();
            // A StateListAnimator uses the first state set that matches, so y, holding the pressed
            // translation, must come before z, A and B, which share the hovered/focused value.
            stateListAnimator.addState(d_2.y, createElevationAnimator(elevation, pressedTranslationZ));
            stateListAnimator.addState(d_2.z, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(d_2.A, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            stateListAnimator.addState(d_2.B, createElevationAnimator(elevation, hoveredFocusedTranslationZ));
            AnimatorSet set = new AnimatorSet();
            List<Animator> animations = new ArrayList<>();
            // For state C the steps play in sequence: elevation jumps at once, then translationZ
            // settles to 0 over 100 ms.
            animations.add(ObjectAnimator.ofFloat(s, "elevation", elevation).setDuration(0));

            // On API 22 to 24 an extra 100 ms step first animates translationZ to its current
            // value, so the sequence there lasts 200 ms instead of 100 ms.
            if (sdk >= Build.VERSION_CODES.LOLLIPOP_MR1 && sdk <= Build.VERSION_CODES.N) {
                animations.add(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, s.getTranslationZ()).setDuration(100));
            }

            animations.add(ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, 0.0f).setDuration(100));
            set.playSequentially(animations.toArray(new Animator[0]));
            set.setInterpolator(d_2.x);
            stateListAnimator.addState(d_2.C, set);
            // State D gets zero elevation and zero translation.
            stateListAnimator.addState(d_2.D, createElevationAnimator(0.0f, 0.0f));
            s.setStateListAnimator(stateListAnimator);
        }
        // When o() is true, s() is rerun after the animator is installed, the same call h() makes.
        if (o()) {
            s();
        }
    }

    @Override
    public float c() {
        // Reads the live elevation of s, not the value passed to j, so it reflects any animation
        // in progress.
        return s.getElevation();
    }

    @Override
    public void d(Rect padding) {
        // When compat padding is enabled, the base class computes the padding. Otherwise q()
        // decides, and a true q() gives zero padding.
        if (t.isCompatPaddingEnabled())
            super.d(padding);
        else if (!q()) {
            // Centers the button inside the minimum touch target: with minTouchTargetSize 48 and
            // size 40, each side gets (48 - 40) / 2 = 4. Integer division drops an odd remainder,
            // so 48 and 39 also give 4.
            int minPad = (minTouchTargetSize - getSizeDimension()) / 2;
            padding.set(minPad, minPad, minPad, minPad);
        } else
            padding.set(0, 0, 0, 0);
    }

    @Override
    public void r() {
    }

    /**
     * Elevation is set instantly with duration 0 while translationZ animates over 100 ms at the
     * same time, both under the d_2.x interpolator.
     */
    public final Animator createElevationAnimator(float elevation, float translationZ) {
        AnimatorSet set = new AnimatorSet();
        set.play(
                ObjectAnimator.ofFloat(s, "elevation", elevation).setDuration(0)
        ).with(
                ObjectAnimator.ofFloat(s, View.TRANSLATION_Z, translationZ).setDuration(100)
        );
        set.setInterpolator(d_2.x);
        return set;
    }

}
