/*
 * Keeps strings in an ArrayList whose last element is the top; keepFirst trims the stack back to
 * its bottom element.
 */
package com.renverix.clients.mobilecarticket.dialogs;

import java.util.ArrayList;

/**
 * 字符串栈
 */
public final class StringStack {
	private ArrayList<String> items = new ArrayList<String>();

	/**
	 * 保持第一个元素，其余全部移除
	 */
	public final void keepFirst() {
		// Removes from the end, e.g. with size 3 it removes index 2, then 1; an empty or
		// one-element stack stays unchanged.
		int size = items.size();
		for (int i = 1; i < size; i++) {
			items.remove(size - i);
		}
	}

	public final void push(String item) {
		items.add(item);
	}

	public final boolean isEmpty() {
		return items == null || items.size() == 0;
	}

	public final void clear() {
		items.clear();
	}

	public final String peek() {
		// Calling this or pop on an empty stack throws IndexOutOfBoundsException.
		return items.get(items.size() - 1);
	}

	public final void pop() {
		items.remove(items.size() - 1);
	}

	public final int size() {
		return items.size();
	}

}
