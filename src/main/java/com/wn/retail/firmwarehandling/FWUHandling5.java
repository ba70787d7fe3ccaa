package com.wn.retail.firmwarehandling;

import java.util.Map;

/**
 * Interface extension: Return all current FW versions at once and conditional download.
 *
 */
public abstract class FWUHandling5 extends FWUHandling4 {

    /**
     * Returns all current firmware versions.
     *
     * @return A map with the current firmware versions, identified by their firmware type (see LFW_* constants).
     * @throws FWUException
     */
    public abstract Map<Integer, String> getCurrentFWVersions() throws FWUException;

    /**
     * Returns, whether the module can update firmware depending on the current state of the device.
     *
     * @return <i>true</i> if {@link #conditionalDownload(String[])} is supported.
     */
    public abstract boolean getCapConditionalDownload();

    /**
     * Downloads a list of firmware files to the device, depending on the current state of the device.
     *
     * @param files A list of files that shall be downloaded.
     * @throws FWUException
     */
    public abstract void conditionalDownload(String[] files) throws FWUException;

    /**
     * Returns, whether the module can provide all current firmware versions in a single shot (getCurrentFWVersions()).
     *
     * @return <i>true</i> if {@link #getCurrentFWVersions()} is supported.
     */
    public abstract boolean getCapGetFWVersions();
}
