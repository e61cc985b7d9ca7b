package app.metadata

import app.proto.FunctionProto

/** Loads a function's descriptor from its metadata, handed in by the caller. */
interface FunctionLoader {
    fun loadFunction(proto: FunctionProto): Any?
}
