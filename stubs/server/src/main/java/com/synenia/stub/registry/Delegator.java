/*
 * Stand-in for the registry server: serves an interface with many members (query and life cycle
 * managers, registry service, type descriptions) from a plain object: each call goes to the
 * target's public method of the same name and parameter types; a member the target lacks throws
 * UnsupportedOperationException.
 */
package com.synenia.stub.registry;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Delegator implements InvocationHandler {

	private static final Map<Method, Method> targets = new ConcurrentHashMap<Method, Method>();
	private static final Method NONE;
	static {
		try {
			NONE = Object.class.getMethod("toString");
		} catch (NoSuchMethodException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private final Object target;

	private Delegator(Object target) {
		this.target = target;
	}

	/** A proxy implementing the interfaces, backed by the target. */
	public static Object proxy(Object target, Class<?>... interfaces) {
		return Proxy.newProxyInstance(Delegator.class.getClassLoader(), interfaces, new Delegator(target));
	}

	/** The object behind a proxy made here (or the object itself). */
	public static Object target(Object proxy) {
		if (proxy != null && Proxy.isProxyClass(proxy.getClass())
				&& Proxy.getInvocationHandler(proxy) instanceof Delegator)
			return ((Delegator) Proxy.getInvocationHandler(proxy)).target;
		return proxy;
	}

	public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
		if (m.getDeclaringClass() == Object.class) {
			if (m.getName().equals("equals"))
				return proxy == args[0];
			if (m.getName().equals("hashCode"))
				return System.identityHashCode(proxy);
			return target.toString();
		}
		Method t = targets.get(m);
		if (t == null) {
			try {
				t = target.getClass().getMethod(m.getName(), m.getParameterTypes());
			} catch (NoSuchMethodException e) {
				t = NONE;
			}
			targets.put(m, t);
		}
		if (t == NONE)
			throw new UnsupportedOperationException("registry stand-in: " + m.getDeclaringClass().getSimpleName() + "."
					+ m.getName() + " is not supported");
		try {
			return t.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}
}
