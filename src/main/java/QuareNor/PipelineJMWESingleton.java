/*
 * Finds multiword expressions in text with JMWE on top of CoreNLP. A static pipeline that only
 * tokenizes, splits sentences, tags parts of speech and lemmatizes is built once when the class
 * loads. getJMWEAnnotation annotates a batch of strings with it. For each sentence it then
 * converts CoreNLP tokens to JMWE tokens, runs a detector backed by an index file, and stores the
 * found expressions on the sentence under JMWEAnnotation. The index is opened and closed within
 * each call.
 */
package QuareNor;

import com.google.common.collect.MapMaker;

import edu.mit.jmwe.data.IMWE;
import edu.mit.jmwe.data.IToken;
import edu.mit.jmwe.data.Token;
import edu.mit.jmwe.detect.CompositeDetector;
import edu.mit.jmwe.detect.Consecutive;
import edu.mit.jmwe.detect.Exhaustive;
import edu.mit.jmwe.detect.IMWEDetector;
import edu.mit.jmwe.detect.InflectionPattern;
import edu.mit.jmwe.detect.MoreFrequentAsMWE;
import edu.mit.jmwe.detect.ProperNouns;
import edu.mit.jmwe.index.IMWEIndex;
import edu.mit.jmwe.index.MWEIndex;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.JMWEAnnotation;
import edu.stanford.nlp.pipeline.Annotation;
import edu.stanford.nlp.pipeline.StanfordCoreNLP;
import edu.stanford.nlp.util.CoreMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentMap;

public class PipelineJMWESingleton {

    /**
     * Replaced by a new object on every getINSTANCE call; its methods rely only on the static
     * fields and their arguments.
     */
    public volatile static PipelineJMWESingleton INSTANCE;

    /**
     * Built by initializeJMWE during class initialization, which also assigns
     * underscoreSpaceReplacement; that field has no initializer of its own, so the value set there
     * is kept.
     */
    private static StanfordCoreNLP localNLP = initializeJMWE();

    private static String underscoreSpaceReplacement;

    private PipelineJMWESingleton() {
    }

    /**
     * Returns nothing; the first call loads the class and so builds the pipeline, and the object
     * is reachable only through INSTANCE.
     */
    public static void getINSTANCE() {
        INSTANCE = new PipelineJMWESingleton();
    }

    public final ConcurrentMap<String, Annotation> getJMWEAnnotation(Collection<String> values) {

        // Flag indicating whether to print some extra information to the console
        boolean verbose = false;

        // Index data file for multiword expressions.
        String jmweIndexData = System.getProperty("jmwe.index", "/home/javatests/lib/mweindex_wordnet3.0_semcor1.6.data");

        // The index path comes from the jmwe.index system property, with a fixed file path as the
        // fallback.
        File indexFile = new File(jmweIndexData);

        // The index file for multiword expressions that will be used in detecting MWEs.
        IMWEIndex index = new MWEIndex(indexFile);

        // Which detector implementation to use. The choices are:
        // (a) Consecutive implements a simple sliding-window algorithm
        // (b) Exhaustive implements a comprehensive sliding-window algorithm
        // (c) ProperNouns detects proper nouns
        // (d) Complex is an experimental composite detector
        // (e) CompositeConsecutiveProperNouns is a composite detector comprised of a Consecutive and a ProperNouns detector
        String detectorName = "Exhaustive";

        try {
            // An index that cannot be opened aborts the whole call with an unchecked exception.
            index.open();
        } catch (IOException e) {
            throw new RuntimeException("unable to open IMWEIndex index: " + e + "\n");
        }

        // The detector name is fixed just above, so this always builds an Exhaustive detector over
        // the opened index.
        IMWEDetector detector = getDetector(index, detectorName);

        // Map each input string to its annotation
        ConcurrentMap<String, Annotation> returnAnnotations = new MapMaker().concurrencyLevel(2).makeMap();

        // Keys are the input strings, so duplicate inputs share one annotation and the returned
        // map can hold fewer entries than there are values.
        values.forEach(value -> {
            Annotation annoStr = new Annotation(value);
            returnAnnotations.put(value, annoStr);
        });
        // All annotations go through the pipeline in one batch, so its threads setting can spread
        // the work.
        localNLP.annotate(returnAnnotations.values());
        // Sentences already carry tokens, tags and lemmas here. forEach on a parallel stream
        // returns only after every element is done, so the index stays open for all detections
        // before it is closed.
        returnAnnotations.values().parallelStream().forEach((annoStr) -> {
            List<CoreMap> sentencesColn = annoStr.get(CoreAnnotations.SentencesAnnotation.class);

            for (CoreMap sentence : sentencesColn) {
                List<IMWE<IToken>> mwes = getjMWEInSentence(sentence, index, detector, verbose);

                sentence.set(JMWEAnnotation.class, mwes);
            }
        });
        index.close();

        return returnAnnotations;
    }

    public static final StanfordCoreNLP initializeJMWE() {
        Properties propsJMWE = new Properties();
        propsJMWE.setProperty("annotators",
                "tokenize,ssplit,pos,lemma");
        // untokenizable=firstDelete drops characters the tokenizer cannot handle and reports only
        // the first one.
        propsJMWE.setProperty("tokenize.options",
                "untokenizable=firstDelete");
        // Number of worker threads used when a batch of annotations is processed, as in
        // getJMWEAnnotation.
        propsJMWE.setProperty("threads", "25");
        propsJMWE.setProperty("pos.maxlen", "90");
        propsJMWE.setProperty("tokenize.maxlen", "90");
        propsJMWE.setProperty("ssplit.maxlen", "90");
        propsJMWE.setProperty("lemma.maxlen", "90");

        underscoreSpaceReplacement = "-";
        localNLP = new StanfordCoreNLP(propsJMWE);
        System.out.println("finished singleton constructor \n");
        return localNLP;
    }

    public IMWEDetector getDetector(IMWEIndex index, String detector) {

        IMWEDetector iMWEdetector = null;
        // Only the five names below are accepted, and anything else throws
        // IllegalArgumentException. Complex and CompositeConsecutiveProperNouns combine several
        // detectors into one CompositeDetector.
        switch (detector) {
            case "Consecutive":
                iMWEdetector = new Consecutive(index);
                break;
            case "Exhaustive":
                iMWEdetector = new Exhaustive(index);
                break;
            case "ProperNouns":
                iMWEdetector = ProperNouns.getInstance();
                break;
            case "Complex":
                iMWEdetector = new CompositeDetector(new IMWEDetector[]{ProperNouns.getInstance(), new MoreFrequentAsMWE(new InflectionPattern(new Consecutive(index)))});
                break;
            case "CompositeConsecutiveProperNouns":
                iMWEdetector = new CompositeDetector(new IMWEDetector[]{new Consecutive(index), ProperNouns.getInstance()});
                break;
            default:
                throw new IllegalArgumentException("Invalid detector argument "
                        + detector + ", only \"Consecutive\", \"Exhaustive\", \"ProperNouns\", \"Complex\" or \"CompositeConsecutiveProperNouns\" are supported.");
        }
        return iMWEdetector;
    }

    /**
     * Reads the sentence's tokens, so the sentence must already be tokenized, tagged and
     * lemmatized; verbose only prints the detected expressions.
     */
    public List<IMWE<IToken>> getjMWEInSentence(CoreMap sentence, IMWEIndex index, IMWEDetector detector, boolean verbose) {
        List<CoreLabel> tokens = sentence.get(CoreAnnotations.TokensAnnotation.class);

        // Convert the CoreLabel objects to IToken objects
        List<IToken> sentenceTokens = getITokens(tokens);

        // Detect MWEs in the tokens of the sentence
        List<IMWE<IToken>> mwes = detector.detect(sentenceTokens);

        // Print out MWE information to the console
        if (verbose) {
            for (IMWE<IToken> token : mwes) {
                System.out.println("IMWE<IToken>: " + token);
            }
        }

        return mwes;
    }

    public List<IToken> getITokens(List<CoreLabel> tokens) {
        // Uses the shared replacement set during class initialization, which is "-".
        return getITokens(tokens, PipelineJMWESingleton.underscoreSpaceReplacement);
    }

    /**
     * Underscores and spaces in both the original text and the lemma become the replacement
     * string, so with "-" a token "New_York" becomes "New-York". Each token keeps its
     * part-of-speech tag and gets a single-element lemma array.
     */
    public List<IToken> getITokens(List<CoreLabel> tokens, String underscoreSpaceReplacement) {
        // Convert the CoreLabel objects to IToken objects
        List<IToken> sentence = new ArrayList<IToken>();
        for (CoreLabel token : tokens) {
            sentence.add(
                    new Token(
                            token.originalText().
                                    replaceAll("_", underscoreSpaceReplacement).
                                    replaceAll(" ", underscoreSpaceReplacement), token.get(CoreAnnotations.PartOfSpeechAnnotation.class),
                            new String[]{token.lemma().
                                replaceAll("_", underscoreSpaceReplacement).
                                replaceAll(" ", underscoreSpaceReplacement)}
                    ));
        }
        return sentence;
    }
}
