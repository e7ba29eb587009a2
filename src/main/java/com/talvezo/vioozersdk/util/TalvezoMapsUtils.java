/*
 * Provides map helpers built on Google Play services and a GeoJSON library: reverse geocoding and
 * address formatting, distance text, turning a GeoJSON FeatureCollection of polygons into hole-cut
 * map overlays, and point-in-zone and nearest-entry-point queries. drawPoligOnMap produces the
 * TalvezoPolygonWithEntryPoint list that isPointInMultiPolygon, getTheNearPolygon and
 * getTheNearName later read. Within that list, each polygon's vertices feed the even-odd crossing
 * test in contains, and each entry point feeds straight-line distance comparisons through
 * calcDistance. The only static state read by the shown methods is LastKnownCity, which
 * getAddressString uses as a fallback.
 */
package com.talvezo.vioozersdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.text.TextUtils;

import com.cocoahero.android.geojson.Feature;
import com.cocoahero.android.geojson.FeatureCollection;
import com.cocoahero.android.geojson.GeoJSON;
import com.cocoahero.android.geojson.GeoJSONObject;
import com.cocoahero.android.geojson.GeometryCollection;
import com.cocoahero.android.geojson.LineString;
import com.cocoahero.android.geojson.MultiLineString;
import com.cocoahero.android.geojson.MultiPoint;
import com.cocoahero.android.geojson.Point;
import com.cocoahero.android.geojson.Polygon;
import com.cocoahero.android.geojson.Position;
import com.cocoahero.android.geojson.Ring;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;
import com.talvezo.vioozersdk.models.TalvezoPolygonWithEntryPoint;

import org.json.JSONObject;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TalvezoMapsUtils {
    private static final double ValidMeterRadius = 50000;
    private static LatLng latLngCenter;
    /**
     * Read by getAddressString as the text returned when no Address is supplied; it is public and
     * non-final, so any caller can replace it, including with null.
     */
    public static String LastKnownCity = "LastKnownCity";
    public static String LastKnownCityKEY = "LastKnownCityKEY";
    public static String LastKnownCountry = "LastKnownCountry";
    private static Address lastKnownLocation;

    /**
     * Ensure the Google Play services version is up to date
     */
    public static void ensureGooglePlayUpdate(Activity activity) {
        // The application context is enough for the availability check, but the error dialog below
        // needs the Activity to attach its window to.
        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
        if (statusCode != ConnectionResult.SUCCESS) {
            GooglePlayServicesUtil.getErrorDialog(statusCode, activity, 0).show();
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode, activity, 0);
            // Non-cancelable, so back presses and outside taps cannot dismiss the prompt; the user
            // has to act on the dialog itself.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Get the address from the corresponding coordinates
     */
    public static Address getAddress(LatLng latLngInside, Context context) {
        Geocoder coder = new Geocoder(context);
        double latitude = latLngInside.latitude;
        double longitude = latLngInside.longitude;
        TalvezoLog.i("Address Info", "Address based opn geocoder");
        // Returned unchanged when the geocoder finds nothing or throws, so callers get an Address
        // with no lines instead of null.
        Address address = new Address(null);
        try {
            // Asks for up to five results but keeps only the first non-null one; a blocking
            // network lookup, so this method should not run on the main thread.
            List<Address> addressList = coder.getFromLocation(latitude, longitude, 5);
            if (addressList != null && !addressList.isEmpty()) {
                for (Address addressVal : addressList) {
                    if (addressVal != null) {
                        address = addressVal;
                        break;
                    }
                }
            }
        } catch (IOException ex) {
            TalvezoLog.e("Address not found", "Unable to get Address in info window", ex);

        }

        return address;
    }

    /**
     * Get a formatted address
     */
    public static String getAddressString(Address correctPoint, Context context) {
        if (correctPoint != null) {
            StringBuilder stringBuilder = new StringBuilder();
            // The highest line index plus one is the number of lines.
            int maxAddressLines = correctPoint.getMaxAddressLineIndex() + 1;
            // Caps the output at the first two address lines; when the Address has no lines the
            // index is -1, the count is 0 and an empty string is returned.
            if (maxAddressLines >= 2) {

                maxAddressLines = 2;
            }
            for (int i = 0; i < maxAddressLines; i++) {
                stringBuilder.append(correctPoint.getAddressLine(i));
                // The separator goes only between lines, e.g. two lines give "line0, line1" with
                // no trailing comma.
                if (i < maxAddressLines - 1) {
                    stringBuilder.append(", ");
                }
            }

            return stringBuilder.toString();
        } else {
            // With no Address, the current value of LastKnownCity is returned as is; the locale's
            // country name is used only when that field has been set to null.
            String city = LastKnownCity;
            if (city == null) {
                city = context.getResources().getConfiguration().locale.getDisplayCountry();
            }
            if (city == null)
                city = " ";
            return city;
        }


    }

    /**
     * Return the distance between the coordinates given
     */
    public static String getDistanceByUnit(double x1, double y1, double x2,
                                           double y2) {
        float distanceValue[] = new float[1];
        TalvezoLog.i("Distance", "Distance from source to end");
        // Arguments are (startLat, startLng, endLat, endLng); the result in metres is written into
        // element 0 of the array.
        Location.distanceBetween(x1, y1, x2, y2, distanceValue);
        String unit = " m";
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Values above 999.99 m switch to kilometres, e.g. 1500 m becomes "1.50 Km" while 850.4 m
        // stays "850.40 m"; both keep two decimals from the "0.00" pattern.
        if (distanceValue[0] > 999.99) {
            unit = " Km";
            distanceValue[0] = distanceValue[0] / 1000;
        }



        return decimalFormat.format(distanceValue[0]) + unit;


    }

    /**
     * Calculate the distance between two Lat-Lng
     */
    public static float calcDistance(LatLng p1, LatLng p2) {
        // Returns the straight-line distance in metres; the provider names are only labels on the
        // temporary Location objects.
        return TalvezoMapsUtils.convertToLocation(p1, "point A").distanceTo(TalvezoMapsUtils.convertToLocation(p2, "point B"));

    }

    /**
     * Convert the point to location
     */
    public static Location convertToLocation(LatLng point, final String name) {

        Location location = new Location(name);
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        return location;
    }

    /**
     * Draw polygon on map
     */
    public static ArrayList<TalvezoPolygonWithEntryPoint> drawPoligOnMap(GoogleMap mMap, PolygonOptions polygonOptions, String strJson){
        ArrayList<TalvezoPolygonWithEntryPoint> toReturn = new ArrayList<>();
        // Null or empty input returns an empty list and leaves the map untouched.
        if (TextUtils.isEmpty(strJson))
            return toReturn;
        try {
            GeoJSONObject object = GeoJSON.parse(strJson);
            switch (object.getType()) {
                // Only the FeatureCollection branch draws or collects anything; every other
                // GeoJSON type is parsed and then ignored, producing an empty list.
                case "Feature":
                    Feature feature = (Feature) object;
                    break;
                case "FeatureCollection":
                    FeatureCollection featureCollection = (FeatureCollection) object;
                    List<Feature> features = featureCollection.getFeatures();
                    if (features != null) {
                        for (Feature feature1 : features) {
                            List<LatLng> latLngList = new ArrayList<>();
                            // Each feature's geometry is cast to Polygon, so any other geometry
                            // type throws; the outer catch then logs it and returns whatever
                            // entries were already collected, and no overlay is added to the map.
                            Polygon polygon = (Polygon) feature1.getGeometry();
                            String name = feature1.getIdentifier();
                            Point centerPoint = null;
                            try {
                                // The optional "center" property is parsed as a GeoJSON Point and
                                // becomes the entry point; if it is missing or malformed, the
                                // entry point stays null and getTheNearPolygon/getTheNearName skip
                                // this zone.
                                JSONObject centerFromJsonObj = feature1.getProperties().getJSONObject("center");
                                centerPoint = (Point) GeoJSON.parse(centerFromJsonObj);
                            } catch (Exception ignored) {

                            }
                            List<Ring> list = polygon.getRings();
                            // Only the first ring (the outer boundary) is used; inner rings of the
                            // feature are ignored.
                            List<Position> positionList = list.get(0).getPositions();
                            for (Position position : positionList) {
                                latLngList.add(convertToGoogleLatLng(position));
                            }
                            // Each zone is cut as a hole into the caller's options, so the grey
                            // fill covers whatever outline those options already hold except the
                            // zone areas. A separate PolygonOptions per zone is kept for
                            // hit-testing.
                            polygonOptions = polygonOptions.addHole(latLngList);
                            PolygonOptions polygonToPass = new PolygonOptions();
                            polygonToPass = polygonToPass.addAll(latLngList);
                            TalvezoPolygonWithEntryPoint polygonWithEntryPoint = new TalvezoPolygonWithEntryPoint(polygonToPass, centerPoint);
                            polygonWithEntryPoint.setEntryPointName(name);
                            toReturn.add(polygonWithEntryPoint);

                        }
                        // The styled options are added to the map once, after every feature has
                        // been cut in; 0x70 alpha makes the grey fill and stroke translucent.
                        polygonOptions.fillColor(0x70AAAAAA);
                        polygonOptions.strokeColor(0x70AAAAAA);
                        polygonOptions.strokeWidth(0.1f);
                        mMap.addPolygon(polygonOptions);
                    }
                    break;
                case "Point":
                    Point point = (Point) object;
                    break;
                case "MultiPoint":
                    MultiPoint multiPoint = (MultiPoint) object;
                    break;
                case "LineString":

                    LineString lineString = (LineString) object;
                    break;
                case "MultiLineString":
                    MultiLineString multiLineString = (MultiLineString) object;
                    break;
                case "Polygon":
                    Polygon polygon = (Polygon ) object;
                    break;
                case "MultiPolygon":
                    break;
                case "GeometryCollection":
                    GeometryCollection geometryCollection = (GeometryCollection) object;
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            TalvezoLog.e("talvezo", "error", ex);
        }
        return toReturn;

    }

    /**
     * Returns true as soon as any zone contains the point; an empty or null list gives false.
     */
    public static boolean isPointInMultiPolygon(LatLng point, ArrayList<TalvezoPolygonWithEntryPoint> polygons) {
        ArrayList<ArrayList<LatLng>> multiPolygonsList = getMultiVerticesFromPolygons(polygons);
        if (multiPolygonsList.size() > 0) {
            for (ArrayList<LatLng> vertices : multiPolygonsList) {
                if (isPointInPolygon(point, vertices)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ArrayList<ArrayList<LatLng>> getMultiVerticesFromPolygons(ArrayList<TalvezoPolygonWithEntryPoint> polygons) {
        ArrayList<ArrayList<LatLng>> multiVerticesFromPolygons = new ArrayList<>();
        if (polygons != null) {
            for (TalvezoPolygonWithEntryPoint polygonWithEntryPoint : polygons) {
                ArrayList<LatLng> vertices = new ArrayList<>();
                // Copies each zone's vertices; zones with no points are dropped so contains never
                // sees an empty array.
                for (LatLng latLng : polygonWithEntryPoint.getPolygons().getPoints()) {
                    vertices.add(latLng);
                }
                if (vertices.size() > 0) {
                    multiVerticesFromPolygons.add(vertices);
                }
            }
        }
        return multiVerticesFromPolygons;
    }

    private static boolean isPointInPolygon(LatLng tap, ArrayList<LatLng> vertices) {
        // Latitudes go in as the x array and longitudes as the y array, matching how contains
        // compares its latitude and longitude arguments.
        double[] l1 = new double[vertices.size()];
        double[] l2 = new double[vertices.size()];
        for (int i = 0; i < vertices.size(); i++) {
            LatLng polygonVertex = vertices.get(i);
            l1[i] = polygonVertex.latitude;
            l2[i] = polygonVertex.longitude;
        }
        return contains(tap.latitude, tap.longitude, vertices.size(), l1, l2);

    }

    /**
     * Checks whether a ray cast from the tap crosses the edge between vertA and vertB
     */
    private static boolean rayCastIntersect(LatLng tap, LatLng vertA, LatLng vertB) {

        double aY = vertA.latitude;
        double bY = vertB.latitude;
        double aX = vertA.longitude;
        double bX = vertB.longitude;
        double pY = tap.latitude;
        double pX = tap.longitude;

        return (bY > pY) != (aY > pY)
                && (pX < (aX - bX) * (pY - bY) / (aY - bY) + bX);
    }

    private static LatLng convertToGoogleLatLng(Position positionToconvert) {
        return new LatLng(positionToconvert.getLatitude(), positionToconvert.getLongitude());
    }

    /**
     * Works out if a point is contained within an indeterminate bounded set of points
     *
     * @param nvert     the number of entries in {@code vertexX} and {@code vertexY}
     * @param vertexX   x vertex coordinates of boundary points
     * @param vertexY   y vertex coordinate of boundary points
     * @return {@code true} if the provided coordinates are contained within the bounded set of points defined by {@code vertexX} and {@code vertexY}
     */
    private static boolean contains(double latitude, double longitude, int nvert, double[] vertexX, double[] vertexY) {
        // At least three vertices are required to enclose any area; fewer always gives false.
        if (nvert <= 2) {
            return false;
        }
        // Even-odd rule: counts edges crossed by a ray from the point toward increasing x
        // (latitude); an odd count means inside. E.g. the square (0,0),(2,0),(2,2),(0,2) with
        // point (1,1): the two edges with equal y are skipped, the edge at x=0 lies left of the
        // point, and only the edge at x=2 is hit, so hits=1 and the result is inside.
        int hits = 0;
        // The loop starts from the closing edge (last vertex to first), so the ring need not
        // repeat its first vertex.
        double lastX = vertexX[nvert - 1];
        double lastY = vertexY[nvert - 1];
        double curX;
        double curY;
        for (int i = 0; i < nvert; lastX = curX, lastY = curY, i++) {
            curX = vertexX[i];
            curY = vertexY[i];
            // Edges with constant y run parallel to the ray and cannot be crossed at a single
            // point, so they are skipped; this also avoids dividing by zero below.
            if (curY == lastY) {
                continue;
            }
            double leftX;
            if (curX < lastX) {
                // When the point is at or beyond the edge's larger x, the ray heading toward
                // larger x cannot reach the edge.
                if (latitude >= lastX) {
                    continue;
                }
                leftX = curX;
            } else {
                if (latitude >= curX) {
                    continue;
                }
                leftX = lastX;
            }
            double test1;
            double test2;
            if (curY < lastY) {
                // The y range is half-open (low end included, high end excluded), so a vertex
                // shared by two edges is counted once, not twice.
                if (longitude < curY || longitude >= lastY) {
                    continue;
                }
                // An edge entirely beyond the point in x is crossed whenever its y range matches,
                // so no interpolation is needed.
                if (latitude < leftX) {
                    hits++;
                    continue;
                }
                test1 = latitude - curX;
                test2 = longitude - curY;
            } else {
                if (longitude < lastY || longitude >= curY) {
                    continue;
                }
                if (latitude < leftX) {
                    hits++;
                    continue;
                }
                test1 = latitude - lastX;
                test2 = longitude - lastY;
            }
            // Compares the point's x offset with the edge's x offset at the point's y, found by
            // linear interpolation from the lower endpoint; a smaller offset means the edge lies
            // further along the ray.
            if (test1 < (test2 / (lastY - curY) * (lastX - curX))) {
                hits++;
            }
        }
        return (hits & 1) != 0;


    }


    /**
     * Returns the nearest entry point to the point
     */
    public static LatLng getTheNearPolygon(LatLng point, ArrayList<TalvezoPolygonWithEntryPoint> polygonWithEntryPointsList) {
        LatLng theNearPolygonPoint = null;
        // Linear scan over all zones; the first entry point always beats Float.MAX_VALUE, and "<="
        // lets a later entry win a tie.
        float min = Float.MAX_VALUE;
        if (polygonWithEntryPointsList != null) {
            for (TalvezoPolygonWithEntryPoint polygonWithEntryPoint : polygonWithEntryPointsList) {
                LatLng point1 = polygonWithEntryPoint.getEntryPoint();
                if (point1 == null)
                    continue;
                if (TalvezoMapsUtils.calcDistance(point1, point) <= min) {
                    min = TalvezoMapsUtils.calcDistance(point1, point);
                    // Returns a new LatLng with the same coordinates; null comes back when the
                    // list is null or empty or no zone has an entry point.
                    theNearPolygonPoint = new LatLng(point1.latitude, point1.longitude);
                }
            }
        }
        return theNearPolygonPoint;
    }

    /***
     * get the name of the nearest entry point
     */
    public static String getTheNearName(LatLng point, ArrayList<TalvezoPolygonWithEntryPoint> polygonWithEntryPointsList) {
        // Same selection as getTheNearPolygon, but returns the zone's entry point name; "" means
        // no candidate was found.
        String name = "";
        if (polygonWithEntryPointsList != null) {
            float min = Float.MAX_VALUE;
            for (TalvezoPolygonWithEntryPoint polygonWithEntryPoint : polygonWithEntryPointsList) {
                LatLng point1 = polygonWithEntryPoint.getEntryPoint();
                if (point1 == null)
                    continue;
                if (TalvezoMapsUtils.calcDistance(point1, point) <= min) {
                    min = TalvezoMapsUtils.calcDistance(point1, point);
                    name = polygonWithEntryPoint.getEntryPointName();
                }
            }
        }
        return name;
    }


    /**
     * Verify if two latlng are equal
     */
    public static boolean compareLatLng(LatLng p1, LatLng p2) {
        boolean toReturn = false;
        if (p1 != null && p2 != null) {
            // Exact double equality, so coordinates that differ only by rounding count as
            // different; any null argument gives false.
            if (p1.latitude == p2.latitude && p1.longitude == p2.longitude)
                toReturn = true;
        }
        return toReturn;
    }


    /**
     * Draws nothing and returns null
     */
    public static Circle drawCircleOnMap(GoogleMap mMap, LatLng latLng) {

        return null;

    }

    /**
     * Every point is considered valid
     */
    public static boolean isLocationValid(LatLng location) {

        return true;
    }

}
