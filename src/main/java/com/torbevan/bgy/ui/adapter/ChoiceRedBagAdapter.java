/*
 * Inherits all row and list behaviour from RedBagAdapter, adding only the constructor.
 */
package com.torbevan.bgy.ui.adapter;

import android.content.Context;

/**
 * 投资时选择投资券的列表，行与"我的投资券"相同（RedBagAdapter）。
 */
public class ChoiceRedBagAdapter extends RedBagAdapter {

	public ChoiceRedBagAdapter(Context context) {
		super(context);
	}
}
