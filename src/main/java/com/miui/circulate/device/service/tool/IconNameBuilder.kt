/*
 * Turns a list of type names into a drawable name made of the prefix and up to maxIconCount codes,
 * sorted ascending and joined by "_". Types are counted first. Config is then scanned in its
 * iteration order, taking one of each present type per pass.
 */
package com.miui.circulate.device.service.tool

class IconNameBuilder(
    private val config: Map<String, Int>,
    private val maxIconCount: Int,
    private val prefix: String,
) {
    fun buildComboCode(types: List<String>): String {
        val counts = mutableMapOf<String, Count>()
        types.forEach { type ->
            counts.computeIfAbsent(type) { Count() }.increment()
        }
        val buffer = mutableListOf<Int>()
        // The limit is capped by the input size, so two types give at most two codes. Types
        // missing from config add nothing, so the name may have fewer codes or be the bare prefix.
        val maxCount = maxIconCount.coerceAtMost(types.size)
        // Each pass takes at most one code per type, so repeats fill later passes:
        // ["Sound","Sound","TV"] yields 2 and 1 on pass one and 2 on pass two, giving prefix +
        // "1_2_2".
        for (i in 0 until maxCount) {
            if (buffer.size >= maxCount) {
                break
            }
            for ((type, code) in config) {
                val count = counts[type]
                if (count == null || count.isZero()) {
                    continue
                }
                count.decrement()
                buffer.add(code)
                if (buffer.size >= maxCount) {
                    break
                }
            }
        }
        // Sorting makes the name independent of input order.
        buffer.sortBy { it }
        return buildString {
            append(prefix)
            buffer.forEachIndexed { index, item ->
                if (index != buffer.size - 1) {
                    append("$item").append('_')
                } else {
                    append("$item")
                }
            }
        }
    }

    /**
     * Mutable per-type counter whose decrement never goes below zero and whose equality compares
     * the count value.
     */
    class Count(private var c: Int = 0) {

        fun increment() {
            c += 1
        }

        fun decrement() {
            if (c > 0) {
                c -= 1
            }
        }

        fun isZero() = c == 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Count) return false
            return c == other.c
        }

        override fun hashCode(): Int {
            return c.hashCode()
        }

        override fun toString(): String {
            return "Count(c=$c)"
        }
    }
}
