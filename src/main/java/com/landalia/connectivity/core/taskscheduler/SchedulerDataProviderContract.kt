package com.landalia.connectivity.core.taskscheduler

/**
 * Abstraction to save,retrieve, etc. information about scheduler.
 */
interface SchedulerDataProviderContract {
    /**
     * Check if request with [requestUniqueId] is scheduled.
     *
     * @param requestUniqueId - Request identifier
     * @return if request scheduled
     */
    fun isScheduled(requestUniqueId: String): Boolean

    /**
     * Save or update information about request by it's [requestInfo.requestUniqueId]
     *
     * @param requestInfo - Request information
     */
    fun addRequestInfo(requestInfo: TaskSchedulerRequestInfo)

    /**
     * Get information about request by it's identifier [requestUniqueId]
     *
     * @param requestUniqueId - Request identifier
     * @return information about request or **null** if not found
     */
    fun getRequestInfo(requestUniqueId: String): TaskSchedulerRequestInfo?

    /**
     * Remove information about request by it's [requestUniqueId]
     *
     * @param requestUniqueId - Request identifier
     * @return if removed
     */
    fun removeRequestInfo(requestUniqueId: String): Boolean

    /**
     * Get information about all requests.
     *
     * @return list of information about request
     */
    fun getAllRequestInfo(): List<TaskSchedulerRequestInfo>
}
