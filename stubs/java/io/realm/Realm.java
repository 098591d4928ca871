// Stand-in for Realm: an open instance of an in-memory store, counted per thread like Realm's cache.
package io.realm;

import android.content.Context;
import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {
    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;

    final RealmConfiguration configuration;
    final RealmStore store;
    final Thread thread = Thread.currentThread();
    /** How many getInstance calls on this thread this instance still answers for; guarded by store. */
    int openCount;

    Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    /**
     * Stores are kept under the context's files dir; a null context (plain JVM test) uses java.io.tmpdir.
     */
    /** The stores live in this process's memory: a new start of the app (Realm.init) begins with none. */
    public static synchronized void init(Context context) {
        RealmStore.forgetAll();
        filesDir = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    static synchronized File filesDir() {
        if (filesDir == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return filesDir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    public static synchronized RealmConfiguration getDefaultConfiguration() {
        return defaultConfiguration;
    }

    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = getDefaultConfiguration();
        if (configuration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return getInstance(configuration);
    }

    /**
     * Returns this thread's instance for the configuration's path, opening the store (and running
     * its migration) if needed. Each call must be matched by a close().
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        return RealmStore.open(configuration).acquire(configuration);
    }

    public static int getLocalInstanceCount(RealmConfiguration configuration) {
        return RealmStore.instanceCount(configuration, true);
    }

    public static int getGlobalInstanceCount(RealmConfiguration configuration) {
        return RealmStore.instanceCount(configuration, false);
    }

    /**
     * Drops the store of this configuration; refused while any instance of it is open.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.delete(configuration);
    }

    @Override
    public void close() {
        store.release(this);
    }

    /**
     * Runs the transaction; if it throws, every change it made is rolled back and the error rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (store.inTransaction()) {
                store.rollback();
            }
            throw e;
        }
    }

    public void beginTransaction() {
        checkOpen();
        if (store.inTransaction()) {
            throw new IllegalStateException("The Realm is already in a write transaction in " + configuration.getPath());
        }
        store.begin();
    }

    public void commitTransaction() {
        checkOpen();
        store.commit();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(store, clazz);
    }

    /**
     * Creates a managed object with the given primary key; the key must not exist yet.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkOpen();
        return clazz.cast(store.create(clazz, primaryKeyValue));
    }

    /**
     * Stores a copy of the object graph, updating objects whose primary key exists; the class must
     * have a primary key. Returns the managed copy.
     */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkOpen();
        RealmStore.checkNotNull(object);
        store.checkHasPrimaryKey(object.getClass());
        @SuppressWarnings("unchecked")
        E managed = (E) store.copyIn(object, true, new IdentityHashMap<>());
        return managed;
    }

    public <E extends RealmModel> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> managed = new ArrayList<>();
        if (objects != null) {
            for (E object : objects) {
                managed.add(copyToRealmOrUpdate(object));
            }
        }
        return managed;
    }

    /**
     * Stores copies of the objects; an existing primary key throws.
     */
    public void insert(Collection<? extends RealmModel> objects) {
        checkOpen();
        Map<Object, Object> done = new IdentityHashMap<>();
        for (RealmModel object : objects) {
            RealmStore.checkNotNull(object);
            store.copyIn(object, false, done);
        }
    }

    /**
     * Stores a copy of the object graph, updating objects whose primary key exists; objects of
     * classes without a primary key are added.
     */
    public void insertOrUpdate(RealmModel object) {
        checkOpen();
        RealmStore.checkNotNull(object);
        store.copyIn(object, true, new IdentityHashMap<>());
    }

    /**
     * A detached deep copy: changing it changes nothing stored.
     */
    public <E extends RealmModel> E copyFromRealm(E object) {
        checkOpen();
        RealmStore.checkNotNull(object);
        @SuppressWarnings("unchecked")
        E copy = (E) store.detachCommitted(object, new IdentityHashMap<>());
        return copy;
    }

    public <E extends RealmModel> List<E> copyFromRealm(Iterable<E> objects) {
        List<E> copies = new ArrayList<>();
        Map<Object, Object> done = new IdentityHashMap<>();
        checkOpen();
        for (E object : objects) {
            RealmStore.checkNotNull(object);
            @SuppressWarnings("unchecked")
            E copy = (E) store.detachCommitted(object, done);
            copies.add(copy);
        }
        return copies;
    }

    /**
     * Deletes every stored object of the class.
     */
    public void delete(Class<? extends RealmModel> clazz) {
        checkOpen();
        store.deleteAll(clazz);
    }

    private void checkOpen() {
        boolean closed;
        synchronized (store) {
            closed = openCount == 0;
        }
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }
}
