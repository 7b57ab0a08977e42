package QuareNor;

import edu.mit.jmwe.data.IMWE;
import edu.mit.jmwe.data.IToken;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.JMWEAnnotation;
import edu.stanford.nlp.pipeline.Annotation;
import edu.stanford.nlp.util.CoreMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PipelineJMWESingletonTest {

    @BeforeAll
    static void instance() {
        PipelineJMWESingleton.getINSTANCE();
    }

    /** The expressions of each sentence, as "form = entry". */
    private static List<List<String>> expressions(Annotation annotation) {
        List<List<String>> sentences = new ArrayList<>();
        for (CoreMap sentence : annotation.get(CoreAnnotations.SentencesAnnotation.class)) {
            List<String> found = new ArrayList<>();
            for (IMWE<IToken> mwe : sentence.get(JMWEAnnotation.class)) {
                found.add(mwe.getForm() + " = " + mwe.getEntry());
            }
            sentences.add(found);
        }
        return sentences;
    }

    @Test
    void putsEachSentencesExpressionsOnIt() {
        String gaveUp = "I gave up on it.";
        String twoSentences = "Can you look it up? New York is a kind of city.";
        String none = "The weather is nice today.";
        Map<String, Annotation> annotations = PipelineJMWESingleton.INSTANCE.getJMWEAnnotation(List.of(gaveUp, twoSentences, none));

        assertEquals(List.of(List.of("gave_up = give_up_V")), expressions(annotations.get(gaveUp)));
        assertEquals(List.of(List.of("look_up = look_up_V"), List.of("New_York = new_york_N", "kind_of = kind_of_R")),
                expressions(annotations.get(twoSentences)));
        assertEquals(List.of(List.of()), expressions(annotations.get(none)));
    }

    @Test
    void rejectsAnUnknownDetectorAndAMissingIndex() {
        assertThrows(IllegalArgumentException.class, () -> PipelineJMWESingleton.INSTANCE.getDetector(null, "Simple"));
        String index = System.getProperty("jmwe.index");
        System.setProperty("jmwe.index", index + ".missing");
        try {
            assertThrows(RuntimeException.class, () -> PipelineJMWESingleton.INSTANCE.getJMWEAnnotation(List.of("I gave up.")));
        } finally {
            System.setProperty("jmwe.index", index);
        }
    }
}
