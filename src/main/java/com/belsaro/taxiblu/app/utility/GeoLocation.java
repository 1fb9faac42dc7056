package com.belsaro.taxiblu.app.utility;

/**
 * A point on a sphere, kept in radians, and the latitude/longitude box around it
 * (used by DAOGeneralRecordExt to pick the taxi ranks near the map centre).
 */
public class GeoLocation {

    private static final double MIN_LAT = -Math.PI / 2;
    private static final double MAX_LAT = Math.PI / 2;
    private static final double MIN_LON = -Math.PI;
    private static final double MAX_LON = Math.PI;

    private final double latRad;
    private final double lonRad;

    private GeoLocation(double latRad, double lonRad) {
        this.latRad = latRad;
        this.lonRad = lonRad;
    }

    public static GeoLocation fromDegrees(double latitude, double longitude) {
        return new GeoLocation(Math.toRadians(latitude), Math.toRadians(longitude));
    }

    public double getLatitudeInDegrees() {
        return Math.toDegrees(latRad);
    }

    public double getLongitudeInDegrees() {
        return Math.toDegrees(lonRad);
    }

    /**
     * Returns {min corner, max corner} of the box holding every point within distance of this
     * one on a sphere of the given radius (same unit for both). Across the 180th meridian the
     * min longitude is greater than the max one; when the box reaches a pole, latitude stops at
     * the pole and longitude spans the whole range.
     */
    public GeoLocation[] boundingCoordinates(double distance, double radius) {
        // angular distance on the sphere
        double angDist = distance / radius;

        double minLat = latRad - angDist;
        double maxLat = latRad + angDist;
        double minLon;
        double maxLon;

        if (minLat > MIN_LAT && maxLat < MAX_LAT) {
            // widest longitude offset of the circle at this latitude
            double deltaLon = Math.asin(Math.sin(angDist) / Math.cos(latRad));
            minLon = lonRad - deltaLon;
            if (minLon < MIN_LON) {
                minLon += 2 * Math.PI;
            }
            maxLon = lonRad + deltaLon;
            if (maxLon > MAX_LON) {
                maxLon -= 2 * Math.PI;
            }
        } else {
            // a pole is inside the circle
            minLat = Math.max(minLat, MIN_LAT);
            maxLat = Math.min(maxLat, MAX_LAT);
            minLon = MIN_LON;
            maxLon = MAX_LON;
        }

        return new GeoLocation[] { new GeoLocation(minLat, minLon), new GeoLocation(maxLat, maxLon) };
    }
}
