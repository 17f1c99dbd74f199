package app.defaults

import app.serialization.ObjectSerializer
import kotlin.reflect.KClass

/**
 * 上下文序列化方法提供的抽象类
 */
sealed class ContextualProvider {

    /**
     * 根据序列化类型、类参数序列化获取对应值
     * @param kClass 类序列化类型
     * @param typeArgumentsSerializers 类参数序列化类型
     * @return 对应的对象序列化类型值
     */
    abstract fun getContextual(kClass: KClass<*>, typeArgumentsSerializers: List<ObjectSerializer> = emptyList()): ObjectSerializer?
}
