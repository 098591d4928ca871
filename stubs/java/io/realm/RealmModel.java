// Stand-in for Realm: the marker interface of every stored class.
package io.realm;

public interface RealmModel {
}
