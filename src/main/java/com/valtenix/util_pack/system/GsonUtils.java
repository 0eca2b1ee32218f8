package com.valtenix.util_pack.system;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * One shared Gson for the JSON bodies that are read or written whole.
 */
public class GsonUtils {

    private static final Gson GSON = new Gson();

    /**
     * Parses json into the given type, for example Result of UploadFileResult. Throws Gson's
     * JsonSyntaxException when the text does not have that shape.
     */
    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
