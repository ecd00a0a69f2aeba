/*
 * Runs one scan as a Task. execute clears earlier results, registers a status callback, marks the
 * task IN_PROGRESS and starts the scanner. Each discovered batch is stored and also forwarded to
 * the optional callback. When the scanner reports a stop, the task becomes FAILED if the reason is
 * an error, else CANCELED if cancel was called, else COMPLETED, and then unregisters its callback.
 */
package com.landalia.connectivity.corescan

import com.landalia.connectivity.core.Task
import com.landalia.connectivity.core.TaskStatus
import com.landalia.connectivity.core.logger.Category
import com.landalia.connectivity.core.logger.Logger

open class ScanTask<
        Scanner : ScannerContract<ResultT, ScanStopReasonT, *>,
        ResultT,
        ScanStopReasonT : ScanStopReasonContract
        >(private val scanner: Scanner) : Task<ScanTaskResult<ResultT>>() {

    var callback: ScanTaskCallback<ResultT>? = null

    // Read only for non-error stops, so an error stop after cancel still ends as FAILED.
    private var isCanceled = false
    private val resultsList = arrayListOf<ResultT>()

    override fun execute() {
        Logger.log(Category.INFO, "execute scan task with id $id")
        // Both resets let the same task be executed again without carrying over old results or an
        // old cancel.
        resultsList.clear()
        isCanceled = false
        scanner.addCallback(scannerStatusCallback)
        setTaskStatus(TaskStatus.IN_PROGRESS)
        scanner.startScan()
    }

    // Does not set the status itself; the final CANCELED status arrives later through
    // onScanStopped.
    override fun cancel() {
        Logger.log(Category.INFO, "cancel task with id $id")
        isCanceled = true
        scanner.stopScan()
    }

    private val scannerStatusCallback: ScannerStatusCallback<ResultT, ScanStopReasonT> =
        object : ScannerStatusCallback<ResultT, ScanStopReasonT> {
            override fun onScanStopped(reason: ScanStopReasonT) {
                if (reason.isError) {
                    notifyTaskFailed(reason)
                } else {
                    if (isCanceled) {
                        // The result holds its own copy of resultsList, so a later execute leaves
                        // it intact.
                        notifyTaskCanceled(ScanTaskResult(ScannerResult(ArrayList(resultsList), reason)))
                    } else {
                        notifyTaskSuccess(ScanTaskResult(ScannerResult(ArrayList(resultsList), reason)))
                    }
                }
            }

            override fun onDiscovered(device: List<ResultT>) {
                resultsList.addAll(device)
                // The callback gets only the current batch, not the accumulated list.
                callback?.onResult(ArrayList(device))
            }

            override fun onScanStarted() {}
        }

    protected fun notifyTaskFailed(errorReason: ScanStopReasonContract) {
        // An error result carries just the reason; any results gathered so far are dropped.
        setTaskResult(ScanTaskResult(ScanTaskError(errorReason)))
        setTaskStatus(TaskStatus.FAILED)
        scanner.removeCallback(scannerStatusCallback)
    }

    private fun notifyTaskSuccess(result: ScanTaskResult<ResultT>) {
        setTaskResult(result)
        setTaskStatus(TaskStatus.COMPLETED)
        scanner.removeCallback(scannerStatusCallback)
    }

    private fun notifyTaskCanceled(result: ScanTaskResult<ResultT>) {
        setTaskResult(result)
        setTaskStatus(TaskStatus.CANCELED)
        scanner.removeCallback(scannerStatusCallback)
    }
}
