/*
 * Stand-in for the maker's JSON library: a JSON object as an ordered map. Parsing and writing are
 * handed on to Jackson.
 */
package com.alibaba.fastjson2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

public class JSONObject extends LinkedHashMap<String, Object> {

    // Objects and arrays inside parsed text come back as JSONObject and JSONArray.
    static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new SimpleModule()
                    .addAbstractTypeMapping(Map.class, JSONObject.class)
                    .addAbstractTypeMapping(List.class, JSONArray.class))
            .registerModule(new JavaTimeModule())
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    /**
     * Parses a JSON object; null for null or blank text.
     */
    public static JSONObject parseObject(String text) {
        if (text == null || text.isBlank()) {
            return null;
        }
        try {
            return MAPPER.readValue(text, JSONObject.class);
        } catch (JsonProcessingException e) {
            // Throws IllegalArgumentException here, where fastjson2 throws its JSONException.
            throw new IllegalArgumentException("not a JSON object: " + e.getOriginalMessage(), e);
        }
    }

    public static String toJSONString(Object object, JSONWriter.Feature... features) {
        try {
            return List.of(features).contains(JSONWriter.Feature.PrettyFormat)
                    ? MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(object)
                    : MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("can't write JSON: " + e.getOriginalMessage(), e);
        }
    }

    /**
     * The value as text: a string as it is, any other value as its JSON text.
     */
    public String getString(String key) {
        Object value = get(key);
        return value == null || value instanceof String ? (String) value : toJSONString(value);
    }

    public JSONObject getJSONObject(String key) {
        // A text value throws ClassCastException here; fastjson2 parses it into an object.
        return (JSONObject) get(key);
    }

    public JSONArray getJSONArray(String key) {
        return (JSONArray) get(key);
    }
}
