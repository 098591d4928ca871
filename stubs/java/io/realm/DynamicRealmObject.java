// Stand-in for Realm: a stored object as a migration's transform sees it, set by field name.
package io.realm;

import java.lang.reflect.Field;

public class DynamicRealmObject {
    private final Object object;

    DynamicRealmObject(Object object) {
        this.object = object;
    }

    public void setInt(String fieldName, int value) {
        set(fieldName, value);
    }

    public void setBoolean(String fieldName, boolean value) {
        set(fieldName, value);
    }

    /** A field only the schema has (not the Java class) holds no value here, so it is skipped. */
    private void set(String fieldName, Object value) {
        Field f = RealmStore.findField(object.getClass(), fieldName);
        if (f != null) {
            RealmStore.set(f, object, value);
        }
    }
}
