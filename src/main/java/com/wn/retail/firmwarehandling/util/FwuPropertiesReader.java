package com.wn.retail.firmwarehandling.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * This class parses the firmware handling properties files and builds up a list with available device specific class names
 * which are used to instantiate the correct device driver specific controller.
 */
public final class FwuPropertiesReader {

	// definition of static final
	private static final String FILE_EXT_PROPERTIES = ".properties";
	private static final String FILE_EXT_FWU_PROPERTIES = ".fwu" + FILE_EXT_PROPERTIES;
	private static final String PROP_KEY_DEVICE_NAMES = "fwu.device.names";
	private static final String PROP_SUBKEY_SWDEVICENAME = ".fwu.swdevice.name";
	private static final String PROP_SUBKEY_CLASSNAME = ".fwu.class.name";
	private static final String PROP_SUBKEY_ALIASNAMES = ".fwu.alias.names";
	private static final String PROP_SUBKEY_CTOR_PARAM = ".fwu.class.ctor.param";
	private static final String PROP_SUBKEY_CATEGORIES = ".fwu.categories";

	// definition of class members:
	// for Debugging
	private static boolean debugEnabled = false;
	private static final String THIS_CLASS = "FwuPropertiesReader";

	private static final Object listAccess = new Object();
	private static final List<FwuDeviceClassDescriptor> devicesList = new ArrayList<FwuDeviceClassDescriptor>();

	/**
	 * class initialization. reads and initializes the list of devices from the property files found in the class path
	 */
	static {
		// This runs after the field initializers above, since static initialization follows
		// textual order. Placed above them, it would find devicesList null, and the false
		// initializer would overwrite its debug setting. The debug flag is read first so that file
		// discovery can already print.
		try {
			// True only if the system property exists and equals "true", ignoring case.
			debugEnabled = Boolean.getBoolean("WN.FWUHandling.debug");
		} catch (Exception ex) {
			// ignore because either Boolean.getBoolean failed or default value 'false' is ok.
		}

		try {
			// Files are registered in discovery order, and on a name clash the first registered
			// entry wins. Classpath order and the unspecified listFiles order within a directory
			// therefore decide which one is kept.
			List<String> fileNames = findPropertyFiles();
			for (String filename : fileNames) {
				debug(THIS_CLASS + " found property file " + filename);
				List<FwuDeviceClassDescriptor> descriptors = readPropertyFile(filename);
				for (FwuDeviceClassDescriptor fwuDeviceProperties : descriptors) {
					registerFwuDevice(fwuDeviceProperties);
				}
			}
		} catch (Exception ex) {
			// A failure here keeps whatever was registered before it, and the class still loads.
			debug("register FWU Devices failed due to " + ex, ex);
		}
	}

	private FwuPropertiesReader() {
	}

	/**
	 * Help method for debugging issues with Firmware Handling Component. If flag set to
	 * 'System.property("WN.FWUHandling.debug") = true', debug messages is printed
	 * 
	 * @param message
	 *            message to print
	 */
	private static void debug(String message) {
		debug(message, null);
	}

	/**
	 * Helper method for debugging issues with Firmware Handling Component. Set
	 * 'System.property("WN.FWUHandling.debug") = true' to enable logging of debug messages.
	 * 
	 * @param message
	 *            message to print
	 * @param exception
	 *            current exception
	 */
	private static void debug(String message, Exception exception) {
		if (debugEnabled) {
			System.out.println(message);
			if (exception != null) {
				System.out.println(exception.getMessage());
				exception.printStackTrace();
			}
		}
	}

	/**
	 * Find the property files located directly in the directories of the class path.
	 * 
	 * @return list of absolute paths of the property files
	 */
	private static List<String> findPropertyFiles() {
		List<String> retList = new ArrayList<String>();
		try {
			String classPath = System.getProperty("java.class.path");
			if (classPath != null) {
				// Only directory entries are searched, and only their top-level files; JAR entries
				// and subdirectories contribute nothing.
				String[] classPathEntries = classPath.split(File.pathSeparator);
				if (classPathEntries != null) {
					for (int i = 0; i < classPathEntries.length; i++) {
						try {
							File entry = new File(classPathEntries[i]);
							if (entry.isDirectory()) {
								File[] files = entry.listFiles();
								if (files != null) {
									for (int j = 0; j < files.length; j++) {
										if (files[j].getName().endsWith(FILE_EXT_PROPERTIES)) {
											retList.add(files[j].getAbsolutePath());
										}
									}
								}
							}
						} catch (Exception ex) {
							debug(THIS_CLASS + ".findPropertyFiles() failed for java.class.path entry "
								+ classPathEntries[i] + " due to " + ex, ex);
						}
					}
				}
			}
		} catch (Exception ex) {
			debug(THIS_CLASS + ".findPropertyFiles() failed due to " + ex, ex);
		}

		return retList;
	}

	/**
	 * Read the property file and returns a list of recognized devices
	 *
	 * @param filename
	 * @return list of FWU devices
	 */
	private static List<FwuDeviceClassDescriptor> readPropertyFile(String filename) {

		File file = new File(filename);

		List<FwuDeviceClassDescriptor> retList = new ArrayList<FwuDeviceClassDescriptor>();
		FileInputStream fis = null;

		try {
			fis = new FileInputStream(file);
			Properties properties = new Properties();
			properties.load(fis);

			// In *.fwu.properties each key is a device name and its value the class name, e.g.
			// Printer=SomeClass. Any other .properties file counts only if it lists names in
			// fwu.device.names, each described by name-prefixed subkeys such as
			// Printer.fwu.class.name.
			if (file.getName().toLowerCase().endsWith(FILE_EXT_FWU_PROPERTIES)) {
				for (Object key : properties.keySet()) {
					// One bad entry is logged and skipped without losing the rest of the file.
					try {
						String value = properties.getProperty(key.toString());
						retList.add(new FwuDeviceClassDescriptor(key.toString(), value));
					} catch (Exception ex) {
						debug(THIS_CLASS + ".readPropertyFile() - create FwuDeviceClassDescriptor failed for key = "
								+ key.toString(), ex);
					}
				}
			} else {

				String allNames = properties.getProperty(PROP_KEY_DEVICE_NAMES);
				if (allNames != null) {
					String[] names = allNames.split(",");
					if (names != null) {
						for (int i = 0; i < names.length; i++) {
							// Names are trimmed, so "A, B" yields A and B. An empty name from
							// "A,,B" is still tried and normally fails for lack of a class name.
							String name = names[i].trim();

							try {
								// This throws if the class-name subkey is missing, and the device
								// is then skipped. Missing swdevice name, alias and category
								// subkeys are allowed.
								retList.add(new FwuDeviceClassDescriptor(name, properties.getProperty(name
									+ PROP_SUBKEY_SWDEVICENAME), properties.getProperty(name + PROP_SUBKEY_ALIASNAMES),
									properties.getProperty(name + PROP_SUBKEY_CLASSNAME), properties.getProperty(name
										+ PROP_SUBKEY_CTOR_PARAM), properties.getProperty(name + PROP_SUBKEY_CATEGORIES)));

							} catch (Exception ex) {
								debug(THIS_CLASS
									+ ".readPropertyFile() - create FwuDeviceClassDescriptor failed for name = " + name,
									ex);
							}
						}
					}
				}
			}

		} catch (Exception ex) {
			debug(THIS_CLASS + ".readPropertyFile() failed due to " + ex, ex);
		} finally {
			// Close is attempted on every path, including failed loads; close errors are ignored.
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (Exception e) {
			}
		}

		return retList;
	}

	/**
	 * add the new entry to the list of registered devices.
	 * 
	 * @param newEntry
	 *            entry to add.
	 * @return true entry added to list <br>
	 *         false - given entry is null or entry already exists in the list. <br>
	 */
	private static boolean registerFwuDevice(FwuDeviceClassDescriptor newEntry) {
		if (newEntry == null) {
			return false;
		} else {
			// An entry is rejected if any of its names (primary, software or alias) is already a
			// name of a registered entry. Every name is therefore unique across registered
			// devices, and the first registration wins.
			synchronized (listAccess) {
				for (FwuDeviceClassDescriptor element : devicesList) {
					boolean nameFound = false;
					for (String alias : newEntry.aliasNames) {
						if (element.hasName(alias)) {
							nameFound = true;
							break;
						}
					}
					if (nameFound) {
						debug(THIS_CLASS + " NOT registered " + newEntry);
						return false;
					}
				}
				devicesList.add(newEntry);
				debug(THIS_CLASS + " registered " + newEntry);
			}
		}

		return true;
	}

	/**
	 * Returns the descriptor for the specified unique device name.
	 * 
	 * @param deviceName
	 *            Unique Device name to look for.
	 * @return the descriptor or null
	 */
	public static FwuDeviceClassDescriptor getDeviceDescriptorForName(String deviceName) {

		FwuDeviceClassDescriptor retValue = null;
		if (deviceName != null) {

			synchronized (listAccess) {
				// This matches any name of a descriptor, not only the primary one; comparison is
				// exact and case-sensitive.
				for (FwuDeviceClassDescriptor element : devicesList) {
					if (element.hasName(deviceName)) {
						retValue = element;
						break;
					}
				}
				debug(THIS_CLASS + ".getDeviceDescriptorForName(" + deviceName + ") returns " + retValue);
			}
		} else {
			debug(THIS_CLASS + ".getDeviceDescriptorForName(" + deviceName + ") returns " + retValue);
		}
		return retValue;
	}

	/**
	 * return the software device names of all registered devices
	 * 
	 * @return the device names in registration order; an empty array if no device has been registered
	 */
	public static String[] getFwuSwDeviceNames() {
		String[] retValue = null;
		StringBuilder sb = new StringBuilder();
		// Size and contents are taken under one lock so they stay consistent, and a fresh array is
		// returned each call. Names never repeat, since registration rejects overlapping names.
		synchronized (listAccess) {
			retValue = new String[devicesList.size()];
			int i = 0;
			for (FwuDeviceClassDescriptor element : devicesList) {
				retValue[i++] = element.swDeviceName;
				sb.append(sb.length() > 0 ? "," : "").append(element.swDeviceName);
			}
			debug(THIS_CLASS + ".getFwuSwDeviceNames() returns " + sb.toString());
		}
		return retValue;
	}

	/**
	 * other classes use instances of this class to retrieve the information from properties file.
	 */
	public final static class FwuDeviceClassDescriptor {

		private final String primaryName;
		private final String swDeviceName;
		private final List<String> aliasNames = new ArrayList<String>();
		private final String className;
		private final String ctorParams;
		private final boolean hasCtorParams;
		private final List<String> deviceCategories = new ArrayList<String>();

		/**
		 * creates a descriptor using the device name as primary, software device and alias name.
		 * 
		 * @param deviceName
		 *            must not be null
		 * @param className
		 *            must not be null
		 */
		public FwuDeviceClassDescriptor(String deviceName, String className) {

			if (deviceName == null) {
				throw new IllegalArgumentException("parameter 'deviceName' must not be null");
			}
			if (className == null) {
				throw new IllegalArgumentException("parameter 'className' must not be null");
			}

			// Used for *.fwu.properties entries: no aliases beyond the name, no constructor
			// parameter and no categories.
			this.primaryName = deviceName;
			this.swDeviceName = deviceName;
			this.aliasNames.add(deviceName);
			this.className = className;
			this.ctorParams = null;
			this.hasCtorParams = false;
		}

		/**
		 * creates a descriptor from the device entries of a properties file.
		 * 
		 * @param primaryDeviceName
		 *            Primary Name of the Device. Must not be null !
		 * @param swDeviceName
		 *            software device name of the Device. if null => primaryDeviceName is used instead
		 * @param aliasNames
		 *            comma separated list of alias names.
		 * @param className
		 *            class name
		 * @param ctorParam
		 *            param for the constructor
		 * @param categories
		 *            comma separated list of categories.
		 */
		public FwuDeviceClassDescriptor(String primaryDeviceName, String swDeviceName, String aliasNames,
			String className, String ctorParam, String categories) {

			if (primaryDeviceName == null) {
				throw new IllegalArgumentException("parameter 'primaryDeviceName' must not be null");
			}
			if (className == null) {
				throw new IllegalArgumentException("parameter 'className' must not be null");
			}

			this.primaryName = primaryDeviceName;
			this.swDeviceName = swDeviceName == null ? primaryDeviceName : swDeviceName;
			// aliasNames always starts with the primary name, then the software name unless it is
			// equal, so hasName covers both. Example: primary P, sw null and aliases "Q, P" give
			// [P, Q].
			addListEntriesFromCommaSeparatedString(this.aliasNames, primaryName + "," + this.swDeviceName);
			addListEntriesFromCommaSeparatedString(this.aliasNames, aliasNames);
			this.className = className;
			this.ctorParams = ctorParam;
			// True whenever the property is present, whatever its text.
			this.hasCtorParams = ctorParam != null;
			addListEntriesFromCommaSeparatedString(deviceCategories, categories);
		}

		/**
		 * add the non-empty entries of a comma separated string to a list.
		 * 
		 * @param list
		 *            list to add the entries to
		 * @param commaSeparatedEntries
		 *            entries
		 */
		private static void addListEntriesFromCommaSeparatedString(List<String> list, String commaSeparatedEntries) {
			if (list != null && commaSeparatedEntries != null) {
				// Entries are trimmed; empty ones and ones already in the list are dropped, e.g.
				// "a, b,,a" adds a and b.
				String[] elements = commaSeparatedEntries.split(",");
				if (elements != null) {
					for (int i = 0; i < elements.length; i++) {
						if (elements[i] != null && elements[i].trim().length() > 0
							&& !list.contains(elements[i].trim())) {
							list.add(elements[i].trim());
						}
					}
				}
			}
		}
		

		public String primaryName() {
			return primaryName;
		}

		public String swDeviceName() {
			return swDeviceName;
		}

		public boolean hasName(String name) {
			if (name == null) {
				return false;
			}

			return this.aliasNames.contains(name);
		}

		public String className() {
			return className;
		}

		public boolean hasConstructorParam() {
			return this.hasCtorParams;
		}

		public String constructorParam() {
			return ctorParams;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("FwuDeviceProperties[");
			sb.append("names=").append(this.primaryName);
			// Names are joined with '=', primary first, e.g. names=P=S=A for primary P, software S
			// and alias A.
			if (!this.primaryName.equals(this.swDeviceName)) {
				sb.append("=").append(swDeviceName);
			}

			for (String n : aliasNames) {
				if (!n.equals(this.primaryName) && !n.equals(this.swDeviceName)) {
					sb.append("=").append(n);
				}
			}

			sb.append(", className=").append(className);

			if (this.hasCtorParams) {
				sb.append(", ctorParams=").append(this.ctorParams);
			}

			if (deviceCategories.size() > 0) {
				sb.append(", categories");
				for (String category : deviceCategories) {
					sb.append("=").append(category);
				}
			}
			sb.append("]");
			return sb.toString();
		}
	}

}
