/*
 * Invokes a method by name and parameter types on an object, including private methods and ones
 * declared in a superclass, and reports lookup and call failures as InvocationTargetException.
 */
package com.nio;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils {

	public static Object invokeMethod(final Object owner,
			String methodName, final Class[] parameterTypes, final Object[] params)
			throws InvocationTargetException {
		boolean madeAccessible = false;

		Class ownerClass = owner.getClass();

		Method method = null;
		Exception exception = null;
		// Searches from the runtime class up to Object; the nearest declaration wins, and the last
		// lookup error becomes the cause when none is found.
		while (ownerClass != null) {
			try {
				method = ownerClass.getDeclaredMethod(methodName, parameterTypes);
			} catch (final Exception e) {
				exception = e;
			}

			if (method != null) {
				break;
			}

			ownerClass = ownerClass.getSuperclass();
		}
		if (method == null) {
			throw new InvocationTargetException(exception);
		}
		try {
			// Access is restored afterwards only if this call changed it.
			if (!method.isAccessible()) {
				method.setAccessible(true);
				madeAccessible = true;
			}
			return method.invoke(owner, params);
		} catch (final IllegalArgumentException e) {
			throw new InvocationTargetException(e);
		} catch (final IllegalAccessException e) {
			throw new InvocationTargetException(e);
		} finally {
			if (madeAccessible && method.isAccessible()) {
				method.setAccessible(false);
			}
		}
	}
}
