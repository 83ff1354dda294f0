package widget.adapters;

import android.content.Context;

/** Stand-in for the android-wheel library's array adapter (not served): the items a WheelView shows. */
public class ArrayWheelAdapter<T> {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public CharSequence getItemText(int index) {
        // An index out of range throws here, where the library returns null.
        return String.valueOf(items[index]);
    }
}
