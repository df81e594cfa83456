package gr.brivetia.product.interfaces;

/**
 * Receives the answer of a server request made through Manager, on the main thread: the parsed
 * result (or null) and the HTTP status (0 when the server could not be reached).
 */
public interface ManagerCompleteListener {
    void onComplete(Object object, int code);
}
