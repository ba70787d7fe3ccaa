/*
 * Tests the static side of FWUHandling: finding a handle class by any device name read from
 * property files, and creating handles through a string constructor or the no-argument one. It
 * also checks the error codes when creation fails, and reads the interface version from the jar
 * manifest or falls back to a fixed value.
 */
package com.wn.retail.firmwarehandling;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Set;

import org.junit.jupiter.api.Test;

class FWUHandlingTest {

    @Test
    void discoveryReadsBothPropertyFormatsAndFindsADeviceByAnyName() {
        // Each device name appears once, and NoSuchDriver is listed even though its class cannot
        // be loaded.
        assertEquals(Set.of("StandIn Device", "PlainStandIn", "NoSuchDriver"), Set.of(FWUHandling.getSWDeviceNames()));
        // All four names, class-like or display-like, lead to the same class.
        for (String name : new String[] { "StandInFWU", "StandIn Device", "StandIn", "PlainStandIn" }) {
            assertEquals("standin.StandInFWUHandling", FWUHandling.getFWUHandlingClassName(name), name);
        }
        assertNull(FWUHandling.getFWUHandlingClassName("Unknown"));
    }

    @Test
    void createInstanceUsesTheCtorParamOrTheNoArgumentConstructor() throws FWUException {
        // test.fwu.properties names StandIn again; the stand-in's own registration came first and wins.
        assertEquals("COM3", FWUHandling.createInstance("StandIn").getSerialParams().getPort());
        // PlainStandIn is built through the no-argument constructor, which gives port COM1.
        assertEquals("COM1", FWUHandling.createInstance("PlainStandIn").getSerialParams().getPort());
    }

    @Test
    void createInstanceFailsForAnUnknownNameOrAClassThatCannotBeMade() {
        assertEquals(FWUHandlingConst.E_NOT_SUPPORTED,
                assertThrows(FWUException.class, () -> FWUHandling.createInstance("Unknown")).getErrorCode());
        // A listed name whose class cannot be loaded gives E_FAILURE with the
        // ClassNotFoundException as cause, not E_NOT_SUPPORTED as for an unknown name.
        FWUException e = assertThrows(FWUException.class, () -> FWUHandling.createInstance("NoSuchDriver"));
        assertEquals(FWUHandlingConst.E_FAILURE, e.getErrorCode());
        assertInstanceOf(ClassNotFoundException.class, e.getCause());
    }

    @Test
    void interfaceVersionComesFromTheJarOrIs5005005WithoutOne() throws Exception {
        // The tests run on the packaged jar, version 1.5.1.
        assertEquals(1005001, FWUHandling.getInterfaceVersion());
        // A parentless class loader over target/classes loads a second FWUHandling that comes from
        // no jar, so it takes the 5005005 fallback. The call needs reflection because that class
        // is not the one compiled against.
        try (URLClassLoader noJar = new URLClassLoader(new URL[] { new File("target/classes").toURI().toURL() }, null)) {
            assertEquals(5005005, noJar.loadClass(FWUHandling.class.getName()).getMethod("getInterfaceVersion").invoke(null));
        }
    }
}
