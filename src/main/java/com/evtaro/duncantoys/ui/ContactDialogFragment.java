/*
 * Shows a list dialog of contact channels. On a tap it opens the chosen channel in its app, or
 * falls back to a web page, and then logs the choice to Firebase Analytics. Labels and icons come
 * from two resource arrays handed to ListIconAdapter. The click handler re-reads the label array
 * and picks a branch by the lower-cased label, so a tap does something only when the labels stay
 * the words facebook, instagram, twitter, youtube and email.
 */
package com.evtaro.duncantoys.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.google.android.youtube.player.YouTubeIntents;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evtaro.duncantoys.R;
import com.evtaro.duncantoys.adapters.ListIconAdapter;

import java.util.List;

public class ContactDialogFragment extends DialogFragment {

    /**
     * Set in onCreateDialog, before any click can reach the handler that logs through it.
     */
    private FirebaseAnalytics analytics;

    /**
     * True when at least one activity resolves the intent as a default-category match, so the app
     * target is tried only when something can open it.
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfos.size() > 0;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        analytics = FirebaseAnalytics.getInstance(getActivity());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Icon array passed to ListIconAdapter alongside the option labels.
        TypedArray images =
                getResources().obtainTypedArray(R.array.contat_icon_array);

        ListIconAdapter adapter = new ListIconAdapter(getActivity(), R.layout.item_icon_list,
                getActivity().getResources().getStringArray(R.array.contact_option_array),
                images);
        builder.setTitle(R.string.title_choose_contact).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped position in an adapter built from this same array, so it
                // indexes the tapped label.
                String[] options = getResources().getStringArray(R.array.contact_option_array);

                // Case is folded, so "Facebook" and "FACEBOOK" both match. A label outside the
                // five words matches no branch, and the tap only dismisses the dialog.
                if (options[which].toLowerCase().equals("facebook")) {
                    Intent webIntent = new Intent(Intent.ACTION_VIEW);
                    webIntent.setData(Uri.parse(getString(R.string.facebook_url)));

                    // facebook_url is tried with no package restriction; if nothing resolves it,
                    // the separate facebook_web_url is opened instead.
                    if (isIntentAvailable(getActivity(), webIntent)) {
                        startActivity(webIntent);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.facebook_web_url))));
                    }

                    // Every branch logs the same select_content event, differing only in item_id
                    // and item_name, with content_type fixed to contact.
                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", "facebook");
                    bundle.putString("item_name", "Facebook");
                    bundle.putString("content_type", "contact");
                    analytics.logEvent("select_content", bundle);
                } else if (options[which].toLowerCase().equals("instagram")) {
                    Uri uri = Uri.parse(getString(R.string.instagram_url));
                    Intent instagram = new Intent(Intent.ACTION_VIEW, uri);
                    // Pinning the package makes the intent resolve only when the Instagram app is
                    // installed. The fallback reuses the same URI without the package, so any
                    // other handler can take it.
                    instagram.setPackage("com.instagram.android");

                    if (isIntentAvailable(getActivity(), instagram)) {
                        startActivity(instagram);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", "instagram");
                    bundle.putString("item_name", "Instagram");
                    bundle.putString("content_type", "contact");
                    analytics.logEvent("select_content", bundle);
                } else if (options[which].toLowerCase().equals("twitter")) {
                    Uri uri = Uri.parse(getString(R.string.twitter_url));
                    Intent twitter = new Intent(Intent.ACTION_VIEW, uri);
                    // Same app-first check as Instagram, but the fallback opens twitter_web_url
                    // rather than the app URI.
                    twitter.setPackage("com.twitter.android");
                    if (isIntentAvailable(getActivity(), twitter)) {
                        startActivity(twitter);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.twitter_web_url))));
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", "twitter");
                    bundle.putString("item_name", "Twitter");
                    bundle.putString("content_type", "contact");
                    analytics.logEvent("select_content", bundle);
                } else if (options[which].toLowerCase().equals("youtube")) {
                    // The YouTube app is detected through the player library instead of intent
                    // resolution, and the channel is opened by its name.
                    if (YouTubeIntents.isYouTubeInstalled(getActivity())) {
                        Intent intent = YouTubeIntents.createUserIntent(
                                getActivity(), getString(R.string.youtube_channel_name));
                        startActivity(intent);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.youtube_web_url))));
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", "youtube");
                    bundle.putString("item_name", "YouTube");
                    bundle.putString("content_type", "contact");
                    analytics.logEvent("select_content", bundle);
                } else if (options[which].toLowerCase().equals("email")) {
                    // SENDTO with the email_url data targets mail apps; if none resolves it, the
                    // contact_web_url page opens instead.
                    Intent email = new Intent(Intent.ACTION_SENDTO);
                    email.setData(Uri.parse(getString(R.string.email_url)));

                    if (isIntentAvailable(getActivity(), email)) {
                        startActivity(email);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.contact_web_url))));
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("item_id", "email");
                    bundle.putString("item_name", "Email");
                    bundle.putString("content_type", "contact");
                    analytics.logEvent("select_content", bundle);
                }
            }
        });
        // Tapping an item dismisses the dialog after the handler runs.
        return builder.create();
    }
}
