/*
 * HttpService.update has Gson fill these fields by name from the reply's data. Renaming a field
 * stops it from reading the matching JSON key.
 */
package etaxi.com.taxilibrary.bean;

/**
 * The newest release of the app that the server knows, read from the reply's data.
 */
public class AppUpdate {
    private int version;
    private String vName;
    private String description;
    private int updateForce;
    private int lowestVersion;

    public int getVersion() {
        return version;
    }

    public String getVName() {
        return vName;
    }

    public String getDescription() {
        return description;
    }

    public int getUpdateForce() {
        return updateForce;
    }

    public int getLowestVersion() {
        return lowestVersion;
    }
}
