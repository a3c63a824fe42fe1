/*
 * Shows a list of TwoRowText entries as TwoRowTextView rows, reusing recycled rows by refilling
 * their name, detail text, icon and item. Items can be added, removed, replaced as a whole list or
 * sorted in place with FileSortComparator, and the item id is simply the position.
 */
package com.android.tcplugins.FileSystem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwoRowTextListAdapter extends BaseAdapter {

	private FileSortComparator sortComparator = new FileSortComparator();

	private List items = new ArrayList();

	private Context context;

	public void addItem(TwoRowText it) {
		items.add(it);
	}
	
	public boolean isSortable() { return false; }

	public void clearItems() {
		items.clear();
	}

	public void removeItem(int position) {
		items.remove(position);
	}

	/**
	 * Out-of-range positions return false rather than throwing.
	 */
	public boolean isSpecialAt(int position) throws IndexOutOfBoundsException {
		try {
			TwoRowText tt = (TwoRowText) items.get(position);
			return tt.isSpecial();
		} catch (IndexOutOfBoundsException e) {
			return false;
		}
	}

	public void setItems(List lit) {
		// Keeps the caller's list itself, so later changes to it show up here and sortItems
		// reorders it.
		items = lit;
	}

	void sortItems(int sortMode, boolean desc, boolean dirsFirst) {
		sortComparator.setSortOrder(sortMode, desc, dirsFirst);
		Collections.sort(items, sortComparator);
	}

	/* class constructor */
	public TwoRowTextListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * @return The number of items in the list
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new TwoRowTextView(context, (TwoRowText) items
					.get(position));
		} else {
			// A recycled view keeps the layout chosen when it was built, with or without a size
			// view, and setInfo handles either.
			TwoRowTextView btv = ((TwoRowTextView) convertView);
			btv.setName(((TwoRowText) items.get(position)).getName());
			btv.setInfo(((TwoRowText) items.get(position)).getDetailText());
			btv.setIcon(((TwoRowText) items.get(position)).getIcon());
			btv.setItem((TwoRowText) items.get(position));
		}
		return convertView;
	}

}
