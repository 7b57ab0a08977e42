/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.detect;

import edu.mit.jmwe.data.IMWEDesc;
import edu.mit.jmwe.data.IToken;
import edu.mit.jmwe.index.IMWEIndex;

import java.util.ArrayList;
import java.util.List;

/** Finds the index entries whose lemmas stand in order in the sentence, next to each other or with words between. */
public class Exhaustive extends Consecutive {

    public Exhaustive(IMWEIndex index) {
        super(index);
    }

    @Override
    protected <T extends IToken> List<T> match(IMWEDesc entry, List<T> sentence, int start) {
        List<T> tokens = new ArrayList<>();
        tokens.add(sentence.get(start));
        List<IMWEDesc.IPart> parts = entry.getParts();
        for (int i = start + 1; i < sentence.size() && tokens.size() < parts.size(); i++) {
            if (parts.get(tokens.size()).getForm().equals(lemma(sentence.get(i)))) {
                tokens.add(sentence.get(i));
            }
        }
        return tokens.size() == parts.size() ? tokens : null;
    }
}
