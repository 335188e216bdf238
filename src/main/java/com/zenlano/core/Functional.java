/*
 * Runs a caller-supplied Function over each item of a collection in the collection's iteration
 * order. The results are collected into a new list, or into a map of new lists keyed by the
 * function's result. The input collection is read but never changed, and every call builds a fresh
 * result.
 */
package com.zenlano.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * map, filter and groupBy over collections, keeping the collection's order.
 */
public final class Functional
{
    public interface Function<F, T>
    {
        T apply(F from);
    }

    private Functional()
    {
    }

    public static <F, T> List<T> map(Collection<F> items, Function<F, T> function)
    {
        // Sized to items.size() up front, because map always yields exactly one result per item.
        List<T> result = new ArrayList<T>(items.size());
        for (F item : items)
        {
            result.add(function.apply(item));
        }
        return result;
    }

    public static <T> List<T> filter(Collection<T> items, Function<T, Boolean> predicate)
    {
        List<T> result = new ArrayList<T>();
        for (T item : items)
        {
            // The Boolean result is unboxed here, so a predicate that returns null throws
            // NullPointerException.
            if (predicate.apply(item))
            {
                result.add(item);
            }
        }
        return result;
    }

    /** The items grouped by key, keys in first-seen order. */
    public static <T, K> Map<K, List<T>> groupBy(Collection<T> items, Function<T, K> keyFunction)
    {
        Map<K, List<T>> result = new LinkedHashMap<K, List<T>>();
        for (T item : items)
        {
            K key = keyFunction.apply(item);
            // Keys are matched with equals and hashCode. A null key also works, because
            // LinkedHashMap accepts it. For example, keys a, b, a give {a=[first, third],
            // b=[second]}.
            List<T> group = result.get(key);
            if (group == null)
            {
                group = new ArrayList<T>();
                result.put(key, group);
            }
            group.add(item);
        }
        return result;
    }
}
