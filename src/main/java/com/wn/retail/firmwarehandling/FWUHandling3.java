package com.wn.retail.firmwarehandling;

/**
 * Interface extension to provide a method to compare two FW versions.
 *
 */
public abstract class FWUHandling3 extends FWUHandling2 {

    /**
     * Compares two firmware versions.
     *
     * @param verFirst version string
     * @param verSecond version string
     * @return result int of the two fw version comparison (VER_xxx)
     * @throws FWUException
     */
    public abstract int compareFWVersion(String verFirst, String verSecond) throws FWUException;
}
