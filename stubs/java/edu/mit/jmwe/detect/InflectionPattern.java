/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.detect;

import edu.mit.jmwe.data.IMWE;
import edu.mit.jmwe.data.IToken;
import edu.mit.jmwe.data.MWE;

import java.util.List;
import java.util.stream.Collectors;

/** Keeps what the wrapped detector finds that is inflected on one token at most, as an expression inflects on its head only. */
public class InflectionPattern implements IMWEDetector {

    private final IMWEDetector detector;

    public InflectionPattern(IMWEDetector detector) {
        this.detector = detector;
    }

    @Override
    public <T extends IToken> List<IMWE<T>> detect(List<T> sentence) {
        return detector.detect(sentence).stream()
                .filter(mwe -> mwe.getTokens().stream().filter(MWE::isInflected).count() <= 1)
                .collect(Collectors.toList());
    }
}
