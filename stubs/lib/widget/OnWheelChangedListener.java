package widget;

/** Stand-in for the android-wheel library's change listener (not served): told when the current item changes. */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
