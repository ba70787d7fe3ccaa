/*
 * Stand-in for a device maker's firmware update driver, as no firmware update device exists on these
 * machines. It keeps the device's state in memory. A firmware file is a text file naming its LFW_ type
 * and its version, e.g. "LFW_FIRMWARE 1.2.0".
 */
package standin;

import static com.wn.retail.firmwarehandling.FWUHandlingConst.*;

import com.wn.retail.firmwarehandling.FWUException;
import com.wn.retail.firmwarehandling.FWUHandlingConst;
import com.wn.retail.firmwarehandling.FWUHandlingSerialParameters;
import com.wn.retail.firmwarehandling.FWUProgressUpdateEvent;
import com.wn.retail.firmwarehandling.impl.AFWUHandling5;
import com.wn.retail.firmwarehandling.util.FWUConstParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInFWUHandling extends AFWUHandling5 {

    private record FirmwareFile(int type, String version) {
    }

    private final Map<Integer, String> versions = new HashMap<Integer, String>();
    private String serialNumber = "SN-0001";
    private FWUHandlingSerialParameters serialParams;

    public StandInFWUHandling() {
        this("COM1");
    }

    public StandInFWUHandling(String port) {
        super(new Capabilities().setModuleDescription("Stand-in firmware update device").setModuleVersion(1)
                .setCapConditionalDownload(true).setCapGetFWVersions(true).setCapRS232Device(true)
                .setCapGetSerialNumber(true).setCapSetSerialNumber(true)
                .addSupportedDownloadFileTypes(LFW_FIRMWARE, LFW_BOOTER).addSupportedUploadFileTypes(LFW_FIRMWARE, LFW_BOOTER)
                .addSupportedGetVersionTypes(LFW_FIRMWARE, LFW_BOOTER));
        versions.put(LFW_FIRMWARE, "1.0.0");
        versions.put(LFW_BOOTER, "1.0.0");
        serialParams = new FWUHandlingSerialParameters(port, 9600, SSP_PARITY_NONE, SSP_STOPBITS_1, SSP_DATABITS_8, SSP_FLOWCONTROL_NONE);
    }

    private static FirmwareFile read(String fileName) throws FWUException {
        try {
            String[] parts = Files.readString(Path.of(fileName)).trim().split("\\s+");
            if (parts.length == 2 && parts[0].startsWith("LFW_")) {
                return new FirmwareFile(FWUHandlingConst.class.getField(parts[0]).getInt(null), parts[1]);
            }
        }
        catch (Exception e) {
            throw new FWUException(E_INVALID_FILE, "cannot read firmware file '" + fileName + "'", e);
        }
        throw new FWUException(E_INVALID_FILE, "'" + fileName + "' names no LFW_ type and version");
    }

    private static FirmwareFile read(int fwType, String fileName) throws FWUException {
        FirmwareFile file = read(fileName);
        if (file.type() != fwType) {
            throw new FWUException(E_INVALID_FILE, "'" + fileName + "' holds no " + FWUConstParser.typeToString(fwType));
        }
        return file;
    }

    @Override
    public void doOpen() {
    }

    @Override
    public void doClose() {
    }

    @Override
    public void doLoadFirmware(int[] fwType, String[] fileName) throws FWUException {
        for (int i = 0; i < fwType.length; i++) {
            versions.put(fwType[i], read(fwType[i], fileName[i]).version());
            fireProgressUpdateEvent(new FWUProgressUpdateEvent(this, (i + 1) * 10000 / fwType.length, 10000, fwType[i], new File(fileName[i])));
        }
    }

    @Override
    public void doConditionalDownload(String[] fileNames) throws FWUException {
        List<Integer> types = new ArrayList<Integer>();
        List<String> files = new ArrayList<String>();
        for (String fileName : fileNames) {
            FirmwareFile file = read(fileName);
            if (!file.version().equals(versions.get(file.type()))) {
                types.add(file.type());
                files.add(fileName);
            }
        }
        doLoadFirmware(types.stream().mapToInt(Integer::intValue).toArray(), files.toArray(new String[0]));
    }

    @Override
    public String[] doUploadFirmware(int fwType, String fileName) throws FWUException {
        try {
            Files.writeString(Path.of(fileName), FWUConstParser.typeToString(fwType) + " " + versions.get(fwType) + "\n");
        }
        catch (IOException e) {
            throw new FWUException(E_FAILURE, "cannot write firmware file '" + fileName + "'", e);
        }
        return new String[] { fileName };
    }

    @Override
    public int doCompareFWVersion(String currentVersion, String newVersion) throws FWUException {
        String[] a = currentVersion.split("\\.");
        String[] b = newVersion.split("\\.");
        try {
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int result = Integer.compare(i < a.length ? Integer.parseInt(a[i]) : 0, i < b.length ? Integer.parseInt(b[i]) : 0);
                if (result != 0) {
                    return result > 0 ? VER_A_NEWER : VER_B_NEWER;
                }
            }
        }
        catch (NumberFormatException e) {
            throw new FWUException(E_INVALID_PARAM, "versions must be numbers separated by '.'", e);
        }
        return VER_EQUAL;
    }

    @Override
    public int doGetFirmwareFileType(String fileName) throws FWUException {
        return read(fileName).type();
    }

    @Override
    public String doGetFirmwareFileVersion(int fwType, String fileName) throws FWUException {
        return read(fwType, fileName).version();
    }

    @Override
    public String doGetCurrentFWVersion(int fwType) {
        return versions.get(fwType);
    }

    @Override
    public Map<Integer, String> doGetCurrentFWVersions() {
        return new HashMap<Integer, String>(versions);
    }

    @Override
    public int[] doGetLoadFirmwareDependencies(int fwType) {
        return new int[0];
    }

    @Override
    public String doGetSerialNumber() {
        return serialNumber;
    }

    @Override
    public void doSetSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public void doSetSerialParams(FWUHandlingSerialParameters params) {
        this.serialParams = params;
    }

    @Override
    public FWUHandlingSerialParameters doGetSerialParams() {
        return serialParams;
    }
}
