/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.data;

import java.util.ArrayList;
import java.util.List;

public class MWEDesc implements IMWEDesc {

    private final List<IPart> parts = new ArrayList<>();
    private final MWEPOS pos;
    private final int[] counts;

    /**
     * @param lemmas the lemmas of the expression's parts, in order
     * @param counts marked continuous, marked gappy, unmarked exact, unmarked pattern
     */
    public MWEDesc(List<String> lemmas, MWEPOS pos, int... counts) {
        for (String lemma : lemmas) {
            parts.add(() -> lemma);
        }
        this.pos = pos;
        this.counts = counts.length == 4 ? counts : new int[4];
    }

    @Override
    public List<IPart> getParts() {
        return parts;
    }

    @Override
    public MWEPOS getPOS() {
        return pos;
    }

    @Override
    public int getMarkedContinuous() {
        return counts[0];
    }

    @Override
    public int getMarkedGappy() {
        return counts[1];
    }

    @Override
    public int getUnmarkedExact() {
        return counts[2];
    }

    @Override
    public int getUnmarkedPattern() {
        return counts[3];
    }

    @Override
    public int[] getCounts() {
        return counts.clone();
    }

    @Override
    public String toString() {
        StringBuilder form = new StringBuilder();
        for (IPart part : parts) {
            form.append(part.getForm()).append('_');
        }
        return form.append(pos.getIdentifier()).toString();
    }
}
