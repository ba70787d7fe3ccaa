package com.wn.retail.firmwarehandling.util;

/**
 * This minimal logging interface is used to decouple the logging framework from the Firmware Handling Library.
 */
public interface IFWULogger {
	/**
	 * Lets callers skip building messages when logging is off.
	 */
	boolean isEnabled();

	void log(CharSequence message);

	void log(CharSequence message, Throwable cause);
}
