/*
 * Acts as a two-argument function that loads a FunctionProto through the given FunctionLoader. It
 * exposes the owner class, name and JVM signature so reflection can identify it as that method.
 */
package app.reflect

import app.metadata.FunctionLoader
import app.proto.FunctionProto
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Callable reference to FunctionLoader.loadFunction
object LoadFunctionReference : FunctionReference(2), (FunctionLoader, FunctionProto) -> Any? {
    override fun invoke(p1: FunctionLoader, p2: FunctionProto): Any? = p1.loadFunction(p2)
    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(FunctionLoader::class.java)
    /**
     * Reflection identifies the method by this string together with the name and owner. It must
     * follow any change to loadFunction's parameter or return types.
     */
    override fun getSignature(): String = "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"
    override val name: String get() = "loadFunction"
}
