/*
 * Removes, in place, the elements of a list that appear in a given set or list, keeping the
 * remaining elements in their order.
 */
package com.zenribex.nasi.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CollectionUtil {

  public static <T> void removeAll(List<T> from, Set<? extends T> subject) {
    if (subject.isEmpty()) {
      return;
    }

    List<T> oldList = new ArrayList<>(from);
    from.clear();
    int needRemove = subject.size();

    for (T oldData : oldList) {

      // At most subject.size() elements are removed, so once that many matches are dropped, later
      // duplicates stay: [a, a, b] minus {a} gives [a, b].
      if (needRemove != 0 && subject.contains(oldData)) {
        needRemove -= 1;
        continue;
      }

      from.add(oldData);
    }
  }

  public static <T> void removeAll(List<T> from, List<T> subject) {
    if (subject.isEmpty()) {
      return;
    }

    // Deduplicating first makes a subject of [a, a] remove only one a, as the set form does.
    LinkedHashSet<T> temp = new LinkedHashSet<>(subject);

    List<T> oldList = new ArrayList<>(from);
    from.clear();
    int needRemove = temp.size();

    for (T oldData : oldList) {

      if (needRemove != 0 && temp.contains(oldData)) {
        needRemove -= 1;
        continue;
      }

      from.add(oldData);
    }
  }
}
