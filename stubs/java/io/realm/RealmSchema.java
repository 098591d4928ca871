// Stand-in for Realm: the class schemas of a store, by class simple name.
package io.realm;

public class RealmSchema {
    private final RealmStore store;

    RealmSchema(RealmStore store) {
        this.store = store;
    }

    /**
     * The schema of the class, or null if the store has no such class.
     */
    public RealmObjectSchema get(String className) {
        return store.schema.get(className);
    }

    /**
     * Adds a class schema; a class the store already has is returned as it is, since the stored
     * objects always have their current Java fields.
     */
    public RealmObjectSchema create(String className) {
        return store.schema.computeIfAbsent(className, name -> new RealmObjectSchema(store, name));
    }
}
