/*
 * Reads taxi-park rows from the general table: either every row with that tab name, or only the
 * rows whose descr2 and descr3 fall strictly inside a latitude/longitude box around a given point.
 * Each query rebuilds the shared sbSQL buffer, binds its parameters and then runs.
 */
package com.belsaro.taxiblu.dao;

import com.belsaro.android.lib.db.DAOStatement;
import com.belsaro.android.lib.modelinterface.ModelInterface;
import com.belsaro.taxiblu.app.utility.GeoLocation;
import com.belsaro.taxiblu.config.GlobalConstant;
import com.belsaro.taxiblu.dao.data.DAOGeneralRecord;
import com.belsaro.taxiblu.db.Db;

import java.util.ArrayList;

public class DAOGeneralRecordExt extends  DAOGeneralRecord {
    protected DAOGeneralRecordExt(Db s) {
        super(s);
    }

    public ArrayList<ModelInterface> getRecordTaxiPark() throws Exception
    {
        // The inherited builder is reused by every query on this DAO, so it is emptied first;
        // without this the new SQL would follow the previous statement's text.
        sbSQL.setLength(0);
        sbSQL.append("SELECT ").append(Db.TABLE_GENERAL.columns);
        sbSQL.append(" FROM  ").append(Db.TABLE_GENERAL.name);
        sbSQL.append(" WHERE tab_name= ?");

        DAOStatement ps = setPrepareQuery(sbSQL.toString());
        ps.setString(1, GlobalConstant.DAO_GENENERALTABLE_COORDPARK);

        return executeQuerySQL();
    }


    /**
     * Mi permette di trovare il parki entro 1 km utilizzando la classe GeoLocation
     *
     * The bounding box is computed with a maximum distance of 1/2 kilometer
     * from the location, so the box is 1 kilometer wide, using an Earth
     * radius of 6371 kilometers.
     */


    public ArrayList<ModelInterface> getRecordTaxiParkInto1KmBound(double latitude, double longitude) throws Exception {
        GeoLocation location = GeoLocation.fromDegrees(latitude, longitude);

        // Both distances are in kilometres; element 0 is read as the lower corner of the box and
        // element 1 as the upper corner.
        GeoLocation[] boundingCoords = location.boundingCoordinates(0.5, 6371.0);

        GeoLocation min              = boundingCoords[0];
        GeoLocation max              = boundingCoords[1];

        double latPlus  = max.getLatitudeInDegrees();
        double latMinus = min.getLatitudeInDegrees();
        double lotPlus  = max.getLongitudeInDegrees();
        double lotMinus = min.getLongitudeInDegrees();

        sbSQL.setLength(0);
        sbSQL.append("SELECT ").append(Db.TABLE_GENERAL.columns);
        sbSQL.append(" FROM  ").append(Db.TABLE_GENERAL.name);

        sbSQL.append(" WHERE tab_name= ?");
        // descr2 is compared with latitudes and descr3 with longitudes; the strict bounds leave
        // out a park lying exactly on the box edge.
        sbSQL.append(" AND descr2 > ?");
        sbSQL.append(" AND descr2 < ?");
        sbSQL.append(" AND descr3 > ?");
        sbSQL.append(" AND descr3 < ?");

        DAOStatement ps = setPrepareQuery(sbSQL.toString());
        ps.setString(1, GlobalConstant.DAO_GENENERALTABLE_COORDPARK);
        // The bounds are bound as text, in placeholder order: lowest latitude, highest latitude,
        // lowest longitude, highest longitude.
        ps.setString(2, String.valueOf(latMinus));
        ps.setString(3, String.valueOf(latPlus));
        ps.setString(4, String.valueOf(lotMinus));
        ps.setString(5, String.valueOf(lotPlus));

        return executeQuerySQL();
    }



}
