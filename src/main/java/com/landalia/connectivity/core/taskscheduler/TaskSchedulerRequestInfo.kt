package com.landalia.connectivity.core.taskscheduler

// TaskSchedulerRequestInfo holds the information needed to un-schedule a worker request or check its state if needed
// using JSON format
data class TaskSchedulerRequestInfo(
        var interval: Int, // interval between one scheduler run and the next
        var taskNamesList: Array<String>, // the names of the classes of the tasks included in the scheduler in the correct order of execution
        var requestUniqueId: String // a unique id generated when creating the original request to distinguish between scheduled tasks
) {
    // arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        // Safe after the javaClass check above, which already rejects null and other types.
        other as TaskSchedulerRequestInfo

        if (interval != other.interval) return false
        // Arrays use reference equality by default, so contentEquals is needed for two decoded
        // copies to compare equal.
        if (!taskNamesList.contentEquals(other.taskNamesList)) return false
        if (requestUniqueId != other.requestUniqueId) return false

        return true
    }

    /**
     * Kept consistent with equals: hashes the array by content, so equal instances land in the
     * same hash bucket.
     */
    override fun hashCode(): Int {
        var result = interval
        result = 31 * result + taskNamesList.contentHashCode()
        result = 31 * result + requestUniqueId.hashCode()
        return result
    }
}
