package com.evtaro.duncantoys.remote;

import com.google.firebase.database.f;

public class DatabaseProvider {

    private static f database;

    /**
     * Built once on the first call and shared by every repository. The setup call runs only then.
     */
    public static f getDatabase() {
        if (database == null) {
            database = f.a();
            database.a(true);
        }
        return database;
    }
}
