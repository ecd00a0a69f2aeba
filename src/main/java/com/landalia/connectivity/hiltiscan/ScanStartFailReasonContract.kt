/*
 * Marker interface with no members, bounding ScannerCallback's start-failure type parameter.
 */
package com.landalia.connectivity.hiltiscan

interface ScanStartFailReasonContract
