package gr.brivetia.product.objects;

import java.util.List;

/**
 * One row of a product's general page: a label, its value and the type that picks the row's
 * layout ("title", "text", "text-price", "portion", "description", "comments", "dropdown", ...).
 * A "dropdown" row offers its options.
 */
public class ItemViewFields {
    private final String title;
    private final String value;
    private final String type;
    private List<String> options;

    public ItemViewFields(String title, String value, String type) {
        this.title = title;
        this.value = value;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public String getType() {
        return type;
    }

    public List<String> getOptions() {
        return options;
    }
}
