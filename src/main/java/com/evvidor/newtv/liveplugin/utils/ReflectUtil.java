/*
 * Calls a public method by name through reflection. The parameter types are derived from the
 * runtime arguments, so that the lookup matches declared signatures for common Android types and
 * boxed types.
 */
package com.evvidor.newtv.liveplugin.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class ReflectUtil {
    private ReflectUtil() {
    }

    /**
     * 通过反射对某个对象进行方法调用
     * @param target 调用对象
     * @param clazz 类
     * @param methodName 方法名
     * @param params 参数（可为空）
     * @return 调用结果
     * @throws NoSuchMethodException 反射异常
     * @throws InvocationTargetException 反射异常
     * @throws IllegalAccessException 反射异常
     */
    public static Object invoke(Object target, Class clazz, String methodName, Object[] params)
            throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Object result;
        // A null class or a blank method name is logged and returns null, which callers cannot
        // tell apart from a method that returned null.
        if (clazz == null) {
            Log.w(IConstant.TAG, "ReflectUtil: Class parameter cannot be empty");
            return null;
        }
        if (StringUtil.isBlank(methodName)) {
            Log.w(IConstant.TAG, "ReflectUtil: Method name cannot be empty");
            return null;
        }
        Class<?>[] cs = null;
        if (params != null) {
            cs = new Class<?>[params.length];
            for (int i = 0; i < params.length; i++) {
                Object param = params[i];
                // Application is tested before Activity and Context because it is itself a
                // Context, so an Application argument looks up a parameter declared as
                // Application, not Context.
                if (param instanceof Application) {
                    cs[i] = Application.class;
                } else if (param instanceof Activity) {
                    cs[i] = Activity.class;
                } else if (param instanceof Context) {
                    cs[i] = Context.class;
                } else if (param instanceof Boolean) {
                    // Boxed values map to primitives, so an Integer 5 finds m(int) but never
                    // m(Integer).
                    cs[i] = boolean.class;
                } else if (param instanceof Byte) {
                    cs[i] = byte.class;
                } else if (param instanceof Short) {
                    cs[i] = short.class;
                } else if (param instanceof Integer) {
                    cs[i] = int.class;
                } else if (param instanceof Long) {
                    cs[i] = long.class;
                } else if (param instanceof Float) {
                    cs[i] = float.class;
                } else if (param instanceof Double) {
                    cs[i] = double.class;
                } else if (param instanceof Character) {
                    cs[i] = char.class;
                } else if (param instanceof Map) {
                    cs[i] = Map.class;
                } else if (param instanceof List) {
                    cs[i] = List.class;
                } else {
                    // Other arguments use their exact runtime class, so a method declared with a
                    // supertype or interface is not found; a null element throws
                    // NullPointerException here.
                    cs[i] = param.getClass();
                }
            }
        }
        // With null params, cs stays null, which getMethod treats as no parameters; only public
        // methods, including inherited ones, are found.
        Method method = clazz.getMethod(methodName, cs);
        // 如果target不为空表示调用的是对象方法，为空表示调用的是静态方法或其他
        result = method.invoke(target, params);
        return result;
    }

}
