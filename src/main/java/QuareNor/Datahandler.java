package QuareNor;

import QuareNor.StanfordParser.SentimentAnalyzerTest;

import com.google.common.collect.MapMaker;

import edu.stanford.nlp.ie.AbstractSequenceClassifier;
import edu.stanford.nlp.ie.crf.CRFClassifier;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.pipeline.Annotation;
import edu.stanford.nlp.pipeline.CoreDocument;
import edu.stanford.nlp.pipeline.StanfordCoreNLP;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.trees.GrammaticalStructureFactory;
import edu.stanford.nlp.trees.PennTreebankLanguagePack;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The bot's memory: the sentences it has learned, kept in MySQL and in memory
 * with their annotations, the NLP models, and the choice of an answer.
 */
public class Datahandler {

    public static Datahandler instance = new Datahandler();

    private static final String SHIFT_REDUCE_PARSER_MODEL = "edu/stanford/nlp/models/srparser/englishSR.ser.gz";
    private static final String TAGGER_MODEL = "edu/stanford/nlp/models/pos-tagger/english-left3words-distsim.tagger";
    private static final String NER_MODEL = "edu/stanford/nlp/models/ner/english.all.3class.distsim.crf.ser.gz";

    private static StanfordCoreNLP pipeline;
    private static StanfordCoreNLP pipelineSentiment;
    private static MaxentTagger tagger;
    private static GrammaticalStructureFactory gsf;
    private static AbstractSequenceClassifier<CoreLabel> classifier;

    private volatile ConcurrentMap<Integer, String> stringCache = new MapMaker().concurrencyLevel(2).makeMap();
    private final ConcurrentMap<String, Annotation> jmweAnnotationCache = new MapMaker().concurrencyLevel(2).makeMap();
    private final ConcurrentMap<String, Annotation> pipelineAnnotationCache = new MapMaker().concurrencyLevel(2).makeMap();
    private final ConcurrentMap<String, Annotation> pipelineSentimentAnnotationCache = new MapMaker().concurrencyLevel(2).makeMap();
    private final ConcurrentMap<String, CoreDocument> coreDocumentAnnotationCache = new MapMaker().concurrencyLevel(2).makeMap();
    private ExecutorService executor;

    public static StanfordCoreNLP getPipeline() {
        return pipeline;
    }

    public static StanfordCoreNLP getPipelineSentiment() {
        return pipelineSentiment;
    }

    public static MaxentTagger getTagger() {
        return tagger;
    }

    public static GrammaticalStructureFactory getGsf() {
        return gsf;
    }

    public static AbstractSequenceClassifier<CoreLabel> getClassifier() {
        return classifier;
    }

    public static Connection getConnection() throws SQLException {
        return DriverManager.getConnection(System.getProperty("mysql.url", "jdbc:mysql://localhost:3306/ArtificialAutism"),
                System.getProperty("mysql.user", "autism"), System.getProperty("mysql.password", "autism"));
    }

    public void initiateMYSQL() throws SQLException, IOException {
        ConcurrentMap<Integer, String> storedStrings = new MapMaker().concurrencyLevel(2).makeMap();
        try (Connection connection = getConnection();
                ResultSet resultSet = connection.createStatement().executeQuery("SELECT Strings FROM Sentences ORDER BY id")) {
            while (resultSet.next()) {
                storedStrings.put(storedStrings.size() + 1, resultSet.getString(1));
            }
        }
        stringCache = storedStrings;
        System.out.println("stringCache size: " + stringCache.size() + "\n");
    }

    public void instantiateExecutor() {
        executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    }

    public void instantiateAnnotationMapJMWE() {
        jmweAnnotationCache.putAll(PipelineJMWESingleton.INSTANCE.getJMWEAnnotation(stringCache.values()));
        System.out.println("finished jmwe annotation map \n");
    }

    public void shiftReduceParserInitiate() {
        Properties props = new Properties();
        props.setProperty("annotators", "tokenize,ssplit,pos,lemma,ner,parse");
        props.setProperty("tokenize.options", "untokenizable=firstDelete");
        props.setProperty("pos.model", TAGGER_MODEL);
        props.setProperty("ner.model", NER_MODEL);
        props.setProperty("ner.useSUTime", "false");
        props.setProperty("ner.applyNumericClassifiers", "false");
        props.setProperty("ner.applyFineGrained", "false");
        props.setProperty("parse.model", SHIFT_REDUCE_PARSER_MODEL);
        // binarized trees too, so that the sentiment pipeline shares this parser
        props.setProperty("parse.binaryTrees", "true");
        props.setProperty("parse.maxlen", "90");
        props.setProperty("threads", "25");
        pipeline = new StanfordCoreNLP(props);
        Properties propsSentiment = (Properties) props.clone();
        propsSentiment.setProperty("annotators", "tokenize,ssplit,pos,parse,sentiment");
        pipelineSentiment = new StanfordCoreNLP(propsSentiment);
        tagger = new MaxentTagger(TAGGER_MODEL);
        gsf = new PennTreebankLanguagePack().grammaticalStructureFactory();
        classifier = CRFClassifier.getClassifierNoExceptions(NER_MODEL);
        System.out.println("finished shiftReduceParserInitiate \n");
    }

    public void instantiateAnnotationMap() {
        annotateStrings(stringCache.values());
        System.out.println("finished annotation maps \n");
    }

    /** Puts the pipeline annotation, the sentiment annotation and the CoreDocument of each string in the caches. */
    private void annotateStrings(Collection<String> strings) {
        ConcurrentMap<String, Annotation> sentimentAnnotations = new MapMaker().concurrencyLevel(2).makeMap();
        ConcurrentMap<String, CoreDocument> coreDocuments = new MapMaker().concurrencyLevel(2).makeMap();
        for (String str : strings) {
            sentimentAnnotations.put(str, new Annotation(str));
            coreDocuments.put(str, new CoreDocument(str));
        }
        pipelineSentiment.annotate(sentimentAnnotations.values());
        coreDocuments.values().parallelStream().forEach(pipeline::annotate);
        coreDocuments.forEach((str, coreDocument) -> pipelineAnnotationCache.put(str, coreDocument.annotation()));
        pipelineSentimentAnnotationCache.putAll(sentimentAnnotations);
        coreDocumentAnnotationCache.putAll(coreDocuments);
    }

    /**
     * @param str the values are Javacord's Message.toString(): "Message (id: N, content: TEXT)"
     * @param hlStatsMsg whether the values are plain text already
     * @return the trimmed TEXT of each value; a value without "content: " is dropped unless hlStatsMsg
     */
    public static ConcurrentMap<Integer, String> cutContent(ConcurrentMap<Integer, String> str, boolean hlStatsMsg) {
        ConcurrentMap<Integer, String> returnlist = new MapMaker().concurrencyLevel(2).makeMap();
        for (String str1 : str.values()) {
            int iend = str1.indexOf("content: ");
            if (iend != -1) {
                String trs = str1.substring(iend + "content: ".length(), str1.length() - 1);
                returnlist.put(returnlist.size() + 1, trs.trim());
            } else if (hlStatsMsg) {
                returnlist.put(returnlist.size() + 1, str1.trim());
            }
        }
        return returnlist;
    }

    /**
     * Stores the new sentences among the collected messages in MySQL and in the caches, and empties the collected messages.
     */
    public synchronized void checkIfUpdateStrings(boolean hlStatsMsg) throws CustomError {
        ConcurrentMap<Integer, String> collected = MessageResponseHandler.getMessages();
        MessageResponseHandler.setMessages(new MapMaker().concurrencyLevel(2).makeMap());
        ConcurrentMap<Integer, String> newStrings = new MapMaker().concurrencyLevel(2).makeMap();
        for (String str : cutContent(collected, hlStatsMsg).values()) {
            if (!str.isEmpty() && !stringCache.values().contains(str) && !newStrings.values().contains(str)) {
                newStrings.put(newStrings.size() + 1, str);
            }
        }
        if (newStrings.isEmpty()) {
            return;
        }
        try (Connection connection = getConnection();
                PreparedStatement insert = connection.prepareStatement("INSERT INTO Sentences (Strings) VALUES (?)")) {
            for (String str : newStrings.values()) {
                insert.setString(1, str);
                insert.addBatch();
            }
            insert.executeBatch();
        } catch (SQLException ex) {
            throw new CustomError("failed storing new sentences: " + ex.getMessage());
        }
        jmweAnnotationCache.putAll(PipelineJMWESingleton.INSTANCE.getJMWEAnnotation(newStrings.values()));
        annotateStrings(newStrings.values());
        for (String str : newStrings.values()) {
            stringCache.put(stringCache.size() + 1, str);
        }
        System.out.println("stored new sentences: " + newStrings.values() + "\n");
    }

    /**
     * @return the stored sentence that scores highest against str, never str itself nor mostRecentMsg; "" when there is none
     */
    public String getResponseMsg(String str, String mostRecentMsg) throws CustomError {
        Annotation jmweAnnotation = PipelineJMWESingleton.INSTANCE.getJMWEAnnotation(List.of(str)).get(str);
        Annotation sentimentAnnotation = new Annotation(str);
        pipelineSentiment.annotate(sentimentAnnotation);
        CoreDocument coreDocument = new CoreDocument(str);
        pipeline.annotate(coreDocument);
        ConcurrentMap<Integer, Future<SimilarityMatrix>> futures = new MapMaker().concurrencyLevel(2).makeMap();
        for (String candidate : stringCache.values()) {
            if (!candidate.equals(str) && !candidate.equals(mostRecentMsg)) {
                futures.put(futures.size() + 1, executor.submit(new SentimentAnalyzerTest(str, candidate, new SimilarityMatrix(str, candidate),
                        jmweAnnotation, jmweAnnotationCache.get(candidate), coreDocument.annotation(), pipelineAnnotationCache.get(candidate),
                        sentimentAnnotation, pipelineSentimentAnnotationCache.get(candidate), coreDocument, coreDocumentAnnotationCache.get(candidate))));
            }
        }
        String response = "";
        double bestDistance = -Double.MAX_VALUE;
        for (Future<SimilarityMatrix> future : futures.values()) {
            try {
                SimilarityMatrix smx = future.get();
                if (smx.getDistance() > bestDistance) {
                    bestDistance = smx.getDistance();
                    response = smx.getSecondaryString();
                }
            } catch (InterruptedException | ExecutionException ex) {
                throw new CustomError("failed scoring a sentence: " + ex.getMessage());
            }
        }
        System.out.println("best distance: " + bestDistance + " for: " + response + "\n");
        return response;
    }
}
