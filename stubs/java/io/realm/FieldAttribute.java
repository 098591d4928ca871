// Stand-in for Realm: attributes a migration gives a new field.
package io.realm;

public enum FieldAttribute {
    REQUIRED, PRIMARY_KEY
}
