package QuareNor;

import QuareNor.StanfordParser.SentimentAnalyzerTest;

import com.google.common.collect.MapMaker;

import edu.stanford.nlp.pipeline.Annotation;
import edu.stanford.nlp.pipeline.CoreDocument;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DatahandlerTest {

    @BeforeAll
    static void start() throws Exception {
        Datahandler.instance.initiateMYSQL();
        PipelineJMWESingleton.getINSTANCE();
        Datahandler.instance.instantiateExecutor();
        Datahandler.instance.instantiateAnnotationMapJMWE();
        Datahandler.instance.shiftReduceParserInitiate();
        Datahandler.instance.instantiateAnnotationMap();
    }

    @BeforeEach
    void forgetEverything() throws Exception {
        try (Connection connection = Datahandler.getConnection()) {
            connection.createStatement().executeUpdate("DELETE FROM Sentences");
        }
        Datahandler.instance.initiateMYSQL();
    }

    private static List<String> storedSentences() throws Exception {
        List<String> stored = new ArrayList<>();
        try (Connection connection = Datahandler.getConnection();
                ResultSet resultSet = connection.createStatement().executeQuery("SELECT Strings FROM Sentences ORDER BY id")) {
            while (resultSet.next()) {
                stored.add(resultSet.getString(1));
            }
        }
        return stored;
    }

    private static void learn(String... contents) throws CustomError {
        for (String content : contents) {
            MessageResponseHandler.getMessage("Message (id: 1, content: " + content + ")");
        }
        Datahandler.instance.checkIfUpdateStrings(false);
    }

    @Test
    void cutsTheContentOutOfDiscordMessages() {
        ConcurrentMap<Integer, String> messages = new MapMaker().makeMap();
        messages.put(1, "Message (id: 7, content:  hello there )");
        messages.put(2, "no content here");
        assertEquals(List.of("hello there"), List.copyOf(Datahandler.cutContent(messages, false).values()));
        assertEquals(List.of("hello there", "no content here"), List.copyOf(Datahandler.cutContent(messages, true).values()));
    }

    @Test
    void learnsACollectedSentenceOnce() throws Exception {
        learn("I gave up on learning the guitar", "", "I gave up on learning the guitar");
        assertEquals(List.of("I gave up on learning the guitar"), storedSentences());
        assertTrue(MessageResponseHandler.getMessages().isEmpty());

        Datahandler.instance.initiateMYSQL();
        learn(" I gave up on learning the guitar ");
        assertEquals(List.of("I gave up on learning the guitar"), storedSentences());
    }

    @Test
    void answersWithTheBestScoredStoredSentenceButNotTheLastAnswer() throws Exception {
        String message = "Message (id: 9, content: my dog likes to sleep on the sofa)";
        assertEquals("", MessageResponseHandler.selectReponseMessage(message, "", "Alice"));

        learn("I love eating ice cream in the summer",
                "The train to the city was late again this morning",
                "My cat sleeps on the living room sofa all day");
        String answer = MessageResponseHandler.selectReponseMessage(message, "", "Alice");
        assertEquals("My cat sleeps on the living room sofa all day", answer);
        assertEquals("The train to the city was late again this morning", MessageResponseHandler.selectReponseMessage(message, answer, "Alice"));
    }

    @Test
    void swapsAPersonInTheAnswerForTheAuthor() throws Exception {
        learn("Yesterday John Smith gave up on his homework");
        assertEquals("Yesterday Alice", MessageResponseHandler.selectReponseMessage("Message (id: 3, content: did you do your homework)", "", "Alice"));
    }

    private static double score(String str, String str1) {
        Map<String, Annotation> jmwe = PipelineJMWESingleton.INSTANCE.getJMWEAnnotation(List.of(str, str1));
        CoreDocument document = new CoreDocument(str);
        CoreDocument document1 = new CoreDocument(str1);
        Annotation sentiment = new Annotation(str);
        Annotation sentiment1 = new Annotation(str1);
        Datahandler.getPipeline().annotate(document);
        Datahandler.getPipeline().annotate(document1);
        Datahandler.getPipelineSentiment().annotate(sentiment);
        Datahandler.getPipelineSentiment().annotate(sentiment1);
        return new SentimentAnalyzerTest(str, str1, new SimilarityMatrix(str, str1), jmwe.get(str), jmwe.get(str1),
                document.annotation(), document1.annotation(), sentiment, sentiment1, document, document1).call().getDistance();
    }

    @Test
    void scoresANearSentenceAboveAFarOne() {
        String message = "I gave up on my homework today";
        double near = score(message, "I gave up on my homework yesterday");
        double far = score(message, "Stock markets in Europe fell sharply after the central bank announcement");
        assertTrue(near > far, near + " <= " + far);
    }
}
