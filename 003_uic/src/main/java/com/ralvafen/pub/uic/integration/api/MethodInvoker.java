package com.ralvafen.pub.uic.integration.api;

import java.lang.reflect.Method;

import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * A hook of the action handlers, set up in Spring: calls the public method
 * <code>targetMethod</code> of <code>targetObject</code> with the handler's arguments. The method
 * is chosen by name and argument count; null arguments match any non-primitive parameter.
 */
public class MethodInvoker {

	private Object targetObject;

	private String targetMethod;

	/**
	 * Invokes the target method; an exception it throws is rethrown unchecked.
	 * 
	 * @param args the arguments, any of which may be null
	 * @return the method's return value
	 */
	public Object invoke(Object[] args) {
		Object[] arguments = (args == null) ? new Object[0] : args;
		Method method = findMethod(arguments);
		if (method == null) {
			throw new IllegalStateException("No public method " + targetMethod + " taking " + arguments.length
					+ " matching arguments in " + ClassUtils.getUserClass(targetObject).getName());
		}
		ReflectionUtils.makeAccessible(method);
		return ReflectionUtils.invokeMethod(method, targetObject, arguments);
	}

	private Method findMethod(Object[] args) {
		for (Method method : targetObject.getClass().getMethods()) {
			if (!method.getName().equals(targetMethod)) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			if (types.length != args.length) {
				continue;
			}
			boolean match = true;
			for (int i = 0; i < types.length && match; i++) {
				match = ClassUtils.isAssignableValue(types[i], args[i]);
			}
			if (match) {
				return method;
			}
		}
		return null;
	}

	public void setTargetObject(Object targetObject) {
		this.targetObject = targetObject;
	}

	public void setTargetMethod(String targetMethod) {
		this.targetMethod = targetMethod;
	}
}
