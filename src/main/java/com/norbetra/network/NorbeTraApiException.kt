/*
 * An Exception that carries an optional message and an optional cause.
 */
package com.norbetra.network

open class NorbeTraApiException(message: String?, cause: Throwable? = null) : Exception(message, cause)
