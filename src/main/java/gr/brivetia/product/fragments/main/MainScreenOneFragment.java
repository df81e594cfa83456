package gr.brivetia.product.fragments.main;

import gr.brivetia.product.search.OrderFragment;

/** Home screen 1 of the "main" setting's mainScreen: the OrderFragment. */
public class MainScreenOneFragment extends OrderFragment {
}
