/*
 * Breaks a string into lines that fit a pixel width measured with a TextPaint. It stops at a line
 * limit and records whether text was cut off. layout resets every field, fills the list of index
 * ranges and returns the widest line's rounded width. isTruncated, getLines and getLastLineWidth
 * report what the most recent layout call left. When truncated with a prefix, the last line is
 * shortened by at least the prefix's width.
 */
package com.zenveza;

import android.text.TextPaint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextLayout {

	private ArrayList lines; // ArrayList < int [] > ( {startIndex, endIndex} )
	private float lastLineWidth;
	private boolean truncated = false;
	private float prefixWidth;
	private float suffixWidth;
	private boolean laidOut;

	public TextLayout() {
		lines = new ArrayList();
	}

 	/**
 	 * areaWidth -1 means no wrapping: one line and its rounded width. Otherwise the lines hold
 	 * inclusive {start, end} indices, at most maxLine of them, and the widest line's rounded width
 	 * is returned, or 0 when there are none.
 	 */
 	public float layout(String txt, String prefix, String suffix, int maxLine,
			float areaWidth, TextPaint paint) {
		
		lines.clear();
		truncated = false;
		lastLineWidth = 0.0f;
		prefixWidth = 0;
		suffixWidth = 0;
		if(areaWidth == -1.0f){
			lines.add(new int[] { 0, txt.length() });
			return (int) (paint.measureText(txt) + 0.5f);
		}else {
			if (prefix != null)
				prefixWidth = paint.measureText(prefix);

			if (suffix != null)
				suffixWidth = paint.measureText(suffix);

			int startIndex = -1;
			float lineWidth = 0;
			boolean allowSpaceSplit = true;

			for (int i = 0; i < txt.length(); i++) {
				if (startIndex == -1)
					startIndex = i;
				// The limit is checked before each character is measured, so any character left
				// after maxLine lines are stored marks the layout truncated.
				if (lines.size() == maxLine) {
					truncated = true;
					break;
				}

				float charWidth = paint.measureText("" + txt.charAt(i));
				boolean newLine = false;
				// containsMultiByte compares the encoded byte count with the char count. One such
				// character anywhere switches the whole text to breaking at the overflowing
				// character, and each character counts an extra 0.5 px.
				boolean multiByte = containsMultiByte(txt);

				if (!multiByte) {
					if (txt.charAt(i) == '\n') {
						lines.add(new int[] { startIndex, i - 1 });
						newLine = true;
					} else if ((lineWidth + charWidth) >= areaWidth) {
						// the loop index steps back so the overflowing characters start the next line
						if ((txt.charAt(i) == ' ' || !allowSpaceSplit)) {
							i--;
							lines.add(new int[] { startIndex, i });
							newLine = true;
						} else {
							float totalLen = lineWidth + charWidth;
							// Steps i back one character at a time until the width fits. For
							// example, with areaWidth 100, lineWidth 95 and a 10 px character, 105
							// drops to 95 after one step. The line then ends before that
							// character, which starts the next line after the loop's i++.
							while (totalLen >= areaWidth) {
								float stepWidth = paint
										.measureText("" + txt.charAt(i));
								totalLen -= stepWidth;
								i--;
							}
							lines.add(new int[] { startIndex, i });
							newLine = true;
						}
					}
				} else {
					if (txt.charAt(i) == '\n') {
						lines.add(new int[] { startIndex, i - 1 });
						newLine = true;
					} else if (lineWidth + charWidth >= areaWidth) {
						lines.add(new int[] { startIndex, i });
						newLine = true;
					}
				}

				if (newLine) {
					startIndex = -1;
					lineWidth = 0;
					// When the next line is the last one allowed, its width shrinks by the prefix
					// and suffix widths and space splitting is switched off, so any overflow on it
					// breaks right at the character.
					if (lines.size() == maxLine - 1) {
						areaWidth -= prefixWidth + suffixWidth;
						allowSpaceSplit = false;
						lineWidth = 0;
					}
				} else {
					if (!multiByte)
						lineWidth += charWidth;
					else
						lineWidth += charWidth + 0.5f;
					// The final character closes the open line, since no newline or overflow ends
					// it.
					if (i == txt.length() - 1)
						lines.add(new int[] { startIndex, i });
				}
			}

			// The widest line is measured before the trim below, so the returned width ignores the
			// shortened last line.
			float maxLineWidth = computeMaxLineWidth(txt, paint);
			if (truncated) {
				int offset[] = (int[]) lines.get(lines.size() - 1);
				lastLineWidth = paint
						.measureText(txt.substring(offset[0], offset[1] + 1));
				if (prefixWidth > 0) {	
					int beginLoc = offset[1];
					int endLoc = beginLoc;
					
					float trimmedWidth = 0;
					// Drops characters from the end of the last line until at least prefixWidth is
					// freed. For example, a 12 px prefix and 5 px characters remove three, so
					// offset[1] moves back three and lastLineWidth falls by 15.
					while (endLoc > 0 && trimmedWidth < prefixWidth) {
						trimmedWidth += paint.measureText(txt.substring(endLoc, endLoc + 1));
						endLoc--;
					}
					lastLineWidth -= trimmedWidth;

					offset[1] = endLoc;
				} else {
					// With no prefix the flag is cleared, so isTruncated is true only when a
					// prefix shortened the last line.
					truncated = false;
				}
			}
			laidOut = true;
			if (lines.size() == 0)
				return 0;
			else if (lines.size() == 1)
				return maxLineWidth;
			else
				return maxLineWidth;
		} 
	}

	private int computeMaxLineWidth(String txt, TextPaint paint) {
		float lineWidth = 0;
		List lines = getLines();
		if (lines.size() > 0) {
			Iterator it = lines.iterator();
			while (it.hasNext()) {
				int[] interval = (int[]) it.next();
				lineWidth = Math.max(lineWidth,
						paint.measureText(txt.substring(interval[0], interval[1] + 1)));
			}
		}
		// Adds 0.5 before rounding, so a widest line of 40.2 px reports 41.
		return Math.round(lineWidth + 0.5f);
	}

	public boolean isTruncated() {
		return truncated;
	}

	public List getLines() {
		return lines;
	}

	public float getLastLineWidth() {
		return lastLineWidth;
	}

	/**
	 * getBytes uses the platform default charset, so the result depends on that encoding.
	 */
	private boolean containsMultiByte(String str) {
		return str.getBytes().length != str.length();
	}

}
