/*
 * Splits a string on a whole delimiter string and numbers the pieces from 1, keeping one table
 * from number to piece and another from piece back to number. The constructor does all the
 * splitting. Afterwards hasMoreElements and nextString walk the pieces in numeric order, while
 * getString, getIndex and size give direct access.
 */
package com.belsaro.android.lib.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class StringTokenizer {

	// indice -> stringa
	private final Hashtable hsString 	= new Hashtable();
	// stringa -> indice
	private final Hashtable hsIndex 	= new Hashtable();
	/**
	 * Used only to count the remaining pieces; the returned values come from lastRetIndex, not
	 * from this enumeration.
	 */
	private Enumeration enStrings 	= null;
	private int lastRetIndex 				= 0;

//	-----------------------------------------------------------------------

	/**
	 * Costruttore della classe
	 * 
	 * @param aSTR						stringa da smembrare
	 * @param anDelimeter 		delimitatore da usare per lo smembramento
	 * 
	 */
	public StringTokenizer(String aSTR,String anDelimeter) {
		int z  					= 0;
		int post 				= 0;
		int preindex 			= 0;
		int delimeterLength 	= anDelimeter.length();
		String temp = "";

		if (aSTR == null) aSTR = "";

		while(true){
			post      = aSTR.indexOf(anDelimeter, preindex);
			if (post < 0) break;

			temp 	  = aSTR.substring(preindex, post);
			z 		  = z+1;

			hsString.put(new Integer(z), temp);
			// When a piece repeats, this overwrite keeps the highest number, so getIndex returns
			// the last occurrence.
			hsIndex.put(temp,new Integer(z));
			preindex  = post + delimeterLength;
		}
		// The text after the last delimiter always becomes the final piece, even when empty:
		// "a;b;" with ";" gives 1 "a", 2 "b", 3 "", and null or empty input gives one empty piece.
		temp = aSTR.substring(preindex , aSTR.length());

		if(!temp.equals("")){
			z = z+1;
			hsString.put(new Integer(z), temp);
			hsIndex.put(temp,new Integer(z));
		} else if (preindex >= aSTR.length()) {
			z = z+1;
			hsString.put(new Integer(z), "");
			hsIndex.put("",new Integer(z));
		}

		enStrings 	= hsString.keys();
	}

//	-----------------------------------------------------------------------

	/**
	 * Verifica se ci sono altri elementi nella lista
	 * 
	 * @return			TRUE se ci sono altri elementi
	 */
	public boolean hasMoreElements(){ return enStrings.hasMoreElements();}

//	-----------------------------------------------------------------------

	/**
	 * Ritorna il prossimo elemento della sequenza
	 * 
	 * @return				Elemento della sequenza (stringa)
	 * 
	 */
	public String nextString(){
		// The enumeration is advanced in step with lastRetIndex, so hasMoreElements turns false
		// after size() calls; pieces come back as 1, 2, 3 whatever order the Hashtable keys
		// follow.
		enStrings.nextElement();
		lastRetIndex ++;

		return (String) hsString.get(new Integer(lastRetIndex));
	}

//	-----------------------------------------------------------------------

	/**
	 * Ritorna la stringa dello smembramento all'indice specificato. 
	 * 
	 * @param anIndex		Indice di cui ritornare lo smembramento
	 * @return					valore dello smembramento
	 * 
	 */
	public String getString(int anIndex){
		return (String) hsString.get(new Integer(anIndex));
	}

//	-----------------------------------------------------------------------

	/**
	 * Ritorna l'indice all'interno della lista dello smembramento indicato
	 * 
	 * @param aValue		Valore dello smembramento di cui si vuole conoscere 
	 * 									l'indice
	 * @return					indice del valore di smembramento indicato
	 * 
	 */
	public int getIndex(String aValue){
		// aValue must be one of the pieces, since the looked-up Integer is unboxed directly.
		return ((Integer)hsIndex.get(aValue)).intValue();
	}

//	-----------------------------------------------------------------------

	/**
	 * Ritorna il numero di strighe smembrate
	 * 
	 * @return				numero di strighe smembrate
	 * 
	 */
	public int size(){return  hsString.size();}

//	-----------------------------------------------------------------------

	/**
	 * Ritorna la rappresentazione in stringa dell'oggetto
	 * 
	 * @return			stringa dello smembramento
	 * 
	 */
	@Override
	public String toString(){
		String ris = "";
		// Hashtable key order is unspecified, so the lines, each a newline, the number, a tab and
		// the piece, need not appear in numeric order.
		Enumeration en = hsString.keys();

		while(en.hasMoreElements()){
			Integer key = (Integer) en.nextElement();
			ris += "\n" + key.toString() + "\t" + (String)hsString.get(key);
		}

		return ris;
	}
}
