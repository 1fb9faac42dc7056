/*
 * Converts text to int, long or double, returning a fallback default instead of throwing, and cuts
 * doubles to two decimals or conditionally bumps them at the third. The one-argument converters
 * delegate to the two-argument forms with a default of zero.
 */
package com.belsaro.android.lib.util;

public class NumberUtil
{
	/**
	 * Entry i holds ten to the power i, for i from 0 to 6.
	 */
	public static final int[] MULTIPLY = new int[] {1, 10, 100, 1000, 10000, 100000, 1000000};
	
// -------------------------------------------------------------------------
	
	public static int convertStringToInteger(String aValue)
	{
		return convertStringToInteger(aValue, 0);
	}
	
	/**
	 * Any failure, such as null, empty, non-numeric or out-of-range text, is swallowed and leaves
	 * aDefaultValue as the result.
	 */
	public static int convertStringToInteger(String aValue, int aDefaultValue)
	{
		int bRet = aDefaultValue;

		try
		{
			bRet = Integer.parseInt(aValue);
		}
		catch (Exception e) { }
		
		return bRet;
	}
	
	public static long convertStringToLong(String aValue)
	{
		return convertStringToLong(aValue, 0);
	}
	
	public static long convertStringToLong(String aValue, long aDefaultValue)
	{
		long bRet = aDefaultValue;

		try
		{
			bRet = Long.parseLong(aValue);
		}
		catch (Exception e) { }
		
		return bRet;
	}
	
	public static double convertStringToDouble(String aValue)
	{
		return convertStringToDouble(aValue, 0);
	}
	
	public static double convertStringToDouble(String aValue, double aDefaultValue)
	{
		double bRet = aDefaultValue;
		
		try
		{
			bRet = Double.valueOf(aValue);
		}
		catch(Exception e)
		{
			// The retry runs on the swapped text, so "1,5" fails the first parse, becomes "1.5"
			// and yields 1.5; if the retry also fails, or the text is null, the default stays.
			try
			{
				// riprova scambiando punto e virgola come separatore decimale
				aValue = convertPointToCommaAndCommaToPoint(aValue);
				bRet = Double.valueOf(aValue);
			}
			catch (Exception e2) { }
		}
		return bRet;
	}

	public static double arrotonda3(double importoDaArrotondare)
	{
		double nuovoImporto = importoDaArrotondare;
		boolean isRounded = false;
		long valore;
		double fraction;

		// sposto la virgola di 3 cifre
		valore = (long) ( importoDaArrotondare*1000 );

		// estraggo la terza cifra decimale
		fraction = valore % 10;
		// Only third decimal digits 6 to 9 add 0.005: 1.237 gives 1237, digit 7, result 1.242,
		// while 1.235 comes back unchanged.
		if ( fraction > 5 )
		{
			// arrotondo per eccesso in base al valore dei decimali
			nuovoImporto = importoDaArrotondare + 0.005;
			isRounded = true;
		}

		if ( !isRounded )
		{
			// lascio l'importo invariato
			nuovoImporto = importoDaArrotondare;
		}

		return nuovoImporto;
	}

	private static String convertPointToCommaAndCommaToPoint(String aValue)
	{
		StringBuffer sb = new StringBuffer(aValue);
		int count = sb.length();
		
		for(int i=0; i < count; i++)
		{
			if(sb.charAt(i) == '.') sb.setCharAt(i, ',');
			else if(sb.charAt(i) == ',') sb.setCharAt(i, '.');
		}
		return sb.toString();
	}
	
	public static double fissa2Decimali(double aValue)
	{
		// Truncates toward zero rather than rounding: 3.789 becomes 378, then 3.78, and -1.239
		// becomes -1.23.
		return (double) ( (long) (aValue * 100) ) / 100d;
	}
}
