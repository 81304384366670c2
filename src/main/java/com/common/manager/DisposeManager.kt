package com.common.manager

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Collects the subscriptions of a screen or presenter so they can be cancelled together.
 */
class DisposeManager {
    private val disposables = CompositeDisposable()

    fun addDispose(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * Cancels every subscription added so far; the manager can still take new ones.
     */
    fun clearDispose() {
        disposables.clear()
    }
}
