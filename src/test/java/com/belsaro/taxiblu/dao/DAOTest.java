/*
 * Exercises each DAO that DAOFactory hands out on the database the start opened. Models are built
 * by reflection from generated String arrays, and values() overrides only the key columns and the
 * few columns a DAO queries. cycle() walks one DAO through insert, update with the modified flag,
 * insert-or-replace, count, modified list and delete, comparing every String getter with
 * assertFields. The remaining tests cover list order, lookups by coordinates, the taxi-rank
 * distance box, ParamConfig writes and the two bulk delete calls.
 */
package com.belsaro.taxiblu.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belsaro.android.lib.db.DAO;
import com.belsaro.android.lib.modelinterface.ModelInterface;
import com.belsaro.taxiblu.AppTest;
import com.belsaro.taxiblu.app.utility.DateUtil;
import com.belsaro.taxiblu.config.ParamConfig;
import com.belsaro.taxiblu.db.DBHelper;
import com.belsaro.taxiblu.model.Config;
import com.belsaro.taxiblu.model.GeneralRecord;
import com.belsaro.taxiblu.model.PreferitiItem;
import com.belsaro.taxiblu.model.StoricoItem;
import com.belsaro.taxiblu.model.Utente;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.UnaryOperator;

import org.junit.Test;

/** The DAOs on the database that the app's start opened (DAOFactory as InitAppManager set it up). */
public class DAOTest extends AppTest {

	/**
	 * Lookup by key, supplied per DAO because each getRecord takes different key columns: one for
	 * most, two for GeneralRecord.
	 */
	private interface Read {
		Object by(String[] values) throws Exception;
	}

	/** Values tag+"1".."n" for a model's constructor, then the pairs (index, value) put over them. */
	private static String[] values(String tag, int n, Object... set) {
		String[] v = new String[n];
		for (int i = 0; i < n; i++) {
			v[i] = tag + (i + 1);
		}
		// set holds (index, value) pairs with 0-based indexes, so values("a", 3, 1, "x") gives
		// {"a1", "x", "a3"}.
		for (int i = 0; i < set.length; i += 2) {
			v[(Integer) set[i]] = (String) set[i + 1];
		}
		return v;
	}

	private static ModelInterface model(Class<?> type, String[] v) throws Exception {
		// The array is spread as the constructor's arguments, one String per parameter, so n must
		// match the parameter count of the first constructor getConstructors lists.
		return (ModelInterface) type.getConstructors()[0].newInstance((Object[]) v);
	}

	/** Every String getter of the model gives the same value. */
	private static void assertFields(Object expected, Object actual) throws Exception {
		for (Method m : expected.getClass().getMethods()) {
			// Only getters with no parameters that return String are compared; the getter's name
			// is the assertion message.
			if (m.getName().startsWith("get") && m.getParameterCount() == 0 && m.getReturnType() == String.class) {
				assertEquals(m.getName(), m.invoke(expected), m.invoke(actual));
			}
		}
	}

	/**
	 * Insert and read by key, update of every non-key field (flagged modified), insert-or-replace
	 * of a new key and of the existing one (flag cleared), count, modified list and delete.
	 * a and changed share the key, b has another; stored gives the values as they read back.
	 */
	private static void cycle(DAO dao, Class<?> type, Read read, String[] a, String[] changed, String[] b,
			UnaryOperator<String[]> stored) throws Exception {
		// The simple class name labels the count assertions so a failure shows which DAO broke.
		String name = type.getSimpleName();
		// Clearing first makes the counts of 1 and 2 below independent of rows already stored.
		dao.deleteAll();
		dao.insertRecord(model(type, a), false);
		// stored maps the written values to the form they read back in, so a DAO that reformats a
		// column can still be compared field by field.
		assertFields(model(type, stored.apply(a)), read.by(a));
		// changed shares a's key, so this overwrites a's row, and passing true flags it as
		// modified; the read therefore still uses a's key.
		dao.updateRecord(model(type, changed), true);
		assertFields(model(type, stored.apply(changed)), read.by(a));
		List<ModelInterface> modified = dao.getModifiedRecord();
		assertEquals(name, 1, modified.size());
		assertFields(model(type, stored.apply(changed)), modified.get(0));

		// b's key is new, so it is inserted; a's key exists, so the next call replaces the changed
		// row with false and so clears its modified flag, which is why the modified list is empty
		// afterwards.
		dao.massiveInsertOrReplaceRecord(model(type, b), false);
		dao.massiveInsertOrReplaceRecord(model(type, a), false);
		assertFields(model(type, stored.apply(a)), read.by(a));
		assertFields(model(type, stored.apply(b)), read.by(b));
		assertEquals(name, 2, dao.getRecordCount());
		assertEquals(name, 0, dao.getModifiedRecord().size());

		// Deletion goes by a's key only; b must survive and leave a count of 1.
		dao.deleteRecord(model(type, a));
		assertNull(name, read.by(a));
		assertFields(model(type, stored.apply(b)), read.by(b));
		assertEquals(name, 1, dao.getRecordCount());
	}

	@Test
	public void eachDaoWritesReadsUpdatesReplacesCountsListsModifiedAndDeletes() throws Exception {
		// Utente takes 17 values: index 0 is the key used by getRecord, and index 9 is a date in
		// day-first 14-digit form.
		DAOUtenteExt ut = DAOFactory.getDaoUtenteExt();
		// the user's date is stored as DateUtil.reverseDateDDMMYYYYHHMMSS makes it and read back so
		cycle(ut, Utente.class, v -> ut.getRecord(v[0]),
				values("a", 17, 0, "u1@example.com", 9, "14042014112200"),
				values("c", 17, 0, "u1@example.com", 9, "01022015030405"),
				values("b", 17, 0, "u2@example.com", 9, "31122013235959"),
				v -> {
					// Cloned so the array used to build the written model is left unchanged.
					String[] s = v.clone();
					try {
						// reverseDateDDMMYYYYHHMMSS reorders a day-first timestamp to year-first,
						// which is how the user DAO reads it back, as the assertion after the
						// cycle shows.
						s[9] = DateUtil.reverseDateDDMMYYYYHHMMSS(v[9]);
					} catch (Exception e) {
						// UnaryOperator cannot throw checked exceptions, so a parse failure is
						// rethrown as a test failure.
						throw new AssertionError(e);
					}
					return s;
				});
		assertEquals("20131231235959", ut.getRecord("u2@example.com").getData());

		DAOStoricoItemExt st = DAOFactory.getDaoStoricoItemExt();
		// StoricoItem has 19 values keyed by index 0: a and changed share "7", and b has "8".
		cycle(st, StoricoItem.class, v -> st.getRecord(v[0]), values("a", 19, 0, "7"), values("c", 19, 0, "7"),
				values("b", 19, 0, "8"), v -> v);
		DAOPreferitiItemExt pr = DAOFactory.getDaoPreferitiItemExt();
		cycle(pr, PreferitiItem.class, v -> pr.getRecord(v[0]), values("a", 12, 0, "3"), values("c", 12, 0, "3"),
				values("b", 12, 0, "4"), v -> v);
		DAOGeneralRecordExt ge = DAOFactory.getDaoGeneralRecordExt();
		// GeneralRecord is keyed by the first two values: a and changed share ("T", "1"), while b
		// differs only in the second.
		cycle(ge, GeneralRecord.class, v -> ge.getRecord(v[0], v[1]), values("a", 12, 0, "T", 1, "1"),
				values("c", 12, 0, "T", 1, "1"), values("b", 12, 0, "T", 1, "2"), v -> v);
		DAOConfigExt co = DAOFactory.getDaoConfigExt();
		// Config has just two values, key and value, keyed by the first.
		cycle(co, Config.class, v -> co.getRecord(v[0]), values("a", 2, 0, "k1"), values("c", 2, 0, "k1"),
				values("b", 2, 0, "k2"), v -> v);
	}

	@Test
	public void listsComeInOrderAndABookmarkIsFoundByItsCoordinates() throws Exception {
		DAOStoricoItemExt st = DAOFactory.getDaoStoricoItemExt();
		// Inserted as 9, 10, 2 so that insertion order cannot produce the expected order.
		for (String id : new String[] {"9", "10", "2"}) {
			st.insertRecord(model(StoricoItem.class, values("h" + id, 19, 0, id)), false);
		}
		List<String> ids = new ArrayList<>();
		for (ModelInterface m : st.getRecord()) {
			ids.add(((StoricoItem) m).getId());
		}
		// Descending numeric order of id; a descending string order would give 9, 2, 10 instead.
		assertEquals("[10, 9, 2]", ids.toString());

		DAOUtenteExt ut = DAOFactory.getDaoUtenteExt();
		// The second user inserted is the one returned first, so insertion order does not decide
		// getFirstRecord.
		ut.insertRecord(model(Utente.class, values("z", 17, 0, "zeta@example.com", 9, "01012020000000")), false);
		ut.insertRecord(model(Utente.class, values("a", 17, 0, "alfa@example.com", 9, "01012020000000")), false);
		assertEquals("alfa@example.com", ut.getFirstRecord().getUsername());

		DAOPreferitiItemExt pr = DAOFactory.getDaoPreferitiItemExt();
		// Indexes 7 and 8 carry latitude and longitude.
		pr.insertRecord(model(PreferitiItem.class, values("p", 12, 0, "1", 7, "44.5056", 8, "11.3428")), false);
		pr.insertRecord(model(PreferitiItem.class, values("q", 12, 0, "2", 7, "44.4945", 8, "11.3438")), false);
		assertEquals("2", pr.getRecord("44.4945", "11.3438").getId());
		// Swapped coordinates find nothing, so each value is matched against its own column.
		assertNull(pr.getRecord("11.3438", "44.4945"));
	}

	@Test
	public void aRank300mAwayIsInTheBoxAndOne3kmAwayIsNot() throws Exception {
		DAOGeneralRecordExt ge = DAOFactory.getDaoGeneralRecordExt();
		// about 300 m north of (44.4945, 11.3438), 3 km east of it, and a record of another table 300 m away
		ge.insertRecord(new GeneralRecord("COORD_PARK", "N300", "near", "44.4972", "11.3438", "", "", "", "", "", "", ""), false);
		ge.insertRecord(new GeneralRecord("COORD_PARK", "E3K", "far", "44.4945", "11.3816", "", "", "", "", "", "", ""), false);
		ge.insertRecord(new GeneralRecord("OTHER", "X", "other", "44.4972", "11.3438", "", "", "", "", "", "", ""), false);
		// 0.0027 degrees of latitude is about 0.0027 × 111 km ≈ 300 m, inside the 1 km box; 0.0378
		// degrees of longitude at latitude 44.5 is about 0.0378 × 111 km × cos 44.5° ≈ 3 km,
		// outside it.
		List<ModelInterface> ranks = ge.getRecordTaxiParkInto1KmBound(44.4945, 11.3438);
		// Only N300 is found: the OTHER row lies at the same spot, so its table, not its distance,
		// excludes it.
		assertEquals(1, ranks.size());
		assertEquals("N300", ((GeneralRecord) ranks.get(0)).getCodice());
		// Without the distance bound both COORD_PARK rows are returned, and the OTHER row still is
		// not.
		assertEquals(2, ge.getRecordTaxiPark().size());
	}

	@Test
	public void paramConfigSetValueReplacesTheStoredValue() throws Exception {
		DAOConfigExt co = DAOFactory.getDaoConfigExt();
		// The row count before the writes, used to tell a replaced row from an added one.
		int rows = co.getRecordCount();
		// "serverurl" was stored by the app's start
		ParamConfig.setValue(ParamConfig.KEY_SERVER_URL, "http://127.0.0.1:1/server");
		assertEquals("http://127.0.0.1:1/server", co.getRecord(ParamConfig.KEY_SERVER_URL).getValue());
		// An unchanged count shows setValue replaced the existing key's row.
		assertEquals(rows, co.getRecordCount());
		// An int value under a key not yet stored adds exactly one row.
		ParamConfig.setValue("newkey", 42);
		// With the cache cleared, the reads below must come from the table.
		ParamConfig.clearCahchedParams();
		assertEquals("http://127.0.0.1:1/server", ParamConfig.getValue(ParamConfig.KEY_SERVER_URL));
		assertEquals(42, ParamConfig.getIntValue("newkey"));
		assertEquals(rows + 1, co.getRecordCount());
	}

	@Test
	public void deleteDataTableKeepsConfigAndGeneralDeleteAllTablesEmptiesAll() throws Exception {
		// Only index 9 is overridden, because the user's date column has to be a valid timestamp.
		DAOFactory.getDaoUtenteExt().insertRecord(model(Utente.class, values("u", 17, 9, "01012020000000")), false);
		DAOFactory.getDaoStoricoItemExt().insertRecord(model(StoricoItem.class, values("s", 19)), false);
		DAOFactory.getDaoPreferitiItemExt().insertRecord(model(PreferitiItem.class, values("p", 12)), false);
		DAOFactory.getDaoGeneralRecordExt().insertRecord(model(GeneralRecord.class, values("g", 12)), false);
		DAO[] daos = {DAOFactory.getDaoUtenteExt(), DAOFactory.getDaoStoricoItemExt(),
				DAOFactory.getDaoPreferitiItemExt(), DAOFactory.getDaoGeneralRecordExt(), DAOFactory.getDaoConfigExt()};
		// The other tables' rows come from the inserts above; config holds only what the start
		// wrote.
		assertEquals(2, DAOFactory.getDaoConfigExt().getRecordCount()); // the start's two server URLs

		DBHelper.deleteDataTable();
		int[] counts = new int[5];
		for (int i = 0; i < 5; i++) {
			counts[i] = daos[i].getRecordCount();
		}
		// Counts follow the daos order: the user, history and bookmark tables are emptied, while
		// general keeps its row and config keeps its two.
		assertEquals("[0, 0, 0, 1, 2]", Arrays.toString(counts));

		// Unlike deleteDataTable, deleteAllTables also empties general and config.
		DAOFactory.deleteAllTables();
		for (DAO dao : daos) {
			assertEquals(0, dao.getRecordCount());
		}
	}
}
