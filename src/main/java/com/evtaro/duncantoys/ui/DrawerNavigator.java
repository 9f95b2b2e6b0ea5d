/*
 * Routes a navigation-drawer selection to the matching screen and then closes the drawer, for any
 * activity that hosts the drawer. A screen is started only when the caller is not already that
 * screen. The contact item opens ContactDialogFragment over the current activity.
 */
package com.evtaro.duncantoys.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;

import com.evtaro.duncantoys.MainActivity;
import com.evtaro.duncantoys.ProductActivity;
import com.evtaro.duncantoys.R;
import com.evtaro.duncantoys.TeamActivity;
import com.evtaro.duncantoys.TutorialActivity;

public class DrawerNavigator {

    /**
     * Always returns true, so the caller can report the item as handled; an unknown item id only
     * closes the drawer.
     */
    public static boolean handleDrawerItem(Activity activity,
                                           DrawerLayout drawerLayout,
                                           MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.drawer_home:
                if (!(activity instanceof MainActivity)) {
                    Intent intent = new Intent(activity, MainActivity.class);
                    // CLEAR_TOP reuses a running MainActivity and drops the activities above it;
                    // finishing the caller keeps it from staying behind.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            case R.id.drawer_tutorial:
                if (!(activity instanceof TutorialActivity)) {
                    activity.startActivity(new Intent(activity, TutorialActivity.class));
                }
                break;
            case R.id.drawer_shop:
                if (!(activity instanceof ProductActivity)) {
                    activity.startActivity(new Intent(activity, ProductActivity.class));
                }
                break;
            case R.id.drawer_team:
                if (!(activity instanceof TeamActivity)) {
                    activity.startActivity(new Intent(
                            activity, TeamActivity.class));
                }
                break;
            case R.id.drawer_contact:
                FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
                // Any dialog already shown under the "dialog" tag is removed in the same
                // transaction, so repeated taps do not stack two contact dialogs.
                Fragment prev = activity.getFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    ft.remove(prev);
                }

                // With this back stack entry, Back reverses the transaction and dismisses the
                // dialog.
                ft.addToBackStack(null);
                // show commits the transaction, so no separate commit is needed.
                new ContactDialogFragment().show(ft, "dialog");
                break;
        }

        // Runs for every item, including those that start nothing.
        drawerLayout.closeDrawer(GravityCompat.START);

        return true;
    }
}
