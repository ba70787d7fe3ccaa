/*
 * Tests how FWUConstParser turns FWUHandlingConst values into names, and how FWUException uses
 * those names.
 */
package com.wn.retail.firmwarehandling.util;

import static com.wn.retail.firmwarehandling.FWUHandlingConst.*;
import static com.wn.retail.firmwarehandling.util.FWUConstParser.*;
import static org.junit.jupiter.api.Assertions.*;

import com.wn.retail.firmwarehandling.FWUException;

import java.util.List;

import org.junit.jupiter.api.Test;

class FWUConstParserTest {

    @Test
    void constantsAreNamedWithinTheirGroupElseGivenAsDecimalText() {
        // Each converter names only its own group. An unknown type gives the decimal text 99, and
        // SSP_DATABITS_5 given to the parity converter comes out as its number, 1.
        assertEquals(List.of("LFW_SECONDARY_FIRMWARE", "ST_BUSY", "VER_A_NEWER", "SSP_PARITY_EVEN", "SSP_DATABITS_8",
                "SSP_STOPBITS_1_2", "SSP_FLOWCONTROL_XONXOFF_INOUT", "E_DEVICE_ERROR", "99", "1"),
                List.of(typeToString(LFW_SECONDARY_FIRMWARE), stateToString(ST_BUSY), compareResultToString(VER_A_NEWER),
                        rs232ParityToString(SSP_PARITY_EVEN), rs232DatabitsToString(SSP_DATABITS_8), rs232StopbitsToString(SSP_STOPBITS_1_2),
                        rs232ProtocolToString(SSP_FLOWCONTROL_XONXOFF_INOUT), errorToString(E_DEVICE_ERROR), typeToString(99),
                        rs232ParityToString(SSP_DATABITS_5)));
        assertTrue(isFileType(LFW_FIRMWARE));
        assertTrue(isFileType(LFW_SECONDARY_FIRMWARE));
        // The value one above LFW_SECONDARY_FIRMWARE is not a file type.
        assertFalse(isFileType(LFW_SECONDARY_FIRMWARE + 1));
    }

    @Test
    void fwuExceptionNamesItsErrorCode() {
        FWUException e = new FWUException(E_INVALID_FILE, "bad file");
        assertEquals("E_INVALID_FILE", e.getErrorCodeName());
        // toString puts the error name in parentheses between the class name and the message.
        assertEquals("FWUException(E_INVALID_FILE): bad file", e.toString());
    }
}
