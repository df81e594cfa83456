/*
 * Stores each cart line as a snapshot of the product fields the cart needs. It is keyed by code,
 * so one product has at most one line. Room fills it through the implicit no-argument constructor
 * and the setters. When its JSON is read as a Product, the Product fields with no counterpart
 * here, such as team, brand or categoryCode, stay at their defaults.
 */
package gr.brivetia.product.objects;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "product_orders" table: one line of the current cart, keyed by product code.
 * Its JSON is read back as a Product, so shared fields keep Product's names.
 */
@Entity(tableName = "product_orders")
public class ProductOrder {
    /**
     * The same key as the catalogue Product uses, so ProductOrderDao's REPLACE insert overwrites
     * the earlier line for a product instead of adding a second one.
     */
    @NonNull
    @PrimaryKey
    private String code;
    private String description;
    private String url;
    private String type;
    private boolean specialOffer;
    private String specialOfferPercentage;
    /**
     * Both the column and the JSON key are isNew, matching Product, so the flag survives the round
     * trip through Product.
     */
    private boolean isNew;
    private int avail1;
    /**
     * price and price_clean keep Product's names and its float type, so a line read back as a
     * Product carries both values.
     */
    private float price;
    private float price_clean;
    private String fpa;
    private String pricePerType;
    private String neto;
    /**
     * This is the value that ProductOrderDao.getProductPortion reads back for the code.
     */
    private int portion;
    /**
     * multiplePortion and minPortion have the same names as in Product, so values copied from a
     * Product land in the same JSON keys. This class stores them without any check against
     * portion.
     */
    private int multiplePortion;
    private int minPortion;
    /**
     * ProductOrderDao.insertComments writes this in place. A later REPLACE insert of the same code
     * overwrites it with whatever the new object holds.
     */
    private String comments;
    private String brandUrl;
    private String consumption;
    private String wetGrip;
    private float noise;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSpecialOffer() {
        return specialOffer;
    }

    public void setSpecialOffer(boolean specialOffer) {
        this.specialOffer = specialOffer;
    }

    public String getSpecialOfferPercentage() {
        return specialOfferPercentage;
    }

    public void setSpecialOfferPercentage(String specialOfferPercentage) {
        this.specialOfferPercentage = specialOfferPercentage;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getAvail1() {
        return avail1;
    }

    public void setAvail1(int avail1) {
        this.avail1 = avail1;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getPrice_clean() {
        return price_clean;
    }

    public void setPrice_clean(float price_clean) {
        this.price_clean = price_clean;
    }

    public String getFpa() {
        return fpa;
    }

    public void setFpa(String fpa) {
        this.fpa = fpa;
    }

    public String getPricePerType() {
        return pricePerType;
    }

    public void setPricePerType(String pricePerType) {
        this.pricePerType = pricePerType;
    }

    public String getNeto() {
        return neto;
    }

    public void setNeto(String neto) {
        this.neto = neto;
    }

    public int getPortion() {
        return portion;
    }

    public void setPortion(int portion) {
        this.portion = portion;
    }

    public int getMultiplePortion() {
        return multiplePortion;
    }

    public void setMultiplePortion(int multiplePortion) {
        this.multiplePortion = multiplePortion;
    }

    public int getMinPortion() {
        return minPortion;
    }

    public void setMinPortion(int minPortion) {
        this.minPortion = minPortion;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public String getConsumption() {
        return consumption;
    }

    public void setConsumption(String consumption) {
        this.consumption = consumption;
    }

    public String getWetGrip() {
        return wetGrip;
    }

    public void setWetGrip(String wetGrip) {
        this.wetGrip = wetGrip;
    }

    public float getNoise() {
        return noise;
    }

    public void setNoise(float noise) {
        this.noise = noise;
    }
}
