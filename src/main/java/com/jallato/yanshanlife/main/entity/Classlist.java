/*
 * Lists classes whose Data rows implement the picker's item interface, so they can fill a picker
 * wheel directly.
 */
package com.jallato.yanshanlife.main.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.io.Serializable;
import java.util.ArrayList;

public class Classlist {

    public ArrayList<Data> data;

    public class Data implements Serializable, IPickerViewData {
        public String name;
        public String term_id;

        //PickerView
        @Override
        public String getPickerViewText() {
            // The picker labels each row by name alone; term_id is never shown.
            return this.name;
        }
    }
}
