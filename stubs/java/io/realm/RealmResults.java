// Stand-in for Realm: the managed objects a query found, in query order.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults(Collection<E> found) {
        super(found);
    }

    /**
     * Deletes every object from its store and empties the results.
     */
    public boolean deleteAllFromRealm() {
        for (Object o : new ArrayList<>(this)) {
            RealmObject.deleteFromRealm((RealmModel) o);
        }
        boolean deleted = !isEmpty();
        clear();
        return deleted;
    }
}
