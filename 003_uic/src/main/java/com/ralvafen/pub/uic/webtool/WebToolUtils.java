package com.ralvafen.pub.uic.webtool;

import com.ralvafen.foundation.common.config.Env;
import com.ralvafen.foundation.module.db.Sequence;
import com.ralvafen.foundation.module.util.i18n.StringResource;
import com.ralvafen.foundation.module.util.i18n.dao.StrResDAO;
import com.ralvafen.foundation.module.util.i18n.dao.StrResDAOFactory;
import com.ralvafen.foundation.web.taglib.JSFHelper;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.faces.FacesException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * Description: Static tool methods for the common using in the project
 * </p>
 */
public class WebToolUtils {
	/** prefix of the message id */
	private static final String MSG_ID_PRE_FIX = "MSG_";

	/**
	 * Copy the property values of the given orig bean into the destination
	 * bean,
	 * 
	 * @param dest The JavaBean to copy properties into.
	 * @param orig The JavaBean to copy properties out of.
	 * @throws java.lang.Exception
	 */
	public static void copyProperties(Object dest, Object orig) throws Exception {
		// A null on either side makes the whole call a no-op rather than an error.
		if (dest == null || orig == null) {
			return;
		}
		PropertyUtilsBean propertyUtilsBean = BeanUtilsBean.getInstance().getPropertyUtils();
		PropertyDescriptor[] origDescriptors = propertyUtilsBean.getPropertyDescriptors(orig);

		// Simple type Name Map
		Map<String, String> scanedTypeMap = new HashMap<String, String>();

		// Wrapper classes
		scanedTypeMap.put("Integer", "Integer");
		scanedTypeMap.put("Long", "Long");
		scanedTypeMap.put("Float", "Float");
		scanedTypeMap.put("Double", "Double");

		// store the property name and value for 'invalid' property type
		Map nameValueMap = new HashMap();

		// First pass: record the current values of Integer, Long, Float and Double properties,
		// matched by simple class name only, so primitives such as int are not collected.
		for (int i = 0; i < origDescriptors.length; i++) {
			PropertyDescriptor descriptor = origDescriptors[i];
			String name = descriptor.getName();
			if ("class".equals(name)) {
				continue;
			}
			// Only readable properties are recorded; all other types are left entirely to
			// BeanUtils below.
			if (propertyUtilsBean.isReadable(orig, name)) {
				Class type = descriptor.getPropertyType();
				if (type == null) {
					continue;
				}
				String simpleTypeName = type.getSimpleName();
				Object value = null;
				// check whether this is 'invalid' property type
				if (scanedTypeMap.get(simpleTypeName) != null) {
					value = null;
				} else {
					continue;
				}

				// do the copy
				Method readMethod = MethodUtils.getAccessibleMethod(descriptor.getReadMethod());
				// getAccessibleMethod yields null when the getter is not publicly reachable, so
				// the failure is reported by property name.
				if (readMethod == null) {
					throw new NoSuchMethodException("Property '" + name + "' has no getter method");
				}
				// The raw value, including null, is kept, so that it can be written back
				// unchanged.
				value = readMethod.invoke(orig, new Object[0]);
				// add the name and value pair to the map
				nameValueMap.put(name, value);
			}
		}// end of copy readable property values

		// do the copy the readable properties
		BeanUtils.copyProperties(dest, orig);

		// do the copy for the 'invalid' property type
		Set nameSet = nameValueMap.keySet();
		// Second pass must run after BeanUtils.copyProperties. BeanUtils' default converters turn
		// a null wrapper into zero, so the recorded values are written over that result to keep
		// nulls as nulls.
		for (int i = 0; i < origDescriptors.length; i++) {
			PropertyDescriptor descriptor = origDescriptors[i];
			String name = descriptor.getName();
			if ("class".equals(name)) {
				continue;
			}
			if (propertyUtilsBean.isWriteable(dest, name)) {
				Class type = descriptor.getPropertyType();
				if (type == null) {
					continue;
				}
				// Properties not collected in the first pass keep whatever BeanUtils copied.
				if (!nameSet.contains(name)) {
					continue;
				}
				Object value = nameValueMap.get(name);
				Method writerMethod = MethodUtils.getAccessibleMethod(propertyUtilsBean.getPropertyDescriptor(dest, name).getWriteMethod());
				if (writerMethod == null) {
					throw new NoSuchMethodException("Property '" + name + "' has no setter method");
				}
				writerMethod.invoke(dest, new Object[] { value });
			}
		}// end of the reset the 'invalid' property's value
	}

	/**
	 * Translate the message.
	 * 
	 * @param message
	 *            the given message
	 * @return the given <code>message</code> if it is blank, the translated
	 *         text if it is not a String ID, otherwise null
	 */
	public static String translate(String message) {
		// Blank input, including null, comes back as given.
		if (StringUtils.isBlank(message)) {
			return message;
		}

		if (StringUtils.isNotBlank(message) && !StringResource.isStrId(message)) {
			try {
				String msgId = StringResource.translateMsg(message);
				return msgId;
			} catch (Exception e) {
				throw new FacesException("Translate message : '" + message + "' failed.", e);
			}
		} else {
			// Input that is already a string id gives null, not the id.
			return null;
		}
	}

	/**
	 * Create a new message in string_resource table, or update the exist one.
	 * <p>
	 * When the message id <code>msgId</code> is not blank, use it to find the
	 * message. If the message is exist, update it with the new content.
	 * Otherwise, create a new message whth given <code>msgId</code>.
	 * <p>
	 * When the message id <code>msgId</code> is blank, create a new message
	 * using the <code>messageText</code> as message content.
	 * <p>
	 * 
	 * @param msgId
	 *            the idetifier of the message
	 * @param messageText
	 *            the message content
	 * @return return the message id
	 */
	public static String createOrUpdateMsg(String msgId, String messageText) {
		return createOrUpdateMsg(msgId, messageText, null);
	}

	/**
	 * Create a new message for the given language in string_resource table, or
	 * update the exist one.
	 * <p>
	 * 
	 * @param msgId
	 *            identifier of the message
	 * @param messageText
	 *            the message content
	 * @param langId
	 *            the language id of the message
	 * @return return the message id
	 * @see #createOrUpdateMsg(String, String)
	 */
	public static String createOrUpdateMsg(String msgId, String messageText, String langId) {
		// A non-blank id goes through the update path, which also inserts when the id is missing,
		// so this never fails on an unknown id.
		if (StringUtils.isNotBlank(msgId)) {
			return updateMsg(msgId, messageText, langId);
		} else {
			return createNewMsg(messageText, langId);
		}
	}

	/**
	 * Copies a message under a fresh id in the current user language. Text without the MSG_ prefix
	 * is stored as new content. A MSG_ id that cannot be found, or a blank id, is returned
	 * unchanged.
	 */
	public static String cloneMsg(String msgId) throws Exception {
		String newMsgId = null;
		if (StringUtils.isNotBlank(msgId)) {
			msgId = msgId.trim();
			String langId = (String) JSFHelper.getUserLanguage();
			StrResDAO strResDAO = StrResDAOFactory.getStrResDAOInstance();
			String newMsg = null;
			if (!msgId.startsWith(MSG_ID_PRE_FIX)) {
				// Then directly use it.
				newMsg = msgId;
			} else {
				String tempMsg = strResDAO.findMsg(msgId, langId);
				// If it can be found.
				if (tempMsg != null) {
					newMsg = tempMsg;
				}
			}

			if (StringUtils.isNotBlank(newMsg)) {
				// Ids take the form MSG_ plus an optional MSG_PREFIX plus "_" plus the sequence
				// value. For example, MSG_PREFIX "AB" and sequence 1234 give "MSG_AB_1234";
				// without a prefix the id is "MSG_1234".
				long nid = Sequence.getNextValue("S_STRING_RESOURCE__MSG_ID");
				String msgIdPrefix = MSG_ID_PRE_FIX;
				if (StringUtils.isNotBlank(Env.getValue("MSG_PREFIX"))) {
					msgIdPrefix = MSG_ID_PRE_FIX + Env.getValue("MSG_PREFIX") + "_";
				}
				newMsgId = msgIdPrefix + nid;
				strResDAO.insertMSG(newMsgId, langId, newMsg);
			} else {
				newMsgId = msgId;
			}
		} else {
			newMsgId = msgId;
		}

		return newMsgId;
	}

	/**
	 * See the javadoc in the method 'createOrUpdateMsg' above.<br>
	 * for the difference: this method will always use the input MSG_* id as
	 * MSG_* id, just update message content; Anyway, when the MSG_* id is not
	 * found, this method will create it at first.
	 * 
	 * @see #createOrUpdateMsg
	 */
	public static String updateMsg(String msgId, String messageText, String langId) {
		// Blank text returns at once without touching the store, even if msgId is blank.
		if (StringUtils.isBlank(messageText)) {
			return messageText;
		}
		if (StringUtils.isNotBlank(msgId)) {
			if (StringUtils.isBlank(langId)) {
				langId = (String) JSFHelper.getUserLanguage();
			}

			try {
				StrResDAO strResDAO = StrResDAOFactory.getStrResDAOInstance();
				String tempMsg = strResDAO.findMsg(msgId, langId);
				// If we can't find a existing message, then create one.
				if (tempMsg == null) {
					// If it's not a msg ID, change it to a MSG_* format
					// string.
					if (!msgId.startsWith(MSG_ID_PRE_FIX)) {
						// When a non-MSG_ id is not found, a generated id replaces it, so the
						// returned id may differ from the one passed in.
						long nid = Sequence.getNextValue("S_STRING_RESOURCE__MSG_ID");
						String msgIdPrefix = MSG_ID_PRE_FIX;
						if (StringUtils.isNotBlank(Env.getValue("MSG_PREFIX"))) {
							msgIdPrefix = MSG_ID_PRE_FIX + Env.getValue("MSG_PREFIX") + "_";
						}
						msgId = msgIdPrefix + nid;
					}
					strResDAO.insertMSG(msgId, langId, messageText);
					return msgId;
				} else {
					// update the content
					strResDAO.updateData(msgId, langId, messageText);
					return msgId;
				}
			} catch (Exception e) {
				throw new FacesException("Translate message : '" + messageText + "' failed.", e);
			}
		} else {
			// This is thrown outside the try block, so callers see IllegalArgumentException rather
			// than FacesException.
			throw new IllegalArgumentException("parameter 'msgId' is blank");
		}
	}

	/**
	 * Create a new message with the given message content.
	 * <p>
	 * 
	 * @param messageText
	 *            the message content
	 * @return return the message id for the created message.
	 */
	public static String createNewMsg(String messageText) {
		return createNewMsg(messageText, null);
	}

	/**
	 * Create a new message for the given language.
	 * <p>
	 * Creates a new message that contains the message content
	 * <code>messageText</code>.
	 * <p>
	 * 
	 * @param messageText
	 *            the message content
	 * @param langId
	 *            the language id of the message
	 * @return return the message id
	 * @see #createOrUpdateMsg(String, String)
	 */
	public static String createNewMsg(String messageText, String langId) {
		// Blank text creates nothing and is returned as given, so the result is not always an id.
		if (StringUtils.isBlank(messageText)) {
			return messageText;
		}
		if (StringUtils.isBlank(langId)) {
			langId = (String) JSFHelper.getUserLanguage();
		}

		try {
			StrResDAO strResDAO = StrResDAOFactory.getStrResDAOInstance();
			// Each call consumes one sequence value, even if the insert below fails.
			long nid = Sequence.getNextValue("S_STRING_RESOURCE__MSG_ID");
			String msgIdPrefix = MSG_ID_PRE_FIX;
			if (StringUtils.isNotBlank(Env.getValue("MSG_PREFIX"))) {
				msgIdPrefix = MSG_ID_PRE_FIX + Env.getValue("MSG_PREFIX") + "_";
			}
			String msgId = msgIdPrefix + nid;
			strResDAO.insertMSG(msgId, langId, messageText);
			return msgId;
		} catch (Exception e) {
			throw new FacesException("Translate message : '" + messageText + "' failed.", e);
		}
	}

	/**
	 * Get the string from string-resource by the msgId and current login
	 * language.
	 * <p>
	 * 
	 * @param msgId
	 * @return if msgId is null return null, else return the found string data.
	 */
	public static String getStringData(String msgId) {
		if (StringUtils.isNotBlank(msgId)) {
			String langId = (String) JSFHelper.getUserLanguage();
			// Goes through StringResource, which may serve a cached value; getLatestStringData
			// reads the store directly.
			return StringResource.getStringData(msgId, langId);
		}
		return null;
	}

	/**
	 * Get the msg by the msgId and current login language, But query the newest
	 * localized message instead of cached one.
	 * 
	 * @param msgId
	 *            identifier of the message
	 * @return
	 */
	public static String getLatestStringData(String msgId) {
		if (StringUtils.isNotBlank(msgId)) {
			// check the parameter msgId first
			msgId = msgId.trim();
			// Only MSG_ ids are looked up. Any other text is treated as literal and returned
			// trimmed. A missing id yields whatever findMsg returns for it.
			if (msgId.startsWith(MSG_ID_PRE_FIX)) {
				StrResDAO strResDAO = StrResDAOFactory.getStrResDAOInstance();
				String langId = (String) JSFHelper.getUserLanguage();
				try {
					return strResDAO.findMsg(msgId, langId);
				} catch (Exception e) {
					throw new FacesException("get string data failed by msgId '" + msgId + "'", e);
				}
			} else {
				return msgId;
			}
		} else {
			return null;
		}
	}

	/**
	 * Get the current application user id, taken from the current user
	 * language value; if it is blank, then assign 400 tentatively
	 * 
	 * @return
	 */
	public static Long getCurrentAppUser() {
		String langId = (String) JSFHelper.getUserLanguage();
		if (StringUtils.isNotBlank(langId)) {
			// The language id is parsed as a number, so a non-numeric value throws
			// NumberFormatException.
			return new Long(langId);
		} else {
			return new Long(400L);
		}
	}

	/**
	 * Convert a list of objects to string as the give
	 * <code>spliter</code> string as split mark
	 * 
	 * @param ids
	 *            the list
	 * @param spliter
	 *            split mark
	 * @return the result string
	 */
	public static String listToString(List ids, String spliter) {
		// A null or empty list gives "". The separator goes only between elements, so [1, 2, 3]
		// with "," gives "1,2,3". A null element throws NullPointerException.
		String modelIds = StringUtils.EMPTY;
		if (ids != null) {
			for (int i = 0; i < ids.size(); i++) {
				if (i < ids.size() - 1) {
					modelIds = modelIds + ids.get(i).toString() + spliter;
				} else {
					modelIds = modelIds + ids.get(i).toString();
				}
			}
			return modelIds;
		}
		return modelIds;
	}

	/**
	 * Convert a string array to list of string
	 * 
	 * @param bopIds
	 */
	public static List<String> stringArrayToStringList(String[] bopIds) {
		// A null array gives null, not an empty list.
		if (bopIds == null) {
			return null;
		}
		List<String> bopIdsList = new ArrayList<String>();
		for (int i = 0; i < bopIds.length; i++) {
			bopIdsList.add(bopIds[i]);
		}
		return bopIdsList;
	}

	/**
	 * Add elements from 'src' that will be added into 'target'
	 * 
	 * @param src
	 * @param target
	 */
	public static void addListFromOneToOther(List src, List target) {
		// Elements are appended in order with duplicates kept. A null on either side is a no-op.
		if (src == null || target == null) {
			return;
		}
		for (int i = 0; i < src.size(); i++) {
			target.add(src.get(i));
		}
	}
}
