package com.melbebex.www.jcprintersdk;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ReflectionHelper{
    public static Logger LOG = Logger.getLogger("DzClass");

    public static Object invokeMethod(Method method, Object target, Object ... args) {
        if(method == null) {
            return null;
        }

        try {
            return method.invoke(target, args);
        }
        catch(IllegalArgumentException e) {
            if(ReflectionHelper.LOG.isWarnEnabled()) {
                String.format("DzClass.invokeMethod(%s, %s, ..) failed for IllegalArgumentException %s", method.getName(), target, e.toString());
            }
        }
        catch(IllegalAccessException e) {
            if(ReflectionHelper.LOG.isWarnEnabled()) {
                String.format("DzClass.invokeMethod(%s, %s, ..) failed for IllegalAccessException %s", method.getName(), target, e.toString());
            }
        }
        catch(InvocationTargetException e) {
            if(ReflectionHelper.LOG.isWarnEnabled()) {
                String.format("DzClass.invokeMethod(%s, %s, ..) failed for InvocationTargetException %s", method.getName(), target, e.toString());
            }
        }

        return null;
    }

    public static Field findField(Class<?> clazz, String name) {
        for(; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(name);
                if(field != null) {
                    field.setAccessible(true);
                    return field;
                }
            }
            catch(Exception e) {
            }
        }

        return null;
    }

    public static Method findMethod(Class<?> clazz, String name, Class<?> ... parameterTypes) {
        for(; clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name, parameterTypes);
                if(method != null) {
                    method.setAccessible(true);
                    return method;
                }
            }
            catch(Exception e) {
            }
        }

        return null;
    }

    public static boolean getBooleanField(Object target, String name) {
        Class<?> clazz = target != null ? target.getClass() : null;
        if(clazz != null) {
            Field field = ReflectionHelper.findField(clazz, name);
            if(field != null) {
                try {
                    return field.getBoolean(target);
                }
                catch(Throwable e) {
                }
            }
        }

        return false;
    }

    public static Object getField(Object target, String name) {
        Class<?> clazz = target != null ? target.getClass() : null;
        Object value = null;
        if(clazz != null) {
            Field field = ReflectionHelper.findField(clazz, name);
            if(field != null) {
                try {
                    value = field.get(target);
                }
                catch(Throwable e) {
                }
            }
        }

        return value;
    }
}
