/*
 * One shared Gson, set up to skip every field whose declared type is a Throwable, serves serialize
 * and both deserialize forms.
 */
package com.dorlaza.wecats.common.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

/**
 * JSON 与 bean 互转 (Gson): JSON 的字段名即 bean 的字段名, 未知字段忽略, 缺少的字段保持默认值,
 * transient 字段和异常类型的字段 (如 APPResponse 的 exception) 不读不写.
 */
public class JsonSerializer {
    private static JsonSerializer instance = new JsonSerializer();

    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // Matches Throwable and all of its subclasses by the field's declared type.
            return Throwable.class.isAssignableFrom(f.getDeclaredClass());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No whole class is skipped; exclusion works field by field.
            return false;
        }
    }).create();

    private JsonSerializer() {
    }

    public static JsonSerializer getInstance() {
        return instance;
    }

    public String serialize(Object object) {
        return gson.toJson(object);
    }

    public <T> T deserialize(String json, Class<T> cls) {
        // Malformed JSON makes Gson throw JsonSyntaxException.
        return gson.fromJson(json, cls);
    }

    /**
     * 集合: collectionClass 为集合类型 (如 ArrayList.class), elementClass 为元素类型
     */
    @SuppressWarnings("unchecked")
    public <T> T deserialize(String json, Class<T> collectionClass, Class<?> elementClass) {
        // Builds a type such as ArrayList<ImageBean>, so the elements become elementClass objects
        // rather than Gson's generic maps.
        return (T) gson.fromJson(json, TypeToken.getParameterized(collectionClass, elementClass).getType());
    }
}
