/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.detect;

import edu.mit.jmwe.data.IMWE;
import edu.mit.jmwe.data.IMWEDesc;
import edu.mit.jmwe.data.IToken;

import java.util.List;
import java.util.stream.Collectors;

/** Keeps what the wrapped detector finds whose entry was marked as an expression more often than not. */
public class MoreFrequentAsMWE implements IMWEDetector {

    private final IMWEDetector detector;

    public MoreFrequentAsMWE(IMWEDetector detector) {
        this.detector = detector;
    }

    @Override
    public <T extends IToken> List<IMWE<T>> detect(List<T> sentence) {
        return detector.detect(sentence).stream().filter(mwe -> {
            IMWEDesc entry = mwe.getEntry();
            return entry.getMarkedContinuous() + entry.getMarkedGappy() > entry.getUnmarkedExact() + entry.getUnmarkedPattern();
        }).collect(Collectors.toList());
    }
}
