/*
 * Room entity for one order row, kept as flat text columns and flags; fields such as products,
 * address, total and qty are plain strings whose format the entity does not check. The four
 * booleans favorite, pending, offline and saved are stored as 0 or 1 and are independent, so one
 * row can carry several of them at once. id is the local key, while order_id and erp_id are
 * separate strings.
 */
package gr.brivetia.product.objects;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "orders" table: orders saved on the device (drafts, favourites, offline and
 * pending ones) and the order history from the server. The flags select the lists of OrderDao.
 */
@Entity(tableName = "orders")
public class Order {
    /**
     * Room generates the id on insert when it is 0, so updating or replacing an existing order
     * needs the id read back from the table; a freshly built object still holds 0.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * order_id has no uniqueness constraint, so two rows can hold the same value.
     */
    private String order_id;
    /**
     * customer is a plain string with no foreign key to the customers table, so clearing customers
     * leaves it untouched.
     */
    private String customer;
    /**
     * favorite, pending, offline and saved each default to false on a new object.
     */
    private boolean favorite;
    private boolean pending;
    private boolean offline;
    private boolean saved;
    private String address;
    /**
     * products holds all of the order's lines in one string, which this entity neither parses nor
     * validates.
     */
    private String products;
    private String comments;
    /**
     * date, time_inserted, created_date and delivery_date are separate text columns, with no date
     * format enforced here.
     */
    private String date;
    private String receipt;
    /**
     * total is text, so sorting or comparing it in SQL works on strings; for example, '10' sorts
     * before '9'.
     */
    private String total;
    private String time_inserted;
    /**
     * qty is also text, with the same string ordering as total.
     */
    private String qty;
    private String created_date;
    private String delivery_date;
    private String product_name;
    private String erp_id;
    /**
     * orderStatus is free text, and no set of allowed values is checked.
     */
    private String orderStatus;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getCustomer() {
        return customer;
    }

    public void setCustomer(String customer) {
        this.customer = customer;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProducts() {
        return products;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTime_inserted() {
        return time_inserted;
    }

    public void setTime_inserted(String time_inserted) {
        this.time_inserted = time_inserted;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getCreated_date() {
        return created_date;
    }

    public void setCreated_date(String created_date) {
        this.created_date = created_date;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public void setDelivery_date(String delivery_date) {
        this.delivery_date = delivery_date;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getErp_id() {
        return erp_id;
    }

    public void setErp_id(String erp_id) {
        this.erp_id = erp_id;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }
}
