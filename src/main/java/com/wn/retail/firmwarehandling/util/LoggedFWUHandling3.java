/*
 * Wraps an FWUHandling3 so that calls on it go through logging. The one method added at this
 * level, compareFWVersion, is logged here and returns the wrapped handler's result unchanged. All
 * inherited level-2 methods are handed to an inner LoggedFWUHandling2 built around the same
 * handler. Both collaborators are final fields set once in the constructor, and the wrapper starts
 * out using the wrapped handler's logger. setFwuLogger pushes a new logger to this object, the
 * inner wrapper and the wrapped handler, so all three share one logger.
 */
package com.wn.retail.firmwarehandling.util;

import com.wn.retail.firmwarehandling.FWUException;
import com.wn.retail.firmwarehandling.FWUHandling3;
import com.wn.retail.firmwarehandling.FWUHandlingSerialParameters;
import com.wn.retail.firmwarehandling.FWUProgressUpdateListener;

final public class LoggedFWUHandling3 extends FWUHandling3
{
    /**
     * Inner logging wrapper around the same object as fwuHandle3; every level-2 call on this class
     * goes through it rather than straight to the handler.
     */
    private final LoggedFWUHandling2 fwuHandle2;
    /**
     * The wrapped handler itself, called directly only for compareFWVersion and for logger
     * updates.
     */
    private final FWUHandling3 fwuHandle3;

    public LoggedFWUHandling3( FWUHandling3 fwuHandle3 )
    {
        super();

        // The FWUHandling3 instance is passed on as the level-2 handler, so both fields end up
        // acting on one underlying object.
        fwuHandle2 = new LoggedFWUHandling2( fwuHandle3 );
        this.fwuHandle3 = fwuHandle3;
        // The super call sets only this object's logger to the one already on the wrapped handler;
        // calling the overridden setFwuLogger instead would also push that same logger back down
        // to both fields.
        super.setFwuLogger( fwuHandle3.fwuLogger() );
    }

    @Override
    public void setFwuLogger( IFWULogger fwuLogger )
    {
        // Updating all three keeps this wrapper, the inner wrapper and the handler on the same
        // logger; leaving one out would leave it on the previous logger.
        super.setFwuLogger( fwuLogger );

        fwuHandle2.setFwuLogger( fwuLogger );
        fwuHandle3.setFwuLogger( fwuLogger );
    }

    /**
     * logs and forwards to {@link FWUHandling3#compareFWVersion(String, String)}
     */
    @Override
    public int compareFWVersion( final String versionA, final String versionB )
        throws FWUException
    {
        // One description, for example "compareFWVersion() for versionA=1.2, versionB=1.3", is
        // built before the try and reused for the call, return and failure entries; an exception
        // while building it is not routed through the logging helpers.
        final StringBuilder me = new StringBuilder( "compareFWVersion() for versionA=" )
            .append( versionA )
            .append( ", versionB=" )
            .append( versionB );
        try
        {
            LoggedFWUHandling.logMethodCalled( fwuLogger(), me );
            final int ret = fwuHandle3.compareFWVersion( versionA, versionB );
            // Only the log text is translated through compareResultToString; the caller still gets
            // the raw int. Because this call sits inside the try, a failure in the logging itself
            // also lands in the catch clauses below.
            LoggedFWUHandling.logMethodReturns( fwuLogger(), me, FWUConstParser.compareResultToString( ret ) );
            return ret;
        }
        catch ( final FWUException e )
        {
            // FWUException has to be caught before Throwable, which would otherwise take it; the
            // return after the helper exists only because the compiler demands one on this path.
            LoggedFWUHandling.logAndThrowFWUException( fwuLogger(), me, e );
            return -1; // never reached
        }
        catch ( final Throwable t )
        {
            // Anything else, including unchecked exceptions and errors, is handed to
            // throwRuntimeException with the same description.
            LoggedFWUHandling.throwRuntimeException( fwuLogger(), me, t );
            return -1; // never reached
        }
    }

    // -- from LoggedFWUHandling2 ---------------------------------------------------------------------------------------
    @Override
    public int getFirmwareFileType( final String fwFileName )
        throws FWUException
    {
        // From here on each method is a plain pass-through to fwuHandle2; this class adds no log
        // entry of its own for these calls.
        return fwuHandle2.getFirmwareFileType( fwFileName );
    }

    @Override
    public boolean getCapSetSerialNumber()
    {
        return fwuHandle2.getCapSetSerialNumber();
    }

    @Override
    public boolean getCapGetSerialNumber()
    {
        return fwuHandle2.getCapGetSerialNumber();
    }

    @Override
    public boolean getCapCanLoadFirmware( final int fwType )
    {
        return fwuHandle2.getCapCanLoadFirmware( fwType );
    }

    @Override
    public boolean getCapGetFWVersion( final int fwType )
    {
        return fwuHandle2.getCapGetFWVersion( fwType );
    }

    @Override
    public boolean getCapUSBDevice()
    {
        return fwuHandle2.getCapUSBDevice();
    }

    @Override
    public boolean getCapRS232Device()
    {
        return fwuHandle2.getCapRS232Device();
    }

    @Override
    public String getModuleDescription()
    {
        return fwuHandle2.getModuleDescription();
    }

    @Override
    public int getModuleVersion()
    {
        return fwuHandle2.getModuleVersion();
    }

    @Override
    public void open()
        throws FWUException
    {
        fwuHandle2.open();
    }

    @Override
    public void close()
        throws FWUException
    {
        fwuHandle2.close();
    }

    @Override
    public String getCurrentFWVersion( final int fwType )
        throws FWUException
    {
        return fwuHandle2.getCurrentFWVersion( fwType );
    }

    @Override
    public String getSerialNumber()
        throws FWUException
    {
        return fwuHandle2.getSerialNumber();
    }

    @Override
    public void setSerialNumber( final String sn )
        throws FWUException
    {
        fwuHandle2.setSerialNumber( sn );
    }

    @Override
    public int[] getLoadFirmwareDependencies( final int fwType )
        throws FWUException
    {
        return fwuHandle2.getLoadFirmwareDependencies( fwType );
    }

    @Override
    public void loadFirmware( final int fwType, final String fwFileName )
        throws FWUException
    {
        fwuHandle2.loadFirmware( fwType, fwFileName );
    }

    @Override
    public void loadFirmware( final int[] fwTypes, final String[] fwFileNames )
        throws FWUException
    {
        // The two arrays are passed through without any length or null check in this class.
        fwuHandle2.loadFirmware( fwTypes, fwFileNames );
    }

    @Override
    public String getFirmwareFileVersion( final int fwType, final String fwFileName )
        throws FWUException
    {
        return fwuHandle2.getFirmwareFileVersion( fwType, fwFileName );
    }

    @Override
    public void setSerialParams( final String port, final int baudRate, final int parity, final int stopBits, final int dataBits, final int protocol )
        throws FWUException
    {
        fwuHandle2.setSerialParams( port, baudRate, parity, stopBits, dataBits, protocol );
    }

    @Override
    public void setSerialParams( final String port )
        throws FWUException
    {
        fwuHandle2.setSerialParams( port );
    }

    @Override
    public FWUHandlingSerialParameters getSerialParams()
        throws FWUException
    {
        return fwuHandle2.getSerialParams();
    }

    @Override
    public int getState()
    {
        // This wrapper keeps no state of its own, so the value is whatever the inner wrapper
        // reports.
        return fwuHandle2.getState();
    }

    @Override
    public boolean addFWUProgressUpdateListener( final FWUProgressUpdateListener listener )
    {
        // Listeners are registered on the inner wrapper, so the boolean result is whatever it
        // reports for the add or remove.
        return fwuHandle2.addFWUProgressUpdateListener( listener );
    }

    @Override
    public boolean removeFWUProgressUpdateListener( final FWUProgressUpdateListener listener )
    {
        return fwuHandle2.removeFWUProgressUpdateListener( listener );
    }

    @Override
    public void setSerialParams( final FWUHandlingSerialParameters serialParams )
        throws FWUException
    {
        fwuHandle2.setSerialParams( serialParams );
    }

}
