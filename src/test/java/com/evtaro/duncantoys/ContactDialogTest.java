/*
 * Covers each choice in the contact dialog, opened over a WebViewActivity. In one case no app
 * handles the choice, so its web page opens; in the other an app does, so its app-specific intent
 * opens. choose shows the dialog, clicks a row and reads back the intent the activity started.
 * resolves registers an intent with the shadowed package manager so that it resolves to an app.
 */
package com.evtaro.duncantoys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.evtaro.duncantoys.ui.ContactDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactDialogTest {

    /** Picks the choice at that position and tells what was opened: action, package, data. */
    private static String choose(Activity activity, int which) {
        // The fragment is shown through the platform FragmentManager, and the lookup below finds
        // it by the same "dialog" tag.
        FragmentManager manager = activity.getFragmentManager();
        new ContactDialogFragment().show(manager, "dialog");
        // show() only queues a transaction, so it must run now or the lookup below finds no
        // fragment or dialog.
        manager.executePendingTransactions();
        ListView list = ((AlertDialog) ((DialogFragment) manager.findFragmentByTag("dialog")).getDialog()).getListView();
        // The row's view comes from the adapter because the list has not been laid out, so it has
        // no child views to click.
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        // getNextStartedActivity removes the intent it returns, so each call to choose sees only
        // the activity that its own click started.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getAction() + " " + next.getPackage() + " " + next.getData();
    }

    private static void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        // An intent with no package still needs an owning package in its ResolveInfo, so
        // "some.app" fills in.
        info.activityInfo.packageName = intent.getPackage() != null ? intent.getPackage() : "some.app";
        info.activityInfo.name = "App";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void eachChoiceOpensItsWebPageWhenNoAppResolves() {
        Activity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "https://example.com/")).setup().get();
        // With nothing registered as resolving, every choice falls back to a view intent with no
        // package.
        String view = Intent.ACTION_VIEW + " null ";
        assertEquals(view + "https://www.facebook.com/example", choose(activity, 0));
        assertEquals(view + "https://www.instagram.com/example", choose(activity, 1));
        assertEquals(view + "https://twitter.com/example", choose(activity, 2));
        assertEquals(view + "https://www.youtube.com/user/example", choose(activity, 3));
        assertEquals(view + "https://example.com/contact", choose(activity, 4));
        // Each of the five clicks logs one selection.
        assertEquals(5, TestSupport.loggedSelections().size());
    }

    @Test
    public void eachChoiceOpensItsAppWhereOneResolves() {
        // The Facebook and email intents carry no package, so their expected strings show "null".
        // The Instagram and Twitter intents are bound to their apps.
        resolves(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/0")));
        resolves(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/example"))
                .setPackage("com.instagram.android"));
        resolves(new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=example"))
                .setPackage("com.twitter.android"));
        resolves(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@example.com")));
        // YouTube is set up through the shared support code, not through resolves, and its choice
        // expects the com.google.android.youtube package.
        TestSupport.installYouTube();
        // The activity is built after every registration, so each choice finds its app as it is
        // clicked.
        Activity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "https://example.com/")).setup().get();
        assertEquals(Intent.ACTION_VIEW + " null fb://page/0", choose(activity, 0));
        assertEquals(Intent.ACTION_VIEW + " com.instagram.android https://www.instagram.com/example", choose(activity, 1));
        assertEquals(Intent.ACTION_VIEW + " com.twitter.android twitter://user?screen_name=example", choose(activity, 2));
        assertEquals(Intent.ACTION_VIEW + " com.google.android.youtube https://www.youtube.com/user/example",
                choose(activity, 3));
        assertEquals(Intent.ACTION_SENDTO + " null mailto:contact@example.com", choose(activity, 4));
    }
}
