/*
 * Immutable description of one bottom tab: the fragment class it shows, its label and its drawable
 * resource id, all fixed at construction.
 */
package com.torbevan.bgy.model;

/**
 * 首页底部的一个标签：对应的 Fragment、文字和图标
 */
public class Model_tabHostItem {

	private Class<?> fragment;
	private String text;
	private int drawableResId;

	public Model_tabHostItem(Class<?> fragment, String text, int drawableResId) {
		this.fragment = fragment;
		this.text = text;
		this.drawableResId = drawableResId;
	}

	public Class<?> getFragment() {
		return fragment;
	}

	public String getText() {
		return text;
	}

	public int getDrawableResId() {
		return drawableResId;
	}
}
