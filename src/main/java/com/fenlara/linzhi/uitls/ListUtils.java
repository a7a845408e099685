package com.fenlara.linzhi.uitls;

import com.fenlara.linzhi.domain.WordsList;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * List helpers for the character search results.
 */
public class ListUtils {

    /**
     * Keeps the first element for each distinct value of the named field (for example
     * "bookName": one row per copybook), in the original order.
     */
    public static <T> List<T> setTypesAndDistinct(List<T> list, String fieldName) {
        List<T> result = new ArrayList<>();
        Set<Object> seen = new HashSet<>();
        for (T item : list) {
            if (seen.add(fieldValue(item, fieldName))) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * The rows that come from the given copybook.
     */
    public static List<WordsList.DataBean> filterByBookId(List<WordsList.DataBean> list, int bookId) {
        List<WordsList.DataBean> result = new ArrayList<>();
        for (WordsList.DataBean item : list) {
            if (item.getBookId() == bookId) {
                result.add(item);
            }
        }
        return result;
    }

    private static Object fieldValue(Object item, String fieldName) {
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(item);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("No field " + fieldName + " in " + item.getClass().getName());
    }
}
