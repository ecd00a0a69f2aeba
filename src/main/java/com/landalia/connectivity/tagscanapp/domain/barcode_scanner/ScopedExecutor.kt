/*
 * Wraps an executor so that after shutdown, both new commands and commands already queued are
 * dropped.
 */
package com.landalia.connectivity.tagscanapp.domain.barcode_scanner

import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class ScopedExecutor constructor(private val executor: Executor) : Executor {
    private val shutdown = AtomicBoolean()

    override fun execute(command: Runnable) {
        if (shutdown.get()) return
        executor.execute {
            // Checked again when the command runs, so a command queued before shutdown is skipped.
            if (shutdown.get()) return@execute
            command.run()
        }
    }

    fun shutdown() {
        shutdown.set(true)
    }
}
