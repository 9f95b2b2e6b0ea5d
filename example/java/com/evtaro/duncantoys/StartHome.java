/*
 * Launches the app the way the system would, against local stub data, and prints what the home
 * screen shows, as a Robolectric run rather than a real test. It starts one of two backends,
 * chosen by the backend system property. It then finds the launcher activity through the package
 * manager, drives it to resumed, and waits until both the tutorial and product lists hold items.
 * Finally print renders every item of each list through its adapter and writes the label and item
 * texts to standard output.
 */
package com.evtaro.duncantoys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import stubs.sheets.SheetsServer;

/**
 * The start, under Robolectric: it does the host's part and no more. Robolectric makes the
 * Application from the manifest; this starts the stand-in backend, launches the manifest's launcher
 * activity resumed, as the system does, and prints what the home screen shows. With
 * -Dbackend=firebase it runs in Firebase mode on stubs/firebase-data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHome {

    @Test
    public void start() throws Exception {
        // Any value other than "firebase", including no property at all, takes the sheets branch.
        if ("firebase".equals(System.getProperty("backend"))) {
            // Adding the mcc999 qualifier switches resources to the values where backend_mode
            // equals backend_firebase, so the app reads from the Firebase stub instead of the
            // sheets server.
            RuntimeEnvironment.setQualifiers("+mcc999");
            FirebaseDatabase.getInstance().load(new File("stubs/firebase-data.json"));
        } else {
            SheetsServer.start(new File("stubs/sheets-data.json"));
        }
        Context context = RuntimeEnvironment.getApplication();
        // Asks the package manager for the manifest's launcher entry instead of naming an
        // activity, so the start follows whatever the manifest declares.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs the lifecycle through create, start and resume, which is how the system
        // brings up a launched activity.
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        final RecyclerView tutorials = home.findViewById(R.id.recycler_tutorials);
        final RecyclerView products = home.findViewById(R.id.recycler_products);
        // Loading is asynchronous, so this polls until both adapters report at least one item;
        // printing before that would show empty lists.
        TestSupport.waitFor(() -> tutorials.getAdapter().getItemCount() > 0
                && products.getAdapter().getItemCount() > 0);

        // The heading names the launched activity and the backend_mode string, so the output shows
        // which backend produced it.
        System.out.println("\n" + launcher.getSimpleName() + " (" + context.getString(R.string.backend_mode) + ")");
        print(home, R.id.label_tutorials, tutorials, R.id.text_tutorial_title);
        print(home, R.id.label_products, products, R.id.text_product_name, R.id.text_product_price);
        print(home, R.id.label_general, (RecyclerView) home.findViewById(R.id.recycler_general),
                R.id.text_title, R.id.text_subtitle);
    }

    /** Prints the label, then the texts that each item of the list shows. */
    private static void print(Activity home, int labelId, RecyclerView list, int... textIds) {
        System.out.println(((TextView) home.findViewById(labelId)).getText());
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each item gets a freshly created and bound holder instead of a row read from the
            // screen, so items scrolled out of view are printed too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            StringBuilder line = new StringBuilder("  ");
            for (int id : textIds) {
                line.append(((TextView) holder.itemView.findViewById(id)).getText()).append("  ");
            }
            // Each text is followed by two spaces, and this trims the trailing run so lines end
            // cleanly.
            System.out.println(line.toString().replaceAll("\\s+$", ""));
        }
    }
}
