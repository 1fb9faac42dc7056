/*
 * Converts bytes to Base64 text and back using the standard 64-character alphabet with = padding.
 * encode packs each 3 bytes into 24 bits and emits four 6-bit characters, inserting CRLF after
 * every 60 output characters. decode skips whitespace between 4-character groups, which lets it
 * read encode's own line breaks, and stops at the first padding character.
 */
package com.belsaro.android.lib.util;

import java.io.OutputStream;

public class Base64 {

	static final char[] charTab;
	
	static {
		charTab = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	}

	public static String encode(byte[] content) {
		return encode(content, 0, content.length, null).toString();
	}
	
	public static StringBuffer encode(byte[] arr, int pos, int count,StringBuffer b) {
		if(b==null)
			b = new StringBuffer(arr.length*3/2);

		int end = pos + count;
		int rest = end - 3;
		int i = pos;
		int count76 = 0;
		// Each full triple is packed into 24 bits; for example, bytes 0x4D 0x61 0x6E become
		// 0x4D616E, whose 6-bit groups 19, 22, 5 and 46 give TWFu.
		while(i <= rest) {
			int i3 = (arr[i]&0xFF) << 16 | 
			(arr[i + 1]&0xFF) << 8 | (arr[i + 2]&0xFF) ;
			b.append(charTab[i3 >> 18 & 0x3F]);
			b.append(charTab[i3 >> 12 & 0x3F]);
			b.append(charTab[i3 >>  6 & 0x3F]);
			b.append(charTab[i3 & 0x3F]);
			i+=3;

			// line break after every 15 groups (60 characters)
			if(count76>=14) {
				b.append("\r\n");
				count76=0;
			} else {
				count76++;
			}
		}

		// One or two leftover bytes are zero-filled on the right. Two leftover bytes yield three
		// characters plus one =, and one leftover byte yields two characters plus ==.
		if(i == end-2) {
			int v = (arr[i]&0xFF) << 16 | (arr[i + 1] &0xFF) << 8 ;
			b.append(charTab[v >> 18 & 0x3F]);
			b.append(charTab[v >> 12 & 0x3F]);
			b.append(charTab[v >>  6 & 0x3F]);
			b.append("=");
		} else if(i == end-1) {
			int v = (arr[i] &0xFF) << 16;
			b.append(charTab[v >> 18 & 0x3F]);
			b.append(charTab[v >> 12 & 0x3F]);
			b.append("==");
		}
		return b;
	}
	
	static int decode(char c) {
		if (c >= 'A' && c <= 'Z') return c - 65;
		else if (c >= 'a' && c <= 'z') return c - 97 + 26;
		else if (c >= '0' && c <= '9') return c - 48 + 26 + 26;
		else switch (c) {
		case '+': return 62;
		case '/': return 63;
		// Padding maps to 0, so it adds nothing to the 24-bit group it sits in.
		case '=': return 0;
		default: throw new RuntimeException("unexpected code: " + c);
		}
	}
	
	public static byte[] decode(String s) {		 
		java.io.ByteArrayOutputStream bout = new java.io.ByteArrayOutputStream();
		try {
			decode(s, bout);
		} catch (java.io.IOException e) {
			throw new RuntimeException();
		} 
		return bout.toByteArray();
	}
	
	public static void decode(String s, OutputStream out) throws java.io.IOException {

		int i =0, len = s.length();

		while (true) {			
			while (i < len && s.charAt(i) <= ' ') i++;
			if (i == len) break;
			int tri = (decode(s.charAt(i)) << 18)
			+ (decode(s.charAt(i + 1)) << 12)
			+ (decode(s.charAt(i + 2)) << 6)
			+ (decode(s.charAt(i + 3)));

			out.write((tri >> 16) & 255);
			// A = in third place means the group held one byte, and in fourth place two, and
			// decoding stops there.
			if (s.charAt(i + 2) == '=') break;
			out.write((tri >> 8) & 255);
			if (s.charAt(i + 3) == '=') break;
			out.write(tri & 255);
			
			i += 4;
		}

	}
}
