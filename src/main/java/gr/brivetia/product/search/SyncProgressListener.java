package gr.brivetia.product.search;

/** Told by WorkProgressObserver when the full sync it watches has finished. */
public interface SyncProgressListener {
    void onSyncFinished();
}
