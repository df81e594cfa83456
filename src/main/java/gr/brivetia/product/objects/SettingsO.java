/*
 * Holds one named settings row as a bean that Room maps column by column, building it through the
 * implicit no-argument constructor and each field's setter. Most values are text. Numbers and
 * flags use boxed Integer and Boolean, so an absent value stays null instead of becoming 0 or
 * false. The colors map is turned into text and back by the StringMapConverter class named on the
 * entity.
 */
package gr.brivetia.product.objects;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import gr.brivetia.product.utils.StringMapConverter;
import java.util.Map;

/**
 * Room entity for the "settings" table: one row per setting name ("layout", "main", "item", ...).
 * Columns, order and types follow SettingDao_Impl; the colours map is stored as one text column.
 */
@Entity(tableName = "settings")
@TypeConverters(StringMapConverter.class)
public class SettingsO {
    /**
     * The name is the primary key and must not be null, and getSetting looks rows up by it.
     */
    @NonNull
    @PrimaryKey
    private String name;
    private String time;
    /**
     * A boxed Integer, which is null when unset. Unboxing it into an int throws a
     * NullPointerException, so callers check for null first.
     */
    private Integer plusAftertime;
    private Integer plusBeforetime;
    private String logo;
    /**
     * Colour settings are plain strings. Turning them into colour values is left to the caller,
     * which must also handle null.
     */
    private String mainColor;
    private String textColor;
    private String buttonColor;
    private String tabColor;
    private String sideMenuColor;
    private String headerColor;
    private String email;
    private String map;
    private String phone;
    private String fax;
    private String site;
    private String address;
    /**
     * Boolean rather than boolean, so there are three states: true, false and null for unset. Room
     * stores them as 1, 0 and NULL.
     */
    private Boolean status;
    private String multiAddress;
    /**
     * mainScreen, tabs, tabsMenu and layout are nullable Integers like the two above. Compare them
     * with equals, or unbox them only after a null check, because == on two Integer objects
     * compares identity outside the small cached range of -128 to 127.
     */
    private Integer mainScreen;
    private Boolean header;
    private Integer tabs;
    private Integer tabsMenu;
    private Integer layout;
    private Boolean tabIcons;
    private String navigationButtonColor;
    private String navigationButtontextColor;
    private String actionBarColor;
    private String saveButton;
    private String cancelButton;
    private String orderButton;
    /**
     * The capital M is part of the column name and of the JSON key. Renaming the field renames the
     * column, which changes the Room schema.
     */
    private String MoreButton;
    private String backgroundColor;
    private String tabsTextColor;
    private String textColorSideMenu;
    private String checkoutHeaderTextColor;
    /**
     * Text here, unlike Product's float discount, so it must be parsed before any arithmetic.
     */
    private String discount;
    /**
     * The social links are plain strings and are null when the row has none.
     */
    private String facebook;
    private String youtube;
    private String instagram;
    private String linkedin;
    /**
     * Read and written whole through StringMapConverter, which rebuilds the stored text from the
     * full map. Changing the map without saving the row leaves the stored text as it was.
     */
    private Map<String, String> colors;

    /**
     * Never null for a row read from the table, because the key column is non-null. A new object
     * has null here until setName is called.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Integer getPlusAftertime() {
        return plusAftertime;
    }

    public void setPlusAftertime(Integer plusAftertime) {
        this.plusAftertime = plusAftertime;
    }

    public Integer getPlusBeforetime() {
        return plusBeforetime;
    }

    public void setPlusBeforetime(Integer plusBeforetime) {
        this.plusBeforetime = plusBeforetime;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getMainColor() {
        return mainColor;
    }

    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(String buttonColor) {
        this.buttonColor = buttonColor;
    }

    public String getTabColor() {
        return tabColor;
    }

    public void setTabColor(String tabColor) {
        this.tabColor = tabColor;
    }

    public String getSideMenuColor() {
        return sideMenuColor;
    }

    public void setSideMenuColor(String sideMenuColor) {
        this.sideMenuColor = sideMenuColor;
    }

    public String getHeaderColor() {
        return headerColor;
    }

    public void setHeaderColor(String headerColor) {
        this.headerColor = headerColor;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getMultiAddress() {
        return multiAddress;
    }

    public void setMultiAddress(String multiAddress) {
        this.multiAddress = multiAddress;
    }

    public Integer getMainScreen() {
        return mainScreen;
    }

    public void setMainScreen(Integer mainScreen) {
        this.mainScreen = mainScreen;
    }

    public Boolean getHeader() {
        return header;
    }

    public void setHeader(Boolean header) {
        this.header = header;
    }

    public Integer getTabs() {
        return tabs;
    }

    public void setTabs(Integer tabs) {
        this.tabs = tabs;
    }

    public Integer getTabsMenu() {
        return tabsMenu;
    }

    public void setTabsMenu(Integer tabsMenu) {
        this.tabsMenu = tabsMenu;
    }

    public Integer getLayout() {
        return layout;
    }

    public void setLayout(Integer layout) {
        this.layout = layout;
    }

    public Boolean getTabIcons() {
        return tabIcons;
    }

    public void setTabIcons(Boolean tabIcons) {
        this.tabIcons = tabIcons;
    }

    public String getNavigationButtonColor() {
        return navigationButtonColor;
    }

    public void setNavigationButtonColor(String navigationButtonColor) {
        this.navigationButtonColor = navigationButtonColor;
    }

    public String getNavigationButtontextColor() {
        return navigationButtontextColor;
    }

    public void setNavigationButtontextColor(String navigationButtontextColor) {
        this.navigationButtontextColor = navigationButtontextColor;
    }

    public String getActionBarColor() {
        return actionBarColor;
    }

    public void setActionBarColor(String actionBarColor) {
        this.actionBarColor = actionBarColor;
    }

    public String getSaveButton() {
        return saveButton;
    }

    public void setSaveButton(String saveButton) {
        this.saveButton = saveButton;
    }

    public String getCancelButton() {
        return cancelButton;
    }

    public void setCancelButton(String cancelButton) {
        this.cancelButton = cancelButton;
    }

    public String getOrderButton() {
        return orderButton;
    }

    public void setOrderButton(String orderButton) {
        this.orderButton = orderButton;
    }

    public String getMoreButton() {
        return MoreButton;
    }

    public void setMoreButton(String MoreButton) {
        this.MoreButton = MoreButton;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getTabsTextColor() {
        return tabsTextColor;
    }

    public void setTabsTextColor(String tabsTextColor) {
        this.tabsTextColor = tabsTextColor;
    }

    public String getTextColorSideMenu() {
        return textColorSideMenu;
    }

    public void setTextColorSideMenu(String textColorSideMenu) {
        this.textColorSideMenu = textColorSideMenu;
    }

    public String getCheckoutHeaderTextColor() {
        return checkoutHeaderTextColor;
    }

    public void setCheckoutHeaderTextColor(String checkoutHeaderTextColor) {
        this.checkoutHeaderTextColor = checkoutHeaderTextColor;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    /**
     * Returns the held map itself, not a copy, so edits made through it change this object at
     * once.
     */
    public Map<String, String> getColors() {
        return colors;
    }

    public void setColors(Map<String, String> colors) {
        this.colors = colors;
    }
}
