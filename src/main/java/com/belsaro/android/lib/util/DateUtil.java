/*
 * Converts between Date values and fixed-position text in several day/month/year and
 * hour/minute/second layouts chosen by the int constants, and builds sortable yyyyMMddHHmmss
 * numbers. Parsing reads digits at fixed offsets and writes them into a Calendar for the current
 * moment, so any field not in the text keeps its present value. Failures return a caller-supplied
 * fallback instead of throwing. convertDateToString and the createDateFromStrings overloads reuse
 * one static StringBuffer, one call at a time under the class lock, clearing it before each use
 * and returning a toString copy, so results stay valid after later calls.
 */
package com.belsaro.android.lib.util;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	
	public static final int TIMETYPE_HH_DUEPUNTI_MM_DUEPUNTI_SS = 20;
	public static final int TIMETYPE_HH_DUEPUNTI_MM = 21;
	public static final int TIMETYPE_HHMMSS = 22;
	
	public static final int DATETYPE_YYYY_MM_DD = 1;
	public static final int DATETYPE_DD_BARRA_MM_BARRA_YYYY = 2;
	public static final int DATETYPE_DDMMYYYY = 4;
	public static final int DATETYPE_DDMMYY = 5;
	public static final int DATETYPE_DD_BARRA_MM_BARRA_YY = 6;
	public static final int DATETYPE_YYYYMMDD = 7;
	
	/**
	 * Values 0, 1 and 2 equal the positions of day, month and year in the array splitDateToStrings
	 * returns.
	 */
	public static final int GIORNO = 0;
	public static final int MESE = 1;
	public static final int ANNO = 2;
	
	private final static StringBuffer sb = new StringBuffer("");
	
	
	/**
	 * Method to return a Date starting from a string containing a date.
	 * @param data
	 * @param formatoData: one of the DATETYPE constants of this class
	 * @return the parsed date, or the current date if parsing fails
	 */
	public static Date convertStringToDate(String data, int formatoData){
		// The fallback is created here, so a failed parse yields the moment of the call.
		return convertStringToDate(data, formatoData, new Date());
	}
	public static Date convertStringToDate(String data, int formatoData, Date dataDefault){
		
		int giorno = 0;
		int mese = 0;
		int anno = 0;
		
		// Each case slices digits at fixed offsets, skipping separators; for DD/MM/YYYY they are
		// 0-2, 3-5 and 6-10. The month is lowered by one because Calendar.MONTH counts from 0, so
		// 03 becomes 2. Short input or non-digits throw inside the try and return dataDefault.
		switch(formatoData){
			
			case DateUtil.DATETYPE_YYYY_MM_DD: // YYYY-MM-DD
				try {
					anno = Integer.parseInt(data.substring(0, 4));
					mese = Integer.parseInt(data.substring(5, 7))-1;
					giorno = Integer.parseInt(data.substring(8, 10));
				}catch (Exception e) {
					return dataDefault;
				}
				break;
			case DateUtil.DATETYPE_DD_BARRA_MM_BARRA_YYYY: // DD/MM/YYYY
				try {
					giorno = Integer.parseInt(data.substring(0, 2));
					mese = Integer.parseInt(data.substring(3, 5))-1;
					anno = Integer.parseInt(data.substring(6, 10));
				}catch (Exception e) {
					return dataDefault;
				}
				break;
			case DateUtil.DATETYPE_DDMMYYYY: // DDMMYYYY
				try {
					giorno = Integer.parseInt(data.substring(0, 2));
					mese = Integer.parseInt(data.substring(2, 4))-1;
					anno = Integer.parseInt(data.substring(4, 8));
				}catch (Exception e) {
					return dataDefault;
				}
				break;
			case DateUtil.DATETYPE_DDMMYY: // DDMMYY
				try {
					giorno = Integer.parseInt(data.substring(0, 2));
					mese = Integer.parseInt(data.substring(2, 4))-1;
					// Two-digit years are offset by 2000, so any two-digit year lands between 2000
					// and 2099.
					anno = Integer.parseInt(data.substring(4, 6)) +2000;
				}catch (Exception e) {
					return dataDefault;
				}
				break;
			case DateUtil.DATETYPE_DD_BARRA_MM_BARRA_YY: // DD/MM/YY
				try {
					giorno = Integer.parseInt(data.substring(0, 2));
					mese = Integer.parseInt(data.substring(3, 5))-1;
					anno = Integer.parseInt(data.substring(6, 8)) +2000;
				}catch (Exception e) {
					return dataDefault;
				}
				break;
			case DateUtil.DATETYPE_YYYYMMDD: // YYYYMMDD
				try {
					anno = Integer.parseInt(data.substring(0, 4));
					mese = Integer.parseInt(data.substring(4, 6))-1;
					giorno = Integer.parseInt(data.substring(6, 8));
				}catch (Exception e) {
					return dataDefault;
				}
				break;
		}
		
		
		try {
			// Starting from the current instant keeps the present hour, minute, second and
			// millisecond in the result. Calendar is lenient by default, so a day past the month's
			// end rolls into the next month rather than failing.
			Calendar c = Calendar.getInstance();
			c.set(Calendar.DAY_OF_MONTH, giorno);
			c.set(Calendar.MONTH, mese);
			c.set(Calendar.YEAR, anno);
			
			return new Date(c.getTime().getTime());
		} catch (Exception e) {
			return dataDefault;
		}
		

	}
	
	
	/**
	 * Method to return a Date starting from a string containing a time. 
	 * @param data
	 * @param tipo
	 * @return Date
	 */
	public static Date convertStringToTime(String data, int tipo){
		// Both fallbacks are the current moment: the parsed time is applied to today, and a
		// failure also yields now.
		return convertStringToTime(data, tipo, new Date(), new Date());
	}
	public static Date convertStringToTime(String data, int tipo, Date dataDefault, Date oraDefault){
		
		int ora = 0, minuti=0, secondi = 0;
		
		try {
			// A type matching no case leaves all three fields at zero, giving midnight on
			// dataDefault's day.
			switch(tipo){
				
				case DateUtil.TIMETYPE_HH_DUEPUNTI_MM_DUEPUNTI_SS: // HH:MM:SS
					ora = Integer.parseInt(data.substring(0, 2));
					minuti = Integer.parseInt(data.substring(3, 5));
					secondi = Integer.parseInt(data.substring(6, 8));
				break;
				case DateUtil.TIMETYPE_HH_DUEPUNTI_MM: // HH:MM
					ora = Integer.parseInt(data.substring(0, 2));
					minuti = Integer.parseInt(data.substring(3, 5));
				break;
				case DateUtil.TIMETYPE_HHMMSS: // HHMMSS
					ora = Integer.parseInt(data.substring(0, 2));
					minuti = Integer.parseInt(data.substring(2, 4));
					secondi = Integer.parseInt(data.substring(4, 6));
				break;
			}
			
			Calendar c = Calendar.getInstance();
			// The date part and the milliseconds come from dataDefault; only hour, minute and
			// second are replaced.
			c.setTime(dataDefault);
			c.set(Calendar.HOUR_OF_DAY, ora);
			c.set(Calendar.MINUTE, minuti);
			c.set(Calendar.SECOND, secondi);
			
			return new Date(c.getTime().getTime());
		}catch (Exception e) {
			return oraDefault;
		}
		
	}
	
	
	/**
	 * Method to return an array of Strings of the day, month, year taken from a date. 
	 * @param date
	 * @return an array di String in this order: day/month/year
	 */
	public static String[] splitDateToStrings(Date date){
		// Formatting through DD/MM/YYYY gives fixed offsets, and substring(6) keeps the whole year
		// however many digits it has. A null date formats the current one.
		String dateCompleta = convertDateToString(date, DateUtil.DATETYPE_DD_BARRA_MM_BARRA_YYYY);
		String giorno = dateCompleta.substring(0, 2);
		String mese = dateCompleta.substring(3, 5);
		String anno = dateCompleta.substring(6);
		
		return new String[] { giorno, mese, anno };
	}
	
	
	/**
	 * Method that starting from a string, returns a Date. 
	 * @param data: chain of the type gg/mm/year.
	 * @return data
	 */
	public static Date createDateFromStrings(String data){
		// The text must be at least six characters long, with the day at 0-2 and the month at 3-5;
		// shorter input throws here, outside convertStringToDate's fallback.
		String dateCompleta = data;
		String giorno = dateCompleta.substring(0, 2);
		String mese = dateCompleta.substring(3, 5);
		String anno = dateCompleta.substring(6);
		
		return createDateFromStrings(giorno, mese, anno);
	}
	
	
	
	
	/**
	 * Method to return a Date starting from day, month and year which are String type. 
	 * @param giorno
	 * @param mese
	 * @param anno
	 * @return data 
	 */
	public static synchronized Date createDateFromStrings(String giorno, String mese, String anno){

		// The pieces are joined as DD/MM/YYYY and parsed at fixed offsets. Single-digit parts such
		// as 5 must already be zero-padded, or the slices misalign and the current date is
		// returned.
		sb.setLength(0);

		sb.append(giorno).append("/");
		sb.append(mese).append("/");
		sb.append(anno);
		
		return convertStringToDate(sb.toString(), DateUtil.DATETYPE_DD_BARRA_MM_BARRA_YYYY);
	}
	
	
	
	/**
	 * Method to return a Date starting from day, month and year which are String type. 
	 * @param giorno
	 * @param mese
	 * @param anno
	 * @param oraDefault: date returned if parsing fails
	 * @return data 
	 */
	public static synchronized Date createDateFromStrings(String giorno, String mese, String anno, Date oraDefault){

		// Same as the three-argument form, except that oraDefault rather than the current date
		// comes back on failure.
		sb.setLength(0);

		sb.append(giorno).append("/");
		sb.append(mese).append("/");
		sb.append(anno);
		
		return convertStringToDate(sb.toString(), DateUtil.DATETYPE_DD_BARRA_MM_BARRA_YYYY, oraDefault);
	}
	
	

	/**
	 * Method to return a String starting from a Date taking into account different formats of print. 
	 * @param data: date to be formatted.
	 * @param tipo: formatting datatype (inside this class)
	 * @return data
	 */
	public static synchronized String convertDateToString(Date data, int tipo){

		Calendar c = Calendar.getInstance();
		// A null date leaves the Calendar at the current moment, so now is formatted.
		if(data!=null){
			c.setTime(data);
		}
		int giorno = c.get(Calendar.DAY_OF_MONTH);
		int mese = c.get(Calendar.MONTH)+1;
		int anno = c.get(Calendar.YEAR);

		switch(tipo){

			case DateUtil.DATETYPE_YYYY_MM_DD: // YYYY-MM-DD
				sb.setLength(0);
				sb.append(anno).append("-");
				// Values below 10 get a leading 0, so month 3 prints as 03.
				sb.append((mese<10?"0":"")+mese).append("-");
				sb.append((giorno<10?"0":"")+giorno);
			break;
			case DateUtil.DATETYPE_DD_BARRA_MM_BARRA_YYYY: // DD/MM/YYYY
				sb.setLength(0);
				sb.append((giorno<10?"0":"")+giorno).append("/");
				sb.append((mese<10?"0":"")+mese).append("/");
				sb.append(anno);
			break;
			case DateUtil.DATETYPE_DDMMYYYY: // DDMMYYYY
				sb.setLength(0);
				sb.append((giorno<10?"0":"")+giorno);
				sb.append((mese<10?"0":"")+mese);
				sb.append(anno);
			break;
			case DateUtil.DATETYPE_DDMMYY: // DDMMYY
				sb.setLength(0);
				sb.append((giorno<10?"0":"")+giorno);
				sb.append((mese<10?"0":"")+mese);
				// Characters 2-4 of the year text give its last two digits; this relies on a
				// four-digit year.
				sb.append(String.valueOf(anno).substring(2, 4));
			break;
			case DateUtil.DATETYPE_DD_BARRA_MM_BARRA_YY: // DD/MM/YY
				sb.setLength(0);
				sb.append((giorno<10?"0":"")+giorno).append("/");
				sb.append((mese<10?"0":"")+mese).append("/");
				sb.append(String.valueOf(anno).substring(2, 4));
			break;
			
			case DateUtil.DATETYPE_YYYYMMDD: // YYYYMMDD
				sb.setLength(0);
				sb.append(anno);
				sb.append((mese<10?"0":"")+mese);
				sb.append((giorno<10?"0":"")+giorno);
			break;
			
			// Unknown types fall back to DD/MM/YYYY.
			default: // DD/MM/YYYY
				sb.setLength(0);
				sb.append((giorno<10?"0":"")+giorno).append("/");
				sb.append((mese<10?"0":"")+mese).append("/");
				sb.append(anno);
			
		}
		
		return sb.toString();

	}

	
	
	/**
	 * Method to return a String starting from a Date, containing the time. 
	 * @param data
	 * @param type
	 * @return data
	 */
	public static String convetTimeToString(Date data, int type){
		
		String result = "";
		
		Calendar c = Calendar.getInstance();
		c.setTime(data);
		int ore = c.get(Calendar.HOUR_OF_DAY);
		int minuti = c.get(Calendar.MINUTE);
		int secondi = c.get(Calendar.SECOND);
		
		// A type matching no case returns the empty string.
		switch(type){
			case DateUtil.TIMETYPE_HH_DUEPUNTI_MM_DUEPUNTI_SS: // HH:MM:SS
				result = (ore<10?"0":"")+ore+":"+(minuti<10?"0":"")+minuti+":"+(secondi<10?"0":"")+secondi;
			break;
			case DateUtil.TIMETYPE_HH_DUEPUNTI_MM: // HH:MM
				result = (ore<10?"0":"")+ore+":"+(minuti<10?"0":"")+minuti;
			break;
			case DateUtil.TIMETYPE_HHMMSS: // HHMMSS
				result = (ore<10?"0":"")+ore+(minuti<10?"0":"")+minuti+(secondi<10?"0":"")+secondi;
			break;
		}
		
		return result;
		
	}
	
	
	/**
	 * Method to return a String starting from the time passed in mil. 
	 * @param time: time in mil that you want to format
	 * @param type             
	 * @return data
	 */
	public static String convetTimeToString(long time, int type){
		
		String result = "";
		
		// Whole seconds are taken modulo 86400, so only the time within a 24-hour span is shown.
		// For example, 3723000 ms gives 3723 s, 62 min and 1 h, then the remainders 2 min and 3 s,
		// printing 01:02:03.
		int seconds = (int) (time / 1000 % 86400);
		int minutes = seconds / 60 ;
    int hours = minutes / 60 ;
    
    seconds = seconds % 60 ;
    minutes = minutes % 60 ;

    
		switch(type){
			case DateUtil.TIMETYPE_HH_DUEPUNTI_MM_DUEPUNTI_SS: // HH:MM:SS
				result = (hours<10?"0":"")+hours+":"+(minutes<10?"0":"")+minutes+":"+(seconds<10?"0":"")+seconds;
			break;
			case DateUtil.TIMETYPE_HH_DUEPUNTI_MM: // HH:MM
				result = (hours<10?"0":"")+hours+":"+(minutes<10?"0":"")+minutes;
			break;
		}
		
		return result;
		
	}

	
	/**
	 * return the day of the week
	 * @return int
	 */
	public static int getGiornoSettimana(){
		
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the result runs from 0 to 6
		// starting at Sunday.
		return c.get(Calendar.DAY_OF_WEEK)-1;
	}
	
	
	
	/**
	 * Concatenates year, month, day, hour, minute and second, each after the year padded to two
	 * digits, into one 14-digit number. Because the digits run from the largest unit to the
	 * smallest, numeric order matches time order, and the value fits easily in a long.
	 */
	public static long getCurrentTimeStamp(){

		StringBuffer sb = new StringBuffer("");
		Calendar c = Calendar.getInstance();
		int anno = c.get(Calendar.YEAR);
		int mese = c.get(Calendar.MONTH)+1;
		int giorno = c.get(Calendar.DAY_OF_MONTH);
		int ore = c.get(Calendar.HOUR_OF_DAY);
		int minuti = c.get(Calendar.MINUTE);
		int secondi = c.get(Calendar.SECOND);
		
		sb.append(anno);
		sb.append((mese<10?"0":"")+mese);
		sb.append((giorno<10?"0":"")+giorno);
		sb.append((ore<10?"0":"")+ore);
		sb.append((minuti<10?"0":"")+minuti);
		sb.append((secondi<10?"0":"")+secondi);
		return Long.parseLong(sb.toString());
	}

	
	/**
	 * Same digits as getCurrentTimeStamp, read from the given date instead of now.
	 */
	public static long getTimeStamp(Date data){
		
		StringBuffer sb = new StringBuffer("");
		Calendar c = Calendar.getInstance();
		c.setTime(data);
		int anno = c.get(Calendar.YEAR);
		int mese = c.get(Calendar.MONTH)+1;
		int giorno = c.get(Calendar.DAY_OF_MONTH);
		int ore = c.get(Calendar.HOUR_OF_DAY);
		int minuti = c.get(Calendar.MINUTE);
		int secondi = c.get(Calendar.SECOND);
		
		sb.append(anno);
		sb.append((mese<10?"0":"")+mese);
		sb.append((giorno<10?"0":"")+giorno);
		sb.append((ore<10?"0":"")+ore);
		sb.append((minuti<10?"0":"")+minuti);
		sb.append((secondi<10?"0":"")+secondi);
		return Long.parseLong(sb.toString());
	}

	
}
