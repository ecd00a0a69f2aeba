/*
 * An unchecked exception that carries only an optional message.
 */
package com.landalia.connectivity.hiltiscan

class InvalidHridRepoException(message: String?) : RuntimeException(message)
