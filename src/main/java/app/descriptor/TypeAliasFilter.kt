package app.descriptor

import app.model.AliasClassifier
import app.model.ParameterClassifier
import app.runtime.LambdaBase
import app.types.ResolvedType

object TypeAliasFilter : LambdaBase(1), (ResolvedType) -> Boolean {
    override fun invoke(p1: ResolvedType): Boolean =
        when (val descriptor = p1.typeInfo().classifier()) {
            is ParameterClassifier -> descriptor.container() is AliasClassifier
            else -> false
        }
}
