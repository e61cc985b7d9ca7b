package app.proto

/** A function as stored in class metadata. */
interface FunctionProto
