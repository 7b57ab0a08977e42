/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.detect;

import edu.mit.jmwe.data.IMWE;
import edu.mit.jmwe.data.IToken;

import java.util.ArrayList;
import java.util.List;

/** Unites what its detectors find; an expression over the same tokens as one already found is left out. */
public class CompositeDetector implements IMWEDetector {

    private final IMWEDetector[] detectors;

    public CompositeDetector(IMWEDetector[] detectors) {
        this.detectors = detectors;
    }

    @Override
    public <T extends IToken> List<IMWE<T>> detect(List<T> sentence) {
        List<IMWE<T>> found = new ArrayList<>();
        for (IMWEDetector detector : detectors) {
            for (IMWE<T> mwe : detector.detect(sentence)) {
                if (found.stream().noneMatch(other -> other.getTokens().equals(mwe.getTokens()))) {
                    found.add(mwe);
                }
            }
        }
        return found;
    }
}
