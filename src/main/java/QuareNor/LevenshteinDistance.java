package QuareNor;

/**
 * The edit distance between two strings: the fewest insertions, deletions and
 * substitutions of single characters that turn one into the other.
 */
public class LevenshteinDistance {

    private final String str1;
    private final String str2;

    public LevenshteinDistance(String str1, String str2) {
        this.str1 = str1;
        this.str2 = str2;
    }

    public int computeLevenshteinDistance() {
        int[] previous = new int[str2.length() + 1];
        int[] current = new int[str2.length() + 1];
        for (int j = 0; j <= str2.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= str1.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= str2.length(); j++) {
                int substitution = previous[j - 1] + (str1.charAt(i - 1) == str2.charAt(j - 1) ? 0 : 1);
                current[j] = Math.min(substitution, Math.min(previous[j], current[j - 1]) + 1);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[str2.length()];
    }
}
