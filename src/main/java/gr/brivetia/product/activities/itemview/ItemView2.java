package gr.brivetia.product.activities.itemview;

/**
 * The product page opened when the "item" setting's layout is 2; it is the same screen as
 * ItemView.
 */
public class ItemView2 extends ItemView {
}
