/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.data;

import java.util.List;

/** A word of a sentence: its surface form, its part-of-speech tag and its stems (lemmas). */
public interface IToken {

    String getForm();

    String getTag();

    List<String> getStems();
}
