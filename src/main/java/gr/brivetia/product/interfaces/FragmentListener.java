package gr.brivetia.product.interfaces;

/**
 * Hands a result from an adapter or a server request back to the screen that owns it: a value with
 * its position, or a value with its kind.
 */
public interface FragmentListener {
    void onComplete(Object object, int position);

    void onCompleteAdapter(Object object, String type);
}
