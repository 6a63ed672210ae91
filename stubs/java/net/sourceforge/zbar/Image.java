/*
 * Stand-in for ZBar's Android binding: a camera frame whose first width * height bytes are the
 * grey (Y800) plane. Y800 is the only format that the app hands over.
 */
package net.sourceforge.zbar;

public class Image {
	final int width;
	final int height;
	byte[] data;

	/**
	 * Unlike ZBar's Image, format is ignored.
	 */
	public Image(int width, int height, String format) {
		this.width = width;
		this.height = height;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
