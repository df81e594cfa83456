/*
 * Relays callbacks from the mother category row to SearchResultsFragment: a position scrolls that
 * row's RecyclerView, and a picked category is bound back into the fragment.
 */
package gr.brivetia.product.search2;

import androidx.recyclerview.widget.RecyclerView;

import gr.brivetia.product.interfaces.FragmentListener;
import gr.brivetia.product.objects.MotherCategory;

class CategoryAdapterListener  implements FragmentListener {
    final SearchResultsFragment fragment;
    final RecyclerView recyclerView;
    CategoryAdapterListener(SearchResultsFragment fragment, RecyclerView recyclerView)
    {
        this.fragment= fragment;
        this.recyclerView=recyclerView;
    }
    @Override
    public void onComplete(Object object, int pos) {
        //Scroll the list to the given position
        if (recyclerView != null) {
            recyclerView.scrollToPosition(pos);
        }
    }

    @Override
    public void onCompleteAdapter(Object object, String type){
        // The object must be a MotherCategory or the cast throws; the fragment's own context and
        // root view are handed back to it.
        fragment .bindMotherCategory(fragment .context, fragment .rootView, (MotherCategory) object,type);
    }
}
