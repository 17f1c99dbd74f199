/*
 * Wraps a caller name so registry dumps print it in a labelled form.
 */
package com.miui.circulate.channel

class CallerEntry(private val caller: String){

    override fun toString(): String {
        return "CallerEntry{ caller= $caller }"
    }
}
