/*
 * Predicate over resolved types that returns true when the type's classifier is an AliasClassifier
 * or a ParameterClassifier, and false for any other classifier.
 */
package app.descriptor

import app.model.AliasClassifier
import app.model.ParameterClassifier
import app.types.ResolvedType
import kotlin.jvm.internal.Lambda

object ClassifierFilter : Lambda<Boolean>(1), (ResolvedType) -> Boolean {
    override fun invoke(p1: ResolvedType): Boolean =
        when (p1.typeInfo().classifier()) {
            is AliasClassifier -> true
            is ParameterClassifier -> true
            else -> false
        }
}
