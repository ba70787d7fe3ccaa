/*
 * Prints the interface version and the SW device names, then creates the device named by the first
 * argument and wraps it so each call is written to a console logger. It registers a listener that
 * prints progress events and opens the device. It prints the current firmware versions, passes the
 * remaining arguments as firmware files to conditionalDownload, prints the versions again and
 * closes the device.
 */
import com.wn.retail.firmwarehandling.FWUException;
import com.wn.retail.firmwarehandling.FWUHandling;
import com.wn.retail.firmwarehandling.FWUHandling5;
import com.wn.retail.firmwarehandling.util.IFWULogger;

import java.util.Arrays;

/**
 * A caller of the library: updates the device named by the first argument with the firmware files named after it.
 */
public class FirmwareUpdateExample {

    public static void main(String[] args) throws FWUException {
        System.out.println("Interface version: " + FWUHandling.getInterfaceVersion());
        System.out.println("SW devices: " + Arrays.toString(FWUHandling.getSWDeviceNames()));

        IFWULogger consoleLogger = new IFWULogger() {
            public boolean isEnabled() {
                return true;
            }

            public void log(CharSequence message) {
                System.out.println("LOG " + message);
            }

            // The cause is not printed; only the message reaches the console.
            public void log(CharSequence message, Throwable cause) {
                System.out.println("LOG " + message);
            }
        };
        // The cast assumes the returned handle implements FWUHandling5; an empty args array throws
        // ArrayIndexOutOfBoundsException here.
        FWUHandling5 device = (FWUHandling5) FWUHandling.getLogWrappedInstance(FWUHandling.createInstance(args[0]), consoleLogger);
        device.addFWUProgressUpdateListener(event -> System.out.println("Progress: " + event));

        device.open();
        System.out.println("Versions before: " + device.getCurrentFWVersions());
        // With only a device name, the copied range is an empty array.
        device.conditionalDownload(Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Versions after: " + device.getCurrentFWVersions());
        device.close();
    }
}
