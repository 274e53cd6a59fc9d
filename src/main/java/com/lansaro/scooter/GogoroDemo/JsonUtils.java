package com.lansaro.scooter.GogoroDemo;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;

import org.joda.time.DateTime;

/**
 * Gson for this package: only Expose fields are bound; date-times are read from ISO text and byte
 * arrays from Base64 text.
 */
public class JsonUtils {
    /**
     * Built once and shared, which is fine because Gson is thread-safe. Only deserializers are
     * registered, so serialize writes byte arrays and dates in Gson's default form.
     */
    private static final Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .registerTypeAdapter(DateTime.class, (JsonDeserializer<DateTime>) (json, type, context) -> new DateTime(json.getAsString()))
            .registerTypeAdapter(byte[].class, (JsonDeserializer<byte[]>) (json, type, context) -> Base64.decode(json.getAsString(), Base64.DEFAULT))
            .create();

    public static <T> T deserialize(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String serialize(Object object) {
        return gson.toJson(object);
    }
}
