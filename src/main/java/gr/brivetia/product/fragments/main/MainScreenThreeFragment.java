package gr.brivetia.product.fragments.main;

import gr.brivetia.product.search.OrderAndSearchDropdownFragment;

/** Home screen 3 of the "main" setting's mainScreen: the OrderAndSearchDropdownFragment. */
public class MainScreenThreeFragment extends OrderAndSearchDropdownFragment {
}
