package app.reflect

import app.metadata.FunctionLoader
import app.proto.FunctionProto
import app.reflection.DeclarationOwner
import app.runtime.ClassLookup
import app.runtime.ReferenceBase

// Callable reference to FunctionLoader.loadFunction
object LoadFunctionReference : ReferenceBase(2), (FunctionLoader, FunctionProto) -> Any? {
    override fun invoke(p1: FunctionLoader, p2: FunctionProto): Any? = p1.loadFunction(p2)
    override val owner: DeclarationOwner get() = ClassLookup.classOf(FunctionLoader::class.java)
    override val signature: String = "loadFunction(Lorg/jetbrains/kotlin/metadata/ProtoBuf\$Function;)Lorg/jetbrains/kotlin/descriptors/SimpleFunctionDescriptor;"
    override fun getName(): String = "loadFunction"
}
