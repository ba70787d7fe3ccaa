package com.wn.retail.firmwarehandling;

/**
 * This listener interface is used to be notified about the progress of
 * a {@link FWUHandling} operation.
 */
public interface FWUProgressUpdateListener {

    /**
     * Called by an instance of {@link FWUHandling}
     * when an update on the current download progress has occurred.
     *
     * @param event Progress update event
     */
    public void progressUpdateOccurred(FWUProgressUpdateEvent event);

}
