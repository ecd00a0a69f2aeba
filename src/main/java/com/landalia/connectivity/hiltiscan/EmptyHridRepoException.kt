/*
 * Unchecked exception type with no message or cause of its own.
 */
package com.landalia.connectivity.hiltiscan

class EmptyHridRepoException : RuntimeException()
