package com.wn.retail.firmwarehandling.util;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * Reads the revision of the jar that holds a class.
 */
public final class RevisionReader {

    private RevisionReader() {
    }

    /**
     * Gets the Implementation-Version of the manifest of the jar that holds the given class.
     *
     * @param aClass the class whose jar is read
     * @return the parts of the version as int array, e.g. {2, 13, 7} for "2.13.7"
     * @throws IOException if the class comes from no jar, or from one without an Implementation-Version
     * @throws URISyntaxException if the location of the class is no valid URI
     * @throws NumberFormatException if a part of the version is not a plain number
     */
    public static int[] getImplementationVersion(Class<?> aClass) throws IOException, URISyntaxException {
        File location = new File(aClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        String version;
        try (JarFile jar = new JarFile(location)) {
            Manifest manifest = jar.getManifest();
            version = manifest == null ? null : manifest.getMainAttributes().getValue(Attributes.Name.IMPLEMENTATION_VERSION);
        }
        if (version == null) {
            throw new IOException("No Implementation-Version in " + location);
        }

        String[] parts = version.split("\\.");
        int[] revision = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            revision[i] = Integer.parseInt(parts[i]);
        }
        return revision;
    }
}
