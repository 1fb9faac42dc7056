/*
 * String helpers for padding, trimming, quoting for queries, substring replacement, hex encoding
 * and decoding, digit checks and character counting. Most methods pass their input through trim,
 * which turns null into an empty string.
 */
package com.belsaro.android.lib.util;

import java.util.regex.Pattern;

public class StringUtil
{
	/**
	 * Fifty spaces that getSpace slices.
	 */
	private static final String multiSpace = StringUtil.getStringOf(' ', 50);

	static final byte[] HEX_CHAR_TABLE =
		{	(byte)'0', (byte)'1', (byte)'2', (byte)'3',
			(byte)'4', (byte)'5', (byte)'6', (byte)'7',
			(byte)'8', (byte)'9', (byte)'a', (byte)'b',
			(byte)'c', (byte)'d', (byte)'e', (byte)'f'	};

	 public static String getStringOf(char aChar, int aCount)
	 {
	 	String retValue = "";
	 	
	 	
	 	for(int i=0; i<aCount; i++)
	 	{
	 		retValue += "" + aChar;
	 	}
	 	
	 	return retValue;
	 }
	 
	 public static String getStringEndFill(String aString, int aLength)
	 {
	 	String retValue = aString;
	 	
	 	// Pads on the right to aLength; a string already that long or longer is returned
	 	// unchanged, so "ab" with 5 gives "ab   ".
	 	for (int i=0; i<aLength-aString.length(); i++)
	 	{
	 		retValue += " ";
	 	}
	 	
	 	return retValue;
	 }
	 
	 public static String getStringEndFillOf(String aString, int aLength, char aChar)
	 {
	 	String retValue = aString;
	 	
	 	for (int i=0; i<aLength-aString.length(); i++)
	 	{
	 		retValue += String.valueOf(aChar);
	 	}
	 	
	 	return retValue;
	 }
	 
	 	
	 /**
	 * Ritorna una sringa di spazi della lunghezza indicata a pati se indicata minore di 0
	 * @param aLenght	Lunghezza
	 * @return			Stringa di spazi
	 */
	static public String getSpace (int aLenght){

		// A negative length gives one space; other lengths must run from 0 to 50.
		if(aLenght < 0) aLenght = 1;
		
		return multiSpace.substring(0, aLenght);
	}
	
	static public String trim(String aStr)
	{
		if(aStr != null) aStr = aStr.trim();
		else aStr = "";
		return aStr;
	}
	
	static public String trimAndRemoveNewLine(String aValue)
	{
		aValue = trim(aValue);
		return aValue.replace('\n', ' ');
	}

	/**
	 * 
	 * Aggiunge il doppio ap alle stringhe che contengono l'apice
	 * Aggiunge inizio e fine stringa l'apice per delimitare il valore da inserire nella query
	 */
	static public String quote(String aSTR)
	{
		String ap = "'";
		
		int i;
		String ris = "", s = "";

		if (aSTR == null) aSTR = "";
		
		for(i=0;i<aSTR.length();i++){
			s = aSTR.substring(i,i+1);
			// Each single quote is doubled and the whole result is wrapped in quotes, so it's
			// becomes 'it''s'; null yields ''.
			if (s.equalsIgnoreCase("'")){
				ris = ris+s+s;
			} else {
				ris += s;
			}
		}
		
		return ap + ris + ap;
	}
	
	public static String replace(String aBaseString,String aSearchSTR,String aReplaceSTR)
	{
		// All three arguments are trimmed first, and null becomes empty.
		char [] ba = trim(aBaseString).toCharArray();
		
		char [] ha = trim(aSearchSTR).toCharArray();
		char [] fa = trim(aReplaceSTR).toCharArray();

		StringBuffer sb = new StringBuffer();
		int j;
		for(int i=0;i<ba.length;i++){
			// An empty search string matches nothing, so the base string comes back as it is.
			if (ha.length > 0 && ba[i] == ha[0]){
				boolean trouve = true;
				for(j=0;j<ha.length && trouve;j++){
					if (i+j >= ba.length || ba[i+j] != ha[j]) trouve = false;
				} 
				
				if (trouve) {
					sb.append(fa);
					// Matches are replaced left to right without overlap; skipping ha.length-1
					// here plus the loop step moves past the matched text, so "a-b-c" with "-" and
					// "+" gives "a+b+c".
					i += ha.length-1;
				} else {
					sb.append(ba[i]);
				}
			} else {
				sb.append(ba[i]);
			}
		} 		
		return sb.toString();
	}	
	
	/**
	 * Converte un arry di bite in una stringa esadecimale
	 * 
	 * @param aVal
	 * @return
	 */
    public static String getHexString(byte [] aVal){
        byte [] Buff = new byte[2*aVal.length];
        int j=0;
        for (int i=0; i<aVal.length; i++) {
            // Masking with 0xFF stops sign extension, so byte -1 becomes 255 and encodes as "ff",
            // high nibble first.
            int k = (int)aVal[i] & 0xFF;
            Buff[j++] = HEX_CHAR_TABLE[k >>> 4];
            Buff[j++] = HEX_CHAR_TABLE[k & 0xF];
        }

        return (new String(Buff));
    }
	
    /**
     * Converte una stringa esadecimale in un array di bite
     * 
     * @param aVal
     * @return
     */
	public static byte[] getByteArray(String aVal){
		int len = aVal.length();
		byte[] data = new byte[len / 2];
		// Input length must be even; each pair of hex digits forms one byte, so "0aff" gives 0x0a
		// and 0xff.
		for (int i = 0; i < len; i += 2) {
			data[i / 2] = (byte) ((Character.digit(aVal.charAt(i), 16) << 4) + Character
					.digit(aVal.charAt(i + 1), 16));
		}
		return data;
	}
	
	/**
	 * Conta quante volte sono presenti tutti i caratteri nel parametro
	 * chars, la sringa str
	 * @param str
	 * @param chars
	 * @return
	 */
	public static int countOccurrences(String str, String chars) {
		str = trim(str);
		// Every character outside the set in chars is removed and the rest counted: "banana" with
		// "an" leaves "anana", so 5.
		// chars is quoted, so ']', '^', '-' or '\' count as themselves; no chars count nothing.
		return (str.length()>0 && trim(chars).length()>0 ? str.replaceAll("[^"+Pattern.quote(trim(chars))+"]", "").length() : 0);
	}
	
	public static boolean isNumber(String num) {
		boolean ret = false;
		try {
			// Accepts whatever Double.parseDouble accepts, such as "1e3" or "NaN"; null or
			// malformed text gives false.
			Double.parseDouble(num);
			ret = true;
		} catch (Exception e){}
		return ret;
	}
}
