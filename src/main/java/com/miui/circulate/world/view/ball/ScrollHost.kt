/*
 * Forwards intercept blocking on any BallScrollable to its ScrollDelegate.
 */
package com.miui.circulate.world.view.ball

fun BallScrollable.setDisallowIntercept(disallowIntercept: Boolean) = with(getDelegate()) {
    setDisallowIntercept(disallowIntercept)
}
