/*
 * A singleton that swaps line breaks and tabs for letter tokens so that text fits on a single
 * line, and back again. rntEncode first collapses double spaces, then replaces CRLF, CR, LF and
 * tab with their tokens. rntDecode restores the four tokens, and emptyDecode strips both the raw
 * characters and the tokens.
 */
package com.fenrotro.util;

public class JsonRNT {
	private JsonRNT() {
		
	}
	private static JsonRNT instance = new JsonRNT();

	public static JsonRNT getInstance() {
		return instance;
	}
	public String rntDecode(String str) {
		String fstr = str;
		fstr = fstr.replaceAll("okrnok","\r\n");
		fstr = fstr.replaceAll("okrok","\r");
		fstr = fstr.replaceAll("oknok","\n");
		fstr = fstr.replaceAll("oktok","\t");
		
		return fstr;
	}
	public String rntEncode(String str) {
		String fstr = str;
		// A single pass replaces each pair only once, so four spaces become two, not one.
		fstr = fstr.replaceAll("  ", " ");
		// CRLF is replaced before lone CR and LF so that the pair becomes the single okrnok token.
		fstr = fstr.replaceAll("\r\n","okrnok");
		fstr = fstr.replaceAll("\r","okrok");
		fstr = fstr.replaceAll("\n","oknok");
		fstr = fstr.replaceAll("\t","oktok");
		fstr = fstr.replaceAll("\r\n\r\n","okrnok");
		fstr = fstr.replaceAll("\r\r","okrok");
		fstr = fstr.replaceAll("\n\n","oknok");
		fstr = fstr.replaceAll("\t\t","oktok");
		
		return fstr;
	}
	public String emptyDecode(String str) {
		String fstr = str;
		fstr = fstr.replaceAll("\r\n","");
		fstr = fstr.replaceAll("\r","");
		fstr = fstr.replaceAll("\n","");
		fstr = fstr.replaceAll("\t","");
		fstr = fstr.replaceAll("okrnok","");
		fstr = fstr.replaceAll("okrok","");
		fstr = fstr.replaceAll("oknok","");
		fstr = fstr.replaceAll("oktok","");
		
		return fstr;
	}

}
