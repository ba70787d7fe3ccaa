package com.wn.retail.firmwarehandling.util;

import com.wn.retail.firmwarehandling.FWUException;
import com.wn.retail.firmwarehandling.FWUHandling;
import com.wn.retail.firmwarehandling.FWUHandlingSerialParameters;
import com.wn.retail.firmwarehandling.FWUProgressUpdateEvent;
import com.wn.retail.firmwarehandling.FWUProgressUpdateListener;

import java.util.Objects;

/**
 * LoggedFWUHandling is an {@link FWUHandling} wrapper giving a complete view to
 * all interactions to an {@link FWUHandling} instance.
 * 
 * It delegates all method calls to the underlying FwuHandling instance. Before
 * and after each method call the beginning and the ending of the method calls
 * are logged by using the {@link IFWULogger}. The actual {@link IFWULogger}
 * logging instance can be set by using {@link #setFwuLogger(com.wn.retail.firmwarehandling.util.IFWULogger)}
 * before a method call to this {@link LoggedFWUHandling} instance.<br>
 * <br>
 * For any checked Exception thrown by the wrapped {@link FWUHandling} instance
 * the Exception is logged and rethrown.<br>
 * <br>
 * For any unchecked Exception thrown by the wrapped {@link FWUHandling} instance
 * a {@link RuntimeException} with <code>FWU-API: Unhandled exception at "MethodName()": unhandled Exception message</code>
 * encapsulating the unhandled Exception is thrown.
 */
public final class LoggedFWUHandling extends FWUHandling {

    /** Prefix of all log entries created by this logger. */
    private static final String LOG_PREFIX = "FWU-API: ";

    private final FWUHandling fwuHandle;

    @Override
    public void setFwuLogger(final IFWULogger fwuLogger) {
        // Keeps this wrapper and the wrapped instance on one logger, so entries written by the
        // wrapped code and by this wrapper stay together.
        super.setFwuLogger(fwuLogger);
        fwuHandle.setFwuLogger(fwuLogger);
    }

    /**
     * Constructs a new LoggedFWUHandling instance wrapping the given fwuHandle
     * and using its logger as output logging.
     * 
     * @param fwuHandle
     *            to wrap with <code>fwu.log()</code> tracking.
     */
    public LoggedFWUHandling(final FWUHandling fwuHandle) {
        super();

        this.fwuHandle = fwuHandle;
        // Calls super.setFwuLogger rather than this class's override, so the wrapped instance's
        // logger is only read, not set on it again. From here on both objects write to the same
        // logger until setFwuLogger is called. A null fwuHandle throws NullPointerException here.
        super.setFwuLogger(fwuHandle.fwuLogger());
    }

    @Override
    public boolean getCapSetSerialNumber() {
        // The label is built before the try. In methods that convert arguments through
        // FWUConstParser, anything thrown while building it escapes unlogged and unwrapped.
        final StringBuilder me = new StringBuilder("getCapSetSerialNumber()");

        try {
            logMethodCalled(fwuLogger(), me);
            final boolean ret = fwuHandle.getCapSetSerialNumber();
            // The wrapped call has already run here. If logging the result throws, the caller gets
            // a RuntimeException instead of the value.
            logMethodReturns(fwuLogger(), me, ret);
            return ret;
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        // throwRuntimeException always throws, but its void signature hides that from the
        // compiler. This return only satisfies the compiler and is never reached. The same holds
        // for the trailing returns in the other wrapped methods.
        return false;
    }

    @Override
    public boolean getCapGetSerialNumber() {
        final StringBuilder me = new StringBuilder("getCapGetSerialNumber()");

        try {
            logMethodCalled(fwuLogger(), me);
            final boolean ret = fwuHandle.getCapGetSerialNumber();
            logMethodReturns(fwuLogger(), me, ret);
            return ret;
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        return false;
    }

    @Override
    public boolean getCapUSBDevice() {
        final StringBuilder me = new StringBuilder("getCapUSBDevice()");

        try {
            logMethodCalled(fwuLogger(), me);
            final boolean ret = fwuHandle.getCapUSBDevice();
            logMethodReturns(fwuLogger(), me, ret);
            return ret;
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        return false;
    }

    @Override
    public boolean getCapRS232Device() {
        final StringBuilder me = new StringBuilder("getCapRS232Device()");

        try {
            logMethodCalled(fwuLogger(), me);
            final boolean ret = fwuHandle.getCapRS232Device();
            logMethodReturns(fwuLogger(), me, ret);
            return ret;
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        return false;
    }

    @Override
    public String getModuleDescription() {
        final StringBuilder me = new StringBuilder("getModuleDescription()");

        try {
            logMethodCalled(fwuLogger(), me);
            final String ret = fwuHandle.getModuleDescription();
            logMethodReturns(fwuLogger(), me, ret);
            return ret;
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        return null;
    }

    @Override
    public int getModuleVersion() {
        final StringBuilder me = new StringBuilder("getModuleVersion()");

        try {
            logMethodCalled(fwuLogger(), me);
            int ret = fwuHandle.getModuleVersion();
            // There is no int overload of logMethodReturns, so the value is turned into text
            // first.
            logMethodReturns(fwuLogger(), me, Integer.toString(ret));
            return ret;
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        return -1;
    }

    @Override
    public int getState() {
        final StringBuilder me = new StringBuilder("getState()");

        try {
            logMethodCalled(fwuLogger(), me);
            int ret = fwuHandle.getState();
            // Logs the state's name from FWUConstParser, but the raw int is returned unchanged.
            logMethodReturns(fwuLogger(), me, FWUConstParser.stateToString(ret));
            return ret;
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        return -1;
    }

    @Override
    public boolean getCapCanLoadFirmware(final int fwType) {
        final StringBuilder me = new StringBuilder("getCapCanLoadFirmware() for type=").append(FWUConstParser.typeToString(fwType));

        try {
            logMethodCalled(fwuLogger(), me);
            final boolean ret = fwuHandle.getCapCanLoadFirmware(fwType);
            logMethodReturns(fwuLogger(), me, ret);
            return ret;
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        return false;
    }

    @Override
    public boolean getCapGetFWVersion(final int fwType) {
        final StringBuilder me = new StringBuilder("getCapGetFWVersion() for type=").append(FWUConstParser.typeToString(fwType));

        try {
            logMethodCalled(fwuLogger(), me);
            boolean ret = fwuHandle.getCapGetFWVersion(fwType);
            logMethodReturns(fwuLogger(), me, ret);
            return ret;
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        return false;
    }

    @Override
    public void open() throws FWUException {
        final StringBuilder me = new StringBuilder("open()");

        try {
            logMethodCalled(fwuLogger(), me);
            fwuHandle.open();
            logMethodReturns(fwuLogger(), me);
        } catch (final FWUException e) {
            logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
    }

    @Override
    public void close() throws FWUException {
        final StringBuilder me = new StringBuilder("close()");

        try {
            logMethodCalled(fwuLogger(), me);
            fwuHandle.close();
            logMethodReturns(fwuLogger(), me);
        } catch (final FWUException e) {
            logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
    }

    @Override
    public String getCurrentFWVersion(final int fwType) throws FWUException {
        final StringBuilder me = new StringBuilder("getCurrentFWVersion() for type=").append(FWUConstParser.typeToString(fwType));

        try {
            logMethodCalled(fwuLogger(), me);
            final String ret = fwuHandle.getCurrentFWVersion(fwType);
            logMethodReturns(fwuLogger(), me, ret);
            return ret;
        } catch (final FWUException e) {
            logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        return null;
    }

    @Override
    public String getSerialNumber() throws FWUException {
        final StringBuilder me = new StringBuilder("getSerialNumber()");

        try {
            logMethodCalled(fwuLogger(), me);
            final String ret = fwuHandle.getSerialNumber();
            logMethodReturns(fwuLogger(), me, ret);
            return ret;
        } catch (final FWUException e) {
            logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        return null;
    }

    @Override
    public void setSerialNumber(final String sn) throws FWUException {
        // sn is appended as given. A null value shows as "null" in the log and is still passed on.
        final StringBuilder me = new StringBuilder("setSerialNumber() for serialNumber=").append(sn);

        try {
            logMethodCalled(fwuLogger(), me);
            fwuHandle.setSerialNumber(sn);
            logMethodReturns(fwuLogger(), me);
        } catch (final FWUException e) {
            logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
    }

    @Override
    public int[] getLoadFirmwareDependencies(final int fwType) throws FWUException {
        final StringBuilder me = new StringBuilder("getLoadFirmwareDependencies() for type=").append(FWUConstParser.typeToString(fwType));

        try {
            logMethodCalled(fwuLogger(), me);
            final int[] ret = fwuHandle.getLoadFirmwareDependencies(fwType);
            // A null result is logged as "null" by typeArrayToStringBuilder and returned as is.
            logMethodReturns(fwuLogger(), me, typeArrayToStringBuilder(ret));
            return ret;
        } catch (final FWUException e) {
            logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        return null;
    }

    @Override
    public void loadFirmware(final int fwType, final String fwFileName) throws FWUException {
        final StringBuilder me = new StringBuilder("loadFirmware() for type=").append(FWUConstParser.typeToString(fwType)).append(", filename=").append(fwFileName);

        try {
            logMethodCalled(fwuLogger(), me);
            fwuHandle.loadFirmware(fwType, fwFileName);
            logMethodReturns(fwuLogger(), me);
        } catch (final FWUException e) {
            logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
    }

    @Override
    public void loadFirmware(final int[] fwTypes, final String[] fwFileNames) throws FWUException {
        // Both arrays are rendered before the call. Null arrays are logged as "null" and still
        // passed on.
        final StringBuilder me = new StringBuilder("loadFirmware() for fileTypes=").append(typeArrayToStringBuilder(fwTypes)).append(", filenames=").append(arrayToStringBuilder(fwFileNames));

        try {
            logMethodCalled(fwuLogger(), me);
            fwuHandle.loadFirmware(fwTypes, fwFileNames);
            logMethodReturns(fwuLogger(), me);
        } catch (final FWUException e) {
            logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
    }

    @Override
    public String getFirmwareFileVersion(final int fwType, final String fwFileName) throws FWUException {
        final StringBuilder me = new StringBuilder("getFirmwareFileVersion() for fileType=").append(FWUConstParser.typeToString(fwType)).append(", filename=").append(fwFileName);

        try {
            logMethodCalled(fwuLogger(), me);
            final String ret = fwuHandle.getFirmwareFileVersion(fwType, fwFileName);
            logMethodReturns(fwuLogger(), me, ret);
            return ret;
        } catch (final FWUException e) {
            logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        return null;
    }

    @Override
    public void setSerialParams(final String port, final int baudRate, final int parity, final int stopBits, final int dataBits, final int protocol) throws FWUException {
        final StringBuilder me = new StringBuilder("setSerialParams() for port=").append(port)
                .append(",baudrate=").append(baudRate)
                .append(",_parity=").append(FWUConstParser.rs232ParityToString(parity))
                .append(",stopbits=").append(FWUConstParser.rs232StopbitsToString(stopBits))
                .append(",databits=").append(FWUConstParser.rs232DatabitsToString(dataBits))
                .append(",protocol=").append(FWUConstParser.rs232ProtocolToString(protocol));

        try {
            logMethodCalled(fwuLogger(), me);
            fwuHandle.setSerialParams(port, baudRate, parity, stopBits, dataBits, protocol);
            logMethodReturns(fwuLogger(), me);
        } catch (final FWUException e) {
            logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
    }

    @Override
    public void setSerialParams(final String port) throws FWUException {
        final StringBuilder me = new StringBuilder("setSerialParams() for port=").append(port);

        try {
            logMethodCalled(fwuLogger(), me);
            fwuHandle.setSerialParams(port);
            logMethodReturns(fwuLogger(), me);
        } catch (final FWUException e) {
            logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
    }

    @Override
    public void setSerialParams(final FWUHandlingSerialParameters serialParams) throws FWUException {
        // A null serialParams shows as "null" and is passed on, so the wrapped instance answers it.
        final StringBuilder me = new StringBuilder("setSerialParams() for serialParams=").append(serialParams);

        try {
            logMethodCalled(fwuLogger(), me);
            fwuHandle.setSerialParams(serialParams);
            logMethodReturns(fwuLogger(), me);
        } catch (final FWUException e) {
            logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
    }

    @Override
    public FWUHandlingSerialParameters getSerialParams() throws FWUException {
        final StringBuilder me = new StringBuilder("getSerialParams()");

        try {
            logMethodCalled(fwuLogger(), me);
            final FWUHandlingSerialParameters ret = fwuHandle.getSerialParams();
            // If the wrapped instance returns null, ret.toString() throws. The Throwable catch
            // below turns that into a RuntimeException, so this method never returns null to its
            // caller.
            logMethodReturns(fwuLogger(), me, ret.toString());
            return ret;
        } catch (final FWUException e) {
            logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            throwRuntimeException(fwuLogger(), me, t);
        }
        return null;
    }

    /**
     * Implementation of a {@link FWUProgressUpdateListener} that logs every
     * event it receives and forwards it by calling
     * {@link FWUProgressUpdateListener#progressUpdateOccurred(com.wn.retail.firmwarehandling.FWUProgressUpdateEvent)}
     * on the passed listener instance.
     */
    private class LocalProgressListener implements FWUProgressUpdateListener {

        private final FWUProgressUpdateListener listener;

        private LocalProgressListener(final FWUProgressUpdateListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void progressUpdateOccurred(final FWUProgressUpdateEvent e) {
            // This inner class reads the outer wrapper's fwuLogger() at each event. A logger set
            // later with setFwuLogger therefore also covers listeners that were added earlier.
            logMethodCalled(fwuLogger(), new StringBuilder("fire ProgressEvent ").append(e.toString()));
            // There is no try here. An exception from the forwarded listener skips the "returns"
            // entry and goes back unwrapped to whoever fired the event.
            listener.progressUpdateOccurred(e);
            logMethodReturns(fwuLogger(), new StringBuilder("fire ProgressEvent"));
        }

        // Equal for the same forwarded listener, so removeFWUProgressUpdateListener finds the
        // wrapper that addFWUProgressUpdateListener added.
        @Override
        public boolean equals(final Object o) {
            return o instanceof LocalProgressListener && Objects.equals(listener, ((LocalProgressListener) o).listener);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(listener);
        }
    }

    @Override
    public boolean addFWUProgressUpdateListener(final FWUProgressUpdateListener listener) {
        // The wrapped instance only ever holds the logging wrapper, never the caller's listener.
        // Each event is logged before and after it is forwarded. The add call itself is not
        // logged.
        return fwuHandle.addFWUProgressUpdateListener(new LocalProgressListener(listener));
    }

    @Override
    public boolean removeFWUProgressUpdateListener(final FWUProgressUpdateListener listener) {
        return fwuHandle.removeFWUProgressUpdateListener(new LocalProgressListener(listener));
    }

    //Static parts

    /**
     * Transforms <code>String[] s</code> into a {@link StringBuffer}
     * containing all strings separated by ','. If <code>s == null</code> the
     * return value is <code>new StringBuffer("null")</code>. If
     * <code>s.length < 1</code> the return value is set to
     * <code>StringBuffer("String[len=0]")</code>.
     * <p>
     * Else the return value is <code>
     * new
     * StringBuffer("String[len=").append(s.length).append("]={").append(
     * s[0]).append(',').append(s[1]).append(',')...append(s[s.length - 1])</code>
     * <code>.append('}')</code>.
     *
     * @param s
     *            to transform to a single String.
     * @return A {@link StringBuffer} containing all strings of the array
     *         separated by commas.
     * 
     * @deprecated Instead of a string buffer use the new {@link StringBuilder} version
     *             {@linkplain LoggedFWUHandling#arrayToStringBuilder(java.lang.String[])}. The new version is not synchronized.
     */
    @Deprecated
    public static final StringBuffer arrayToStringBuffer(String[] s) {
        // Copies the builder's content into a new StringBuffer, so the text matches the
        // StringBuilder version exactly.
        return new StringBuffer(arrayToStringBuilder(s));
    }

    /**
     * Transforms <code>String[] s</code> into a {@link StringBuilder}
     * containing all strings separated by ','. If <code>s == null</code> the
     * return value is <code>new StringBuilder("null")</code>. If
     * <code>s.length < 1</code> the return value is set to
     * <code>StringBuilder("String[len=0]")</code>.
     * <p>
     * Else the return value is <code>
     * new
     * StringBuilder("String[len=").append(s.length).append("]={").append(
     * s[0]).append(',').append(s[1]).append(',')...append(s[s.length - 1])</code>
     * <code>.append('}')</code>.
     *
     * @param s
     *            to transform to a single String.
     * @return A {@link StringBuilder} containing all strings of the array
     *         separated by commas.
     */
    public static final StringBuilder arrayToStringBuilder(String[] s) {
        if (s == null) {
            return new StringBuilder("null");
        }
        if (s.length < 1) {
            return new StringBuilder("String[len=0]");
        }

        // Example: {"a", null, "c"} gives "String[len=3]={a,null,c}". Null elements print as
        // "null".
        final StringBuilder sb = new StringBuilder("String[len=");
        sb.append(s.length);
        sb.append("]={");

        for (int i = 0; i < s.length; i++) {
            // The comma goes only before the second and later elements, so there is never a
            // trailing comma.
            sb.append(i > 0 ? "," : "");
            sb.append(s[i]);
        }
        sb.append("}");

        return sb;
    }

    /**
     * Transforms <code>int[] types</code> into a {@link StringBuffer}
     * containing all type names separated by ','. If <code>types == null</code> the
     * return value is <code>new StringBuffer("null")</code>. If
     * <code>types.length < 1</code> the return value is set to
     * <code>StringBuffer("int[len=0]")</code>.
     * <p>
     * Else the return value is <code>
     * new
     * StringBuffer("int[len=").append(types.length).append("]={").append(typeToString(
     * types[0])).append(',').append(typeToString(types[1])).append(',')...append(typeToString(types[types.length - 1]))</code>
     * <code>.append('}')</code>.
     *
     * @param types
     *            Type IDs to transform to a single String. Use type definitions
     *            used in {@link com.wn.retail.firmwarehandling.FWUHandlingConst}.
     * @return A {@link StringBuffer} containing all type names of the array
     *         separated by commas.
     * 
     * @deprecated Instead of a string buffer use the new {@link StringBuilder} version
     *             {@linkplain LoggedFWUHandling#typeArrayToStringBuilder(int[])}. The new version is not synchronized.
     */
    @Deprecated
    public static final StringBuffer typeArrayToStringBuffer(int[] types) {
        return new StringBuffer(typeArrayToStringBuilder(types));
    }

    /**
     * Transforms an array of types into a list enumerating the types.
     * 
     * <p>
     * Instead of an {@link StringBuffer} it uses the new {@link StringBuilder}
     * not synchronized version. If <code>types == null</code> the return value is
     * <code>new StringBuilder("null")</code>. If <code>types.length < 1</code>
     * the return value is set to <code>StringBuilder("int[len=0]")</code>.
     * <p>
     * 
     * Else the return value is <code>
     * new
     * StringBuilder("int[len=").append(types.length).append("]={").append(FWUConstParser.typeToString(
     * types[0])).append(',').append(FWUConstParser.typeToString(types[1])).append(',')...append(FWUConstParser.typeToString(types[types.length - 1]))</code>
     * <code>.append('}')</code>.
     * 
     * @param types
     *            Type IDs to transform to a single String. Use type definitions
     *            used in {@link com.wn.retail.firmwarehandling.FWUHandlingConst}.
     * @return A {@link StringBuilder} containing all type names of the array
     *         separated by commas.
     */
    public static final StringBuilder typeArrayToStringBuilder(int[] types) {
        if (types == null) {
            return new StringBuilder("null");
        }
        if (types.length < 1) {
            return new StringBuilder("int[len=0]");
        }

        final StringBuilder sb = new StringBuilder("int[len=");
        sb.append(types.length);
        sb.append("]={");
        for (int i = 0; i < types.length; i++) {
            sb.append(i > 0 ? "," : "");
            // Each element passes through FWUConstParser.typeToString. So {t0, t1} gives
            // "int[len=2]={", the name of t0, ",", the name of t1, then "}".
            sb.append(FWUConstParser.typeToString(types[i]));
        }
        sb.append("}");

        return sb;
    }

    /**
     * Convenience method to log and throw a <code>RuntimeException</code>
     * wrapping <code>cause</code>, with message <code>
     * %LOG_PREFIX%Unhandled exception at %methodName%: %cause.getMessage()%
     * </code>.
     */
    public static final void throwRuntimeException(final IFWULogger logger, final CharSequence methodName, final Throwable cause) {
        // Example: methodName "open()" with cause message "timeout" gives "FWU-API: Unhandled
        // exception at open(): timeout". A cause without a message shows "null" in that place. The
        // original throwable is kept as the cause.
        final RuntimeException e = new RuntimeException(new StringBuilder(LOG_PREFIX).append("Unhandled exception at ").append(methodName).append(": ").append(cause.getMessage()).toString(), cause);
        // The entry is written before throwing, so it exists even if the caller swallows the
        // exception. A null logger yields a NullPointerException instead of the RuntimeException.
        logger.log(e.getMessage(), e);
        // This method never returns normally, whatever the input. Callers still need a dummy
        // return after calling it.
        throw e;
    }

    /**
     * Log the cause <code>FWUException</code> and than throw it.
     * 
     * @param methodName
     *            to use as hint for error log.
     * @param cause
     *            to log <code>e.toString()</code>with exception.
     * @throws FWUException
     *             to rethrow.
     */
    public static final void logAndThrowFWUException(final IFWULogger logger, final CharSequence methodName, final FWUException cause) throws FWUException {
        // Logs the cause's toString() together with the cause, then rethrows that same instance.
        // Its type and stack trace therefore reach the caller unchanged.
        logger.log(new StringBuilder(LOG_PREFIX).append(methodName).append(" throws ").append(cause.toString()).toString(), cause);
        throw cause;
    }

    /**
     * Convenience method to log a <code>LOG_PREFIX + methodName +
     * " called"
     * </code>.
     * 
     * @param methodName
     *            to use.
     */
    public static final void logMethodCalled(final IFWULogger logger, final CharSequence methodName) {
        // logger.log receives a StringBuilder here, while the exception variants pass a String
        // together with the throwable.
        logger.log(new StringBuilder(LOG_PREFIX).append(methodName).append(" called"));
    }

    /**
     * Convenience method to log a
     * <code>LOG_PREFIX + methodName +
     * " returns"
     * </code>.
     * 
     * @param methodName
     *            to use.
     */
    public static final void logMethodReturns(final IFWULogger logger, final CharSequence methodName) {
        logger.log(new StringBuilder(LOG_PREFIX).append(methodName).append(" returns"));
    }

    /**
     * Convenience method to log a
     * <code>LOG_PREFIX + methodName +
     * " returns "
     * + result</code>.
     *
     * @param methodName
     *            to use.
     * @param result
     *            to log <code>result.toString()</code> for.
     */
    public static final void logMethodReturns(final IFWULogger logger, final CharSequence methodName, final CharSequence result) {
        // result is appended as given, so a null CharSequence shows as "null".
        logger.log(new StringBuilder(LOG_PREFIX).append(methodName).append(" returns ").append(result));
    }

    /**
     * Convenience method to log a
     * <code>LOG_PREFIX + methodName +
     * " returns "
     * + result</code>.
     * 
     * @param methodName
     *            to use.
     * @param result
     *            to log.
     */
    public static final void logMethodReturns(final IFWULogger logger, final CharSequence methodName, final boolean result) {
        logger.log(new StringBuilder(LOG_PREFIX).append(methodName).append(" returns ").append(result));
    }
}
