/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.detect;

import edu.mit.jmwe.data.IMWE;
import edu.mit.jmwe.data.IMWEDesc;
import edu.mit.jmwe.data.IToken;
import edu.mit.jmwe.data.MWE;
import edu.mit.jmwe.index.IMWEIndex;

import java.util.ArrayList;
import java.util.List;

/** Finds the index entries whose lemmas stand next to each other in the sentence. */
public class Consecutive implements IMWEDetector {

    protected final IMWEIndex index;

    public Consecutive(IMWEIndex index) {
        this.index = index;
    }

    @Override
    public <T extends IToken> List<IMWE<T>> detect(List<T> sentence) {
        List<IMWE<T>> found = new ArrayList<>();
        for (int start = 0; start < sentence.size(); start++) {
            for (IMWEDesc entry : index.get(lemma(sentence.get(start)))) {
                List<T> tokens = match(entry, sentence, start);
                if (tokens != null) {
                    found.add(new MWE<>(entry, tokens));
                }
            }
        }
        return found;
    }

    /** The tokens that make up the entry from start on, or null when it is not there. */
    protected <T extends IToken> List<T> match(IMWEDesc entry, List<T> sentence, int start) {
        List<IMWEDesc.IPart> parts = entry.getParts();
        if (start + parts.size() > sentence.size()) {
            return null;
        }
        for (int i = 0; i < parts.size(); i++) {
            if (!parts.get(i).getForm().equals(lemma(sentence.get(start + i)))) {
                return null;
            }
        }
        return new ArrayList<>(sentence.subList(start, start + parts.size()));
    }

    static String lemma(IToken token) {
        return (token.getStems().isEmpty() ? token.getForm() : token.getStems().get(0)).toLowerCase();
    }
}
