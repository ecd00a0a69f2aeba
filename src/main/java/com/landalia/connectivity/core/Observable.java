/*
 * Contract for registering and removing listeners of pushed values.
 */
package com.landalia.connectivity.core;

import androidx.lifecycle.Observer;

public interface Observable<T> {

    void removeObserver(Observer<T> observer);

    void observe(Observer<T> observer);
}
