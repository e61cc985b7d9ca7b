package app.runtime

/** Base of the function objects: arity is the number of parameters. */
abstract class LambdaBase(val arity: Int)
