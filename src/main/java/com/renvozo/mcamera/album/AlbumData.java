/*
 * Holds one process-wide list of image URIs reached through getInstance, with a limit of nine
 * reported by allowAdded; add appends without checking that limit or duplicates, which allowAdded
 * and isSelected let a caller test first.
 */
package com.renvozo.mcamera.album;

import android.net.Uri;

import java.util.ArrayList;

public class AlbumData {
	private final static int MAX_PUZZLE_IMAGE_COUNT = 9;
	public static AlbumData getInstance() {
		return ourInstance;
	}

	/**
	 * Nine is only the starting capacity; the list can grow beyond it.
	 */
	private ArrayList<Uri> mListImageUri = new ArrayList<Uri>(MAX_PUZZLE_IMAGE_COUNT);
	private static AlbumData ourInstance = new AlbumData();

	public AlbumData() {}

	public void initData(ArrayList<Uri> mListImageUri) {
		this.mListImageUri.addAll(mListImageUri);
	}

	public ArrayList<Uri> getAllData() {

		return mListImageUri;
	}

	public int getImageCount() {
		return mListImageUri.size();
	}

	public boolean allowAdded() {
		if (getImageCount() < MAX_PUZZLE_IMAGE_COUNT) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isSelected(Uri item) {
		return mListImageUri.contains(item);
	}

	public void add(Uri uri) {
		mListImageUri.add(uri);
	}

	public void remove(Uri item) {
		mListImageUri.remove(item);
	}

	/**
	 * Indices at or past the end are ignored instead of throwing.
	 */
	public void remove(int index) {
		if (index < getImageCount()) {
			mListImageUri.remove(index);
		}
	}

	public int getIndex(Uri uri) {
		return mListImageUri.indexOf(uri);
	}

	public Uri getData(int index) {
		return mListImageUri.get(index);
	}

	public void clear() {
		mListImageUri.clear();
	}

}
