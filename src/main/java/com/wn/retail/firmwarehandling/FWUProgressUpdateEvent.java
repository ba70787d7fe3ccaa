package com.wn.retail.firmwarehandling;

import com.wn.retail.firmwarehandling.util.FWUConstParser;

import java.io.File;

/**
 * Event to mediate overall and current download progress.
 */
public class FWUProgressUpdateEvent {

    /**
     * All fields are final, so one event object can be handed to several listeners without any of
     * them changing it.
     */
    private final Object source;
    private final int wholeProgress;
    private final int currentProgress;
    private final int fwType;
    private final File fwFile;

    /**
     * Creates and returns a new instance of this class.
     *
     * @param source the source instance, where this event is occurred.
     * @param wholeProgress current progress state related to the current update session
     * @param currentProgress current progress state related to the current type
     * @param fwType current firmware type
     * @param fwFile current firmware file
     */
    public FWUProgressUpdateEvent(Object source, int wholeProgress, int currentProgress, int fwType, File fwFile) {
        this.source = source;
        this.wholeProgress = wholeProgress;
        this.currentProgress = currentProgress;
        this.fwType = fwType;
        this.fwFile = fwFile;
    }

    public Object getSource() {
        return this.source;
    }

    public int getWholeProgress() {
        return wholeProgress;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public int getCurrentFWType() {
        return fwType;
    }

    public File getCurrentFWFile() {
        return fwFile;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append(this.getClass().getName());
        sb.append("[");
        sb.append("whole=");
        sb.append(progressToString(this.getWholeProgress()));
        sb.append(", ");
        sb.append("current=");
        sb.append(progressToString(this.getCurrentProgress()));
        sb.append(", ");
        sb.append("type=");
        // The type name comes from FWUConstParser, not from this class.
        sb.append(FWUConstParser.typeToString(this.getCurrentFWType()));
        sb.append(", ");
        sb.append("file=");
        // A null file is printed as "null" instead of throwing.
        sb.append(this.getCurrentFWFile() != null ? this.getCurrentFWFile().getAbsolutePath() : "null");
        sb.append("]");

        return sb.toString();
    }

    /**
     * Progress is in hundredths of a percent. 4207 gives "42.07%", 5 gives "0.05%" and 10000 gives
     * "100.00%".
     */
    private static String progressToString(int progress) {
        StringBuilder sb = new StringBuilder();

        sb.append(progress / 100);
        sb.append(".");
        // Pads the fraction to two digits, so 4205 prints "42.05%", not "42.5%".
        sb.append((progress % 100 < 10) ? "0" : "");
        sb.append(progress % 100);
        sb.append("%");

        return sb.toString();
    }

}
