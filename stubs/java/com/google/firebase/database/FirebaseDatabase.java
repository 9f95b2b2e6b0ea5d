// Stand-in for Firebase's FirebaseDatabase, written for this app;
// it is not the real library. The data lives in memory and is handed in with load(File).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private JSONObject root = new JSONObject();
    private boolean persistenceEnabled;
    // Every (query, listener) pair, in the order the listeners were added.
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    /** Returns the one database instance. */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** Persistence setting; only stored. */
    public synchronized void setPersistenceEnabled(boolean enabled) {
        // Nothing checks the call order here, whereas Firebase throws if this is called after the
        // instance has been used.
        persistenceEnabled = enabled;
    }

    /** Returns the reference to the node at path ("/products", "team/a", ...). */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** Replaces the whole tree with the JSON object in jsonFile and resends every value. */
    public void load(File jsonFile) throws IOException {
        String text = new String(Files.readAllBytes(jsonFile.toPath()), StandardCharsets.UTF_8);
        JSONObject tree;
        try {
            tree = new JSONObject(text);
        } catch (JSONException e) {
            throw new IOException("Not a JSON object: " + jsonFile, e);
        }
        List<Registration> active;
        synchronized (this) {
            root = tree;
            active = new ArrayList<>(registrations);
        }
        // Every listener is called again even when its data did not change, unlike Firebase, which
        // only notifies listeners whose data changed.
        for (Registration registration : active) {
            post(registration);
        }
    }

    synchronized JSONObject root() {
        return root;
    }

    void addListener(Query query, ValueEventListener listener) {
        Registration registration = new Registration(query, listener);
        synchronized (this) {
            registrations.add(registration);
        }
        post(registration);
    }

    /** Deactivates every registration of listener on a query of the node at path. */
    synchronized void removeListener(String path, ValueEventListener listener) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.query.path.equals(path)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    private void post(final Registration registration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (registration.active) {
                    // onCancelled is never called here, whereas Firebase calls it when a read is
                    // refused, for example by security rules.
                    registration.listener.onDataChange(registration.query.snapshot());
                }
            }
        });
    }

    private static final class Registration {
        final Query query;
        final ValueEventListener listener;
        volatile boolean active = true;

        Registration(Query query, ValueEventListener listener) {
            this.query = query;
            this.listener = listener;
        }
    }
}
