package com.norvomex.firefly.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapUtils {

    /* Combines multiple maps into one. The values in later maps override the same keys in earlier maps. */
    public static <TKey, TNestedKey, TValue> Map<TNestedKey, TValue> combineAndExtractInnerMaps(Map<TKey, Map<TNestedKey, TValue>> nestedMap) {
        Map<TNestedKey, TValue> flattenedMap = new HashMap<>();

        // Loop through each id to a map
        for (TKey key : nestedMap.keySet()) {
            Map<TNestedKey, TValue> innerMap = nestedMap.get(key);

            // put those key value pairs  into flattened map
            for (TNestedKey nestedKey : innerMap.keySet()) {
                flattenedMap.put(nestedKey, innerMap.get(nestedKey));
            }
        }

        return flattenedMap;
    }

    /**
     * If two old keys map to the same new key, only one value survives. A key missing from keysMap
     * makes Map.get return null, so its value is stored under null.
     */
    public static <K, V, X> Map<K, X> replaceKeys(Map<V, X> map, Map<V, K> keysMap) {
        Map<K, X> newMap = new HashMap<>();
        for (V key : map.keySet()) {
            newMap.put(keysMap.get(key), map.get(key));
        }

        return newMap;
    }


    /**
     * Concatenates the lists in the map's iteration order and keeps duplicates, so the element
     * order follows whatever order the map type gives.
     */
    public static <K, V> List<V> combineListValues(Map<K, List<V>> map) {
        List<V> combined = new ArrayList<>();
        for (List<V> list : map.values()) {
            combined.addAll(list);
        }

        return combined;
    }
}
