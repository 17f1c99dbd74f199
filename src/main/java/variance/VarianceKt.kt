package variance

import variance.t_2
import kotlin.reflect.jvm.internal.impl.types.Variance

/**
 * Exhaustive over the three Variance constants, so no else branch is needed.
 */
fun Variance.toVariance(): t_2 =
    when (this) {
        Variance.INVARIANT -> t_2.INV
        Variance.IN_VARIANCE -> t_2.IN
        Variance.OUT_VARIANCE -> t_2.OUT
    }
