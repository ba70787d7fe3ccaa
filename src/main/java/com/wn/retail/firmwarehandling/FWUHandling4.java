package com.wn.retail.firmwarehandling;

/**
 * Interface extension to provide a method to upload a firmware file from device
 *
 */
public abstract class FWUHandling4 extends FWUHandling3 {

    /**
     * Capability query for uploadFirmware, per LFW_xxx firmware type.
     */
    public abstract boolean getCapCanUploadFirmware(int fwType);

    public abstract String[] uploadFirmware(int fwType, String destDir) throws FWUException;

}
