/*
 * Splits a string at any character from a delimiter set and also exposes the tokens as an
 * Enumeration. hasMoreTokens only looks ahead, while nextToken moves the shared position past
 * leading delimiters and then past one token, so runs of delimiters produce no empty tokens. split
 * works around this by putting a space before each delimiter and trimming every token.
 */
package vodafone.menion.android.smartmaps.utils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.NoSuchElementException;

public class DelimitedTokenizer implements Enumeration {
	private String delimiters;
	private int position;
	private String input;

	/**
	 * A null input throws at once; a null delimiter set is accepted but makes every token method
	 * throw.
	 */
	public DelimitedTokenizer(String str, String delim) {
		if (str == null) {
			throw new NullPointerException();
		}
		this.input = str;
		this.delimiters = delim;
		this.position = 0;
	}

	/**
	 * Example: "a;;b" becomes "a ; ;b", which yields "a", "", "b" after trimming. A trailing
	 * delimiter, as in "a;", yields no final empty token, and a null s throws.
	 */
	public static ArrayList split(String s, String delim) {
		ArrayList arr = new ArrayList();
		// We add one space in order to emulate empty tokens on successive
		// delimiters (e.g. ;;;)
		String s_mod = s.replace(delim, " " + delim);
		DelimitedTokenizer st = new DelimitedTokenizer(s_mod, delim);
		while (st.hasMoreTokens()) {
			arr.add(st.nextToken().trim());
		}
		return arr;
	}

	public boolean hasMoreTokens() {
		if (delimiters == null) {
			throw new NullPointerException();
		}

		boolean rv;
		int i;
		final String strg = input;
		final int strgmax = strg.length();
		final String delim = delimiters;

		// position is not moved here; a remainder made only of delimiters reports no tokens.
		if (position < strgmax) {
			rv = false;

			for (i = position; i < strgmax; i++) {
				if (delim.indexOf(strg.charAt(i), 0) == -1) {
					rv = true;
					break;
				}
			}
		} else {
			rv = false;
		}

		return rv;
	}

	public String nextToken() {
		if (delimiters == null) {
			throw new NullPointerException();
		}

		int i;
		int j;
		String rv;
		final String strg = input;
		final int strgmax = strg.length();
		final String delim = delimiters;

		i = position;
		j = strgmax;

		if (i < j) {
			while (i < j) {
				if (delim.indexOf(strg.charAt(i), 0) >= 0) {
					i++;
				} else {
					break;
				}
			}

			// position now marks the first character of the token; the loop below moves it to the
			// delimiter that ends the token, which the next call skips.
			position = i;

			if (i < j) {
				for (++position; position < j; ++position) {
					if (delim.indexOf(strg.charAt(position), 0) >= 0) {
						rv = strg.substring(i, position);
						return rv;
					}
				}

				rv = strg.substring(i);
				return rv;
			}
		}

		// Reached when only delimiters, or nothing, remain after position.
		throw new NoSuchElementException();
	}

	@Override
	public boolean hasMoreElements() {
		return hasMoreTokens();
	}

	@Override
	public Object nextElement() {
		return nextToken();
	}
}
