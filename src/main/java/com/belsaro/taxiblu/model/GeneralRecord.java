/*
 * Holds one row as twelve strings that stay fixed once the constructor has run, since the class
 * has no setters; ResponseLogin carries a list of these. Each getter returns its field unchanged,
 * and a null passed in comes back as null.
 */
package com.belsaro.taxiblu.model;

import com.belsaro.android.lib.modelinterface.ModelInterface;

/**
 * One row of the general table: table name, code and ten descriptions.
 */
public class GeneralRecord implements ModelInterface {

	private String tabName;
	private String codice;
	private String descr1;
	private String descr2;
	private String descr3;
	private String descr4;
	private String descr5;
	private String descr6;
	private String descr7;
	private String descr8;
	private String descr9;
	private String descr10;

	/**
	 * All twelve parameters are String and are stored in order, so a caller that swaps two
	 * arguments, such as codice and descr1, still compiles and silently stores the values in the
	 * wrong fields.
	 */
	public GeneralRecord(String tabName,
			String codice,
			String descr1,
			String descr2,
			String descr3,
			String descr4,
			String descr5,
			String descr6,
			String descr7,
			String descr8,
			String descr9,
			String descr10) {
		this.tabName = tabName;
		this.codice = codice;
		this.descr1 = descr1;
		this.descr2 = descr2;
		this.descr3 = descr3;
		this.descr4 = descr4;
		this.descr5 = descr5;
		this.descr6 = descr6;
		this.descr7 = descr7;
		this.descr8 = descr8;
		this.descr9 = descr9;
		this.descr10 = descr10;
	}

	public String getTabName() {
		return tabName;
	}

	public String getCodice() {
		return codice;
	}

	public String getDescr1() {
		return descr1;
	}

	public String getDescr2() {
		return descr2;
	}

	public String getDescr3() {
		return descr3;
	}

	public String getDescr4() {
		return descr4;
	}

	public String getDescr5() {
		return descr5;
	}

	public String getDescr6() {
		return descr6;
	}

	public String getDescr7() {
		return descr7;
	}

	public String getDescr8() {
		return descr8;
	}

	public String getDescr9() {
		return descr9;
	}

	public String getDescr10() {
		return descr10;
	}

}
