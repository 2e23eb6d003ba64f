/*
 * Sorts regions by the area of their box: east minus west, times north minus south. Example: a 2
 * by 1 box with area 2 sorts before a 3 by 3 box with area 9.
 */
package app.tasks;

import com.aerostatmaps.munich.myobjects.RegionItem;

import java.util.Comparator;

// Orders regions by the size of their box, smallest first
public final class RegionItemComparator implements Comparator<RegionItem> {
    @Override
    public int compare(RegionItem a, RegionItem b) {
        return Double.compare(area(a), area(b));
    }

    private static double area(RegionItem region) {
        return (region.c3 - region.c1) * (region.c4 - region.c2);
    }
}
