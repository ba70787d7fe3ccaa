package com.wn.retail.firmwarehandling;

import com.wn.retail.firmwarehandling.util.FWUConstParser;

/**
 * This subclass of <code>java.lang.Exception</code>
 * signals a problem during execution of a FWU call to the firmware handler.<br>
 * An error code
 * provides a short name to identify the exception in a more detailed way.<br>
 */
public class FWUException extends Exception
{
  // ------------
  // Static data.
  // ------------
  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 6414155283785314273L;

  // ---------------------
  // Instance member data.
  // ---------------------
  /**
   * error code
   */
  private final int errorCode;

  // ------------
  // Constructor.
  // ------------
  /**
   * Constructs a <code>FWUException</code> with the specified error code
   * and detailed message. 
   * 
   * @param errorCode one of several possible error conditions
   * @param errorMsg the detail message.
   */
  public FWUException( int errorCode, String errorMsg )
  {
    // Delegates with a null cause, so getCause() returns null for exceptions built with this
    // constructor.
    this(errorCode, errorMsg, null);
  }
  
  /**
   * Constructs a <code>FWUException</code> with the specified error code,
   * detailed message and cause.
   * 
   * @param errorCode one of several possible error conditions
   * @param errorMsg the detail message.
   * @param cause a <code>Throwable</code> which caused this exception
   * or null in case of no cause or unknown.
   */
  public FWUException(int errorCode, String errorMsg, Throwable cause)
  {
      super(errorMsg, cause);
      this.errorCode = errorCode;
  }

  /**
   * Constructs a <code>FWUException</code> with the specified error code
   * and an empty detailed message. 
   * 
   * @param errorCode one of several possible error conditions
   * @param cause <code>Throwable</code> causing the error
   */
  public FWUException(int errorCode, Throwable cause) {
    // The message is an empty string, not null, so toString() ends right after "): " for
    // exceptions built this way.
    this(errorCode, "", cause);
  }
  
  // ----------------------
  // Extra accessor methods
  // ----------------------
  /**
   * Gets the FWU module error code value.
   *
   * @return the FWU module error code value.
   */
  public int getErrorCode()
  {
    return this.errorCode;
  }

  /**
   * Gets the FWU module error code as a String.
   *
   * @return the error code as a String, according to the FWUConstParser.
   */
  public String getErrorCodeName()
  {
    return FWUConstParser.errorToString(this.errorCode);
  }
  
  /**
   * Prints as "FWUException(<error name>): <message>". The cause is not part of the text.
   */
  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append("FWUException(");
    sb.append(getErrorCodeName());
    sb.append("): ");
    // If the two-argument constructor got a null message, StringBuilder appends the text "null"
    // here.
    sb.append(super.getMessage());

    return sb.toString();
  }
}
