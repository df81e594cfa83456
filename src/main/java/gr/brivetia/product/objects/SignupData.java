package gr.brivetia.product.objects;

/**
 * One field of the new-customer form, from the JSON of the "signup" module: the key sent to the
 * server, the label shown, the kind of input ("text", "email", "phone", "number") and whether it
 * must be filled.
 */
public class SignupData {
    private String alias;
    private String title;
    private String type;
    private boolean required;

    public String getAlias() {
        return alias;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public boolean isRequired() {
        return required;
    }
}
