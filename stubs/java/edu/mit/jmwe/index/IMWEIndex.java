/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.index;

import edu.mit.jmwe.data.IMWEDesc;

import java.io.IOException;
import java.util.List;

/** The known multiword expressions, looked up by the lemma of their first part. */
public interface IMWEIndex {

    void open() throws IOException;

    void close();

    /** The entries whose first part is this lemma (lower case); empty when there are none. */
    List<IMWEDesc> get(String firstLemma);
}
