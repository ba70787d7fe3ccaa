package com.wn.retail.firmwarehandling;

/**
 * This interface provides constants used in the firmware handling.
 */

public interface FWUHandlingConst
{
  // -------------------------------------------------------------------
  // Constants for the serial parameters of setSerialParams().
  // -------------------------------------------------------------------

  /** Data Bits */
  public static final int SSP_DATABITS_5 = 1;
  /**
   * These are codes, not bit counts: SSP_DATABITS_8 is 4, not 8.
   */
  public static final int SSP_DATABITS_6 = 2;
  public static final int SSP_DATABITS_7 = 3;
  public static final int SSP_DATABITS_8 = 4;

  /** Flow control, followed by parity */
  public static final int SSP_FLOWCONTROL_NONE = 5;
  /**
   * The SSP_ values run from 1 to 19 with no repeats, so each int identifies a single setting. The
   * group headers only mark where the numbering continues into the next group.
   */
  public static final int SSP_FLOWCONTROL_RTSCTS_IN = 6;
  public static final int SSP_FLOWCONTROL_RTSCTS_OUT = 7;
  public static final int SSP_FLOWCONTROL_XONXOFF_IN = 8;
  public static final int SSP_FLOWCONTROL_XONXOFF_OUT = 9;
  /**
   * Even parity sits under the flow control header, but it is a parity value like 11 to 14.
   */
  public static final int SSP_PARITY_EVEN = 10;


  /** Parity, followed by stop bits */
  public static final int SSP_PARITY_MARK = 11;
  public static final int SSP_PARITY_NONE = 12;
  public static final int SSP_PARITY_ODD = 13;
  public static final int SSP_PARITY_SPACE = 14;
  public static final int SSP_STOPBITS_1 = 15;
  /**
   * The stop bit values are 15, 16 and 17. Only 17 sits under the stop bits header.
   */
  public static final int SSP_STOPBITS_1_2 = 16;

  /** Stop Bits */
  public static final int SSP_STOPBITS_2 = 17;

  /** Flow control in both directions */
  public static final int SSP_FLOWCONTROL_RTSCTS_INOUT = 18;
  /**
   * Flow control in both directions takes 18 and 19, apart from the one-way values 6 to 9.
   */
  public static final int SSP_FLOWCONTROL_XONXOFF_INOUT = 19;
  
  // -------------------------------------------------------------------
  // Constants for FW Type [LFW_xxx]
  // -------------------------------------------------------------------

  /** LFW_FIRMWARE */
  public static final int LFW_FIRMWARE = 0;

  /** LFW_BOOTER */
  public static final int LFW_BOOTER = LFW_FIRMWARE + 1;

  /** LFW_LOADER */
  public static final int LFW_LOADER = LFW_BOOTER + 1;

  /** LFW_PUTEST */
  public static final int LFW_PUTEST = LFW_LOADER + 1;

  /** LFW_LOGO */
  public static final int LFW_LOGO = LFW_PUTEST + 1;

  /** LFW_DATA */
  public static final int LFW_DATA = LFW_LOGO + 1;

  /** LFW_CODE */
  public static final int LFW_CODE = LFW_DATA + 1;

  /** LFW_FONT_NORMAL */
  public static final int LFW_FONT_NORMAL = LFW_CODE + 1;

  /** LFW_FONT_EXTENDED */
  public static final int LFW_FONT_EXTENDED = LFW_FONT_NORMAL + 1;

  /** LFW_LOADER_VERIFICATION */
  public static final int LFW_LOADER_VERIFICATION = LFW_FONT_EXTENDED + 1;

  /** LFW_USER1 */
  public static final int LFW_USER1 = LFW_LOADER_VERIFICATION + 1;

  /** LFW_USER2 */
  public static final int LFW_USER2 = LFW_USER1 + 1;

  /** LFW_USER3 */
  public static final int LFW_USER3 = LFW_USER2 + 1;

  /** LFW_CDS */
  public static final int LFW_CDS = LFW_USER3 + 1;

  /** LFW_KEYBOARDTABLE */
  public static final int LFW_KEYBOARDTABLE = LFW_CDS + 1;

  /** LFW_MAPPINGTABLE */
  public static final int LFW_MAPPINGTABLE = LFW_KEYBOARDTABLE + 1;

  /**
   * Each LFW_ type is the previous one plus one, starting at LFW_FIRMWARE = 0. Inserting a type
   * anywhere in the chain shifts every later value. This one is 16.
   */
  public static final int LFW_DEVICE_CONFIG = LFW_MAPPINGTABLE + 1;

  /**
   * LFW_ANY is 17, and the types after it have higher values, so it is neither the last type nor
   * an upper bound.
   */
  public static final int LFW_ANY = LFW_DEVICE_CONFIG + 1;

  /** LFW_RM3_BOOTER */
  public static final int LFW_RM3_BOOTER = LFW_ANY + 1;

  /** LFW_RM3_FIRMWARE */
  public static final int LFW_RM3_FIRMWARE = LFW_RM3_BOOTER + 1;

  /** LFW_MOVE_BOOTER */
  public static final int LFW_MOVE_BOOTER = LFW_RM3_FIRMWARE + 1;

  /** LFW_MOVE_FIRMWARE */
  public static final int LFW_MOVE_FIRMWARE = LFW_MOVE_BOOTER + 1;

  /** LFW_MOVE_CDS */
  public static final int LFW_MOVE_CDS = LFW_MOVE_FIRMWARE + 1;

  /** LFW_CINEO_SEL_BOOTER */
  public static final int LFW_CINEO_SEL_BOOTER = LFW_MOVE_CDS + 1;

  /** LFW_CINEO_SEL_FIRMWARE */
  public static final int LFW_CINEO_SEL_FIRMWARE = LFW_CINEO_SEL_BOOTER + 1;

  /** LFW_CINEO_CEL_FIRMWARE */
  public static final int LFW_CINEO_CEL_FIRMWARE = LFW_CINEO_SEL_FIRMWARE + 1;

  /** LFW_CINEO_CEL_BOOTER */
  public static final int LFW_CINEO_CEL_BOOTER = LFW_CINEO_CEL_FIRMWARE + 1;
  
  /** LFW_CINEO_SHUTTER_BOOTER: SHUTTER booter */
  public static final int LFW_CINEO_SHUTTER_BOOTER = LFW_CINEO_CEL_BOOTER + 1;

  /** LFW_CINEO_SHUTTER_FIRMWARE: SHUTTER firmware */
  public static final int LFW_CINEO_SHUTTER_FIRMWARE = LFW_CINEO_SHUTTER_BOOTER + 1;

  /** LFW_STATISTICS */
  public static final int LFW_STATISTICS = LFW_CINEO_SHUTTER_FIRMWARE + 1;

  /*
   * Container holding several files of different types.
   */
  public static final int LFW_FILE_CONTAINER = LFW_STATISTICS + 1;

  /**
   * LFW_ACCEPTOR_FIRMWARE is 31. The following types count up to 39.
   */
  public static final int LFW_ACCEPTOR_FIRMWARE = LFW_FILE_CONTAINER + 1;

  public static final int LFW_ACCEPTOR_BOOTLOADER = LFW_ACCEPTOR_FIRMWARE + 1;

  public static final int LFW_HOPPER_FIRMWARE = LFW_ACCEPTOR_BOOTLOADER + 1;

  public static final int LFW_HOPPER_BOOTLOADER = LFW_HOPPER_FIRMWARE + 1;

  public static final int LFW_POWER_BOARD_FIRMWARE = LFW_HOPPER_BOOTLOADER + 1;

  public static final int LFW_POWER_BOARD_BOOTLOADER = LFW_POWER_BOARD_FIRMWARE + 1;

  public static final int LFW_TRANSPORT_BOX_FIRMWARE = LFW_POWER_BOARD_BOOTLOADER + 1;

  public static final int LFW_TRANSPORT_BOX_BOOTLOADER = LFW_TRANSPORT_BOX_FIRMWARE + 1;

  /**
   * This is 39. LFW_UNKNOWN (40) and LFW_SECONDARY_FIRMWARE (41) follow, so a type added here
   * moves both.
   */
  public static final int LFW_INPUT_SECTION_FIRMWARE = LFW_TRANSPORT_BOX_BOOTLOADER + 1;

  /*
   * UNKNOWN firmware file type.
   */
  public static final int LFW_UNKNOWN = LFW_INPUT_SECTION_FIRMWARE + 1;

  /**
   * Secondary firmware, besides the main firmware of the device.
   */
  public static final int LFW_SECONDARY_FIRMWARE = LFW_UNKNOWN + 1;

  // -------------------------------------------------------------------
  // Constants for state of FWU_CLASS (see FWUHandling#getState()):
  // -------------------------------------------------------------------

  /**
   * .open() was not called or .close() was called.
   */
  public static final int ST_CLOSED = 1;

  /**
   * This class is open and ready for use.
   */
  public static final int ST_IDLE = ST_CLOSED + 1;

  /**
   * An operation is currently running.
   */
  public static final int ST_BUSY = ST_IDLE + 1;

  /**
   * An error has occurred or the last operation was not successful.
   */
  public static final int ST_ERROR = ST_BUSY + 1;

  // -------------------------------------------------------------------
  // Constants for error code of exception
  // -------------------------------------------------------------------
  /**
   * A required firmware dependency is missing.
   */
  public static final int E_LFW_DEPENDENCY_ERROR = 0;

  /**
   * Something that is not supported.
   */
  public static final int E_NOT_SUPPORTED = 1;

  /**
   * An unexpected error occurred.
   */
  public static final int E_FAILURE = 2;

  /**
   * An operation was assumed to be called while in open state.
   */
  public static final int E_NOT_OPENED = 3;

  /**
   * An illegal parameter was given.
   */
  public static final int E_INVALID_PARAM = 4;

  /**
   * The provided firmware file is not within the specification of the loader.
   */
  public static final int E_INVALID_FILE = 5;

  /**
   * The device returned an error response.
   */
  public static final int E_DEVICE_ERROR = 6;

  /**
   * These are the compareFWVersion results. Values from different groups in this interface
   * overlap: 1 is VER_EQUAL, but also ST_CLOSED, E_NOT_SUPPORTED, SSP_DATABITS_5 and LFW_BOOTER,
   * so the meaning of an int depends on where it comes from.
   */
  public static final int VER_EQUAL = 1;
  public static final int VER_A_NEWER = 2;
  public static final int VER_B_NEWER = 3;
}
