package com.google.android.material.floatingactionbutton;

import android.animation.TimeInterpolator;
import android.content.res.ColorStateList;
import android.graphics.Rect;

import com.google.android.material.R;
import com.google.android.material.animation.AnimationUtils;
import com.google.android.material.shadow.ShadowViewDelegate;

/**
 * Stand-in for Material's package-private FloatingActionButtonImpl, with just the members that
 * FabImplLollipop and RotationWatcher use: the button (s), its shadow delegate (t), the
 * elevation (d_4), hovered/focused (e) and pressed (f) translationZ, the last rotation (m),
 * the minimum touch target, and the state sets and interpolator of the elevation animators.
 */
public abstract class d_2 {
    public static final TimeInterpolator x = AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR;
    public static final int[] y = {android.R.attr.state_pressed, android.R.attr.state_enabled};
    public static final int[] z = {android.R.attr.state_hovered, android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] A = {android.R.attr.state_focused, android.R.attr.state_enabled};
    public static final int[] B = {android.R.attr.state_hovered, android.R.attr.state_enabled};
    public static final int[] C = {android.R.attr.state_enabled};
    public static final int[] D = new int[0];

    public final FloatingActionButton s;
    public final ShadowViewDelegate t;
    public float d_4;
    public float e;
    public float f;
    public float m;
    /** Whether the button must reach the minimum touch target. */
    public boolean ensureMinTouchTarget;
    /** The minimum touch target's side in pixels. */
    public final int minTouchTargetSize;

    public d_2(FloatingActionButton view, ShadowViewDelegate shadowViewDelegate) {
        this.s = view;
        this.t = shadowViewDelegate;
        this.m = view.getRotation();
        this.minTouchTargetSize = view.getResources().getDimensionPixelSize(R.dimen.mtrl_fab_min_touch_target);
    }

    public abstract void n(ColorStateList rippleColor);

    public abstract boolean o();

    public abstract void i(int[] stateSet);

    public abstract void h();

    public abstract void g();

    public abstract void j(float elevation, float hoveredFocusedTranslationZ, float pressedTranslationZ);

    public abstract float c();

    public abstract void r();

    /** The shadow padding: the elevation plus the pressed translationZ on each side. */
    public void d(Rect padding) {
        int size = (int) Math.ceil(c() + f);
        padding.set(size, size, size, size);
    }

    /** Whether the bounds need no padding: no minimum to keep, or a button already that big. */
    public boolean q() {
        return !ensureMinTouchTarget || getSizeDimension() >= minTouchTargetSize;
    }

    /** Hands the current padding to the shadow delegate. */
    public void s() {
        Rect padding = new Rect();
        d(padding);
        t.setShadowPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    public int getSizeDimension() {
        return s.getSizeDimension();
    }
}
