// Stand-in for Realm: one class's name and field types, as migrations read and extend them.
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {
    private final RealmStore store;
    private final String className;
    final Map<String, Class<?>> fields = new LinkedHashMap<>();

    RealmObjectSchema(RealmStore store, String className) {
        this.store = store;
        this.className = className;
    }

    public interface Function {
        void apply(DynamicRealmObject obj);
    }

    public String getClassName() {
        return className;
    }

    /**
     * Records the field; attributes are accepted and not enforced.
     */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        fields.put(fieldName, fieldType);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        fields.put(fieldName, RealmList.class);
        return this;
    }

    public RealmObjectSchema addRealmListField(String fieldName, Class<?> primitiveType) {
        fields.put(fieldName, RealmList.class);
        return this;
    }

    /**
     * Calls the function on every stored object of this class.
     */
    public RealmObjectSchema transform(Function function) {
        for (Object o : store.rowsOf(className)) {
            function.apply(new DynamicRealmObject(o));
        }
        return this;
    }
}
