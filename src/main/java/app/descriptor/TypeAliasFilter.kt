/*
 * Predicate that returns true only for a ParameterClassifier whose container is an
 * AliasClassifier. Every other classifier gives false.
 */
package app.descriptor

import app.model.AliasClassifier
import app.model.ParameterClassifier
import app.types.ResolvedType
import kotlin.jvm.internal.Lambda

object TypeAliasFilter : Lambda<Boolean>(1), (ResolvedType) -> Boolean {
    override fun invoke(p1: ResolvedType): Boolean =
        when (val descriptor = p1.typeInfo().classifier()) {
            is ParameterClassifier -> descriptor.container() is AliasClassifier
            else -> false
        }
}
