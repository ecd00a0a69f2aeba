/*
 * Receives a send's response; as a fun interface it accepts a lambda.
 */
package com.landalia.connectivity.corescan.communication

fun interface ResponseCallback<ResponseT> {
    fun onResponse(response: ResponseT)
}
