package gr.brivetia.product.objects;

/**
 * One characteristic of a product (name and value), parsed from Product.getCharacteristics(); url
 * is an optional link shown with it.
 */
public class Characteristics {
    private String name;
    private String value;
    private String url;

    public Characteristics(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getUrl() {
        return url;
    }
}
