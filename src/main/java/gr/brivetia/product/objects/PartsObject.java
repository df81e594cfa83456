package gr.brivetia.product.objects;

/**
 * One row of the part-search picker: the name shown and the id chosen.
 */
public class PartsObject {
    private final String name;
    private final String id;

    public PartsObject(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
