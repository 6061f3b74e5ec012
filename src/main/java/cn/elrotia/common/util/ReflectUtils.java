/*
 * Reflection helpers that reach non-public constructors and fields by class name.
 */
package cn.elrotia.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * 反射工具
 */
public class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * 按类名创建实例（调用无参构造，可为非public）
     */
    public static Object newInstance(String className) throws Exception {
        Class<?> clazz = Class.forName(className);
        Constructor<?> constructor = clazz.getDeclaredConstructor();
        // Makes private or package-private no-argument constructors callable.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /**
     * 读取className类中声明的字段值，静态字段时instance可为null
     */
    public static Object getFieldValue(String className, Object instance, String fieldName) throws Exception {
        // getDeclaredField searches only this class, so an inherited field throws
        // NoSuchFieldException.
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(instance);
    }
}
