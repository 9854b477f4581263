package com.gauravk.bubblenavigation.listener;

import android.view.View;

/** Stand-in for bubble-navigation's listener: the tapped item and its position. */
public interface BubbleNavigationChangeListener {
    void onNavigationChanged(View view, int position);
}
