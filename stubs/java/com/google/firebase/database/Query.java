// Stand-in for Firebase's Query, written for this app; it is not the real library.
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {
    final FirebaseDatabase database;
    // Path segments joined by "/", without leading or trailing slash ("" is the root).
    final String path;
    // Child to order by, or null for key order.
    final String orderBy;
    // Value the ordered-by child must equal, or null for no filter.
    final String equalTo;

    Query(FirebaseDatabase database, String path, String orderBy, String equalTo) {
        this.database = database;
        this.path = path;
        this.orderBy = orderBy;
        this.equalTo = equalTo;
    }

    /** Only the children whose ordered-by child equals value (compared as strings). */
    public Query equalTo(String value) {
        return new Query(database, path, orderBy, value);
    }

    /** Adds a value listener: it gets the current value soon, and again after every change. */
    public void addValueEventListener(ValueEventListener listener) {
        database.addListener(this, listener);
    }

    /** Builds the snapshot this query delivers, from the current tree. */
    DataSnapshot snapshot() {
        Object node = database.root();
        String key = null;
        if (!path.isEmpty()) {
            for (String segment : path.split("/")) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(segment) : null;
                key = segment;
            }
        }
        if (!(node instanceof JSONObject)) {
            return new DataSnapshot(key, node, null);
        }
        JSONObject object = (JSONObject) node;
        List<DataSnapshot> children = new ArrayList<>();
        for (DataSnapshot child : new DataSnapshot(key, object, null).getChildren()) {
            // Compares string forms, so the number 5 matches "5", unlike Firebase, which matches
            // type as well as value.
            if (equalTo == null || equalTo.equals(String.valueOf(selected(child)))) {
                children.add(child);
            }
        }
        // With no ordered-by child nothing is sorted here, unlike Firebase, which puts
        // integer-like keys first in numeric order.
        if (orderBy != null) {
            // Stable sort, so equal values stay in key order.
            Collections.sort(children, new Comparator<DataSnapshot>() {
                @Override
                public int compare(DataSnapshot x, DataSnapshot y) {
                    return compareValues(selected(x), selected(y));
                }
            });
        }
        return new DataSnapshot(key, object, children);
    }

    /** The value the query orders and filters by: the ordered-by child, or the key. */
    private Object selected(DataSnapshot child) {
        if (orderBy == null) {
            return child.key;
        }
        return child.child(orderBy).value;
    }

    /** Order: missing/null, false, true, numbers, strings, objects. */
    private static int compareValues(Object x, Object y) {
        int rank = Integer.compare(rank(x), rank(y));
        if (rank != 0) {
            return rank;
        }
        if (x instanceof Boolean) {
            return Boolean.compare((Boolean) x, (Boolean) y);
        }
        if (x instanceof Number) {
            return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
        }
        if (x instanceof String) {
            return ((String) x).compareTo((String) y);
        }
        // All objects tie here, whereas Firebase orders objects by key.
        return 0;
    }

    private static int rank(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        if (value instanceof String) {
            return 3;
        }
        return 4;
    }
}
