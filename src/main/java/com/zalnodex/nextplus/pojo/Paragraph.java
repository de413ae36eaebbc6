/*
 * Parcelable holder for one block of an article body: writeToParcel and the Parcel constructor
 * move header, text and pictures in the same order, and getSpannableText turns the stored HTML
 * into styled text.
 */
package com.zalnodex.nextplus.pojo;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;

import java.util.ArrayList;

/**
 * One block of an article body: an optional header, HTML text and the pictures shown with it.
 */
public class Paragraph implements Parcelable {

	private String header;
	private String text;
	private ArrayList<Image> imageList;

	public Paragraph() {
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The HTML text as styled text, with its links kept as URL spans.
	 */
	public Spanned getSpannableText() {
		// A null text becomes an empty Spanned instead of reaching fromHtml; the result is built
		// anew on each call, not cached.
		return Html.fromHtml(text == null ? "" : text);
	}

	public ArrayList<Image> getImageList() {
		return imageList;
	}

	public void setImageList(ArrayList<Image> imageList) {
		this.imageList = imageList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.header);
		dest.writeString(this.text);
		// A null list is written as -1, which createTypedArrayList reads back as null, so a
		// paragraph without pictures keeps a null list.
		dest.writeTypedList(this.imageList);
	}

	/**
	 * Reads must follow the write order exactly, header, text, then images; reordering either side
	 * shifts every later value.
	 */
	public Paragraph(Parcel in) {
		this.header = in.readString();
		this.text = in.readString();
		this.imageList = in.createTypedArrayList(Image.CREATOR);
	}

	public static final Parcelable.Creator<Paragraph> CREATOR = new Parcelable.Creator<Paragraph>() {
		@Override
		public Paragraph createFromParcel(Parcel source) {
			return new Paragraph(source);
		}

		@Override
		public Paragraph[] newArray(int size) {
			return new Paragraph[size];
		}
	};
}
