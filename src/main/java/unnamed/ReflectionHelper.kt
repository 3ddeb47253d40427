/*
 * Static entry points for Kotlin reflection that forward every call to one shared factory chosen
 * when the object is initialized. When the full reflection implementation can be loaded and
 * instantiated, it backs every method; otherwise the basic factory is used, so the results depend
 * on which library is present. The methods keep no state of their own beyond that factory.
 */
package unnamed

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.PropertyReference0
import kotlin.reflect.KClass
import kotlin.reflect.KDeclarationContainer
import kotlin.reflect.KFunction
import kotlin.reflect.KProperty0

/**
 * Reflection 팩토리 대체
 * - ReflectionFactoryImpl(internal) 우선 → ReflectionFactory 기본값 fallback
 */
object ReflectionHelper {
 
    @JvmField
    val factory: ReflectionFactory = try {
        // The class is loaded by name so the full implementation stays optional; any of the four
        // caught failures falls back to the plain factory instead of failing initialization.
        Class.forName("kotlin.reflect.jvm.internal.ReflectionFactoryImpl")
            .newInstance() as ReflectionFactory
    } catch (_: ClassCastException) { ReflectionFactory() }
      catch (_: ClassNotFoundException) { ReflectionFactory() }
      catch (_: InstantiationException) { ReflectionFactory() }
      catch (_: IllegalAccessException) { ReflectionFactory() }
 
    /** 빈 KClass 배열 */
    @JvmField
    val noClasses: Array<KClass<*>> = arrayOf()
 
    @JvmStatic
    fun asKFunction(reference: FunctionReference): KFunction<*> =
        factory.asKFunction(reference)
 
    @JvmStatic
    fun getKotlinClass(jClass: Class<*>): KClass<*> =
        factory.createKotlinClass(jClass)
 
    @JvmStatic
    fun getOrCreateKotlinPackage(jClass: Class<*>): KDeclarationContainer =
        factory.createKotlinPackage(jClass, "")
 
    @JvmStatic
    fun asKProperty0(reference: PropertyReference0): KProperty0<*> =
        factory.asKProperty0(reference)
 
    @JvmStatic
    fun getFunctionTypeName(impl: kotlin.jvm.internal.FunctionBase<*>): String =
        factory.renderLambdaToString(impl)
 
    @JvmStatic
    fun getLambdaName(lambda: Lambda<*>): String =
        factory.renderLambdaToString(lambda)
}
