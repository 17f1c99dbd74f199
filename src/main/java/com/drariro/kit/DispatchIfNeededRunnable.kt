/*
 * Adapts a Kotlin lambda to Runnable and runs it unchanged on run.
 */
package com.drariro.kit

class DispatchIfNeededRunnable(private val action: () -> Unit) : Runnable {
    override fun run(){
        action()
    }
}
