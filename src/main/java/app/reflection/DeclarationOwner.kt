package app.reflection

/** What declares a callable: here, a Java class. */
interface DeclarationOwner {
    val jClass: Class<*>
}
