package com.belsaro.android.lib.modelinterface;

/**
 * Common type of every model handled by a DAO: the DAOs read and write ModelInterface
 * instances and each table's DAO casts them to its own model class.
 */
public interface ModelInterface {

}
