/*
 * Pins the split rules of AddressParser and ServicesParser. parse() returns the number of comma or
 * bar separated parts, and the getters are filled only when that count is one the parser accepts:
 * 2 or 3 parts for addresses, exactly 4 for services. When the count is rejected, the address
 * getters give empty strings while the services getters give null, as the expected strings show.
 */
package com.belsaro.taxiblu.app.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParsersTest {

	private static String address(String text) {
		AddressParser p = new AddressParser(text);
		int n = p.parse();
		// Nation and province are joined with no separator, so when both are empty the result ends
		// right after the number's bar.
		return n + "|" + p.getCitta() + "|" + p.getVia() + "|" + p.getNumero() + "|" + p.getNazione() + p.getProvincia();
	}

	@Test
	public void addressParserFillsCityStreetAndNumberOnlyFrom2Or3Parts() {
		assertEquals("2|Bologna|Via Indipendenza||", address("Bologna, Via Indipendenza"));
		// The spaces around each part are trimmed before the parts are stored.
		assertEquals("3|Bologna|Via Indipendenza|10|", address(" Bologna , Via Indipendenza , 10 "));
		// a trailing comma is an empty third part, as a missing number
		assertEquals("3|Bologna|Via Indipendenza||", address("Bologna, Via Indipendenza,"));
		// Four parts are counted but nothing is filled, even though a city, street and number are
		// present.
		assertEquals("4||||", address("Italia, Bologna, Via Indipendenza, 10"));
		assertEquals("1||||", address("Bologna"));
	}

	private static String services(String text) {
		ServicesParser p = new ServicesParser(text);
		int n = p.parse();
		return n + "|" + p.getVettura() + "|" + p.getPagamento() + "|" + p.getDisabile() + "|" + p.getAnimali();
	}

	@Test
	public void servicesParserFillsTheFourServicesOnlyFrom4Parts() {
		assertEquals("4|MON5|VISA|DIS1|ANIM", services("MON5|VISA|DIS1|ANIM"));
		// Empty parts become empty strings, not null, and a trailing bar still yields a fourth,
		// empty part.
		assertEquals("4|MON5||DIS1|", services(" MON5 || DIS1|"));
		assertEquals("3|null|null|null|null", services("MON5|VISA|DIS1"));
		assertEquals("2|null|null|null|null", services("MON5|VISA"));
		// Five parts are counted but rejected, so the fields stay null.
		ServicesParser p = new ServicesParser("A|B|C|D|E");
		assertEquals(5, p.parse());
		assertNull(p.getVettura());
	}
}
