package gr.brivetia.product.fragments.main;

import gr.brivetia.product.search.OrderAndSearchFragment;

/** Home screen 2 of the "main" setting's mainScreen: the OrderAndSearchFragment. */
public class MainScreenTwoFragment extends OrderAndSearchFragment {
}
