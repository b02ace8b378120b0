/* Stand-in for Android-PickerView's OnItemSelectedListener (com.contrarywind, not served here): told when the user moves a wheel to an item. */
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
