package com.ralvafen.pub.uic.migration;

import java.beans.PropertyDescriptor;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.ClassUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Converts the scalar properties (String, number, Boolean, Date) of a bean to a JSONObject and
 * back. Collections and associated beans are left out; callers add their ids themselves. A Date
 * is written as epoch milliseconds and a null value as an empty string, which JSONObjectEx and
 * copyJsonObjectToBean both read back as null.
 */
public class JSONUtils {

	private JSONUtils() {
	}

	public static JSONObject beanToJsonObject(Object bean) {
		return beanToJsonObject(bean, null);
	}

	/**
	 * Only properties with both a getter and a setter are written, except the excluded names.
	 */
	public static JSONObject beanToJsonObject(Object bean, String[] excludedProperties) {
		JSONObject json = new JSONObject();
		if (bean == null) {
			return json;
		}
		List excluded = excludedProperties == null ? null : Arrays.asList(excludedProperties);
		PropertyDescriptor[] descriptors = PropertyUtils.getPropertyDescriptors(bean);
		for (int i = 0; i < descriptors.length; i++) {
			PropertyDescriptor pd = descriptors[i];
			if (pd.getReadMethod() == null || pd.getWriteMethod() == null
					|| !isScalar(pd.getPropertyType())
					|| (excluded != null && excluded.contains(pd.getName()))) {
				continue;
			}
			Object value;
			try {
				value = pd.getReadMethod().invoke(bean);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read property '" + pd.getName() + "' of "
						+ bean.getClass().getName(), e);
			}
			if (value == null) {
				json.put(pd.getName(), "");
			} else if (value instanceof Date) {
				json.put(pd.getName(), new Long(((Date) value).getTime()));
			} else {
				json.put(pd.getName(), value);
			}
		}
		return json;
	}

	/**
	 * Sets each scalar property of the bean that has a key in src; other keys are ignored. Text is
	 * converted to the property type, a Date from epoch milliseconds; blank text gives null.
	 */
	public static void copyJsonObjectToBean(JSONObject src, Object bean) {
		if (src == null || bean == null) {
			return;
		}
		PropertyDescriptor[] descriptors = PropertyUtils.getPropertyDescriptors(bean);
		for (int i = 0; i < descriptors.length; i++) {
			PropertyDescriptor pd = descriptors[i];
			Class type = pd.getPropertyType();
			if (pd.getWriteMethod() == null || !isScalar(type) || !src.has(pd.getName())) {
				continue;
			}
			Object raw = src.get(pd.getName());
			String text = (raw == null || raw instanceof JSONNull) ? null : raw.toString();
			if (StringUtils.isBlank(text) && type.isPrimitive()) {
				continue;
			}
			try {
				pd.getWriteMethod().invoke(bean, toPropertyValue(text, type));
			} catch (Exception e) {
				throw new IllegalArgumentException("Cannot set property '" + pd.getName() + "' of "
						+ bean.getClass().getName() + " to '" + text + "'", e);
			}
		}
	}

	private static boolean isScalar(Class type) {
		if (type == null) {
			return false;
		}
		Class wrapper = type.isPrimitive() ? ClassUtils.primitiveToWrapper(type) : type;
		return wrapper == String.class || wrapper == Boolean.class
				|| Number.class.isAssignableFrom(wrapper) || Date.class.isAssignableFrom(type);
	}

	private static Object toPropertyValue(String text, Class type) throws Exception {
		if (StringUtils.isBlank(text)) {
			return null;
		}
		Class wrapper = type.isPrimitive() ? ClassUtils.primitiveToWrapper(type) : type;
		if (wrapper == String.class) {
			return text;
		}
		if (wrapper == Boolean.class) {
			return Boolean.valueOf(text.trim());
		}
		if (Date.class.isAssignableFrom(wrapper)) {
			return wrapper.getConstructor(new Class[] { long.class }).newInstance(
					new Object[] { Long.valueOf(text.trim()) });
		}
		BigDecimal number = new BigDecimal(text.trim());
		if (wrapper == Long.class) {
			return new Long(number.longValue());
		}
		if (wrapper == Integer.class) {
			return new Integer(number.intValue());
		}
		// other number types (Float, BigDecimal) take the decimal text
		return wrapper.getConstructor(new Class[] { String.class }).newInstance(
				new Object[] { number.toString() });
	}
}
