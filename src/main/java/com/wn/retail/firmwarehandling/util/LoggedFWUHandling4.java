/*
 * Wraps an FWUHandling4 so that calls on it go through logging. The two methods added at this
 * level, getCapCanUploadFirmware and uploadFirmware, are logged here. Every older method goes to
 * an inner LoggedFWUHandling3 built around the same handler, which in turn hands level-2 methods
 * to its own LoggedFWUHandling2. One FWUHandling4 object therefore sits under a chain of three
 * logging layers. setFwuLogger has to run on this outer object for a new logger to reach every
 * layer.
 */
package com.wn.retail.firmwarehandling.util;

import com.wn.retail.firmwarehandling.FWUException;
import com.wn.retail.firmwarehandling.FWUHandling4;
import com.wn.retail.firmwarehandling.FWUHandlingSerialParameters;
import com.wn.retail.firmwarehandling.FWUProgressUpdateListener;

final public class LoggedFWUHandling4 
    extends FWUHandling4
{
    /**
     * Inner wrapper for levels 2 and 3; for example getSerialNumber here travels fwuHandle3 to its
     * fwuHandle2 before it reaches the handler.
     */
    private final LoggedFWUHandling3 fwuHandle3;
    /**
     * The wrapped handler, called directly only for the level-4 methods and for logger updates.
     */
    private final FWUHandling4 fwuHandle4;

    
    public LoggedFWUHandling4( FWUHandling4 fwuHandle4 )
    {
        super();
        
        // The same FWUHandling4 instance is passed down as an FWUHandling3, so every layer of the
        // chain acts on one object.
        fwuHandle3 = new LoggedFWUHandling3( fwuHandle4 );
        this.fwuHandle4 = fwuHandle4;
        // Uses super rather than the override, so construction only copies the wrapped handler's
        // existing logger onto this object and pushes nothing down the chain.
        super.setFwuLogger( fwuHandle4.fwuLogger() );
    }

    @Override
    public void setFwuLogger( IFWULogger fwuLogger )
    {
        super.setFwuLogger( fwuLogger );
        
        // fwuHandle3 forwards the logger to its own inner wrapper and to the same handler, so the
        // handler is reached both through it and directly below, receiving the same logger each
        // time.
        fwuHandle3.setFwuLogger( fwuLogger );
        fwuHandle4.setFwuLogger( fwuLogger );
    }
    
    
    /**
     * logs and forwards to {@link FWUHandling4#getCapCanUploadFirmware(int)}
     */
    @Override
    public boolean getCapCanUploadFirmware( final int fwType )
    {
        // The type code is rendered through typeToString before the try, so the log shows a
        // readable type rather than the raw int.
        final StringBuilder me = new StringBuilder( "getCapCanUploadFirmware() for type=" )
            .append( FWUConstParser.typeToString( fwType ) );
        try
        {
            LoggedFWUHandling.logMethodCalled( fwuLogger(), me );
            final boolean ret = fwuHandle4.getCapCanUploadFirmware( fwType );
            // The boolean is logged as is and returned unchanged.
            LoggedFWUHandling.logMethodReturns( fwuLogger(), me, ret );
            return ret;
        }
        catch ( final Throwable t )
        {
            // The method declares no checked exception, so a single Throwable catch covers every
            // failure, including any raised by the logging calls inside the try.
            LoggedFWUHandling.throwRuntimeException( fwuLogger(), me, t );
            return false; // never reached
        }
    }
    
    /**
     * logs and forwards to {@link FWUHandling4#uploadFirmware(int, String)} 
     */
    @Override
    public String[] uploadFirmware( final int fwType, final String filename )
        throws FWUException
    {
        // Description such as "uploadFirmware() for type=<type name>, filename=fw.bin", shared by
        // the call, return and failure entries.
        final StringBuilder me = new StringBuilder( "uploadFirmware() for type=" )
            .append( FWUConstParser.typeToString( fwType ) )
            .append( ", filename=" )
            .append( filename );
        try
        {
            LoggedFWUHandling.logMethodCalled( fwuLogger(), me );
            final String[] ret = fwuHandle4.uploadFirmware( fwType, filename );
            // The returned array is only rendered for the log through arrayToStringBuffer; the
            // caller gets the same array reference the handler returned.
            LoggedFWUHandling.logMethodReturns( fwuLogger(), me, LoggedFWUHandling.arrayToStringBuffer( ret ) );
            return ret;
        }
        catch ( final FWUException e )
        {
            // Checked FWUException goes to its own helper ahead of the general catch, which would
            // otherwise swallow it; the return after it only satisfies the compiler.
            LoggedFWUHandling.logAndThrowFWUException( fwuLogger(), me, e );
            return null; // never reached
        }
        catch ( final Throwable t )
        {
            LoggedFWUHandling.throwRuntimeException( fwuLogger(), me, t );
            return null; // never reached
        }
    }
    
    // -- from LoggedFWUHandling3
    @Override
    public int compareFWVersion( final String versionA, final String versionB )
        throws FWUException
    {
        // Pass-through to the level-3 wrapper, which does the logging for compareFWVersion.
        return fwuHandle3.compareFWVersion( versionA, versionB );
    }

    // -- from LoggedFWUHandling2
    @Override
    public int getFirmwareFileType( final String fwFileName )
        throws FWUException
    {
        // All level-2 methods below are forwarded to fwuHandle3 without a log entry in this class.
        return fwuHandle3.getFirmwareFileType( fwFileName );
    }

    @Override
    public boolean getCapSetSerialNumber()
    {
        return fwuHandle3.getCapSetSerialNumber();
    }

    @Override
    public boolean getCapGetSerialNumber()
    {
        return fwuHandle3.getCapGetSerialNumber();
    }

    @Override
    public boolean getCapCanLoadFirmware( final int fwType )
    {
        return fwuHandle3.getCapCanLoadFirmware( fwType );
    }

    @Override
    public boolean getCapGetFWVersion( final int fwType )
    {
        return fwuHandle3.getCapGetFWVersion( fwType );
    }

    @Override
    public boolean getCapUSBDevice()
    {
        return fwuHandle3.getCapUSBDevice();
    }

    @Override
    public boolean getCapRS232Device()
    {
        return fwuHandle3.getCapRS232Device();
    }

    @Override
    public String getModuleDescription()
    {
        return fwuHandle3.getModuleDescription();
    }

    @Override
    public int getModuleVersion()
    {
        return fwuHandle3.getModuleVersion();
    }

    @Override
    public void open()
        throws FWUException
    {
        fwuHandle3.open();
    }

    @Override
    public void close()
        throws FWUException
    {
        fwuHandle3.close();
    }

    @Override
    public String getCurrentFWVersion( final int fwType )
        throws FWUException
    {
        return fwuHandle3.getCurrentFWVersion( fwType );
    }

    @Override
    public String getSerialNumber()
        throws FWUException
    {
        return fwuHandle3.getSerialNumber();
    }

    @Override
    public void setSerialNumber( final String sn )
        throws FWUException
    {
        fwuHandle3.setSerialNumber( sn );
    }

    @Override
    public int[] getLoadFirmwareDependencies( final int fwType )
        throws FWUException
    {
        return fwuHandle3.getLoadFirmwareDependencies( fwType );
    }

    @Override
    public void loadFirmware( final int fwType, final String fwFileName )
        throws FWUException
    {
        fwuHandle3.loadFirmware( fwType, fwFileName );
    }

    @Override
    public void loadFirmware( final int[] fwTypes, final String[] fwFileNames )
        throws FWUException
    {
        // Both arrays reach the lower layers exactly as given; this class does not check them.
        fwuHandle3.loadFirmware( fwTypes, fwFileNames );
    }

    @Override
    public String getFirmwareFileVersion( final int fwType, final String fwFileName )
        throws FWUException
    {
        return fwuHandle3.getFirmwareFileVersion( fwType, fwFileName );
    }

    @Override
    public void setSerialParams( final String port, final int baudRate, final int parity, final int stopBits, final int dataBits, final int protocol )
        throws FWUException
    {
        fwuHandle3.setSerialParams( port, baudRate, parity, stopBits, dataBits, protocol );
    }

    @Override
    public void setSerialParams( final String port )
        throws FWUException
    {
        fwuHandle3.setSerialParams( port );
    }

    @Override
    public FWUHandlingSerialParameters getSerialParams()
        throws FWUException
    {
        return fwuHandle3.getSerialParams();
    }

    @Override
    public int getState()
    {
        // No state is kept at this layer; the value comes from the inner chain.
        return fwuHandle3.getState();
    }

    @Override
    public boolean addFWUProgressUpdateListener( final FWUProgressUpdateListener listener )
    {
        // The listener ends up registered through the inner chain, not on this object, so removing
        // it must also go through a wrapper.
        return fwuHandle3.addFWUProgressUpdateListener( listener );
    }

    @Override
    public boolean removeFWUProgressUpdateListener( final FWUProgressUpdateListener listener )
    {
        return fwuHandle3.removeFWUProgressUpdateListener( listener );
    }

    @Override
    public void setSerialParams( final FWUHandlingSerialParameters serialParams )
        throws FWUException
    {
        fwuHandle3.setSerialParams( serialParams );
    }

}
