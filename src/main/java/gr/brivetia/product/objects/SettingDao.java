package gr.brivetia.product.objects;

import java.util.List;

/**
 * Settings table access, implemented by the kept SettingDao_Impl. Not a Room @Dao, so Room does
 * not write a second SettingDao_Impl.
 */
public interface SettingDao {
    void insert(SettingsO... settings);

    void delete(SettingsO setting);

    void update(SettingsO... settings);

    void cleanTable();

    /**
     * The row with this name, or null when there is none.
     */
    SettingsO getSetting(String id);

    List<SettingsO> getSettings();
}
