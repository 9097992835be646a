package com.telrodex.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.List;

/**
 * ArrayAdapter whose two addAll overloads also work below Honeycomb, where ArrayAdapter has no
 * addAll; on those versions they add the items one at a time through add.
 */
public class ArrayAdapterCompat<T> extends ArrayAdapter<T> {

	public ArrayAdapterCompat(Context context, int textViewResourceId, List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	@SuppressLint("NewApi")
	public void addAll(Collection<? extends T> collection) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.addAll(collection);
		} else {
			// With notify-on-change left on, each add notifies observers, so this path can refresh
			// the list once per item rather than once in total.
			for (T element : collection) {
				super.add(element);
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void addAll(T ... elements) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.addAll(elements);
		} else {
			for (T element : elements) {
				super.add(element);
			}
		}
	}
}
