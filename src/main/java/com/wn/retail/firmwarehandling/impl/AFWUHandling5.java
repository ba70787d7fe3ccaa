package com.wn.retail.firmwarehandling.impl;

import com.wn.retail.firmwarehandling.FWUException;
import com.wn.retail.firmwarehandling.FWUHandling5;
import com.wn.retail.firmwarehandling.FWUHandlingConst;
import com.wn.retail.firmwarehandling.FWUHandlingSerialParameters;
import com.wn.retail.firmwarehandling.FWUProgressUpdateEvent;
import com.wn.retail.firmwarehandling.FWUProgressUpdateListener;
import com.wn.retail.firmwarehandling.util.FWUConstParser;
import com.wn.retail.firmwarehandling.util.IFWULogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract implementation of the JavaPOS FWUHandling interface in the FWU specification version 1.5.
 * All validation as well as state transition checks are done by this implementation.
 */
public abstract class AFWUHandling5 extends FWUHandling5 {

	/**
	 * FWUHandling instance's state machine.
	 */
	private static enum State {
		/**
		 * Valid only when constructed by implementation or after close has been called.
		 */
		CLOSED(FWUHandlingConst.ST_CLOSED),

		/**
		 * Valid after open and completion of mehtods when opened.
		 */
		IDLE(FWUHandlingConst.ST_IDLE),

		/**
		 * Valid during execution of any method when opened.
		 */
		BUSY(FWUHandlingConst.ST_BUSY),

		/**
		 * Must not be used by this implementation, left for possible future use.
		 */
		ERROR(FWUHandlingConst.ST_ERROR);

		/**
		 * The JavaPOS state constant.
		 */
		private final int fwuState;

		/**
		 * Enum constructor.
		 * @param fwuState
		 *          The JavaPOS state constant.
		 */
		private State(int fwuState) {
			// fwuState is the number getState() returns for this state.
			this.fwuState = fwuState;
		}
	}

	/**
	 * Contains the capabilities of the attached firmware update component.
	 * These are passed to the {@link AFWUHandling5} constructor.
	 */
	public static final class Capabilities {
		private String moduleDescription = null;
		private int moduleVersion = 0;
		private boolean capConditionalDownload = false;
		private boolean capGetFWVersions = false;
		private boolean capGetSerialNumber = false;
		private boolean capSetSerialNumber = false;
		private boolean capUSBDevice = false;
		private boolean capRS232Device = false;
		/**
		 * These lists are only ever appended to. Membership tests on them treat an absent or
		 * unknown type as unsupported rather than as an error.
		 */
		private final List<Integer> capSupportedUploadFileTypes = new ArrayList<Integer>();
		private final List<Integer> capSupportedDownloadFileTypes = new ArrayList<Integer>();
		private final List<Integer> capSupportedGetVersionTypes = new ArrayList<Integer>();

		
		/**
		 * Sets wether conditional firmware loading is supported. The default value is <code>false</code>.
		 * @param capConditionalDownload
		 *          Pass <code>true</code> if conditional firmware loading is supported.
		 * @return
		 *          This instance of <code>Capabilities</code>.
		 */
		public Capabilities setCapConditionalDownload(final boolean capConditionalDownload) {
			this.capConditionalDownload = capConditionalDownload;
			return this;
		}
		
		/**
		 * Sets whether retrieval of the serial number is supported. The default value is <code>false</code>.
		 * @param capGetSerialNumber
		 *          Pass <code>true</code> if retrieval of the serial number is supported.
		 * @return
		 *          This instance of <code>Capabilities</code>.
		 */
		public Capabilities setCapGetSerialNumber(final boolean capGetSerialNumber) {
			this.capGetSerialNumber = capGetSerialNumber;
			return this;
		}
		
		/**
		 * Sets whether setting of the serial number is supported. The default value is <code>false</code>.
		 * @param capSetSerialNumber
		 *          Pass <code>true</code> if setting of the serial number is supported.
		 * @return
		 *          This instance of <code>Capabilities</code>.
		 */
		public Capabilities setCapSetSerialNumber(final boolean capSetSerialNumber) {
			this.capSetSerialNumber = capSetSerialNumber;
			return this;
		}
		
		/**
		 * Sets whether retrieval of current firmware versions is supported. The default value is <code>false</code>.
		 * @param capGetFWVersions
		 *          Pass <code>true</code> if retrieval of current firmware versions is supported.
		 * @return
		 *          This instance of <code>Capabilities</code>.
		 */
		public Capabilities setCapGetFWVersions(final boolean capGetFWVersions) {
			this.capGetFWVersions = capGetFWVersions;
			return this;
		}
		
		/**
		 * Sets whether connecting to a USB device is supported. The default value is <code>false</code>.
		 * @param capUSBDevice
		 *          Pass <code>true</code> if connecting to a USB device is supported.
		 * @return
		 *          This instance of <code>Capabilities</code>.
		 */
		public Capabilities setCapUSBDevice(final boolean capUSBDevice) {
			this.capUSBDevice = capUSBDevice;
			return this;
		}
		
		/**
		 * Sets whether connecting to a RS232 device is supported. The default value is <code>false</code>.
		 * @param capRS232Device
		 *          Pass <code>true</code> if connecting to a RS232 device is supported.
		 * @return
		 *          This instance of <code>Capabilities</code>.
		 */
		public Capabilities setCapRS232Device(final boolean capRS232Device) {
			this.capRS232Device = capRS232Device;
			return this;
		}

		/**
		 * Adds supported upload file types to the {@link Capabilities} instance.
		 * The default is not to support any of the file types.
		 * Each of the values may be passed several times -- only the first occurrence is considered.
		 * @param fileTypes
		 *          The type identifiers according to {@link FWUHandlingConst}.
		 * @return
		 *          This instance of <code>Capabilities</code>.
		 */
		public Capabilities addSupportedUploadFileTypes(final int...fileTypes) {
			return updateTypeList(capSupportedUploadFileTypes, fileTypes);
		}

		/**
		 * Adds supported download file types to the {@link Capabilities} instance.
		 * The default is not to support any of the file types.
		 * Each of the values may be passed several times -- only the first occurrence is considered.
		 * @param fileTypes
		 *          The type identifiers according to {@link FWUHandlingConst}.
		 * @return
		 *          This instance of <code>Capabilities</code>.
		 */
		public Capabilities addSupportedDownloadFileTypes(final int...fileTypes) {
			return updateTypeList(capSupportedDownloadFileTypes, fileTypes);
		}

		/**
		 * Adds supported get version types to the {@link Capabilities} instance.
		 * The default is not to support any of the file types.
		 * Each of the values may be passed several times -- only the first occurrence is considered.
		 * @param versionTypes
		 *          The type identifiers according to {@link FWUHandlingConst}.
		 * @return
		 *          This instance of <code>Capabilities</code>.
		 */
		public Capabilities addSupportedGetVersionTypes(final int...versionTypes) {
			return updateTypeList(capSupportedGetVersionTypes, versionTypes);
		}
		
		private Capabilities updateTypeList(final List<Integer> lst, final int[] updt) {
			// A null varargs array, as from addSupportedUploadFileTypes((int[]) null), adds
			// nothing. Duplicates are skipped and first-occurrence order is kept: adding 3, 5, 3
			// and then 5, 7 gives [3, 5, 7].
			if (updt != null) {
				for (int i : updt) {
					if (!lst.contains(i)) {
						lst.add(i);
					}
				}
			}
			return this;
		}
		
		/**
		 * Sets the module description.
		 * @param moduleDescription
		 *          The module description. Must not be <code>null</code>.
		 * @return
		 *          This instance of <code>Capabilities</code>.
		 */
		public Capabilities setModuleDescription(final String moduleDescription) {
			this.moduleDescription = moduleDescription;
			return this;
		}
		
		/**
		 * Sets the module Version. It is the implementers responsibility to assure that
		 * that a module version gets changed any time when a public available version of the
		 * according FWU implementation is changed or released.
		 * A valid module version my not be equal to 0.
		 * @param moduleVersion
		 *          The module version to set. 
		 * @return
		 *          This instance of <code>Capabilities</code>
		 */
		public Capabilities setModuleVersion(final int moduleVersion) {
			this.moduleVersion = moduleVersion;
			return this;
		}
	}

	/**
	 * The capability object defining the attached firmware update component.
	 */
	private final Capabilities capabilities;

	/**
	 * Stores the state of this instance of {@link AFWUHandling5}.
	 */
	private volatile State state = State.CLOSED;


	/**
	 * Returns a new instance of <code>AFWUHandling5</code>.
	 * It has to be opened with a call to {@link #open()} before it can be
	 * used.
	 * 
	 * @param capabilities
	 *          The capabilities of the attached firmware update component.
	 */
	public AFWUHandling5(final Capabilities capabilities) {
		// Stored by reference, not copied. Setter calls on the same Capabilities after
		// construction change what the getCap methods report.
		this.capabilities = capabilities;
	}


	// ================================================================================================================
	// Get capabilities
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public final boolean getCapConditionalDownload() {
		return capabilities.capConditionalDownload;
	}

	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public final boolean getCapGetFWVersions() {
		return capabilities.capGetFWVersions;
	}

	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public final boolean getCapCanUploadFirmware(final int fwType) {
		// fwType is boxed to Integer for contains(). Integer.equals compares values, so any boxed
		// instance with the same number matches.
		return capabilities.capSupportedUploadFileTypes.contains(fwType);
	}

	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public final boolean getCapSetSerialNumber() {
		return capabilities.capSetSerialNumber;
	}

	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public final boolean getCapGetSerialNumber() {
		return capabilities.capGetSerialNumber;
	}

	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public final boolean getCapCanLoadFirmware(final int fwType) {
		return capabilities.capSupportedDownloadFileTypes.contains(fwType);
	}

	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public final boolean getCapGetFWVersion(final int fwType) {
		return capabilities.capSupportedGetVersionTypes.contains(fwType);
	}

	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public final boolean getCapUSBDevice() {
		return capabilities.capUSBDevice;
	}

	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public final boolean getCapRS232Device() {
		return capabilities.capRS232Device;
	}

	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public final String getModuleDescription() {
		return capabilities.moduleDescription;
	}

	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public final int getModuleVersion() {
		return capabilities.moduleVersion;
	}
	
	
	// ================================================================================================================
	// Get state
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 */
	@Override
	public final int getState() {
		// The volatile state lets this read run without the lock. It may report BUSY for an
		// operation that is about to finish.
		return state.fwuState;
	}
	
	
	// ================================================================================================================
	// Open / close
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final void open() throws FWUException {
		synchronized (syncStateChange) {
			// open() on an instance that is not CLOSED does nothing and reports no error,
			// including while BUSY.
			if (state == State.CLOSED) {
				boolean wasSuccessfull = false;
				try {
					// doOpen runs while holding syncStateChange, so turnBusy, turnIdle and close
					// in other threads block until it returns.
					doOpen();
					wasSuccessfull = true;
				}
				finally {
					// Only a normal return moves the state to IDLE. If doOpen throws, the state
					// stays CLOSED, the exception reaches the caller, and open() may be called
					// again.
					if (wasSuccessfull) {
						state = State.IDLE;
					}
				}
			}
		}
	}

	/**
	 * Opens the by this {@link FWUHandling5} instance referenced firmware update device. 
	 * This method will be only called, if the state of this {@link FWUHandling5} 
	 * instance is {@link FWUHandlingConst#ST_CLOSED}. 
	 * On successful completion of this method, the state is changed from
	 * {@link FWUHandlingConst#ST_CLOSED} to {@link FWUHandlingConst#ST_IDLE}.
	 * 
	 * @throws FWUException
	 */
	public abstract void doOpen() throws FWUException;


	/**
	 * {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final void close() throws FWUException {
		synchronized (syncStateChange) {
			if (state != State.CLOSED) {
				// Any state other than IDLE reaches the else branch. While an operation runs
				// between turnBusy and turnIdle, close() fails with E_FAILURE rather than closing the
				// device under it. Calling close() on a CLOSED instance is a no-op.
				if (state == State.IDLE) {
					boolean wasSuccessfull = false;
					try {
						doClose();
						wasSuccessfull = true;
					}
					finally {
						// If doClose throws, the instance stays IDLE, so close() can be retried.
						if (wasSuccessfull) {
							state = State.CLOSED;
						}
					}
				}
				else {
					throw new FWUException(FWUHandlingConst.E_FAILURE, "close() failed as device is busy");
				}
			}
		}
	}
	
	/**
	 * Closes the by this <code>FWUHandling5</code> instance referenced firmware update device.
	 * This method will only be called if the state of this instance is {@link FWUHandlingConst#ST_IDLE}.
	 * On exit of this method, this method implementation must ensure that hardware access is stopped.
	 * The access to the firmware update device after will be re-established with a new call to
	 * {@link #open()}.
	 * @throws FWUException
	 *           In case of errors during closing the device connection.
	 */
	public abstract void doClose() throws FWUException;


	// ================================================================================================================
	// Conditional download
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final void conditionalDownload(final String fileNames[]) throws FWUException {
		// All file names are checked before the capability and before the state. An unreadable
		// file therefore yields E_INVALID_PARAM even on a closed instance or one without conditional
		// download. An empty array passes and reaches doConditionalDownload.
		if (fileNames != null) {
			for (String fileName : fileNames) {
				validateFileName(fileName);
			}
		}
		else {
			throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "array must not be null");
		}
		if (capabilities.capConditionalDownload) {
			// turnBusy sits before the try on purpose. If it throws because the handle is closed
			// or already busy, the finally is never entered, so turnIdle cannot reset another
			// caller's BUSY state back to IDLE.
			turnBusy();
			try {
				doConditionalDownload(fileNames);
			}
			finally {
				turnIdle();
			}
		}
		else {
			throw createNotSupportedException("CapConditionalDownload==false");
		}
	}
	
	/**
	 * Conditionally downloads firmware components to their devices. Only the components which have different firmware versions compared to
	 * the updated image gets updated.
	 * This function requires that the <code>FWUHandling</code> implementation offers the capability {@link #getCapConditionalDownload()} == true.
	 * <p/>
	 * After completion of this method the state of the <code>FWUHandling</code> gets set to {@link FWUHandlingConst#ST_IDLE}.
	 * 
	 * @param fileNames
	 *          The names and paths of the firmware files to download to the firmware update device.
	 * @throws FWUException
	 *           In case of errors during conditional firmware download.
	 */
	public abstract void doConditionalDownload(String[] fileNames) throws FWUException;


	// ================================================================================================================
	// Get current FW versions
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final Map<Integer, String> getCurrentFWVersions() throws FWUException {
		if (capabilities.capGetFWVersions) {
			turnBusy();
			try {
				// The map is computed before the finally block runs turnIdle, so the state is IDLE
				// again by the time the caller receives it.
				return doGetCurrentFWVersions();
			}
			finally {
				turnIdle();
			}
		}
		else {
			throw createNotSupportedException("CapGetFWVersions==false");
		}
	}

	/**
	 * Returns the current firmware versions of the firmware update device connected to this <code>FWUHandling5</code>.
	 * Only the devices which can be upgraded by the device firmware get covered by the result of this method.
	 * This function requires that the <code>FWUHandling</code> implementation offers the capability {@link #getCapGetFWVersions()} == true.
	 * <p/>
	 * After completion of this method the state of the <code>FWUHandling</code> gets set to {@link FWUHandlingConst#ST_IDLE}.
	 * 
	 * @return
	 *          The firmware version of the firmware components of the firmware update device.
	 *          The key is the firmware type identifier which is defined in {@link JposConst} and {@link FWUHandlingConst}. The value is the
	 *          Id of the current Firmware on the device as string value.
	 * @throws FWUException
	 *           In case of errors while retrieving the current version.
	 */
	public abstract Map<Integer, String> doGetCurrentFWVersions() throws FWUException;


	// ================================================================================================================
	// Upload firmware
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final String[] uploadFirmware(final int fwType, final String path) throws FWUException {
		validateFileType(fwType);
		if (path != null) {
			// getAbsoluteFile() comes first because a bare name such as "fw.bin" has no parent in
			// its relative form. Made absolute against the working directory, its parent becomes
			// that directory. Only the directory must exist, since the upload creates or replaces
			// the file itself.
			final File f = new File(path).getAbsoluteFile().getParentFile(); // call getParentFile() to get the directory by file name
			if (f.exists()) {
				if (!f.isDirectory()) {
					throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "file with name '" + path + "' is not a regular file");
				}
			}
			else {
				throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "file with name '" + path + "' does not exist");
			}
		}
		else {
			throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "filename must not be null");
		}
		// Checked after the path, so a bad path is reported as E_INVALID_PARAM even for an unsupported
		// type.
		if (!capabilities.capSupportedUploadFileTypes.contains(fwType)) {
			throw createNotSupportedException("CapCanUploadFirmware(" + fwType + ")==false");
		}
		turnBusy();
		try {
			return doUploadFirmware(fwType, path);
		}
		finally {
			turnIdle();
		}
	}

	/**
	 * Uploads the firmware components to the specified file.
	 * This function requires that the <code>FWUHandling</code> implementation offers the capability 
	 * {@link #getCapCanUploadFirmware(int)} for the specified <code>fwType</code> to be <code>true</code>.
	 * The specified <code>fileName</code> must be writeable.
	 * <p/>
	 * After completion of this method the state of the <code>FWUHandling</code> gets set to {@link FWUHandlingConst#ST_IDLE}.
	 * 
	 * @param fwType
	 *          Firmware component id. It tells the function which portion of the firmware to load from the device firmware update device.
	 * @param fileName
	 *          The names and paths of the firmware file to create or replace.
	 * @return
	 *          The names and paths of the created or replaced firmware files. If the file to replace is a zip archive, and it contains more
	 *          than one file, all replaced files get named here.
	 * @throws FWUException
	 *           In case of errors during firmware upload.
	 */
	public abstract String[] doUploadFirmware(int fwType, String fileName) throws FWUException;


	// ================================================================================================================
	// Compare FW versions
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final int compareFWVersion(final String currentVersion, final String newVersion) throws FWUException {
		if (currentVersion != null && newVersion != null) {
			// Pure comparison with no capability, open-state or busy check. It works on a closed
			// handle and alongside a running operation; the meaning of the result comes from
			// doCompareFWVersion.
			return doCompareFWVersion(currentVersion, newVersion);
		}
		else {
			throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "parameter must not be null");
		}
	}

	/**
	 * Compares two version numbers as returned by {@link #getCurrentFWVersion(int)}.
	 * The version strings of the firmware components are proprietary and there is no rule to find out which version is newer.
	 * Hence the FWU subcomponent must implement this method and return the following values.
	 * 	<ul>
	 * 		<li>0 if both Strings denote same version.</li>
	 * 		<li>1 if the first parameter has a newer version.</li>
	 * 		<li>-1 if the second parameter has the newer version.</li>
	 * 		<li>{@link JposConst}.JPOS_SUE_W_DEVICE_ERROR_READY if the versions cannot be compared. e.g. because they have different formats.</li>
	 * </uL>
	 * 
	 * @param currentVersion
	 *          Firmware version in format reused from method {@link #getCurrentFWVersion(int)}.
	 * @param newVersion
	 *          Firmware version extracted from fw update file.
	 * @return <ul>
	 * 		<li>0 if both Strings denote same version.</li>
	 * 		<li>1 if the first parameter has a newer version.</li>
	 * 		<li>-1 if the second parameter has the newer version.</li>
	 * 		<li>{@link JposConst}.JPOS_SUE_W_DEVICE_ERROR_READY if the versions cannot be compared. e.g. because they have different formats.</li>
	 * </uL>
	 * @throws FWUException
	 *           In case error occurred.
	 */
	public abstract int doCompareFWVersion(String currentVersion, String newVersion) throws FWUException;


	// ================================================================================================================
	// Get FW file type
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final int getFirmwareFileType(final String fileName) throws FWUException {
		validateFileName(fileName);
		// Like compareFWVersion, this bypasses turnBusy and turnIdle and works in any state; only
		// the file is checked.
		return doGetFirmwareFileType(fileName);
	}

	/**
	 * Returns the firmware file type of the given firmware file.
	 * The return value can be compared with fwType argument of methodes {@link #uploadFirmware(int, String)}, {@link #loadFirmware(int, String)}
	 * and {@link #getCurrentFWVersion(int)}.
	 * 
	 * @param fileName
	 *          File name (and path) of the firmware file to examine.
	 * @return
	 *          The firmware type of the given firmware file.
	 * @throws FWUException
	 *           In case of any error.
	 */
	public abstract int doGetFirmwareFileType(String fileName) throws FWUException;


	// ================================================================================================================
	// Get current FW version
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final String getCurrentFWVersion(final int fwType) throws FWUException {
		validateFileType(fwType);
		// An unknown type fails validateFileType with E_INVALID_PARAM. A known but unsupported one fails
		// here with E_NOT_SUPPORTED.
		if (capabilities.capSupportedGetVersionTypes.contains(fwType)) {
			turnBusy();
			try {
				return doGetCurrentFWVersion(fwType);
			}
			finally {
				turnIdle();
			}
		}
		else {
			throw createNotSupportedException("CapGetFWVersion(" + fwType + ")==false");
		}
	}

	/**
	 * Returns the firmware version of the specified firmware component.
	 * This function requires that the <code>FWUHandling</code> implementation offers the capability 
	 * {@link #getCapGetFWVersion(int)} for the specified <code>fwTyp</code> to be <code>true</code>.
	 * The version strings of the firmware components are proprietary and there is no rule to find out which is newer.
	 * It is part of the firmware update tool or an installation program to handle this.
	 * <p/>
	 * After completion of this method the state of the <code>FWUHandling</code> gets set to {@link FWUHandlingConst#ST_IDLE}.
	 * 
	 * @param fwType
	 *          Firmware component id. It tells the function which portion of the firmware to update.
	 * @return
	 *          The firmware version of the specified firmware component.
	 * @throws FWUException
	 *           In case of errors while retrieving the version string.
	 */
	public abstract String doGetCurrentFWVersion(int fwType) throws FWUException;


	// ================================================================================================================
	// Get/Set serial number
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final String getSerialNumber() throws FWUException {
		if (capabilities.capGetSerialNumber) {
			turnBusy();
			try {
				return doGetSerialNumber();
			}
			finally {
				turnIdle();
			}
		}
		else {
			throw createNotSupportedException("capGetSerialNumber==false");
		}
	}

	/**
	 * Returns the serial number of the firmware update device.
	 * This function requires that the {@link #getCapGetSerialNumber()} method of the <code>FWUHandling</code> implementation offers
	 * the capability for this functionality to be <code>true</code>.
	 * After completion of this method the state of the <code>FWUHandling</code> gets set to {@link FWUHandlingConst#ST_IDLE}.
	 * 
	 * @return
	 *          The current serial number.
	 * @throws FWUException
	 *           In case of errors while retrieving the serial number.
	 */
	public abstract String doGetSerialNumber() throws FWUException;

	
	/**
	 * {@inheritDoc}
	 * @param serialNumber {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final void setSerialNumber(final String serialNumber) throws FWUException {
		// The null check comes before the capability check, so null yields E_INVALID_PARAM even when
		// setting the serial number is unsupported.
		if (serialNumber != null) {
			if (capabilities.capSetSerialNumber) {
				turnBusy();
				try {
					doSetSerialNumber(serialNumber);
				}
				finally {
					turnIdle();
				}
			}
			else {
				throw createNotSupportedException("CapSetSerialNumber==false");
			}
		}
		else {
			throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "parameter must not be null");
		}
	}

	/**
	 * Sets the serial number of the firmware update device. This function is to be called manually by an installation program after the serial number
	 * of the computer, into which the firmware update device is built in, has been changed. E.g. after replacing a device.
	 * <p/>
	 * This method will only be called after the {@link #getCapSetSerialNumber()} of this class returns true. Hence this method does not need to be
	 * implemented, if {@link #getCapSetSerialNumber()} always returns false. All implementing subclasses, which return true on the mentioned method,
	 * must implement this method.
	 * <p/>
	 * After completion of this method the state of the <code>FWUHandling</code> gets set to {@link FWUHandlingConst#ST_IDLE}.
	 * 
	 * @param serialNumber
	 *          The serial number to be set.
	 * @throws FWUException
	 *           In case of errors while trying to set the serial number.
	 */
	public abstract void doSetSerialNumber(String serialNumber) throws FWUException;


	// ================================================================================================================
	// Get LoadFirmware dependencies
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final int[] getLoadFirmwareDependencies(final int fwType) throws FWUException {
		validateFileType(fwType);
		// No capability or state check is made; the type only has to be accepted by
		// FWUConstParser.
		return doGetLoadFirmwareDependencies(fwType);
	}

	/**
	 * <p>Names dependencies of the specified firmware component.</p>
	 * <p>The result of this method is an array of firmware types. The meaning of this is as follows:
	 * <ul>
	 * <li>The specified firmware component depends on the other firmware components to be loaded as well.</li>
	 * <li>The array holds the types of the firmware components to be loaded together with the specified firmware type.</li>
	 * <li>Programmers may check if the result of this method is not empty.</li>
	 * <li>The result of this method must not contain any duplicate values,</li>
	 * <li>The result of this method must not contain a value of the specified <code>fwType</code>.</li>
	 * </ul></p>
	 * 
	 * @param fwType
	 *          the firmware type for which other firmware components must also be loaded.
	 * @return
	 *          an array holding the types of all firmware components which must also be loaded additionally.
	 * @throws FWUException
	 *           In case of any error.
	 */
	public abstract int[] doGetLoadFirmwareDependencies(int fwType) throws FWUException;


	// ================================================================================================================
	// Load firmware
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final void loadFirmware(final int fwType, final String fileName) throws FWUException {
		// Wraps the single pair into one-element arrays so all validation lives in the array
		// variant.
		loadFirmware(new int[] { fwType }, new String[] { fileName });
	}

	/**
	 * {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final void loadFirmware(final int[] fwType, final String[] fileName) throws FWUException {
		if (fwType != null && fileName != null) {
			// Equal length is the only size rule, so two empty arrays pass and doLoadFirmware
			// receives empty arrays.
			if (fwType.length == fileName.length) {
				// Every type is checked, validity first and then capability, before any file name.
				// The first failing entry aborts and nothing is loaded. Duplicate types are not
				// rejected, and types pair with file names by index.
				for (final int type : fwType) {
					validateFileType(type);
					if (!capabilities.capSupportedDownloadFileTypes.contains(type)) {
						throw createNotSupportedException("CapCanLoadFirmware(" + type + ")==false");
					}
				}
				for (final String name : fileName) {
					validateFileName(name);
				}
			}
			else {
				throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "parameter arrays must be of same length");
			}
		}
		else {
			throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "parameter must not be null");
		}
		// Busy is claimed only after every argument has passed, so rejected input leaves the state
		// untouched.
		turnBusy();
		try {
			doLoadFirmware(fwType, fileName);
		}
		finally {
			turnIdle();
		}
	}
	
	/**
	 * <p>Downloads the firmware components to their devices.
	 * This method will be only called, if the state of this {@link FWUHandling5} instance is {@link FWUHandlingConst#ST_IDLE}.</p>
	 * 
	 * @param fwType
	 *          the types of the firmware components to be loaded.
	 * @param fileName
	 *          the names of the firmware files.
	 * @throws FWUException
	 *           In case some error occurred. .
	 */
	public abstract void doLoadFirmware(int[] fwType, String[] fileName) throws FWUException;


	// ================================================================================================================
	// Get FW file version
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @return {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final String getFirmwareFileVersion(final int fwType, final String fileName) throws FWUException {
		validateFileType(fwType);
		// Neither a capability nor the state is checked, only the type and the file.
		validateFileName(fileName);
		return doGetFirmwareFileVersion(fwType, fileName);
	}

	/**
	 * <p>Returns the firmware version of the specified firmware file.</p>
	 * <p>The version strings of the firmware components are proprietary and there is no rule to find out which is newer.
	 * It is part of the firmware update tool or an installation program to handle this.</p>
	 * 
	 * @param fwType
	 *          Firmware component id. It tells the function which portion of the firmware to update.
	 * @param fileName
	 *          The names and paths of the firmware file to examine.
	 * @return
	 *          The firmware version of the specified firmware file.
	 * @throws FWUException
	 *           In case of errors while retrieving the version string.
	 */
	public abstract String doGetFirmwareFileVersion(int fwType, String fileName) throws FWUException;


	// ================================================================================================================
	// (Get,) Set serial params
	// ================================================================================================================
	/**
	 * {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final void setSerialParams(final String port, final int baudRate, final int parity, final int stopBits, final int charLen,
			final int flowControl) throws FWUException
	{
		if (port != null) {
			// Whitespace-only ports are rejected, but the port is passed on untrimmed. baudRate
			// and the other values are not range-checked here; doSetSerialParams receives them as
			// given.
			if (!port.trim().isEmpty()) {
				if (capabilities.capRS232Device) {
					// A new parameter object is always built from the arguments. There is no
					// turnBusy here, so serial settings can change in any state.
					doSetSerialParams(new FWUHandlingSerialParameters(port, baudRate, parity, stopBits, charLen, flowControl));
				}
				else {
					throw createNotSupportedException("CapRS232Device==false");
				}
			}
			else {
				throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "parameter 'port' must not be empty string");
			}
		}
		else {
			throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "parameter must not be null");
		}
	}
	

	/**
	 * {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final void setSerialParams(final FWUHandlingSerialParameters params) throws FWUException {
		if (params != null) {
			if (params.getPort() != null) {
				if (!params.getPort().trim().isEmpty()) {
					// Field mapping: getDataBits() becomes charLen and getProtocol() becomes
					// flowControl. The nested call repeats the port checks and adds the capability
					// check.
					setSerialParams(params.getPort(), params.getBaudRate(), params.getParity(), params.getStopBits(), params.getDataBits(), params.getProtocol());
				}
				else {
					throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "parameter 'port' must not be empty");
				}
			}
			else {
				throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "parameter must not contain null elements");
			}
		}
		else {
			throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "parameter must not be null");
		}
	}

	
	/**
	 * <p>Sets serial parameters.

	 * <P>JavaPOS defines constants for the valid values of each of the arguments to this method. All
	 * RS232 FirmwareUpdate devices do not have to support all argument values. Refer to the
	 * model-specific documentation for details on the supported values for each RS232
	 * FirmwareUpdate device.
	 * <p>The FWUHandling implementation must by itself handle the incompatibilities that may arise
	 * when the values for the <code>baudRate, dataBits, parity, stopBits</code>, and
	 * <code>flow</code> arguments are changed.
	 *</p>
	 * 
	 * @param params
	 *          the serial parameters
	 * @throws FWUException
	 *           In case some error occurred.
	 */
	public abstract void doSetSerialParams(FWUHandlingSerialParameters params) throws FWUException;

	
	/**
	 * {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final FWUHandlingSerialParameters getSerialParams() throws FWUException {
		if (capabilities.capRS232Device) {
			// Not routed through turnBusy, so it can be called on a closed handle as long as the
			// RS232 capability is set.
			return doGetSerialParams();
		}
		else {
			throw createNotSupportedException("CapRS232Device==false");
		}
	}
	
	/**
	 * Gets current serial parameters from this Firmware update device.
	 * 
	 * @return
	 *          current serial parameters from this Firmware update device.
	 * @throws FWUException
	 *           In case some error occurred.
	 */
	public abstract FWUHandlingSerialParameters doGetSerialParams() throws FWUException;


	/**
	 * {@inheritDoc}
	 * @throws FWUException {@inheritDoc}
	 */
	@Override
	public final void setSerialParams(final String port) throws FWUException {
		if (port != null) {
			if (!port.trim().isEmpty()) {
				if (capabilities.capRS232Device) {
					// Read-modify-write: only the port changes. Baud rate, parity and the other
					// settings keep the values doGetSerialParams reports.
					final FWUHandlingSerialParameters params = doGetSerialParams();
					params.setPort(port);
					doSetSerialParams(params);
				}
				else {
					throw createNotSupportedException("CapRS232Device==false");
				}
			}
			else {
				throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "parameter 'port' must not be empty");
			}
		}
		else {
			throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "parameter must not be null");
		}
	}


	/**
	 * This private final helper method sets the state to {@link FWUHandlingConst#ST_IDLE}.
	 * It must be executed at the end (in a <code>finally</code> block) of every public
	 * method which can change the object's state.
	 * This method itself does not help to change the object's state to {@link FWUHandlingConst#ST_CLOSED}
	 * or {@link FWUHandlingConst#ST_ERROR}! Method {@link #close()} is separate and, thus, does
	 * not use this helper!
	 * 
	 * @throws FWUException
	 *           in case the object's state is currently {@link FWUHandlingConst#ST_CLOSED}, which is a
	 *           violation of the logic these implementation is based on!
	 */
	private final void turnIdle() throws FWUException {
		synchronized (syncStateChange) {
			// Called from finally blocks. It never reopens a CLOSED handle and throws E_NOT_OPENED
			// instead. Because close() refuses while BUSY, the state is normally BUSY when this
			// runs.
			if (state != State.CLOSED) {
				state = State.IDLE;
			}
			else {
				throw new FWUException(FWUHandlingConst.E_NOT_OPENED, "handle not opened");
			}
		}
	}

	/**
	 * This private final helper method sets the state to {@link FWUHandlingConst#ST_BUSY}.
	 * It must be executed at the beginning of every public method
	 * which can change the object's state.
	 * This method itself does not help to change the object's state to {@link FWUHandlingConst#ST_CLOSED}
	 * or {@link FWUHandlingConst#ST_ERROR}! Method {@link #open()} is separate and, thus, does
	 * not use this helper!
	 * 
	 * @throws FWUException
	 *           in case the object's state is currently {@link FWUHandlingConst#ST_CLOSED} and/or
	 *           {@link FWUHandlingConst#ST_BUSY}, which is a violation of the logic these implementation
	 *           is based on! If the object's state is currently {@link FWUHandlingConst#ST_BUSY}, the
	 *           returned Exception indicates this.
	 */
	private final void turnBusy() throws FWUException {
		synchronized (syncStateChange) {
			// A closed handle reports E_NOT_OPENED ("not opened") before the busy check, so E_FAILURE only
			// ever comes from an opened handle.
			if (state != State.CLOSED) {
				if (state != State.BUSY) {
					// Check and set happen under syncStateChange, so of two threads starting a
					// stateful operation from IDLE only one gets BUSY. The other fails at once
					// with E_FAILURE; callers are not queued.
					state = State.BUSY;
				}
				else {
					throw new FWUException(FWUHandlingConst.E_FAILURE, "handle is busy");
				}
			}
			else {
				throw new FWUException(FWUHandlingConst.E_NOT_OPENED, "handle not opened");
			}
		}
	}

	

	/**
	 * An exact copy of {@link FWUHandling5#setFwuLogger(IFWULogger)} with the final modifier added.
	 * <p/>
	 * {@inheritDoc}
	 */
	@Override
	public final void setFwuLogger(IFWULogger fwuLogger) {
		// This and the following overrides delegate unchanged to FWUHandling5. Being final, they
		// keep subclasses from replacing logger and listener handling.
		super.setFwuLogger(fwuLogger);
	}

	/**
	 * An exact copy of {@link FWUHandling5#fwuLogger()} with the final modifier added.
	 * <p/>
	 * {@inheritDoc}
	 */
	@Override
	public final IFWULogger fwuLogger() {
		return super.fwuLogger();
	}

	/**
	 * An exact copy of {@link FWUHandling5#addFWUProgressUpdateListener(FWUProgressUpdateListener)} with the final
	 * modifier added.
	 * <p/>
	 * {@inheritDoc}
	 */
	@Override
	public final boolean addFWUProgressUpdateListener(FWUProgressUpdateListener listener) {
		return super.addFWUProgressUpdateListener(listener);
	}

	/**
	 * An exact copy of {@link FWUHandling5#removeFWUProgressUpdateListener(FWUProgressUpdateListener)} with the
	 * final modifier added.
	 */
	@Override
	public final boolean removeFWUProgressUpdateListener(FWUProgressUpdateListener listener) {
		return super.removeFWUProgressUpdateListener(listener);
	}

	/**
	 * An exact copy of {@link FWUHandling5#fireProgressUpdateEvent(FWUProgressUpdateEvent)} with the final modifier added.
	 * <p/>
	 * {@inheritDoc}
	 */
	@Override
	protected final void fireProgressUpdateEvent(FWUProgressUpdateEvent e) {
		super.fireProgressUpdateEvent(e);
	}

	/*
	 * Private helpers
	 */
	private final void validateFileName(final String fileName) throws FWUException {
		if (fileName != null) {
			// The checks run in this order so the message names the first failing condition:
			// missing, then not a regular file (directories are rejected), then unreadable.
			final File f = new File(fileName);

			if (!f.exists()) {
				throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "file with name '" + fileName + "' does not exist");
			}
			else if (!f.isFile()) {
				throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "file with name '" + fileName + "' is not a regular file");
			}
			else if (!f.canRead()) {
				throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "cannot read from file with name '" + fileName + "'");
			}
		}
		else {
			throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "filename must not be null");
		}
	}

	private void validateFileType(final int fwType) throws FWUException {
		// Whether a type is valid is decided by FWUConstParser alone. Rejection uses E_INVALID_PARAM, the
		// code this class uses for every argument error.
		if (!FWUConstParser.isFileType(fwType)) {
			throw new FWUException(FWUHandlingConst.E_INVALID_PARAM, "unknown or invalid file type identifier = " + fwType);
		}
	}
	
	protected final FWUException createNotSupportedException(String capProp) throws FWUException {
		// Returned rather than thrown, so callers write "throw createNotSupportedException(...)"
		// and the compiler sees the branch end. Code 1 marks every unsupported operation in this
		// class.
		return new FWUException(FWUHandlingConst.E_NOT_SUPPORTED, "operation not supported (" + capProp + ")");
	}

	/**
	 * Lock for every state transition. open, close, turnBusy and turnIdle all hold it, but the
	 * device work between turnBusy and turnIdle runs without it, so close() can see BUSY and
	 * refuse instead of waiting.
	 */
	private final Object syncStateChange = new Object();

}
