/*
 * Builds the outermost logging layer over an FWUHandling5. Each level-5 method writes a call
 * entry, runs the wrapped handler, then writes a return entry, and routes any failure to the
 * shared exception helpers using the same description. The map from getCurrentFWVersions is turned
 * into readable log text by mapToCharSequence. Older methods go to an inner LoggedFWUHandling4
 * made from the same handler, which continues the chain down through level 3 and level 2. Logger
 * changes must be made here to reach every layer and the wrapped handler.
 */
package com.wn.retail.firmwarehandling.util;

import com.wn.retail.firmwarehandling.FWUException;
import com.wn.retail.firmwarehandling.FWUHandling5;
import com.wn.retail.firmwarehandling.FWUHandlingSerialParameters;
import com.wn.retail.firmwarehandling.FWUProgressUpdateListener;

import java.util.Iterator;
import java.util.Map;

/**
 * This class logs all activities of the handed in FWUHandling object. <br>
 * This class logs the methods new in level 5 itself. All other
 * methods are handed down to the {@linkplain LoggedFWUHandling4} instance.
 */
final public class LoggedFWUHandling5 extends FWUHandling5
{
	/**
	 * Inner chain for levels 2 to 4, built around the same object as fwuHandle5.
	 */
	private final LoggedFWUHandling4 fwuHandle4;
	/**
	 * Wrapped handler, called directly only by the level-5 methods and setFwuLogger.
	 */
	private final FWUHandling5 fwuHandle5;

	public LoggedFWUHandling5( FWUHandling5 fwuHandle5 )
	{
		super();

		// Passing the same handler down means one object serves every level of the chain.
		fwuHandle4 = new LoggedFWUHandling4( fwuHandle5 );
		this.fwuHandle5 = fwuHandle5;
		// Copies the handler's current logger onto this object only; the override would needlessly
		// push it back down all layers.
		super.setFwuLogger( fwuHandle5.fwuLogger() );
	}

	@Override
	public void setFwuLogger( IFWULogger fwuLogger )
	{
		// Sets this layer's logger, then sends it down the inner chain and straight to the
		// handler, so every layer logs to the same place.
		super.setFwuLogger( fwuLogger );

		fwuHandle4.setFwuLogger( fwuLogger );
		fwuHandle5.setFwuLogger( fwuLogger );
	}

	/**
	 * logs and forwards to {@link FWUHandling5#getCapConditionalDownload()}
	 */
	@Override
	public boolean getCapConditionalDownload()
	{
		// No arguments, so the description is just the method name.
		final StringBuilder me = new StringBuilder( "getCapConditionalDownload()" );
		try
		{
			LoggedFWUHandling.logMethodCalled( fwuLogger(), me );
            final boolean ret = fwuHandle5.getCapConditionalDownload();
            LoggedFWUHandling.logMethodReturns( fwuLogger(), me, ret );
            return ret;
		}
		catch ( final Throwable t )
		{
			// Only unchecked failures are possible here, so they all go to throwRuntimeException;
			// the return after it is there for the compiler.
			LoggedFWUHandling.throwRuntimeException( fwuLogger(), me, t );
			return false; // never reached
		}
	}

	/**
	 * logs and forwards to {@link FWUHandling5#getCapGetFWVersions()}
	 */
	@Override
	public boolean getCapGetFWVersions()
	{
		final StringBuilder me = new StringBuilder( "getCapGetFWVersions()" );
		try
		{
			LoggedFWUHandling.logMethodCalled( fwuLogger(), me );
			final boolean ret = fwuHandle5.getCapGetFWVersions();
			LoggedFWUHandling.logMethodReturns( fwuLogger(), me, ret );
			return ret;
		}
		catch ( final Throwable t )
		{
			LoggedFWUHandling.throwRuntimeException( fwuLogger(), me, t );
			return false; // never reached
		}
	}

	/**
	 * logs and forwards to {@link FWUHandling5#conditionalDownload(String[])}
	 */
	@Override
	public void conditionalDownload( final String[] filenames )
		throws FWUException
	{
		// The filenames are rendered into the description before the try, so a failure while
		// rendering them is not routed through the logging helpers.
		final StringBuilder me = new StringBuilder( "conditionalDownload() for filenames=" ).append( LoggedFWUHandling.arrayToStringBuffer( filenames ) );
		try
		{
			LoggedFWUHandling.logMethodCalled( fwuLogger(), me );
			fwuHandle5.conditionalDownload( filenames );
			// No value to report, so only the description is logged on return.
			LoggedFWUHandling.logMethodReturns( fwuLogger(), me   );
		}
		catch ( final FWUException e )
		{
			// A void method needs no dummy return after the helper, unlike the value-returning
			// methods.
			LoggedFWUHandling.logAndThrowFWUException( fwuLogger(), me, e );
		}
		catch ( final Throwable t )
		{
			LoggedFWUHandling.throwRuntimeException( fwuLogger(), me, t );
		}
	}


	/**
	 * logs and forwards to {@link FWUHandling5#getCurrentFWVersions()}
	 */
	@Override
	public Map<Integer, String> getCurrentFWVersions()
		throws FWUException
	{final StringBuilder me = new StringBuilder( "getCurrentFWVersions()"  );
	// Same layout as the other logged methods: call entry, forward, return entry, then the
	// exception routing.
	try
	{
		LoggedFWUHandling.logMethodCalled( fwuLogger(), me );
		final Map<Integer, String> ret = fwuHandle5.getCurrentFWVersions();
		// The map is rendered only for the log; the caller receives the handler's map object
		// unchanged.
		LoggedFWUHandling.logMethodReturns( fwuLogger(), me, mapToCharSequence( ret ) );
		return ret;
	}
	catch ( final FWUException e )
	{
		LoggedFWUHandling.logAndThrowFWUException( fwuLogger(), me, e );
		return null; // never reached
	}
	catch ( final Throwable t )
	{
		LoggedFWUHandling.throwRuntimeException( fwuLogger(), me, t );
		return null; // never reached
	}
	}

	/**
	 * Turns a type-to-version map into log text, e.g. {1:"A", 2:"B"} becomes "Map{<type 1>:A,<type
	 * 2>:B}", with each key named by typeToString.
	 */
	private CharSequence mapToCharSequence( final Map<Integer, String> ret )
	{
		// A null result is logged as the word null rather than failing.
		if ( ret == null )
		{
			return "null";
		}
		else
		{
			// An empty map is logged as "empty Map" instead of "Map{}".
			if ( ret.isEmpty() )
			{
				return "empty Map";
			}
			else
			{
				try
				{
					final StringBuilder sb = new StringBuilder();
					sb.append( "Map{" );
					// Entries appear in the map's own key iteration order; the explicit iterator
					// lets the loop tell whether a comma is still needed.
					for ( final Iterator<Integer> iterator = ret.keySet().iterator(); iterator.hasNext(); )
					{
						final Integer type = iterator.next();
						// Each value is looked up again with get; the comma is added only when
						// more keys follow, so no trailing comma appears.
						sb.append( FWUConstParser.typeToString( type ) ).append( ":" ).append( ret.get( type ) ).append(
							iterator.hasNext() ? "," : "" );
					}
					sb.append( "}" );
					// The builder itself is returned as the CharSequence, with no String copy
					// made.
					return sb;
				}
				catch ( final Exception e )
				{
					// Any Exception while rendering becomes an "invalid Map<Integer,String>: "
					// text carrying its message, so the logging step does not throw it.
					return new StringBuilder( "invalid Map<Integer,String>: " ).append( e.getMessage() );
				}
			}
		}
	}

	@Override
	public boolean getCapCanUploadFirmware( final int fwType )
	{
		// Level-4 and older methods below are pure pass-throughs to fwuHandle4; this class adds no
		// log entry for them.
		return fwuHandle4.getCapCanUploadFirmware( fwType );
	}

	@Override
	public String[] uploadFirmware( final int fwType, final String filename )
		throws FWUException
	{
		return fwuHandle4.uploadFirmware( fwType, filename );
	}

	@Override
	public int compareFWVersion( final String versionA, final String versionB )
		throws FWUException
	{
		return fwuHandle4.compareFWVersion( versionA, versionB );
	}

	@Override
	public int getFirmwareFileType( final String fwFileName )
		throws FWUException
	{
		return fwuHandle4.getFirmwareFileType( fwFileName );
	}

	@Override
	public boolean getCapSetSerialNumber()
	{
		return fwuHandle4.getCapSetSerialNumber();
	}

	@Override
	public boolean getCapGetSerialNumber()
	{
		return fwuHandle4.getCapGetSerialNumber();
	}

	@Override
	public boolean getCapCanLoadFirmware( final int fwType )
	{
		return fwuHandle4.getCapCanLoadFirmware( fwType );
	}

	@Override
	public boolean getCapGetFWVersion( final int fwType )
	{
		return fwuHandle4.getCapGetFWVersion( fwType );
	}

	@Override
	public boolean getCapUSBDevice()
	{
		return fwuHandle4.getCapUSBDevice();
	}

	@Override
	public boolean getCapRS232Device()
	{
		return fwuHandle4.getCapRS232Device();
	}

	@Override
	public String getModuleDescription()
	{
		return fwuHandle4.getModuleDescription();
	}

	@Override
	public int getModuleVersion()
	{
		return fwuHandle4.getModuleVersion();
	}

	@Override
	public void open()
		throws FWUException
	{
		// open and close reach the handler only through the inner chain; this layer tracks nothing
		// about them.
		fwuHandle4.open();
	}

	@Override
	public void close()
		throws FWUException
	{
		fwuHandle4.close();
	}

	@Override
	public String getCurrentFWVersion( final int fwType )
		throws FWUException
	{
		return fwuHandle4.getCurrentFWVersion( fwType );
	}

	@Override
	public String getSerialNumber()
		throws FWUException
	{
		return fwuHandle4.getSerialNumber();
	}

	@Override
	public void setSerialNumber( final String sn )
		throws FWUException
	{
		fwuHandle4.setSerialNumber( sn );
	}

	@Override
	public int[] getLoadFirmwareDependencies( final int fwType )
		throws FWUException
	{
		return fwuHandle4.getLoadFirmwareDependencies( fwType );
	}

	@Override
	public void loadFirmware( final int fwType, final String fwFileName )
		throws FWUException
	{
		fwuHandle4.loadFirmware( fwType, fwFileName );
	}

	@Override
	public void loadFirmware( final int[] fwTypes, final String[] fwFileNames )
		throws FWUException
	{
		// The arrays travel down the chain unchanged; no length check happens here.
		fwuHandle4.loadFirmware( fwTypes, fwFileNames );
	}

	@Override
	public String getFirmwareFileVersion( final int fwType, final String fwFileName )
		throws FWUException
	{
		return fwuHandle4.getFirmwareFileVersion( fwType, fwFileName );
	}

	@Override
	public void setSerialParams( final String port, final int baudRate, final int parity, final int stopBits, final int dataBits, final int protocol )
		throws FWUException
	{
		fwuHandle4.setSerialParams( port, baudRate, parity, stopBits, dataBits, protocol );
	}

	@Override
	public void setSerialParams( final String port )
		throws FWUException
	{
		fwuHandle4.setSerialParams( port );
	}

	@Override
	public FWUHandlingSerialParameters getSerialParams()
		throws FWUException
	{
		return fwuHandle4.getSerialParams();
	}

	@Override
	public int getState()
	{
		// State is not cached at this layer; every call asks the inner chain.
		return fwuHandle4.getState();
	}

	@Override
	public boolean addFWUProgressUpdateListener( final FWUProgressUpdateListener listener )
	{
		return fwuHandle4.addFWUProgressUpdateListener( listener );
	}

	@Override
	public boolean removeFWUProgressUpdateListener( final FWUProgressUpdateListener listener )
	{
		return fwuHandle4.removeFWUProgressUpdateListener( listener );
	}

	@Override
	public void setSerialParams( final FWUHandlingSerialParameters serialParams )
		throws FWUException
	{
		fwuHandle4.setSerialParams( serialParams );
	}

}
