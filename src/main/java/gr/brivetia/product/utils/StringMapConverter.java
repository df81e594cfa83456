package gr.brivetia.product.utils;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Stores a Map<String,String> (SettingsO's colours) as one JSON text column and reads it back.
 */
public class StringMapConverter {
    private static final Type MAP_TYPE = new TypeToken<Map<String, String>>() {}.getType();

    @TypeConverter
    public static String fromStringMap(Map<String, String> map) {
        return map == null ? null : new Gson().toJson(map);
    }

    @TypeConverter
    public static Map<String, String> fromString(String value) {
        return value == null ? null : new Gson().fromJson(value, MAP_TYPE);
    }
}
