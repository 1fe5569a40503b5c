/*
 * Picker entry whose shown text, from getPickerViewText, is name; id and num are carried along
 * with it.
 */
package com.jallato.yanshanlife.my.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

public class Tags implements IPickerViewData {
	/**
	 * Takes name, num, id, while the fields are declared id then num; swapping the two int
	 * arguments compiles without error.
	 */
	public Tags(String name, int num, int id) {
		this.name = name;
		this.id = id;
		this.num = num;
	}

	public String name;//Tags名字
	public int id;
	public int num;

	public String getPickerViewText() {

		return name;
	}
}
