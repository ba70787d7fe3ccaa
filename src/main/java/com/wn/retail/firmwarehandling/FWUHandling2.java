package com.wn.retail.firmwarehandling;

/**
 * Interface extension to retrieve the firmware file type from a firmware file.
 *
 */
public abstract class FWUHandling2 extends FWUHandling {

    /**
     * Retrieves and returns type of the given firmware file.
     * The type shall be one of the LFW_ constants.
     *
     * @param fileName the FW file name
     * @return the FW file type
     * @throws FWUException
     */
    public abstract int getFirmwareFileType(String fileName) throws FWUException;

}
