// Stand-in for Firebase's DatabaseReference, written for this app;
// it is not the real library. Used directly as a query it gives the whole node.
package com.google.firebase.database;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, normalize(path), null, null);
    }

    /** A query of the whole node (all children, in key order). */
    public Query orderByKey() {
        return new Query(database, path, null, null);
    }

    /** A query of the node's children sorted by that child's value. */
    public Query orderByChild(String child) {
        return new Query(database, path, child, null);
    }

    /** Removes listener from every query on this node; pending deliveries are dropped too. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeListener(path, listener);
    }

    /**
     * Only drops empty segments and checks no characters, unlike Firebase, which throws on a path
     * containing '.', '#', '$', '[' or ']'.
     */
    private static String normalize(String path) {
        StringBuilder result = new StringBuilder();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                if (result.length() > 0) {
                    result.append('/');
                }
                result.append(segment);
            }
        }
        return result.toString();
    }
}
