/*
 * Stand-in for the CoreNLP jMWE add-on's annotation key, which no package
 * registry serves: the key under which each sentence holds its multiword expressions.
 */
package edu.stanford.nlp.ling;

import edu.mit.jmwe.data.IMWE;
import edu.mit.jmwe.data.IToken;
import edu.stanford.nlp.util.ErasureUtils;

import java.util.List;

public class JMWEAnnotation implements CoreAnnotation<List<IMWE<IToken>>> {

    @Override
    public Class<List<IMWE<IToken>>> getType() {
        return ErasureUtils.uncheckedCast(List.class);
    }
}
