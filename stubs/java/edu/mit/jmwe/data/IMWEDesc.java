/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.data;

import java.util.List;

/**
 * An entry of the multiword expression index: its parts (lemmas), its part of
 * speech and how often it was seen. toString() is the lemmas joined by "_"
 * followed by "_" and the part of speech letter, e.g. "give_up_V".
 */
public interface IMWEDesc {

    List<IPart> getParts();

    MWEPOS getPOS();

    /** Times seen as an expression with its parts next to each other. */
    int getMarkedContinuous();

    /** Times seen as an expression with words between its parts. */
    int getMarkedGappy();

    /** Times its parts were seen next to each other without being an expression. */
    int getUnmarkedExact();

    /** Times its parts were seen in its pattern, with gaps, without being an expression. */
    int getUnmarkedPattern();

    /** The four counts above, in that order. */
    int[] getCounts();

    /** One word of an expression. */
    interface IPart {

        String getForm();
    }
}
