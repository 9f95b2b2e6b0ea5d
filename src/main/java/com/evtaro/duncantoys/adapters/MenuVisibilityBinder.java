package com.evtaro.duncantoys.adapters;

import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.View;

/**
 * A helper class that binds a series of view objects to a menu object so the items can be hidden
 * or shown at the user's request.
 */
public class MenuVisibilityBinder {
    /**
     * Sets one expand listener on item, replacing any set before. Every view in targets must be
     * non-null.
     */
    public static void bindViewsToMenuItem(MenuItem item, final View[] targets) {
        MenuItemCompat.setOnActionExpandListener(item, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Hide the bound views
                for (View view : targets) {
                    // GONE rather than INVISIBLE, so the hidden views give up their layout space.
                    view.setVisibility(View.GONE);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Show the bound views again
                for (View view : targets) {
                    view.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }
}
