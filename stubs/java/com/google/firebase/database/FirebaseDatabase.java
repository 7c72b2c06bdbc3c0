// Stand-in for the Firebase Realtime Database SDK (the game's server): one in-memory JSON tree per
// process, for running the app under Robolectric. Loads the server's data from /server-data.json.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Pattern;

public class FirebaseDatabase {
    static FirebaseDatabase instance;

    /** Keys that are 32-bit integers come first, in numeric order, then the others as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asInt(a);
            Integer ib = asInt(b);
            if (ia != null && ib != null) {
                return ia.compareTo(ib);
            }
            if (ia != null || ib != null) {
                return ia != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static final Pattern INT_KEY = Pattern.compile("0|-?[1-9][0-9]{0,9}");
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** The tree: TreeMaps (KEY_ORDER) and leaves String, Long, Double, Boolean; never changed in place. */
    private Object root;
    final List<Registration> registrations = new ArrayList<>();
    /** Set when a test drops this instance: nothing of it is delivered any more. */
    boolean closed;
    private long lastPushTime;
    private final int[] lastPushSuffix = new int[12];
    private final Random random = new Random();

    private FirebaseDatabase() {
        InputStream in = FirebaseDatabase.class.getResourceAsStream("/server-data.json");
        if (in != null) {
            try {
                Reader reader = new InputStreamReader(in, "UTF-8");
                root = toTree(new Gson().fromJson(reader, Map.class), System.currentTimeMillis());
                reader.close();
            } catch (IOException e) {
                throw new DatabaseException("Cannot read server-data.json", e);
            }
        }
    }

    /**
     * Builds the instance from the /server-data.json resource on first call, with no FirebaseApp
     * set up, whereas the real SDK needs an initialized default FirebaseApp and reads from its
     * server.
     */
    public static FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    /** A listener added to a query; view is the query's data as the listener last saw it. */
    static class Registration {
        final Query query;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        final boolean once;
        Object view;
        boolean active = true;

        Registration(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
            this.query = query;
            this.valueListener = valueListener;
            this.childListener = childListener;
            this.once = once;
        }
    }

    /**
     * Nothing here ever calls onCancelled, whereas the real SDK calls it when the server's
     * security rules refuse the read.
     */
    void addListener(Query query, ValueEventListener valueListener, ChildEventListener childListener, boolean once) {
        Registration reg = new Registration(query, valueListener, childListener, once);
        reg.view = query.view(root);
        registrations.add(reg);
        if (childListener != null) {
            List<Runnable> events = new ArrayList<>();
            childEvents(reg, null, reg.view, events);
            for (Runnable event : events) {
                post(event);
            }
        } else {
            post(valueEvent(reg, reg.view));
        }
    }

    void removeListener(List<String> path, Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            Registration reg = registrations.get(i);
            if ((reg.valueListener == listener || reg.childListener == listener) && reg.query.path.equals(path)) {
                reg.active = false;
                registrations.remove(i);
            }
        }
    }

    /**
     * Applies the writes (path to value, null deletes) as one change, then posts the child events,
     * the value events and the completion, in that order.
     */
    void write(Map<List<String>, Object> writes, final DatabaseReference ref,
               final DatabaseReference.CompletionListener listener) {
        long now = System.currentTimeMillis();
        for (Map.Entry<List<String>, Object> write : writes.entrySet()) {
            root = setAt(root, write.getKey(), 0, toTree(write.getValue(), now));
        }
        List<Runnable> childEvents = new ArrayList<>();
        List<Runnable> valueEvents = new ArrayList<>();
        for (Registration reg : registrations) {
            if (reg.once) {
                continue;
            }
            Object view = reg.query.view(root);
            if (Objects.equals(view, reg.view)) {
                continue;
            }
            Object old = reg.view;
            reg.view = view;
            if (reg.childListener != null) {
                childEvents(reg, old, view, childEvents);
            } else {
                valueEvents.add(valueEvent(reg, view));
            }
        }
        for (Runnable event : childEvents) {
            post(event);
        }
        for (Runnable event : valueEvents) {
            post(event);
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The error is always null and arrives right after the local change, whereas
                    // the real SDK calls back once the server accepts or rejects the write,
                    // passing a DatabaseError on rejection.
                    listener.onComplete(null, ref);
                }
            });
        }
    }

    private Runnable valueEvent(final Registration reg, Object view) {
        final DataSnapshot snapshot = new DataSnapshot(reg.query.ref(), view);
        return new Runnable() {
            @Override
            public void run() {
                if (!reg.active) {
                    return;
                }
                if (reg.once) {
                    reg.active = false;
                    registrations.remove(reg);
                }
                reg.valueListener.onDataChange(snapshot);
            }
        };
    }

    /** Removed, added, moved (the ordering value changed), changed: each in the new order. */
    @SuppressWarnings("unchecked")
    private void childEvents(final Registration reg, Object oldView, Object newView, List<Runnable> out) {
        Map<String, Object> old = oldView instanceof Map ? (Map<String, Object>) oldView : Collections.<String, Object>emptyMap();
        Map<String, Object> now = newView instanceof Map ? (Map<String, Object>) newView : Collections.<String, Object>emptyMap();
        DatabaseReference ref = reg.query.ref();
        for (Map.Entry<String, Object> e : old.entrySet()) {
            if (!now.containsKey(e.getKey())) {
                final DataSnapshot snapshot = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                out.add(new Runnable() {
                    @Override
                    public void run() {
                        if (reg.active) {
                            reg.childListener.onChildRemoved(snapshot);
                        }
                    }
                });
            }
        }
        for (int pass = 0; pass < 3; pass++) {
            String previous = null;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                String key = e.getKey();
                boolean raise;
                if (pass == 0) {
                    raise = !old.containsKey(key);
                } else {
                    raise = old.containsKey(key) && !old.get(key).equals(e.getValue());
                    if (pass == 1) {
                        raise = raise && reg.query.orderBy != null
                                && !Objects.equals(reg.query.orderValue(old.get(key)), reg.query.orderValue(e.getValue()));
                    }
                }
                if (raise) {
                    final int type = pass;
                    final DataSnapshot snapshot = new DataSnapshot(ref.child(key), e.getValue());
                    final String previousKey = previous;
                    out.add(new Runnable() {
                        @Override
                        public void run() {
                            if (!reg.active) {
                                return;
                            }
                            if (type == 0) {
                                reg.childListener.onChildAdded(snapshot, previousKey);
                            } else if (type == 1) {
                                reg.childListener.onChildMoved(snapshot, previousKey);
                            } else {
                                reg.childListener.onChildChanged(snapshot, previousKey);
                            }
                        }
                    });
                }
                previous = key;
            }
        }
    }

    private void post(final Runnable event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!closed) {
                    event.run();
                }
            }
        });
    }

    /** A 20-character key: 8 for the time in ms, 12 random, counted up within the same ms. */
    String nextPushId() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            for (int i = 11; i >= 0; i--) {
                if (lastPushSuffix[i] < 63) {
                    lastPushSuffix[i]++;
                    break;
                }
                lastPushSuffix[i] = 0;
            }
        } else {
            for (int i = 0; i < 12; i++) {
                lastPushSuffix[i] = random.nextInt(64);
            }
        }
        lastPushTime = now;
        char[] id = new char[20];
        long time = now;
        for (int i = 7; i >= 0; i--) {
            id[i] = PUSH_CHARS.charAt((int) (time % 64));
            time /= 64;
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(lastPushSuffix[i]);
        }
        return new String(id);
    }

    static Object getAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    /** A copy of the tree with value at path; maps left empty disappear. */
    @SuppressWarnings("unchecked")
    private static Object setAt(Object node, List<String> path, int index, Object value) {
        if (index == path.size()) {
            return value;
        }
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            copy.putAll((Map<String, Object>) node);
        }
        String key = path.get(index);
        Object child = setAt(copy.get(key), path, index + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /**
     * A written value as the tree holds it: whole numbers become Long, other numbers Double, maps
     * and objects (by their getters and public fields) become maps without null entries, and
     * ServerValue.TIMESTAMP becomes now.
     */
    @SuppressWarnings("unchecked")
    static Object toTree(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 9e18) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        Map<?, ?> properties;
        if (value instanceof Map) {
            properties = (Map<?, ?>) value;
            if (properties.size() == 1 && "timestamp".equals(properties.get(".sv"))) {
                // now is this device's clock at the time of the write, while the real server fills
                // in its own time.
                return now;
            }
        } else {
            // Objects and lists go through their getters and public fields here, ignoring @Exclude
            // and @PropertyName. A List is not stored as children keyed 0, 1, 2 as the real SDK
            // stores it.
            properties = properties(value);
        }
        TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> e : properties.entrySet()) {
            Object child = toTree(e.getValue(), now);
            if (child != null) {
                // Keys are kept as given, whereas the real SDK throws a DatabaseException for keys
                // that contain . # $ [ or ].
                node.put(String.valueOf(e.getKey()), child);
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static Map<String, Object> properties(Object object) {
        Map<String, Object> properties = new LinkedHashMap<>();
        try {
            for (Method m : object.getClass().getMethods()) {
                if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                        || m.getDeclaringClass() == Object.class) {
                    continue;
                }
                String name = m.getName();
                Class<?> type = m.getReturnType();
                if (name.startsWith("get") && name.length() > 3 && type != void.class) {
                    properties.put(propertyName(name, 3), m.invoke(object));
                } else if (name.startsWith("is") && name.length() > 2 && (type == boolean.class || type == Boolean.class)) {
                    properties.put(propertyName(name, 2), m.invoke(object));
                }
            }
            for (Field f : object.getClass().getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) {
                    properties.put(f.getName(), f.get(object));
                }
            }
        } catch (Exception e) {
            throw new DatabaseException("Cannot serialize " + object.getClass().getName(), e);
        }
        return properties;
    }

    /** getFull_name -> full_name, getProfileImageUrl -> profileImageUrl, getURL -> url. */
    static String propertyName(String methodName, int prefixLength) {
        char[] chars = methodName.substring(prefixLength).toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }

    private static Integer asInt(String key) {
        if (!INT_KEY.matcher(key).matches()) {
            return null;
        }
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (Integer) (int) value : null;
    }
}
