package gr.brivetia.product.objects;

import java.util.List;

/**
 * Offers table access, implemented by the kept OffersDao_Impl. Not a Room @Dao, so Room does not
 * write a second OffersDao_Impl.
 */
public interface OffersDao {
    void insert(Offers... offers);

    void delete(Offers offer);

    void update(Offers... offers);

    void cleanTable();

    List<Offers> getOffers();
}
