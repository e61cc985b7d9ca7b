package app.runtime

import app.reflection.DeclarationOwner

/** Base of the callable references: the owner that declares it, its JVM signature and name. */
abstract class ReferenceBase(val arity: Int) {
    abstract val owner: DeclarationOwner
    abstract val signature: String
    abstract fun getName(): String
}
