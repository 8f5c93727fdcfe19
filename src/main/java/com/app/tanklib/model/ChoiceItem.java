package com.app.tanklib.model;

import java.io.Serializable;

/**
 * One entry of a choice list: its code (index) and the text shown (itemName). Two items are equal
 * when their codes are, so a list can be searched with an item made from a code alone.
 */
public class ChoiceItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String index;

	public String itemName;

	public ChoiceItem() {
	}

	public ChoiceItem(String index) {
		this.index = index;
	}

	public ChoiceItem(String index, String itemName) {
		this.index = index;
		this.itemName = itemName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof ChoiceItem)) {
			return false;
		}
		String other = ((ChoiceItem) o).index;
		return index == null ? other == null : index.equals(other);
	}

	@Override
	public int hashCode() {
		return index == null ? 0 : index.hashCode();
	}
}
