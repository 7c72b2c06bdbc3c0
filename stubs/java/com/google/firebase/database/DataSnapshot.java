// Stand-in for the Firebase Realtime Database SDK (the game's server): the data at a location (or
// a query's matching children) of the in-memory tree, for running the app under Robolectric.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the SDK's DataSnapshot, this stub has no exists, child, hasChild or getChildrenCount.
 */
public class DataSnapshot {
    private final DatabaseReference ref;
    /** A node of the tree (never changed) or a query's ordered children; null when absent. */
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** A Map (children in order), String, Long, Double or Boolean; null when absent. */
    public Object getValue() {
        // Children with numeric keys stay a Map here, where the SDK can hand back a List.
        return convert(value, Object.class);
    }

    /** The value mapped onto a class: by its setters and public fields for an object. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(value, valueType);
    }

    /** The children in order (the query's order for a query's snapshot). */
    @SuppressWarnings("unchecked")
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
            }
        }
        return children;
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object raw, Type type) {
        if (raw == null) {
            return null;
        }
        Class<?> cls = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : Object.class;
        if (raw instanceof Map && (cls == Object.class || Map.class.isAssignableFrom(cls))) {
            Type valueType = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[1] : Object.class;
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) raw).entrySet()) {
                map.put(e.getKey(), convert(e.getValue(), valueType));
            }
            return map;
        }
        if (cls == Object.class) {
            return raw;
        } else if (cls == String.class) {
            if (raw instanceof String) {
                return raw;
            }
        } else if (cls == Boolean.class || cls == boolean.class) {
            if (raw instanceof Boolean) {
                return raw;
            }
        } else if (Number.class.isAssignableFrom(cls) || cls.isPrimitive()) {
            if (raw instanceof Number) {
                Number n = (Number) raw;
                if (cls == Integer.class || cls == int.class) {
                    // There is no range check here, while the SDK throws a DatabaseException for a
                    // number outside the int range.
                    return n.intValue();
                } else if (cls == Long.class || cls == long.class) {
                    return n.longValue();
                } else if (cls == Double.class || cls == double.class) {
                    return n.doubleValue();
                } else if (cls == Float.class || cls == float.class) {
                    return n.floatValue();
                } else if (cls == Short.class || cls == short.class) {
                    return n.shortValue();
                } else if (cls == Byte.class || cls == byte.class) {
                    return n.byteValue();
                } else if (cls == Number.class) {
                    return n;
                }
            }
        } else if (raw instanceof Map) {
            // Lists and enums end in a DatabaseException here, though the SDK maps both.
            return toObject((Map<String, Object>) raw, cls);
        }
        throw new DatabaseException("Failed to convert a value of type " + raw.getClass().getName()
                + " to " + cls.getName());
    }

    /** A new object of cls with each key set through its setter setKey or public field; others are ignored. */
    private static Object toObject(Map<String, Object> map, Class<?> cls) {
        try {
            Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object object = constructor.newInstance();
            for (Map.Entry<String, Object> e : map.entrySet()) {
                setProperty(object, e.getKey(), e.getValue());
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Cannot make a " + cls.getName() + " from the data", e);
        }
    }

    private static void setProperty(Object object, String key, Object raw) throws ReflectiveOperationException {
        // Unlike the SDK's mapper, annotations such as PropertyName and Exclude are not honoured
        // here.
        for (Method m : object.getClass().getMethods()) {
            if (m.getName().startsWith("set") && m.getName().length() > 3 && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers()) && FirebaseDatabase.propertyName(m.getName(), 3).equals(key)) {
                Object value = convert(raw, m.getGenericParameterTypes()[0]);
                if (value != null || !m.getParameterTypes()[0].isPrimitive()) {
                    m.invoke(object, value);
                }
                return;
            }
        }
        for (Field f : object.getClass().getFields()) {
            if (f.getName().equals(key) && !Modifier.isStatic(f.getModifiers())) {
                Object value = convert(raw, f.getGenericType());
                if (value != null || !f.getType().isPrimitive()) {
                    f.set(object, value);
                }
                return;
            }
        }
    }
}
