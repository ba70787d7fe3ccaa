/*
 * Tests the logging wrapper that FWUHandling.getLogWrappedInstance puts around a handle. Each call
 * logs a line with "called" and then one with "returns" or "throws", with arguments and results
 * named through FWUConstParser. FWUExceptions reach the caller unchanged, while unchecked
 * exceptions come back wrapped in a RuntimeException. The logger stores messages in a list so
 * tests can compare exact text. The wrapper and the handle share state, so a handle opened through
 * the wrapper can be called directly.
 */
package com.wn.retail.firmwarehandling.util;

import static com.wn.retail.firmwarehandling.FWUHandlingConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.wn.retail.firmwarehandling.FWUException;
import com.wn.retail.firmwarehandling.FWUHandling;
import com.wn.retail.firmwarehandling.FWUHandling5;
import com.wn.retail.firmwarehandling.FWUHandlingSerialParameters;
import com.wn.retail.firmwarehandling.FWUProgressUpdateEvent;
import com.wn.retail.firmwarehandling.FWUProgressUpdateListener;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggedFWUHandlingTest {

    @TempDir
    Path dir;

    /**
     * Holds the messages in order; JUnit makes a new test instance, and so an empty list, for each
     * test.
     */
    private final List<String> log = new ArrayList<String>();

    private final IFWULogger logger = new IFWULogger() {
        public boolean isEnabled() {
            return true;
        }

        public void log(CharSequence message) {
            log.add(message.toString());
        }

        // The cause's simple class name is added in parentheses so tests can tell which exception
        // was logged.
        public void log(CharSequence message, Throwable cause) {
            log.add(message + " (" + cause.getClass().getSimpleName() + ")");
        }
    };

    private FWUHandling5 handle;
    private FWUHandling5 logged;
    private String firmware;

    @BeforeEach
    void wrapStandIn() throws Exception {
        handle = (FWUHandling5) FWUHandling.createInstance("StandIn");
        // With an enabled logger this is a new object, and handle stays available for direct
        // calls.
        logged = (FWUHandling5) FWUHandling.getLogWrappedInstance(handle, logger);
        firmware = Files.writeString(dir.resolve("fw.txt"), "LFW_FIRMWARE 1.2.0").toString();
    }

    @Test
    void callsAndFWUExceptionsAreLoggedAndReachTheCaller() throws Exception {
        assertInstanceOf(LoggedFWUHandling5.class, logged);
        // The handle's exception passes through unchanged, and both the call and the throw are
        // logged.
        assertEquals(E_NOT_OPENED, assertThrows(FWUException.class, logged::getCurrentFWVersions).getErrorCode());
        logged.open();
        // The handle was opened through the wrapper, so a direct call works and gives the same
        // map.
        assertEquals(handle.getCurrentFWVersions(), logged.getCurrentFWVersions());
        assertEquals(List.of("FWU-API: getCurrentFWVersions() called",
                "FWU-API: getCurrentFWVersions() throws FWUException(E_NOT_OPENED): handle not opened (FWUException)",
                "FWU-API: open() called", "FWU-API: open() returns", "FWU-API: getCurrentFWVersions() called",
                "FWU-API: getCurrentFWVersions() returns Map{LFW_FIRMWARE:1.0.0,LFW_BOOTER:1.0.0}"), log);
    }

    @Test
    void aDisabledOrNullLoggerGivesTheHandleBack() throws FWUException {
        FWUHandling plain = FWUHandling.createInstance("StandIn");
        // Given the handle's own fwuLogger, or null, the same object comes back and no logging
        // layer is added.
        assertSame(plain, FWUHandling.getLogWrappedInstance(plain, plain.fwuLogger()));
        assertSame(plain, FWUHandling.getLogWrappedInstance(plain, null));
    }

    @Test
    void progressEventsAreLoggedAndUncheckedExceptionsWrapped() throws Exception {
        logged.open();
        // The listener's unchecked exception leaves the load through the wrapper.
        logged.addFWUProgressUpdateListener(e -> {
            throw new IllegalStateException("listener failed");
        });
        // The wrapper wraps it in a RuntimeException whose message names the method and its
        // arguments and whose cause is the original exception.
        RuntimeException e = assertThrows(RuntimeException.class, () -> logged.loadFirmware(LFW_FIRMWARE, firmware));
        assertEquals("FWU-API: Unhandled exception at loadFirmware() for type=LFW_FIRMWARE, filename=" + firmware + ": listener failed",
                e.getMessage());
        assertInstanceOf(IllegalStateException.class, e.getCause());
        // The event is logged before the listener throws, and the wrapped exception is logged
        // last.
        assertTrue(log.get(log.size() - 2).startsWith("FWU-API: fire ProgressEvent " + FWUProgressUpdateEvent.class.getName()));
        assertEquals(e.getMessage() + " (RuntimeException)", log.get(log.size() - 1));
    }

    @Test
    void callsOfEveryLevelAreLogged() throws Exception {
        // These calls need no open handle; each logs its arguments and result with the constants
        // named.
        logged.getFirmwareFileType(firmware);
        logged.compareFWVersion("1.0", "1.1");
        // Capability queries are logged like any other call.
        logged.getCapCanUploadFirmware(LFW_BOOTER);
        logged.getCapConditionalDownload();
        assertEquals(List.of("FWU-API: getFirmwareFileType() for fwFileName=" + firmware + " called",
                "FWU-API: getFirmwareFileType() for fwFileName=" + firmware + " returns LFW_FIRMWARE",
                "FWU-API: compareFWVersion() for versionA=1.0, versionB=1.1 called",
                "FWU-API: compareFWVersion() for versionA=1.0, versionB=1.1 returns VER_B_NEWER",
                "FWU-API: getCapCanUploadFirmware() for type=LFW_BOOTER called",
                "FWU-API: getCapCanUploadFirmware() for type=LFW_BOOTER returns true",
                "FWU-API: getCapConditionalDownload() called", "FWU-API: getCapConditionalDownload() returns true"), log);
    }

    @Test
    void aListenerRemovedThroughTheWrapperGetsNoMoreEvents() throws Exception {
        List<FWUProgressUpdateEvent> events = new ArrayList<FWUProgressUpdateEvent>();
        // The same listener object is added and removed through the wrapper, so the load after
        // that must reach no listener.
        FWUProgressUpdateListener listener = events::add;
        logged.open();
        assertTrue(logged.addFWUProgressUpdateListener(listener));
        assertTrue(logged.removeFWUProgressUpdateListener(listener));
        logged.loadFirmware(LFW_FIRMWARE, firmware);
        assertEquals(List.of(), events);
    }

    @Test
    void setSerialParamsWithNullGivesTheHandlesOwnException() {
        // The null check is the handle's own: the wrapper logs the call with serialParams=null and
        // the exception's toString, then passes the handle's FWUException on.
        FWUException e = assertThrows(FWUException.class, () -> logged.setSerialParams((FWUHandlingSerialParameters) null));
        assertEquals(E_INVALID_PARAM, e.getErrorCode());
        assertEquals(List.of("FWU-API: setSerialParams() for serialParams=null called",
                "FWU-API: setSerialParams() for serialParams=null throws " + e + " (FWUException)"), log);
    }
}
