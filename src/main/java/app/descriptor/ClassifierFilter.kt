package app.descriptor

import app.model.AliasClassifier
import app.model.ParameterClassifier
import app.runtime.LambdaBase
import app.types.ResolvedType

object ClassifierFilter : LambdaBase(1), (ResolvedType) -> Boolean {
    override fun invoke(p1: ResolvedType): Boolean =
        when (p1.typeInfo().classifier()) {
            is AliasClassifier -> true
            is ParameterClassifier -> true
            else -> false
        }
}
