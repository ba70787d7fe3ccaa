/*
 * Tests the checks AFWUHandling5 makes before it hands a call to a subclass, using the handle
 * created under the name StandIn. The tests cover the open, idle, busy and closed states; refusal
 * of bad arguments with E_INVALID_PARAM; and refusal of calls beyond the declared capabilities
 * with E_NOT_SUPPORTED. They also cover serial number and serial parameter round trips, and
 * progress events sent to listeners. Firmware files are text files holding a type name and a
 * version, written to a temporary directory, and each test gets a new handle.
 */
package com.wn.retail.firmwarehandling.impl;

import static com.wn.retail.firmwarehandling.FWUHandlingConst.*;
import static org.junit.jupiter.api.Assertions.*;

import com.wn.retail.firmwarehandling.FWUException;
import com.wn.retail.firmwarehandling.FWUHandling;
import com.wn.retail.firmwarehandling.FWUHandling5;
import com.wn.retail.firmwarehandling.FWUHandlingSerialParameters;
import com.wn.retail.firmwarehandling.FWUProgressUpdateEvent;
import com.wn.retail.firmwarehandling.FWUProgressUpdateListener;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class AFWUHandling5Test {

    /**
     * JUnit gives each test its own empty directory and removes it afterwards.
     */
    @TempDir
    Path dir;

    private FWUHandling5 device;

    @BeforeEach
    void createStandIn() throws FWUException {
        device = (FWUHandling5) FWUHandling.createInstance("StandIn");
    }

    /**
     * Writes content to a file called name in the temporary directory and returns the full path as
     * a string, the form the firmware calls take.
     */
    private String firmwareFile(String name, String content) throws IOException {
        return Files.writeString(dir.resolve(name), content).toString();
    }

    /**
     * Fails the test unless the call throws FWUException, and returns that exception's error code
     * so tests can compare codes.
     */
    private static int errorCode(Executable call) {
        return assertThrows(FWUException.class, call).getErrorCode();
    }

    @Test
    void firmwareIsReadComparedLoadedAndUploaded() throws Exception {
        device.open();
        assertEquals(ST_IDLE, device.getState());
        String firmware = firmwareFile("fw.txt", "LFW_FIRMWARE 1.2.0");
        String booter = firmwareFile("boot.txt", "LFW_BOOTER 2.0");
        assertEquals(LFW_FIRMWARE, device.getFirmwareFileType(firmware));
        assertEquals("1.2.0", device.getFirmwareFileVersion(LFW_FIRMWARE, firmware));
        // The StandIn device starts with firmware 1.0.0, so the second argument, 1.2.0, is newer.
        assertEquals(VER_B_NEWER, device.compareFWVersion(device.getCurrentFWVersion(LFW_FIRMWARE), "1.2.0"));
        assertEquals(0, device.getLoadFirmwareDependencies(LFW_FIRMWARE).length);

        device.loadFirmware(LFW_FIRMWARE, firmware);
        // conditionalDownload reads the type from each file and loads only files whose version
        // differs from the current one. Firmware is already 1.2.0 from the load above, so only the
        // booter moves from 1.0.0 to 2.0.
        device.conditionalDownload(new String[] { firmware, booter });
        assertEquals(Map.of(LFW_FIRMWARE, "1.2.0", LFW_BOOTER, "2.0"), device.getCurrentFWVersions());

        String upload = dir.resolve("upload.txt").toString();
        // Upload writes the current booter version into a new file, so reading that file back
        // gives 2.0.
        assertArrayEquals(new String[] { upload }, device.uploadFirmware(LFW_BOOTER, upload));
        assertEquals("2.0", device.getFirmwareFileVersion(LFW_BOOTER, upload));
        device.close();
        assertEquals(ST_CLOSED, device.getState());
    }

    @Test
    void stateIsCheckedAndBusyDuringALoad() throws Exception {
        String firmware = firmwareFile("fw.txt", "LFW_FIRMWARE 1.2.0");
        // Before open, calls that reach the device give E_NOT_OPENED.
        assertEquals(E_NOT_OPENED, errorCode(() -> device.loadFirmware(LFW_FIRMWARE, firmware)));
        assertEquals(E_NOT_OPENED, errorCode(device::getSerialNumber));
        // file type and version comparison need no open handle
        assertEquals(LFW_FIRMWARE, device.getFirmwareFileType(firmware));
        // Missing version parts count as zero, so 1.0 equals 1.0.0.
        assertEquals(VER_EQUAL, device.compareFWVersion("1.0", "1.0.0"));

        device.open();
        // Opening an already open handle throws nothing.
        device.open();
        List<Integer> seen = new ArrayList<Integer>();
        // The listener runs inside the load, so it sees the handle busy. The state is ST_BUSY, and
        // close and getCurrentFWVersions both fail with E_FAILURE until the load returns.
        device.addFWUProgressUpdateListener(e -> {
            seen.add(device.getState());
            seen.add(errorCode(device::close));
            seen.add(errorCode(device::getCurrentFWVersions));
        });
        device.loadFirmware(LFW_FIRMWARE, firmware);
        // One file gives one event, so each of the three checks records exactly one entry.
        assertEquals(List.of(ST_BUSY, E_FAILURE, E_FAILURE), seen);
        assertEquals(ST_IDLE, device.getState());
        device.close();
        // A second close is allowed, just like a second open.
        device.close();
        assertEquals(ST_CLOSED, device.getState());
    }

    @Test
    void invalidArgumentsAreRefused() throws Exception {
        device.open();
        String firmware = firmwareFile("fw.txt", "LFW_FIRMWARE 1.2.0");
        String missing = dir.resolve("missing.txt").toString();
        // Each call has one bad argument: a null array or arrays of unequal length, an unknown
        // type 99, or a null, missing or directory file name. Others pass an upload path whose
        // parent is missing or is a file, a null version, a null serial number, or a null or blank
        // port in each of the three setSerialParams forms.
        for (Executable call : List.<Executable>of(
                () -> device.loadFirmware(null, new String[0]),
                () -> device.loadFirmware(new int[] { LFW_FIRMWARE }, new String[0]),
                () -> device.loadFirmware(99, firmware),
                () -> device.loadFirmware(LFW_FIRMWARE, null),
                () -> device.loadFirmware(LFW_FIRMWARE, missing),
                () -> device.loadFirmware(LFW_FIRMWARE, dir.toString()),
                () -> device.conditionalDownload(null),
                () -> device.conditionalDownload(new String[] { missing }),
                () -> device.uploadFirmware(LFW_FIRMWARE, null),
                () -> device.uploadFirmware(LFW_FIRMWARE, dir.resolve("no/upload.txt").toString()),
                () -> device.uploadFirmware(LFW_FIRMWARE, firmware + "/upload.txt"),
                () -> device.getCurrentFWVersion(99),
                () -> device.getFirmwareFileType(missing),
                () -> device.compareFWVersion(null, "1.0"),
                () -> device.getLoadFirmwareDependencies(99),
                () -> device.setSerialNumber(null),
                () -> device.setSerialParams((String) null),
                () -> device.setSerialParams(" "),
                () -> device.setSerialParams(null, 9600, SSP_PARITY_NONE, SSP_STOPBITS_1, SSP_DATABITS_8, SSP_FLOWCONTROL_NONE),
                () -> device.setSerialParams(" ", 9600, SSP_PARITY_NONE, SSP_STOPBITS_1, SSP_DATABITS_8, SSP_FLOWCONTROL_NONE),
                () -> device.setSerialParams((FWUHandlingSerialParameters) null),
                () -> device.setSerialParams(new FWUHandlingSerialParameters(null, 9600, SSP_PARITY_NONE, SSP_STOPBITS_1, SSP_DATABITS_8, SSP_FLOWCONTROL_NONE)),
                () -> device.setSerialParams(new FWUHandlingSerialParameters(" ", 9600, SSP_PARITY_NONE, SSP_STOPBITS_1, SSP_DATABITS_8, SSP_FLOWCONTROL_NONE)))) {
            assertEquals(E_INVALID_PARAM, errorCode(call));
        }
        // A refused call leaves the handle idle, neither busy nor closed.
        assertEquals(ST_IDLE, device.getState());
    }

    @Test
    void callsBeyondTheCapabilitiesAreNotSupported() throws Exception {
        device.open();
        String logo = firmwareFile("logo.txt", "LFW_LOGO 1.0");
        // This handle declares no capability, so each call is refused before a do method, which
        // would throw AssertionError, could run.
        FWUHandling5 none = new WithoutCapabilities();
        none.open();
        // LFW_LOGO is not among StandIn's supported download, upload or version types, so these
        // three are refused even though those operations work for other types.
        for (Executable call : List.<Executable>of(
                () -> device.loadFirmware(LFW_LOGO, logo),
                () -> device.getCurrentFWVersion(LFW_LOGO),
                () -> device.uploadFirmware(LFW_LOGO, logo),
                () -> none.conditionalDownload(new String[0]),
                () -> none.getCurrentFWVersions(),
                () -> none.getSerialNumber(),
                () -> none.setSerialNumber("SN-2"),
                () -> none.getSerialParams(),
                () -> none.setSerialParams("COM2"),
                () -> none.setSerialParams("COM2", 9600, SSP_PARITY_NONE, SSP_STOPBITS_1, SSP_DATABITS_8, SSP_FLOWCONTROL_NONE),
                () -> none.setSerialParams(new FWUHandlingSerialParameters("COM2", 9600, SSP_PARITY_NONE, SSP_STOPBITS_1, SSP_DATABITS_8, SSP_FLOWCONTROL_NONE)))) {
            assertEquals(E_NOT_SUPPORTED, errorCode(call));
        }
    }

    @Test
    void serialNumberAndSerialParametersAreSetAndRead() throws Exception {
        device.open();
        device.setSerialNumber("SN-42");
        assertEquals("SN-42", device.getSerialNumber());

        device.setSerialParams("COM5", 19200, SSP_PARITY_EVEN, SSP_STOPBITS_2, SSP_DATABITS_7, SSP_FLOWCONTROL_RTSCTS_INOUT);
        // Setting only the port keeps the other five values from the call before.
        device.setSerialParams("COM6");
        FWUHandlingSerialParameters params = device.getSerialParams();
        assertEquals(List.of("COM6", 19200, SSP_PARITY_EVEN, SSP_STOPBITS_2, SSP_DATABITS_7, SSP_FLOWCONTROL_RTSCTS_INOUT),
                List.of(params.getPort(), params.getBaudRate(), params.getParity(), params.getStopBits(), params.getDataBits(), params.getProtocol()));

        // Passing a whole parameter object replaces all the values at once.
        device.setSerialParams(new FWUHandlingSerialParameters("COM7", 4800, SSP_PARITY_ODD, SSP_STOPBITS_1, SSP_DATABITS_8, SSP_FLOWCONTROL_NONE));
        params = device.getSerialParams();
        assertEquals(List.of("COM7", 4800, SSP_PARITY_ODD), List.of(params.getPort(), params.getBaudRate(), params.getParity()));
    }

    @Test
    void loadsFireProgressEventsToTheAddedListeners() throws Exception {
        device.open();
        String firmware = firmwareFile("fw.txt", "LFW_FIRMWARE 1.2.0");
        String booter = firmwareFile("boot.txt", "LFW_BOOTER 2.0");
        List<String> events = new ArrayList<String>();
        // Each event is kept as its toString text.
        FWUProgressUpdateListener listener = e -> events.add(e.toString());
        assertTrue(device.addFWUProgressUpdateListener(listener));
        // Two files in one call give two events. whole is the share of files done: 1 of 2 gives
        // 5000, then 2 of 2 gives 10000.
        device.loadFirmware(new int[] { LFW_FIRMWARE, LFW_BOOTER }, new String[] { firmware, booter });
        assertTrue(device.removeFWUProgressUpdateListener(listener));
        // After removal, this load reaches no listener, so the list keeps only the two earlier
        // entries.
        device.loadFirmware(LFW_FIRMWARE, firmware);

        String event = FWUProgressUpdateEvent.class.getName();
        // whole and current are in hundredths of a percent: 5000 prints as 50.00% and 10000 as
        // 100.00%.
        assertEquals(List.of(event + "[whole=50.00%, current=100.00%, type=LFW_FIRMWARE, file=" + firmware + "]",
                event + "[whole=100.00%, current=100.00%, type=LFW_BOOTER, file=" + booter + "]"), events);
        // Built directly, 4205 prints as 42.05% and 5 as 0.05%, and a null file prints as null.
        assertEquals(event + "[whole=42.05%, current=0.05%, type=LFW_LOGO, file=null]",
                new FWUProgressUpdateEvent(device, 4205, 5, LFW_LOGO, null).toString());
    }

    /** An AFWUHandling5 with no capability: its checks refuse the calls before they reach the device. */
    private static class WithoutCapabilities extends AFWUHandling5 {
        WithoutCapabilities() {
            // An empty Capabilities: no flags set and no file types added.
            super(new Capabilities());
        }

        /**
         * Open and close do nothing, so this handle can be opened for the refusal checks.
         */
        public void doOpen() {
        }

        public void doClose() {
        }

        /**
         * Reaching any of these fails the test with AssertionError instead of giving an error
         * code.
         */
        public void doConditionalDownload(String[] fileNames) { throw new AssertionError(); }
        public Map<Integer, String> doGetCurrentFWVersions() { throw new AssertionError(); }
        public String[] doUploadFirmware(int fwType, String fileName) { throw new AssertionError(); }
        public int doCompareFWVersion(String currentVersion, String newVersion) { throw new AssertionError(); }
        public int doGetFirmwareFileType(String fileName) { throw new AssertionError(); }
        public String doGetCurrentFWVersion(int fwType) { throw new AssertionError(); }
        public String doGetSerialNumber() { throw new AssertionError(); }
        public void doSetSerialNumber(String serialNumber) { throw new AssertionError(); }
        public int[] doGetLoadFirmwareDependencies(int fwType) { throw new AssertionError(); }
        public void doLoadFirmware(int[] fwType, String[] fileName) { throw new AssertionError(); }
        public String doGetFirmwareFileVersion(int fwType, String fileName) { throw new AssertionError(); }
        public void doSetSerialParams(FWUHandlingSerialParameters params) { throw new AssertionError(); }
        public FWUHandlingSerialParameters doGetSerialParams() { throw new AssertionError(); }
    }
}
