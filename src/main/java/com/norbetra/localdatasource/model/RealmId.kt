/*
 * Gives Long ids a RealmId name for the local data models.
 */
package com.norbetra.localdatasource.model

typealias RealmId = Long
