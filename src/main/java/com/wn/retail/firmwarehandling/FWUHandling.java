package com.wn.retail.firmwarehandling;

import com.wn.retail.firmwarehandling.util.FwuPropertiesReader;
import com.wn.retail.firmwarehandling.util.IFWULogger;
import com.wn.retail.firmwarehandling.util.LoggedFWUHandling;
import com.wn.retail.firmwarehandling.util.LoggedFWUHandling2;
import com.wn.retail.firmwarehandling.util.LoggedFWUHandling3;
import com.wn.retail.firmwarehandling.util.LoggedFWUHandling4;
import com.wn.retail.firmwarehandling.util.LoggedFWUHandling5;
import com.wn.retail.firmwarehandling.util.RevisionReader;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;

/**
 * This class offers methods to update the firmware of a device. Every firmware loader application (also known as SW device)
 * has own characteristics and limitations. This class must not be instantiated
 * directly by a user. An application has to use the <code>FWUHandling#createInstance()</code> factory method instead.
 *
 * @see FwuPropertiesReader
 */
public abstract class FWUHandling {

    // ------------------
    // Instance member data
    // ------------------

    private static final int FWU_IF_VERSION = getImplementationVersion();

    // Listeners to the progress update events triggered from the FWUHandling implementations
    private final Set<FWUProgressUpdateListener> fwuProgressUpdateListeners = new HashSet<FWUProgressUpdateListener>();
    
    /**
     * Logger used by the implementations. By default a disabled logger which discards everything.
     * Use setFwuLogger() to register another logger.
     */
    private IFWULogger fwuLogger = new IFWULogger() {
        // The default logger does nothing and reports itself disabled, so implementations can
        // always call fwuLogger() without a null check, unless setFwuLogger(null) was called.
        public void log(CharSequence chars, Throwable t) {
        }

        public void log(CharSequence chars) {
        }

        public boolean isEnabled() {
            return false;
        }
    };

    // ------------
    // Static data.
    // ------------
    /**
     * Gets the implementation version from the jar file.
     *
     * @return the implementation version as major * 1000000 + minor * 1000 + build, each part limited to 999.
     */
    private static final int getImplementationVersion() {
        // These defaults apply when the revision cannot be read, which gives an interface version
        // of 5005005.
        int major = 5;
        int minor = 5;
        int build = 5;
        try {
            // Each field is assigned in turn. If the array has fewer than three entries, the
            // fields read before the failing index keep their new values and the rest keep the
            // defaults.
            int[] revision = RevisionReader.getImplementationVersion(FWUHandling.class);
            major = revision[0];
            minor = revision[1];
            build = revision[2];
        }
        catch (Exception e) {
            // This runs from the static initializer of FWU_IF_VERSION, so failures are only
            // printed. Letting one escape would make the class fail to initialize.
            System.err.println("Getting FWUHandling implementation failed: " + e.getMessage());
            e.printStackTrace(System.err);
        }

        // capture too big values
        if (major > 999) {
            major = 999;
        }
        if (minor > 999) {
            minor = 999;
        }
        if (build > 999) {
            build = 999;
        }

        // For example, version 2.13.7 gives 2 * 1000000 + 13 * 1000 + 7 = 2013007.
        return major * 1000000 + minor * 1000 + build;
    }

    // ------------------
    // Instance methods.
    // ------------------

    /**
     * @return the module description for this device
     */
    public abstract String getModuleDescription();

    /**
     * @return the module version
     */
    public abstract int getModuleVersion();

    /**
     * Opens the module for communication with the device.
     *
     * @throws FWUException Exceptions are identified by different error codes
     */
    public abstract void open() throws FWUException;

    /**
     * Closes the module.
     *
     * @throws FWUException Exceptions are identified by different error codes
     */
    public abstract void close() throws FWUException;

    /*
     * ----------------------------------------------- FIRMWARE RELEVANT METHODS -----------------------------------------------
     */

    /**
     * Returns the currently installed firmware version of the specified firmware type.
     *
     * @param fwType specifies the firmware type, one of LFW_xxx
     * @return an arbitrary version String of the specified firmware type
     * @throws FWUException Exceptions are identified by different error codes
     */
    public abstract String getCurrentFWVersion(int fwType) throws FWUException;

    /*
     * GET/SET SERIAL NUMBER, RELEVANT METHODS
     */

    /**
     * @return the serial number of the device
     * @throws FWUException Exceptions are identified by different error codes
     */
    public abstract String getSerialNumber() throws FWUException;

    /**
     * Sets the serial number of the device.
     *
     * @param serialNo the serial number to set
     * @throws FWUException Exceptions are identified by different error codes
     */
    public abstract void setSerialNumber(String serialNo) throws FWUException;

    /*
     * FIRMWARE DEPENDENCY RELEVANT METHODS
     */

    /**
     * Returns the firmware types, this firmware type depends on.
     *
     * @param fwType specifies the firmware type, one of LFW_xxx
     * @return the firmware types (one of LFW_xxx) this firmware type depends on, as an int array
     * @throws FWUException Exceptions are identified by different error codes
     */
    public abstract int[] getLoadFirmwareDependencies(int fwType) throws FWUException;

    /*
     * FIRMWARE LOAD RELEVANT METHODS
     */

    /**
     * Loads firmware file to SW device.
     *
     * @param fwType firmware type
     * @param fileName firmware file to load
     * @throws FWUException Exceptions are identified by different error codes
     * @see #loadFirmware(int[], String[])
     */
    public abstract void loadFirmware(int fwType, String fileName) throws FWUException;

    /**
     * Loads a set of firmware files to SW device.
     *
     * @param fwTypes firmware types
     * @param fileNames name of corresponding files for fwTypes
     * @throws FWUException Exceptions are identified by different error codes
     * @see #loadFirmware(int, String)
     */
    public abstract void loadFirmware(int[] fwTypes, String[] fileNames) throws FWUException;

    /**
     * Gets the firmware version from the specified firmware file.
     *
     * @param fwType firmware type of the file
     * @param fwFile file name of firmware file
     * @return version of the firmware file
     * @throws FWUException Exceptions are identified by different error codes
     */
    public abstract String getFirmwareFileVersion(int fwType, String fwFile) throws FWUException;

    /*
     * SERIAL PARAMS METHODS
     */
    /**
     * Sets current serial params for the connection to the SW device.
     *
     * @param port device to connect.
     * @param baudRate baud rate.
     * @param parity parity.
     * @param stopBits stop bits.
     * @param dataBits data bits.
     * @param protocol protocol.
     * @throws FWUException if not supported by module.
     * @see #setSerialParams(String)
     * @see #getSerialParams()
     */
    public abstract void setSerialParams(
            String port,
            int baudRate,
            int parity,
            int stopBits,
            int dataBits,
            int protocol) throws FWUException;

    /**
     * Sets current serial params for the connection to the SW device.
     *
     * @param serialParamString encoded serial parameters.
     * @throws FWUException if not supported by module.
     * @see #setSerialParams(String, int, int, int, int, int)
     * @see #getSerialParams()
     */
    public abstract void setSerialParams(String serialParamString) throws FWUException;

    /**
     * Gets the serial params which the class uses for connection to a SWDevice.
     *
     * @return serial params structure filled.
     * @throws FWUException if not supported by module.
     * @see #setSerialParams(String)
     * @see #setSerialParams(String, int, int, int, int, int)
     */
    public abstract FWUHandlingSerialParameters getSerialParams() throws FWUException;

    /**
     * Sets the serial params for the class. A <code>null</code> argument is ignored.
     *
     * @param serialParams <code>FWUHandlingSerialParameters</code> to set.
     * @throws FWUException if not supported by module.
     * @see #setSerialParams(String)
     * @see #setSerialParams(String, int, int, int, int, int)
     */
    public void setSerialParams(FWUHandlingSerialParameters serialParams) throws FWUException {
        // default implementation, overwrite for special behavior or performance reasons

        if (!this.getCapRS232Device()) {
            // The capability check comes before the null check, so a non-RS232 handle throws
            // E_NOT_SUPPORTED even for a null argument.
            throw new FWUException(FWUHandlingConst.E_NOT_SUPPORTED, "setSerialParams() failed! Handle represents no RS232 device.");
        }

        if (serialParams == null) {
            return;
        }

        // Unpacks the structure into the abstract six-argument overload that the implementation
        // supplies.
        this.setSerialParams(serialParams.getPort(), serialParams.getBaudRate(), serialParams.getParity(),
                serialParams.getStopBits(), serialParams.getDataBits(), serialParams.getProtocol());
    }

    /*
     * CURRENT STATE OF CLASS
     */

    /**
     * Returns the state of this class, one of the ST_xxx constants.
     *
     * @return Current state of this class
     */
    public abstract int getState();

    /**
     * Gets the implementation version of this interface.
     *
     * @return the implementation version of this interface
     */
    public static final int getInterfaceVersion() {
        // Fixed once, when the class is initialized. It does not change during the run.
        return FWU_IF_VERSION;
    }

    /**
     * Gets the name of the FWUHandling class for the given SW device name, as found in the FWU property files
     * on the classpath.
     *
     * @param swDeviceName the name of the SW device to find the FWUHandling class name for.
     * @return null if not found.
     */
    public static final String getFWUHandlingClassName(String swDeviceName) {
        // A name with no descriptor in the property files gives null here, never an exception.
        FwuPropertiesReader.FwuDeviceClassDescriptor deviceCfg = FwuPropertiesReader.getDeviceDescriptorForName(swDeviceName);
        return deviceCfg == null ? null : deviceCfg.className();
    }

    /**
     * Gets the names of the SW devices found in the FWU property files on the classpath.
     *
     * @see FwuPropertiesReader
     * @return array of SW device names.
     */
    public static final String[] getSWDeviceNames() {
        return FwuPropertiesReader.getFwuSwDeviceNames();
    }

    /**
     * Creates an<i> FWUHandling</i> instance of the class configured for the SW device
     * identified by the given name.<br>
     * The name shall match with any of the names as returned via {@link #getSWDeviceNames()}.
     *
     * @param swDeviceName the name of the SW device of interest.
     * @return the created instance.
     * @throws FWUException with errorCode E_NOT_SUPPORTED if no class is configured for the name,
     * E_FAILURE in case the FWUHandling instance could not be created.
     */
    public static final FWUHandling createInstance(String swDeviceName) throws FWUException {
        FWUHandling instance = null;
        FwuPropertiesReader.FwuDeviceClassDescriptor deviceCfg = FwuPropertiesReader.getDeviceDescriptorForName(swDeviceName);

        if (deviceCfg == null) {
            throw new FWUException(FWUHandlingConst.E_NOT_SUPPORTED, "createInstance(" + swDeviceName + ") failed! "
                    + "No FWUHandling class name for the given SW device name was found in the current java classpath FWU property files.");
        }

        // Without a constructor parameter, the class needs an accessible no-argument constructor.
        if (deviceCfg.hasConstructorParam() == false) {
            try {
                // If the class is not a subclass of FWUHandling, the cast fails inside the try
                // block, so the caller also gets E_FAILURE.
                instance = (FWUHandling) Class.forName(deviceCfg.className()).newInstance();
            }
            catch (Exception e) {
                // Every reflective failure is reported as E_FAILURE, with the original exception
                // kept as the cause.
                throw new FWUException(FWUHandlingConst.E_FAILURE, "createInstance(" + swDeviceName + ") failed! " + "Device class ("
                        + deviceCfg.className() + ") could not be instantiated.", e);
            }
        }
        else {
            // the class is created through its constructor taking a single String parameter
            try {
                Class<?> aClass = Class.forName(deviceCfg.className());
                // getConstructor only finds a public constructor taking exactly one String.
                Constructor<?> constructor = aClass.getConstructor(String.class);
                instance = (FWUHandling) constructor.newInstance(deviceCfg.constructorParam());
            }
            catch (Exception e) {
                // When the constructor itself throws, the cause is the reflective wrapper
                // exception, and the real error is its cause in turn.
                throw new FWUException(FWUHandlingConst.E_FAILURE, "createInstance(" + swDeviceName + ") failed! "
                        + "Device class (" + deviceCfg.className() + ") could not be instantiated.", e);
            }
        }

        return instance;
    }

    /**
     * Returns either the given <code>fwuHandling</code> instance wrapped by a FWUHandling instance
     * supporting logging or the given <code>fwuHandling</code> instance itself.
     * Logging is enabled when <code>fwuLogger</code> is enabled (see impl. of {@link IFWULogger#isEnabled()}).
     * In case that
     * <ul>
     * <li><code>fwuHandling</code> is <code>null</code> or</li>
     * <li>logging is not enabled, it returns the given instance <code>fwuHandling</code> unchanged</li>
     * </ul>
     *
     * @param fwuHandling the instance where the functional FWU calls should be logged
     * @param fwuLogger the logger instance used to log call details
     * @return given <code>fwuHandling</code> unchanged or with logging enabled
     */
    public static final FWUHandling getLogWrappedInstance(FWUHandling fwuHandling, IFWULogger fwuLogger) {

        // All three conditions must hold. Otherwise the argument is returned unchanged, including
        // a null fwuHandling.
        if (fwuLogger != null && fwuLogger.isEnabled() && fwuHandling != null) {
            // The logger is also set on the wrapped instance, so the implementation's own log
            // output goes to the same logger as the wrapper's.
            fwuHandling.setFwuLogger(fwuLogger);
            // Checks run from the most derived class down. FWUHandling5 extends 4, 4 extends 3,
            // and 3 extends 2, so testing a lower level first would match and pick a wrapper
            // without the newer methods.
            if (fwuHandling instanceof FWUHandling5) {
                return new LoggedFWUHandling5((FWUHandling5) fwuHandling);
            }
            if (fwuHandling instanceof FWUHandling4) {
                return new LoggedFWUHandling4((FWUHandling4) fwuHandling);
            }
            if (fwuHandling instanceof FWUHandling3) {
                return new LoggedFWUHandling3((FWUHandling3) fwuHandling);
            }
            if (fwuHandling instanceof FWUHandling2) {
                return new LoggedFWUHandling2((FWUHandling2) fwuHandling);
            }
            else {
                // Only a plain FWUHandling, one that extends none of the numbered subclasses,
                // reaches this wrapper.
                return new LoggedFWUHandling(fwuHandling);
            }
        }

        return fwuHandling;
    }

    /**
     * Gets whether or not this FWUHandling handles a USB device.
     *
     * @return <i>true</i> in case of a USB device, <i>false</i> if not.
     */
    public abstract boolean getCapUSBDevice();

    /**
     * Gets whether or not this FWUHandling handles a RS232 device.
     *
     * @return <i>true</i> in case of a RS232 device.
     */
    public abstract boolean getCapRS232Device();
    
    /**
     * Sets the logger used by the implementation to log messages.
     * @param fwuLogger the logger to use
     */
    public void setFwuLogger(IFWULogger fwuLogger) {
        // A null logger is not rejected. fwuLogger() then returns null.
        this.fwuLogger = fwuLogger;
    }
    
    /**
     * Returns the logger for implementations to write to. It is the disabled default until
     * setFwuLogger is called.
     */
    public IFWULogger fwuLogger() {
        return this.fwuLogger;
    }

    /**
     * Gets whether or not a firmware file of a specific type can be loaded to the device.
     *
     * @return <i>true</i> if the firmware file of this type can be loaded to device.
     * @param fwType The firmware type, one of LFW_xxx
     */
    public abstract boolean getCapCanLoadFirmware(int fwType);

    /**
     * Gets whether or not the firmware version can be read out for a specific type from the device.
     *
     * @return <i>true</i> if the firmware versions can be got from device for this type.
     * @param fwType The firmware type, one of LFW_xxx
     */
    public abstract boolean getCapGetFWVersion(int fwType);

    /**
     * Gets whether or not the serial number can be read from the device.
     *
     * @return <i>true</i> if the device has a serial number which can be read by
     * {@link #getSerialNumber()}.
     */
    public abstract boolean getCapGetSerialNumber();

    /**
     * Gets whether or not the serial number can be written to the device.
     *
     * @return <i>true</i> if the device has a serial number which can be set by
     * {@link #setSerialNumber(String)}.
     */
    public abstract boolean getCapSetSerialNumber();

    /**
     * Adds a progress listener to be notified about progress updates of the FWUHandling instance.
     *
     * @param listener The listener to add
     * @return true if the listener has been added
     */
    public boolean addFWUProgressUpdateListener(FWUProgressUpdateListener listener) {
        // Null listeners are refused. Because this is a HashSet, adding an equal listener again
        // also returns false and the listener is notified only once.
        synchronized (this.fwuProgressUpdateListeners) {
            if (listener == null) {
                return false;
            }
            return this.fwuProgressUpdateListeners.add(listener);
        }
    }

    /**
     * Removes a progress listener from this FWUHandling instance.
     *
     * @param listener The listener to remove
     * @return true if the listener was registered and has been removed
     */
    public boolean removeFWUProgressUpdateListener(FWUProgressUpdateListener listener) {
        synchronized (this.fwuProgressUpdateListeners) {
            // Returns false for null or for a listener that was never added.
            return this.fwuProgressUpdateListeners.remove(listener);
        }
    }

    /**
     * Fire the given event to all registered progress listeners.
     *
     * @param event the event
     */
    protected void fireProgressUpdateEvent(FWUProgressUpdateEvent event) {
        // Null events are dropped, so listeners never receive null.
        if (event == null) {
            return;
        }

        // Listeners run while the set's lock is held, in no defined order. Another thread adding
        // or removing a listener waits until every callback finishes. A listener that changes the
        // set from within its callback modifies it during the iteration.
        synchronized (this.fwuProgressUpdateListeners) {
            for (FWUProgressUpdateListener listener : this.fwuProgressUpdateListeners) {
                // An exception from a listener propagates to the caller, and the listeners not yet
                // called are skipped.
                listener.progressUpdateOccurred(event);
            }
        }
    }

}
