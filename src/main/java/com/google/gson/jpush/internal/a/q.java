/*
 * Builds reflection-based adapters for class types from their fields. The override at the end
 * returns null for a primitive type; otherwise it passes a_3.a(type) and a name-to-entry map to a
 * new s. That map comes from walking the class, then each resolved superclass up to Object. It
 * keeps each field that passes the c check in a(Field, boolean) in at least one direction, and
 * adds one r entry per name from a(Field). access$8100 picks the adapter for a single field and
 * prefers one built from the field's annotation.
 */
package com.google.gson.jpush.internal.a;

import com.google.gson.jpush.a.a;
import com.google.gson.jpush.al;
import com.google.gson.jpush.am;
import com.google.gson.jpush.internal.af;
import com.google.gson.jpush.internal.f;
import com.google.gson.jpush.j;
import com.google.gson.jpush.k;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class q implements am {
    private static final String z;
    final f a_3;
    private final j b_3;
    private final com.google.gson.jpush.internal.s c;

    static {
        // The message part is stored XOR-encoded and decoded once at class load
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        z = new String(chars).intern();
    }

    public q(f constructorConstructor, j fieldNamingPolicy, com.google.gson.jpush.internal.s excluder) {
        this.a_3 = constructorConstructor;
        this.b_3 = fieldNamingPolicy;
        this.c = excluder;
    }

    // Adapter for a bound field: the one named by the field's annotation if it yields one, else the context's
    static al access$8100(q factory, k context, Field field, a fieldType) {
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        if (annotation != null) {
            al adapter = g.a(factory.a_3, context, fieldType, annotation);
            if (adapter != null) {
                return adapter;
            }
        }
        return context.a(fieldType);
    }

    /**
     * Returns the names a field is bound under, primary first. Without annotation c the single
     * name is b_3.a(f); with it, annotation.a() comes first, then each annotation.b() entry in
     * order. The map builder depends on index 0 being the primary name.
     */
    private List<String> a(Field f) {
        j fn = this.b_3;
        com.google.gson.jpush.annotations.c annotation = f.getAnnotation(com.google.gson.jpush.annotations.c.class);
        LinkedList<String> fieldNames = new LinkedList<>();
        if (annotation == null) {
            fieldNames.add(fn.a(f));
        } else {
            fieldNames.add(annotation.a());
            for (String alternate : annotation.b()) {
                fieldNames.add(alternate);
            }
        }
        return fieldNames;
    }

    /**
     * Returns an insertion-ordered map, so fields of the starting class come before those of its
     * superclasses, and within a class they keep getDeclaredFields order; an interface gets an
     * empty map.
     */
    private Map<String, t> a(k context, a<?> type, Class<?> raw) {
        Map<String, t> result = new LinkedHashMap<>();
        if (!raw.isInterface()) {
            Type declaredType = type.b();
            Class<?> cls = raw;
            // Each pass handles only the fields declared by cls. Then type and cls step to the
            // generic superclass resolved against the current type, so subclass fields are
            // registered before inherited ones.
            while (cls != Object.class) {
                Field[] declaredFields = cls.getDeclaredFields();
                for (Field field : declaredFields) {
                    boolean serialize = a(field, true);
                    boolean deserialize = a(field, false);
                    if (serialize || deserialize) {
                        // setAccessible lets later reflective reads and writes reach private
                        // fields.
                        field.setAccessible(true);
                        Type fieldType = com.google.gson.jpush.internal.b.a(type.b(), cls, field.getGenericType());
                        List<String> fieldNames = a(field);
                        t previous = null;
                        for (int i = 0; i < fieldNames.size(); i++) {
                            String name = fieldNames.get(i);
                            // Alternate names only deserialize: for names [id, uid] the id entry
                            // keeps serialize as computed and uid gets false; serialize is never
                            // reset, so it stays false for every later name.
                            if (i != 0) {
                                serialize = false;
                            }
                            a fieldTypeToken = a.a(fieldType);
                            // Map.put returns the entry this name displaced; previous records the
                            // first displaced entry across all of this field's names.
                            t boundField = result.put(name, new r(this, name, serialize, deserialize, context, field, fieldTypeToken, af.a((Type) fieldTypeToken.a())));
                            if (previous == null) {
                                previous = boundField;
                            }
                        }
                        // Any displaced entry aborts with IllegalArgumentException, whether it
                        // clashes with another field of the same class, a subclass field seen
                        // earlier, or two names of one field. The message uses declaredType, which
                        // is the starting type even when the clash is in a superclass, and the
                        // displaced entry's g.
                        if (previous != null) {
                            throw new IllegalArgumentException(declaredType + z + previous.g);
                        }
                    }
                }
                type = a.a(com.google.gson.jpush.internal.b.a(type.b(), cls, cls.getGenericSuperclass()));
                cls = type.a();
            }
        }
        return result;
    }

    // True when neither the field's type nor the field itself is excluded
    private boolean a(Field f, boolean serialize) {
        com.google.gson.jpush.internal.s excluder = this.c;
        return !excluder.a(f.getType(), serialize) && !excluder.a(f, serialize);
    }

    @Override // com.google.gson.jpush.am
    public final <T> al<T> a(k context, a<T> type) {
        Class<? super T> raw = type.a();
        // A primitive raw type is not assignable to Object, so the factory declines it with null.
        if (!Object.class.isAssignableFrom(raw)) {
            return null;
        }
        return new s<>(this.a_3.a(type), a(context, type, raw), (byte) 0);
    }
}
