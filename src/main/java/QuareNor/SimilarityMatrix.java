package QuareNor;

/**
 * @property PrimaryString the main string used to compare against this object
 *
 * @property SecondaryString the string compared against the main string
 *
 * @property distance the calculated distance between the two strings
 */
public class SimilarityMatrix {

    private String PrimaryString;

    private String SecondaryString;

    private double distance;

    /**
     * @return the distance
     */
    public double getDistance() {
        return distance;
    }

    /**
     * @param distance the distance to set
     */
    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * No null or empty checks are made, and every field stays changeable through its setter.
     */
    public SimilarityMatrix(String str1, String str2) {
        this.PrimaryString = str1;
        this.SecondaryString = str2;
    }

    public SimilarityMatrix(String str1, String str2, double result) {
        this.PrimaryString = str1;
        this.SecondaryString = str2;
        this.distance = result;
    }

    /**
     * @return the PrimaryString
     */
    public String getPrimaryString() {
        return PrimaryString;
    }

    /**
     * @param PrimaryString the PrimaryString to set
     */
    public void setPrimaryString(String PrimaryString) {
        this.PrimaryString = PrimaryString;
    }

    /**
     * @return the SecondaryString
     */
    public String getSecondaryString() {
        return SecondaryString;
    }

    /**
     * @param SecondaryString the SecondaryString to set
     */
    public void setSecondaryString(String SecondaryString) {
        this.SecondaryString = SecondaryString;
    }
}
