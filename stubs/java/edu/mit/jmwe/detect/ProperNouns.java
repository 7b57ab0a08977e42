/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.detect;

import edu.mit.jmwe.data.IMWE;
import edu.mit.jmwe.data.IToken;
import edu.mit.jmwe.data.MWE;
import edu.mit.jmwe.data.MWEDesc;
import edu.mit.jmwe.data.MWEPOS;

import java.util.ArrayList;
import java.util.List;

/** Joins each run of two or more proper-noun tokens (tags NNP, NNPS) into one expression. */
public class ProperNouns implements IMWEDetector {

    private static final ProperNouns INSTANCE = new ProperNouns();

    public static ProperNouns getInstance() {
        return INSTANCE;
    }

    @Override
    public <T extends IToken> List<IMWE<T>> detect(List<T> sentence) {
        List<IMWE<T>> found = new ArrayList<>();
        List<T> run = new ArrayList<>();
        for (int i = 0; i <= sentence.size(); i++) {
            if (i < sentence.size() && sentence.get(i).getTag() != null && sentence.get(i).getTag().startsWith("NNP")) {
                run.add(sentence.get(i));
                continue;
            }
            if (run.size() > 1) {
                List<String> lemmas = new ArrayList<>();
                run.forEach(token -> lemmas.add(Consecutive.lemma(token)));
                found.add(new MWE<>(new MWEDesc(lemmas, MWEPOS.PROPER_NOUN), run));
            }
            run = new ArrayList<>();
        }
        return found;
    }
}
