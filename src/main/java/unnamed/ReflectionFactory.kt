/*
 * Base factory that turns Java classes and compiled references into reflection objects without
 * full Kotlin reflection. Subclasses can override each method.
 */
package unnamed

import kotlin.jvm.internal.ClassReference
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.PropertyReference0
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KProperty0

public open class ReflectionFactory {
    /**
     * Gives back the same reference as a KFunction, without wrapping it.
     */
    public open fun asKFunction(reference: FunctionReference): KFunction<*> = reference

    public open fun createKotlinClass(javaClass: Class<*>): KClass<*> =
            ClassReference(javaClass)

    /**
     * Wraps the class with its module name in a container whose member list cannot be read.
     */
    public open fun createKotlinPackage(javaClass: Class<*>, moduleName: String): KDeclarationContainer =
            ClassContainer(javaClass, moduleName)

    public open fun asKProperty0(reference: PropertyReference0): KProperty0<*> = reference

    /**
     * Takes the text of the lambda class's first generic interface and drops the
     * "kotlin.jvm.functions." prefix, so a one-argument lambda reads like
     * "Function1<java.lang.String, kotlin.Unit>".
     */
    public open fun renderLambdaToString(function: Function<*>): String {
        val genericInterfaces = function.javaClass.genericInterfaces
        var s = genericInterfaces[0].toString()
        if (s.startsWith("kotlin.jvm.functions."))
            s = s.substring("kotlin.jvm.functions.".length)
        return s
    }

    /**
     * Casts and then uses the Function overload, so both produce the same text.
     */
    public open fun renderLambdaToString(lambda: Lambda<*>): String =
            renderLambdaToString(lambda as Function<*>)
}
