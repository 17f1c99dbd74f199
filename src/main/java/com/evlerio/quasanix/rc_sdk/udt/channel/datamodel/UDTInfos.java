/*
 * Generic holder that replaces, appends and reads items in one internal ArrayList, and returns
 * null for an out-of-range index instead of throwing. getGroup returns that list itself, so
 * changes made through it affect the holder.
 */
package com.evlerio.quasanix.rc_sdk.udt.channel.datamodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class UDTInfos<T> {
	private final List<T> mGroup;
	
	public UDTInfos() {
		mGroup = new ArrayList<T>();
	}
	
	/**
	 * Clears the list before appending, so passing a null or empty list leaves the holder empty.
	 */
	public void setGroup(List<T> group) {
		mGroup.clear();
		addGroup(group);
	}
	
	public void setGroup(T[] group) {
		setGroup(Arrays.asList(group));
	}
	
	public void addGroup(List<T> group) {
		// A null or empty list is ignored, so nothing is added.
		if(group != null && group.size() > 0) {
			mGroup.addAll(group);
		}
	}
	
	public void addGroup(T[] group) {
		addGroup(Arrays.asList(group));
	}
	
	public void addItem(T t) {
	    mGroup.add(t);
	}

	public T getItem(int index) {
		if(index < 0 || index >= mGroup.size()) {
			return null;
		}
		return mGroup.get(index);
	}
	
	public List<T> getGroup() {
		return mGroup;
	}
	
	public void clear() {
		mGroup.clear();
	}
}
