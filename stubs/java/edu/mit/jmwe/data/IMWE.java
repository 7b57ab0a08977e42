/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.data;

import java.util.List;
import java.util.Map;

/** A multiword expression found in a sentence: the index entry and the tokens that make it up. */
public interface IMWE<T extends IToken> {

    IMWEDesc getEntry();

    /** The tokens of the sentence that form the expression, in sentence order. */
    List<T> getTokens();

    /** Each token of the expression with the part of the entry it stands for. */
    Map<T, IMWEDesc.IPart> getPartMap();

    /** The expression as it stands in the sentence, its token forms joined by "_". */
    String getForm();

    /** Whether any token's form differs from its stem. */
    boolean isInflected();
}
