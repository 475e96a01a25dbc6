package com.pelrimex.common.utils;

import java.lang.reflect.Method;

/**
 * Calls methods by name, so code can use optional libraries that may not be present.
 */
public final class ReflectionUtils {

	private ReflectionUtils() {
	}

	/** Calls the object's method (declared in its class or a superclass); null args means none. */
	public static Object invoke(Object target, String methodName, Object[] args) throws Exception {
		Object[] params = args == null ? new Object[0] : args;
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			Method m = find(c, methodName, params.length);
			if (m != null) {
				m.setAccessible(true);
				return m.invoke(target, params);
			}
		}
		throw new NoSuchMethodException(methodName);
	}

	/** Calls a static method of the named class. */
	public static Object invokeStatic(String className, String methodName, Object[] args) throws Exception {
		Object[] params = args == null ? new Object[0] : args;
		Method m = find(Class.forName(className), methodName, params.length);
		if (m == null) {
			throw new NoSuchMethodException(className + "." + methodName);
		}
		m.setAccessible(true);
		return m.invoke(null, params);
	}

	/** Method of that name and parameter count declared by the class, or null. */
	private static Method find(Class<?> c, String name, int paramCount) {
		for (Method m : c.getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == paramCount) {
				return m;
			}
		}
		return null;
	}

	public static boolean isNull(Object o) {
		return o == null;
	}
}
