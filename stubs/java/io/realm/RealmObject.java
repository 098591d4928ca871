// Stand-in for Realm: base class of stored objects; managed ones are the instances a store holds.
package io.realm;

public abstract class RealmObject implements RealmModel {

    /**
     * Removes this object from its store; needs a write transaction on it.
     */
    public final void deleteFromRealm() {
        deleteFromRealm(this);
    }

    public final boolean isManaged() {
        return RealmStore.ownerOf(this) != null;
    }

    public static <E extends RealmModel> void deleteFromRealm(E object) {
        RealmStore store = RealmStore.ownerOf(object);
        if (store == null) {
            throw new IllegalArgumentException("Object is not managed by Realm, so it cannot be removed.");
        }
        store.remove(object);
    }
}
