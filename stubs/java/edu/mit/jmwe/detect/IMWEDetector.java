/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.detect;

import edu.mit.jmwe.data.IMWE;
import edu.mit.jmwe.data.IToken;

import java.util.List;

/** Finds the multiword expressions of a sentence. */
public interface IMWEDetector {

    <T extends IToken> List<IMWE<T>> detect(List<T> sentence);
}
