/*
 * Compares two objects as Strings in natural lexicographic order; other types fail with
 * ClassCastException.
 */
package app.sort;

import java.util.Comparator;

public class StringComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        String section1 = (String) o1;
        String section2 = (String) o2;
        return section1.compareTo(section2);
    }
}
