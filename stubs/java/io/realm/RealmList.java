// Stand-in for Realm: a list field of a stored object; lists inside managed objects are managed.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    boolean managed;

    public RealmList() {
    }

    /**
     * Deletes every element from its store and empties the list.
     */
    public void deleteAllFromRealm() {
        if (!managed) {
            throw new UnsupportedOperationException("This method is only available in managed mode.");
        }
        for (Object o : new ArrayList<>(this)) {
            if (o instanceof RealmModel) {
                RealmObject.deleteFromRealm((RealmModel) o);
            }
        }
        clear();
    }
}
