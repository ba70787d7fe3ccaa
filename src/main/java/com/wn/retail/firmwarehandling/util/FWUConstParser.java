package com.wn.retail.firmwarehandling.util;

import com.wn.retail.firmwarehandling.FWUHandlingConst;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * A collection of methods to parse int-constants to meaningful strings describing the constant.<br>
 * If no constant matches, the decimal string of the value is returned.
 */
public final class FWUConstParser {

	// Creating map to store FW Type / FW Type names
	private static final Map<Integer, String> fileTypeMap = new HashMap<Integer, String>();

	// initializing the map containing all file types
	static {
		// Built once at class load; only isFileType reads this map. Fields that are not static, or
		// not of an int-compatible type, make getInt throw and are skipped. If two LFW_ constants
		// share a value, the one seen later in getDeclaredFields order, which is unspecified,
		// keeps the entry.
		Field[] fields = FWUHandlingConst.class.getDeclaredFields();
		if (fields != null) {
			for (Field f : fields) {
				try {
					if (f.getName().startsWith("LFW_")) {
						// Storing fw type name and its corresponding integer
						// value in the map
						fileTypeMap.put(f.getInt(null), f.getName());
					}
				} catch (Exception ex) {
				}
			}

		}
	}

	private FWUConstParser() {
	}

	/**
	 * Get the field name matching to the specified field value
	 * @param fieldPrefix a prefix of fields to be inspected
	 * @param fieldValue the value of the field to get the name for
	 * @return name of the field equalling the specified value or the string representation of the value if not found.
	 */
	private static final String getFieldName(String fieldPrefix, int fieldValue) {
		// Fields are scanned reflectively on every call; no cache is kept.
		Field[] fields = FWUHandlingConst.class.getDeclaredFields();
		if (fields != null) {
			for (int i = 0; i < fields.length; i++) {
				try {
					// The first field with the prefix and the value wins, and declared-field order
					// is unspecified, so constants sharing a value may yield either name. Prefixes
					// match by startsWith, so "E_" takes every field beginning with it.
					if (fields[i].getName().startsWith(fieldPrefix) && fields[i].getInt(null) == fieldValue) {
						return fields[i].getName();
					}
				} catch (Exception ex) {
				}
			}
		}
		// No match gives the value itself, e.g. 42 gives "42".
		return Integer.toString(fieldValue);
	}
	
	/**
	 * Converting Firmware Type to String 
	 * @param type
	 * @return String name of Firmware type
	 */
	public static final String typeToString(int type) {
		return getFieldName("LFW_", type);
	}

	/**
	 * Converting device update state to String 
	 * @param state
	 * @return String name of state type
	 */
	public static final String stateToString(int state) {
		return getFieldName("ST_", state);
	}

	/**
	 * Converting result values of retrieving and comparing versions of same firmware type
	 * @param result
	 * @return String name of version type
	 */
	public static final String compareResultToString(int result) {
		return getFieldName("VER_", result);
	}

	/**
	 * Converting parity type to String 
	 * @param parity
	 * @return String name of parity type
	 */
	public static String rs232ParityToString(int parity) {
		return getFieldName("SSP_PARITY_", parity);
	}

	/**
	 * Converting databit type to String
	 * @param databits
	 * @return String name of databit type
	 */
	public static String rs232DatabitsToString(int databits) {
		return getFieldName("SSP_DATABITS_", databits);
	}
	
	/**
	 * Converting stop bits type to String
	 * @param stopbits
	 * @return String name of stop bit type
	 */
	public static String rs232StopbitsToString(int stopbits) {
		return getFieldName("SSP_STOPBITS_", stopbits);
	}

	/**
	 * Converting protocol type to String
	 * @param protocol
	 * @return String name of protocol type
	 */
	public static String rs232ProtocolToString(int protocol) {
		return getFieldName("SSP_FLOWCONTROL_", protocol);
	}

	/**
	 * Converting error type to String
	 * @param error
	 * @return String name of error type
	 */
	public static String errorToString(int error) {
		return getFieldName("E_", error);
	}
	
	/**
	 * Helper Method : Checks Firmware type and return true if the value belongs to one of the
	 * constants starting with LFW_
	 * @param fwType
	 * @return true if fwType is a known LFW_ constant value
	 */
	public static boolean isFileType(int fwType){		
		return fileTypeMap.containsKey(fwType);
	}
}
