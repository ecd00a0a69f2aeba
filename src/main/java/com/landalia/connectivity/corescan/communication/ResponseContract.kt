/*
 * A response that carries both success data and an error value.
 */
package com.landalia.connectivity.corescan.communication

interface ResponseContract<ResponseDataT, ResponseErrorT> {
    val response: ResponseDataT
    val error: ResponseErrorT
}
