package com.belsaro.taxiblu.dao;

import com.belsaro.taxiblu.db.Db;

/**
 * A factory for creating DAO objects.
 */
public class DAOFactory {

	/** The db. */
	private static Db db;

	/**
	 * Inits the factory.
	 *
	 * @param sqlite
	 *            the db
	 */
	public static void init(Db sqlite) {
		// Must run before the first getter call; each DAO keeps the db it was built with, so a
		// later init does not affect DAOs that already exist.
		db = sqlite;
		return;
	}

	/** The dao config ext. */
	private static DAOConfigExt daoConfigExt;

	/**
	 * Gets the dao config.
	 *
	 * @return the dao config
	 */
	public static DAOConfigExt getDaoConfigExt() {
		// Lazy, unsynchronized singletons; concurrent first calls may create two instances.
		if (daoConfigExt == null) {
			daoConfigExt = new DAOConfigExt(db);
		}
		return daoConfigExt;
	}

	/** The dao utente ext. */
	private static DAOUtenteExt daoUtenteExt;

	/**
	 * Gets the dao utente ext.
	 *
	 * @return the dao utente ext
	 */
	public static DAOUtenteExt getDaoUtenteExt() {
		if (daoUtenteExt == null) {
			daoUtenteExt = new DAOUtenteExt(db);
		}
		return daoUtenteExt;
	}

    /** The DAO storico item ext. */
    private static DAOStoricoItemExt daoStoricoItemExt;

    /**
     * Gets the DAO storico item ext.
     *
     * @return the DAO storico item ext
     */
    public static DAOStoricoItemExt getDaoStoricoItemExt() {
        if (daoStoricoItemExt == null) {
            daoStoricoItemExt = new DAOStoricoItemExt(db);
        }
        return daoStoricoItemExt;
    }

    /** The DAO general record ext. */
    private static DAOGeneralRecordExt daoGeneralRecordExt;

    /**
     * Gets the DAO general record ext.
     *
     * @return the DAO general record ext
     */
    public static DAOGeneralRecordExt getDaoGeneralRecordExt() {
        if (daoGeneralRecordExt == null) {
            daoGeneralRecordExt = new DAOGeneralRecordExt(db);
        }
        return daoGeneralRecordExt;
    }
    /** The DAO PreferitiItem ext. */
	private static DAOPreferitiItemExt daoPreferitiItemExt;

	/**
	 * Gets the DAO PreferitiItem ext.
	 *
	 * @return the DAO PreferitiItem ext
	 */
	public static DAOPreferitiItemExt getDaoPreferitiItemExt() {
		if (daoPreferitiItemExt == null) {
			daoPreferitiItemExt = new DAOPreferitiItemExt(db);
		}
		return daoPreferitiItemExt;
	}
	
	/**
	 * Close all.
	 */
	public static void closeAll(){

		// Closes only the DAOs that were created, but keeps the references, so the getters later
		// return the closed instances.
		if(daoConfigExt != null)
			daoConfigExt.close();
		
		if(daoUtenteExt != null)
			daoUtenteExt.close();

        if(daoGeneralRecordExt != null)
            daoGeneralRecordExt.close();

        if(daoStoricoItemExt != null)
            daoStoricoItemExt.close();

		if(daoPreferitiItemExt != null)
			daoPreferitiItemExt.close();
	}


    /**
     * Deletes the content of all tables.
     */
    public static void deleteAllTables() {
        // Stops at the first failure, so the tables after a failing one keep their rows; the
        // config cache in ParamConfig is not cleared here.
        try {
            DAOFactory.getDaoConfigExt().deleteAll();
            DAOFactory.getDaoUtenteExt().deleteAll();
            DAOFactory.getDaoStoricoItemExt().deleteAll();

            DAOFactory.getDaoPreferitiItemExt().deleteAll();

            DAOFactory.getDaoGeneralRecordExt().deleteAll();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	/**
	 * Instantiates a new DAO factory.
	 */
	private DAOFactory() {
	}
	
}
