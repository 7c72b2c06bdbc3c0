// Stand-in for the Firebase Realtime Database SDK (the game's server): a location with an optional
// ordering by a child's value and an equalTo filter, over the in-memory tree, for running the app
// under Robolectric.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    final String orderBy;
    private final boolean hasEqualTo;
    private final Object equalTo;

    Query(FirebaseDatabase db, List<String> path, String orderBy, boolean hasEqualTo, Object equalTo) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.hasEqualTo = hasEqualTo;
        this.equalTo = equalTo;
    }

    /**
     * A second orderByChild replaces the first here, where the real SDK throws an
     * IllegalArgumentException for combined orderBy calls.
     */
    public Query orderByChild(String path) {
        return new Query(db, this.path, path, false, null);
    }

    /**
     * Only a String value is accepted here, while the real Query also has double and boolean
     * overloads.
     */
    public Query equalTo(String value) {
        return new Query(db, path, orderBy, true, value);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        db.addListener(this, listener, null, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.addListener(this, listener, null, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        db.addListener(this, null, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        db.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.removeListener(path, listener);
    }

    DatabaseReference ref() {
        return new DatabaseReference(db, path);
    }

    /** The ordered child's value, or null. */
    Object orderValue(Object child) {
        return FirebaseDatabase.getAt(child, Arrays.asList(orderBy.split("/")));
    }

    /**
     * The data this query sees in the tree: the location's value, or with an ordering its
     * matching children in order (null when none match).
     */
    @SuppressWarnings("unchecked")
    Object view(Object root) {
        Object node = FirebaseDatabase.getAt(root, path);
        // An equalTo with no ordering is ignored here, while the real SDK filters by priority in
        // that case.
        if (orderBy == null) {
            return node;
        }
        if (!(node instanceof Map)) {
            return hasEqualTo ? null : node;
        }
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) node).entrySet()) {
            if (!hasEqualTo || Objects.equals(equalTo, orderValue(child.getValue()))) {
                children.add(child);
            }
        }
        Collections.sort(children, new Comparator<Map.Entry<String, Object>>() {
            @Override
            public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                int result = compareValues(orderValue(a.getValue()), orderValue(b.getValue()));
                return result != 0 ? result : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
            }
        });
        Map<String, Object> view = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            view.put(child.getKey(), child.getValue());
        }
        return view.isEmpty() ? null : view;
    }

    /** Missing first, then false, true, numbers ascending, strings, then maps. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) {
            return rank;
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 2 : 1;
        }
        if (value instanceof Number) {
            return 3;
        }
        return value instanceof String ? 4 : 5;
    }
}
