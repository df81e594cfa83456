/*
 * Holds one catalogue product as a plain bean that Room and Gson both fill field by field. Room
 * maps each private field to a column of the same name through its getter and setter pair. Gson,
 * with no annotations here, reads each JSON key into the field of the same name. Renaming a field
 * therefore changes both the column that ProductDao's queries name and the JSON key that is read.
 * Room builds rows through the no-argument constructor and the setters, because the one-argument
 * constructor is marked @Ignore.
 */
package gr.brivetia.product.objects;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Room entity for the "products" table: the catalogue, also parsed from the server's JSON with Gson.
 * A product built with only a code and no team is a header row of a list.
 */
@Entity(tableName = "products")
public class Product {
    /**
     * The code is the primary key, so inserting a Product whose code is null fails. For a code
     * already stored, ProductDao.insertAll with REPLACE swaps out the whole existing row.
     */
    @NonNull
    @PrimaryKey
    private String code;
    private String description;
    private String url;
    private String type;
    private String typeAlias;
    /**
     * Null on rows built with the one-argument constructor. getGamaProducts sorts by this column
     * first, and in ascending order SQLite puts null before any text, so rows without a team come
     * first.
     */
    private String team;
    /**
     * The column name order is an SQL keyword, which is why ProductDao quotes it as `order` in its
     * ORDER BY clauses, and any new query on it must do the same. Within one team it sets the
     * sequence of the products.
     */
    private int order;
    private float price;
    /**
     * Kept apart from price as its own column. The underscore stays in the name because the column
     * and the JSON key both take the field name as written.
     */
    private float price_clean;
    private String pricePerType;
    private String extraCharges;
    private float discount;
    /**
     * These two are held as text, not numbers, so any arithmetic on them needs the caller to parse
     * them and to handle a null or empty value first.
     */
    private String fpa;
    private String neto;
    private boolean specialOffer;
    private String specialOfferPercentage;
    /**
     * Stored in the column isNew, which is the name ProductDao.getNewProducts filters on.
     */
    private boolean isNew;
    /**
     * The filter column of getGamaProducts, getGamaProductsPage, getGamaProductsCount and
     * getGamaProductByCategory. Room stores a boolean as the integer 0 or 1, and it binds the
     * boolean argument of those queries the same way.
     */
    private boolean gama;
    private boolean lowstock;
    private boolean byRequest;
    private boolean animated;
    private boolean full;
    /**
     * These whole-number quantities stay at 0 when the JSON has no key for them, because Gson then
     * leaves the field at its default.
     */
    private int portion;
    private int pallet;
    private int box;
    private int multiplePortion;
    private int minPortion;
    private int avail1;
    /**
     * Matched against the _id of a category row. The subcategory filters compare it directly, and
     * the main-category filters go through that category's mother.
     */
    private String categoryCode;
    private String subcategoryCode;
    private String specialCategoryCode;
    private String speedIndexCode;
    private String brand;
    private String brandUrl;
    private String dimension;
    private String consumption;
    private String wetGrip;
    private float noise;
    private String characteristics;
    private String position;
    private String deliveryDate;
    private String detailDescription;
    /**
     * Also written on its own by ProductDao.insertComments. A later insertAll that carries this
     * product replaces the row, and with it any comments stored locally, unless the new object
     * holds them too.
     */
    private String comments;

    /**
     * Room's constructor. Every field starts at its Java default (null, 0 or false) until the
     * setters run.
     */
    public Product() {
    }

    @Ignore
    public Product(String code) {
        // Only the key is set here, and every other field keeps its default, so such a product has
        // a null team and zero prices.
        this.code = code;
    }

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

    public String getTypeAlias() {
        return typeAlias;
    }

    public void setTypeAlias(String typeAlias) {
        this.typeAlias = typeAlias;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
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

    public String getPricePerType() {
        return pricePerType;
    }

    public void setPricePerType(String pricePerType) {
        this.pricePerType = pricePerType;
    }

    public String getExtraCharges() {
        return extraCharges;
    }

    public void setExtraCharges(String extraCharges) {
        this.extraCharges = extraCharges;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getFpa() {
        return fpa;
    }

    public void setFpa(String fpa) {
        this.fpa = fpa;
    }

    public String getNeto() {
        return neto;
    }

    public void setNeto(String neto) {
        this.neto = neto;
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

    public boolean isGama() {
        return gama;
    }

    public void setGama(boolean gama) {
        this.gama = gama;
    }

    public boolean isLowstock() {
        return lowstock;
    }

    public void setLowstock(boolean lowstock) {
        this.lowstock = lowstock;
    }

    public boolean isByRequest() {
        return byRequest;
    }

    public void setByRequest(boolean byRequest) {
        this.byRequest = byRequest;
    }

    public boolean getAnimated() {
        return animated;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean getFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }

    public int getPortion() {
        return portion;
    }

    public void setPortion(int portion) {
        this.portion = portion;
    }

    public int getPallet() {
        return pallet;
    }

    public void setPallet(int pallet) {
        this.pallet = pallet;
    }

    public int getBox() {
        return box;
    }

    public void setBox(int box) {
        this.box = box;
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

    public int getAvail1() {
        return avail1;
    }

    public void setAvail1(int avail1) {
        this.avail1 = avail1;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getSubcategoryCode() {
        return subcategoryCode;
    }

    public void setSubcategoryCode(String subcategoryCode) {
        this.subcategoryCode = subcategoryCode;
    }

    public String getSpecialCategoryCode() {
        return specialCategoryCode;
    }

    public void setSpecialCategoryCode(String specialCategoryCode) {
        this.specialCategoryCode = specialCategoryCode;
    }

    public String getSpeedIndexCode() {
        return speedIndexCode;
    }

    public void setSpeedIndexCode(String speedIndexCode) {
        this.speedIndexCode = speedIndexCode;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public void setBrandUrl(String brandUrl) {
        this.brandUrl = brandUrl;
    }

    public String getDimension() {
        return dimension;
    }

    public void setDimension(String dimension) {
        this.dimension = dimension;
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

    public String getCharacteristics() {
        return characteristics;
    }

    public void setCharacteristics(String characteristics) {
        this.characteristics = characteristics;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public String getDetailDescription() {
        return detailDescription;
    }

    public void setDetailDescription(String detailDescription) {
        this.detailDescription = detailDescription;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
