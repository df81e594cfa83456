package gr.brivetia.product.objects;

/**
 * One value of a filter (an element of Filters.tdata): its alias, which is also the image name of
 * a brand, and its names in Greek and English.
 */
public class Translation {
    private String alias;
    private String el;
    private String en;

    public String getAlias() {
        return alias;
    }

    public String getEl() {
        return el;
    }

    public String getEn() {
        return en;
    }

    /**
     * The alias: FilterAdapter checks it as the image name of the value.
     */
    @Override
    public String toString() {
        return alias;
    }
}
