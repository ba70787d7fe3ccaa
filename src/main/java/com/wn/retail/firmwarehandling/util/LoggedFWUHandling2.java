/*
 * Wraps an FWUHandling2 so that every call on it is logged. getFirmwareFileType is logged here
 * with the static helpers of LoggedFWUHandling. Every other call is forwarded to a
 * LoggedFWUHandling built around the same wrapped object, which logs it and then calls that
 * object. A single logger is shared by this object, that inner wrapper and the wrapped instance,
 * and setFwuLogger keeps the three in step. A checked FWUException is logged and rethrown, while
 * any other Throwable is logged and rethrown wrapped in a RuntimeException.
 */
package com.wn.retail.firmwarehandling.util;

import com.wn.retail.firmwarehandling.FWUException;
import com.wn.retail.firmwarehandling.FWUHandling2;
import com.wn.retail.firmwarehandling.FWUHandlingSerialParameters;
import com.wn.retail.firmwarehandling.FWUProgressUpdateListener;

/**
 * LoggedFWUHandling2 is an {@link FWUHandling2} wrapper giving a complete view
 * to all interactions to an {@link FWUHandling2} instance.
 * 
 * This specialized version for FWUHandling2 implementations logs
 * {@link #getFirmwareFileType(String)} itself and delegates all other calls
 * to a {@link LoggedFWUHandling} wrapping the same instance.
 */
public final class LoggedFWUHandling2 extends FWUHandling2 {

    /**
     * Logging wrapper around the same object as fwuHandle2. All calls except getFirmwareFileType
     * pass through it, so each gets one "called" and one "returns" entry.
     */
    private final LoggedFWUHandling fwuHandle1;

    /**
     * Called directly only for getFirmwareFileType, because LoggedFWUHandling extends FWUHandling
     * and does not override that method.
     */
    private final FWUHandling2 fwuHandle2;

    /**
     * Constructs a new LoggedFWUHandling2 instance wrapping the given fwuHandle2.
     *
     * @param fwuHandle2
     *            to wrap with <code>fwu.log()</code> tracking.
     */
    public LoggedFWUHandling2(final FWUHandling2 fwuHandle2) {
        super();

        // Like fwuHandle1, this object takes over fwuHandle2's logger for the calls it logs itself.
        this.fwuHandle1 = new LoggedFWUHandling(fwuHandle2);
        this.fwuHandle2 = fwuHandle2;
        // This object's own logger is the one read by fwuLogger() in getFirmwareFileType.
        super.setFwuLogger(fwuHandle2.fwuLogger());
    }

    @Override
    public void setFwuLogger(final IFWULogger fwuLogger) {
        // All three loggers are set here: this object's for getFirmwareFileType, fwuHandle1's for
        // the delegated calls, and fwuHandle2's for the wrapped instance itself. If one were left
        // out, log entries would go to different loggers.
        super.setFwuLogger(fwuLogger);
        fwuHandle1.setFwuLogger(fwuLogger);
        fwuHandle2.setFwuLogger(fwuLogger);
    }

    @Override
    public int getFirmwareFileType(final String fwFileName) throws FWUException {
        final StringBuilder me = new StringBuilder("getFirmwareFileType() for fwFileName=").append(fwFileName);

        try {
            LoggedFWUHandling.logMethodCalled(fwuLogger(), me);
            int ret = fwuHandle2.getFirmwareFileType(fwFileName);
            // The int result is logged as the name FWUConstParser.typeToString gives it, not as a
            // bare number.
            LoggedFWUHandling.logMethodReturns(fwuLogger(), me, FWUConstParser.typeToString(ret));
            return ret;
        } catch (final FWUException e) {
            LoggedFWUHandling.logAndThrowFWUException(fwuLogger(), me, e);
        } catch (Throwable t) {
            // throwRuntimeException always throws, and so does logAndThrowFWUException. Java still
            // requires the return after the catch blocks, because it cannot see that these helpers
            // never return normally.
            LoggedFWUHandling.throwRuntimeException(fwuLogger(), me, t);
        }

        return -1;
    }

    //Delegate all other methods to the logged wrapper

    @Override
    public boolean getCapSetSerialNumber() {
        // The call goes through fwuHandle1 rather than fwuHandle2, so it gets the same call and
        // return logging as in LoggedFWUHandling.
        return fwuHandle1.getCapSetSerialNumber();
    }

    @Override
    public boolean getCapGetSerialNumber() {
        return fwuHandle1.getCapGetSerialNumber();
    }

    @Override
    public boolean getCapCanLoadFirmware(final int fwType) {
        return fwuHandle1.getCapCanLoadFirmware(fwType);
    }

    @Override
    public boolean getCapGetFWVersion(final int fwType) {
        return fwuHandle1.getCapGetFWVersion(fwType);
    }

    @Override
    public boolean getCapUSBDevice() {
        return fwuHandle1.getCapUSBDevice();
    }

    @Override
    public boolean getCapRS232Device() {
        return fwuHandle1.getCapRS232Device();
    }

    @Override
    public String getModuleDescription() {
        return fwuHandle1.getModuleDescription();
    }

    @Override
    public int getModuleVersion() {
        return fwuHandle1.getModuleVersion();
    }

    @Override
    public void open() throws FWUException {
        fwuHandle1.open();
    }

    @Override
    public void close() throws FWUException {
        fwuHandle1.close();
    }

    @Override
    public String getCurrentFWVersion(final int fwType) throws FWUException {
        return fwuHandle1.getCurrentFWVersion(fwType);
    }

    @Override
    public String getSerialNumber() throws FWUException {
        return fwuHandle1.getSerialNumber();
    }

    @Override
    public void setSerialNumber(final String sn) throws FWUException {
        fwuHandle1.setSerialNumber(sn);
    }

    @Override
    public int[] getLoadFirmwareDependencies(final int fwType) throws FWUException {
        return fwuHandle1.getLoadFirmwareDependencies(fwType);
    }

    @Override
    public void loadFirmware(final int fwType, final String fwFileName) throws FWUException {
        fwuHandle1.loadFirmware(fwType, fwFileName);
    }

    @Override
    public void loadFirmware(final int[] fwTypes, final String[] fwFileNames) throws FWUException {
        fwuHandle1.loadFirmware(fwTypes, fwFileNames);
    }

    @Override
    public String getFirmwareFileVersion(final int fwType, final String fwFileName) throws FWUException {

        return fwuHandle1.getFirmwareFileVersion(fwType, fwFileName);
    }

    @Override
    public void setSerialParams(final String port, final int baudRate, final int parity, final int stopBits, final int dataBits, final int protocol) throws FWUException {
        fwuHandle1.setSerialParams(port, baudRate, parity, stopBits, dataBits, protocol);
    }

    @Override
    public void setSerialParams(final String port) throws FWUException {
        fwuHandle1.setSerialParams(port);
    }

    @Override
    public FWUHandlingSerialParameters getSerialParams() throws FWUException {
        return fwuHandle1.getSerialParams();
    }

    @Override
    public int getState() {
        // fwuHandle1 logs the returned state as a name produced by FWUConstParser.stateToString.
        return fwuHandle1.getState();
    }

    @Override
    public boolean addFWUProgressUpdateListener(final FWUProgressUpdateListener listener) {
        // fwuHandle1 wraps the listener in a LocalProgressListener, which logs each progress event
        // before and after forwarding it. Removal still finds that wrapper, because
        // LocalProgressListener equality compares only the forwarded listener.
        return fwuHandle1.addFWUProgressUpdateListener(listener);
    }

    @Override
    public boolean removeFWUProgressUpdateListener(final FWUProgressUpdateListener listener) {
        return fwuHandle1.removeFWUProgressUpdateListener(listener);
    }

    @Override
    public void setSerialParams(final FWUHandlingSerialParameters serialParams) throws FWUException {
        fwuHandle1.setSerialParams(serialParams);
    }
}
