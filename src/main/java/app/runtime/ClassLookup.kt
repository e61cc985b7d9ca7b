package app.runtime

import app.reflection.DeclarationOwner

object ClassLookup {
    /** The owner that stands for a Java class. */
    @JvmStatic
    fun classOf(jClass: Class<*>): DeclarationOwner = ClassOwner(jClass)

    private data class ClassOwner(override val jClass: Class<*>) : DeclarationOwner
}
