package com.wn.retail.firmwarehandling.util;

/**
 * Reads the revision of the jar that holds a class.
 */
public final class RevisionReader {

    private RevisionReader() {
    }

    /**
     * Gets the Implementation-Version of the jar manifest that holds the given class.
     *
     * @param aClass the class whose jar is read
     * @return the parts of the version as int array, e.g. {2, 13, 7} for "2.13.7"
     * @throws IllegalStateException if the class comes from no jar with an Implementation-Version
     * @throws NumberFormatException if a part of the version is not a plain number
     */
    public static int[] getImplementationVersion(Class<?> aClass) {
        String version = aClass.getPackage().getImplementationVersion();
        if (version == null) {
            throw new IllegalStateException("No Implementation-Version found for " + aClass.getName());
        }

        String[] parts = version.split("\\.");
        int[] revision = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            revision[i] = Integer.parseInt(parts[i]);
        }
        return revision;
    }
}
