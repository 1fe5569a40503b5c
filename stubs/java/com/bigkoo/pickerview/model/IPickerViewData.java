// Stands in for the Android-PickerView library (com.bigkoo.pickerview): an option that names itself.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
