package com.landalia.connectivity.corescan.communication

/**
 * It represents a request, which should be processed and sent to the peripheral device.
 */
interface RequestContract
