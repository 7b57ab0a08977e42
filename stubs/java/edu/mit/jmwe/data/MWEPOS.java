/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.data;

import java.util.List;

/** The part of speech of a multiword expression, with the Penn Treebank tag prefixes that belong to it. */
public enum MWEPOS {
    NOUN('N', "NN"),
    VERB('V', "VB"),
    ADJECTIVE('J', "JJ"),
    ADVERB('R', "RB"),
    PROPER_NOUN('P', "NNP");

    private final char identifier;
    private final List<String> prefixes;

    MWEPOS(char identifier, String... prefixes) {
        this.identifier = identifier;
        this.prefixes = List.of(prefixes);
    }

    public List<String> getPrefixes() {
        return prefixes;
    }

    public static MWEPOS fromIdentifier(char identifier) {
        for (MWEPOS pos : values()) {
            if (pos.identifier == identifier) {
                return pos;
            }
        }
        throw new IllegalArgumentException("unknown part of speech: " + identifier);
    }

    public char getIdentifier() {
        return identifier;
    }
}
