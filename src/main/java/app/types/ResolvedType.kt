package app.types

/** A resolved type, handed in by the caller; its type info names its classifier. */
interface ResolvedType {
    fun typeInfo(): TypeInfo

    interface TypeInfo {
        fun classifier(): Any?
    }
}
