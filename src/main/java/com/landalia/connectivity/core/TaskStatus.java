/*
 * Task lifecycle states; COMPLETED, CANCELED and FAILED count as finished.
 */
package com.landalia.connectivity.core;

public enum TaskStatus {
    INIT, COMPLETED, CANCELED, IN_PROGRESS, FAILED;

    public boolean isFinished() {
        return this.equals(COMPLETED) || this.equals(CANCELED) || this.equals(FAILED);
    }
}
