/*
 * Scores how alike two texts are with a heuristic and stores the result as the distance on the
 * given SimilarityMatrix, which call() then returns. The score starts at -100 and passes through a
 * long fixed chain of bonuses and penalties drawn from POS tags, constituency and dependency
 * parses, sentiment predictions and node vectors, multi-word-expression annotations,
 * sequence-classifier output, edit distance and entity mentions. Precomputed annotations and
 * CoreDocuments come in through the constructor, while the tagger, grammatical-structure factory
 * and classifier come from Datahandler's static getters. The parse section and the MWE-collection
 * section each catch their own exceptions so later steps still run; any other exception skips
 * everything after it, but the partial score is still stored and returned.
 */
package QuareNor.StanfordParser;

import QuareNor.Datahandler;
import QuareNor.LevenshteinDistance;
import QuareNor.SimilarityMatrix;

import com.google.common.collect.MapMaker;

import edu.mit.jmwe.data.IMWE;
import edu.mit.jmwe.data.IMWEDesc;
import edu.mit.jmwe.data.IToken;
import edu.stanford.nlp.ie.AbstractSequenceClassifier;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.HasWord;
import edu.stanford.nlp.ling.IndexedWord;
import edu.stanford.nlp.ling.JMWEAnnotation;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.neural.rnn.RNNCoreAnnotations;
import edu.stanford.nlp.pipeline.Annotation;
import edu.stanford.nlp.pipeline.CoreDocument;
import edu.stanford.nlp.pipeline.CoreEntityMention;
import edu.stanford.nlp.pipeline.StanfordCoreNLP;
import edu.stanford.nlp.process.CoreLabelTokenFactory;
import edu.stanford.nlp.process.DocumentPreprocessor;
import edu.stanford.nlp.process.PTBTokenizer;
import edu.stanford.nlp.process.TokenizerFactory;
import edu.stanford.nlp.sentiment.SentimentCoreAnnotations;
import edu.stanford.nlp.sequences.DocumentReaderAndWriter;
import edu.stanford.nlp.tagger.maxent.MaxentTagger;
import edu.stanford.nlp.trees.Constituent;
import edu.stanford.nlp.trees.GrammaticalRelation;
import edu.stanford.nlp.trees.GrammaticalStructure;
import edu.stanford.nlp.trees.GrammaticalStructureFactory;
import edu.stanford.nlp.trees.Tree;
import edu.stanford.nlp.trees.TreeCoreAnnotations;
import edu.stanford.nlp.trees.TypedDependency;
import edu.stanford.nlp.trees.tregex.gui.Tdiff;
import edu.stanford.nlp.util.CoreMap;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.OptionalDouble;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.ejml.simple.SimpleMatrix;

/**
 * Implements Callable so an executor can run the scoring. Each instance scores one pair, holds all
 * its inputs in fields, and keeps no state between calls beyond them.
 */
public class SentimentAnalyzerTest implements Callable<SimilarityMatrix> {

    /**
     * Receives the final score through setDistance and is the object call() returns, whether or
     * not scoring threw.
     */
    private SimilarityMatrix smxParam;
    /**
     * str1 is tagged into the first tagged-word list and str into the second, so the tag steps
     * treat str1 as side one; the classifier, edit-distance and final print steps use both by
     * name.
     */
    private String str, str1;
    private MaxentTagger tagger;
    private GrammaticalStructureFactory gsf;
    private StanfordCoreNLP pipeline;
    private StanfordCoreNLP pipelineSentiment;
    /**
     * Raw-typed sequence classifier; only the sizes of the lists that classifyRaw returns are
     * used.
     */
    private AbstractSequenceClassifier classifier;
    /**
     * The jmwe annotations must carry a JMWEAnnotation per sentence, the pipeline ones a
     * TreeAnnotation, and the sentiment ones a SentimentAnnotatedTree, because call() reads
     * exactly those keys from each sentence.
     */
    private Annotation jmweStrAnnotation1, jmweStrAnnotation2, pipelineAnnotation1, pipelineAnnotation2, pipelineAnnotation1Sentiment, pipelineAnnotation2Sentiment;
    /**
     * Only entityMentions() is read from these documents.
     */
    private CoreDocument pipelineCoreDcoument1;
    private CoreDocument pipelineCoreDcoument2;

    /**
     * Stores the references it is given as they are. Parameters ending in 1 are always read as the
     * first side of each comparison and those ending in 2 as the second.
     */
    public SentimentAnalyzerTest(String str, String str1, SimilarityMatrix smxParam, Annotation str1Annotation, Annotation str2Annotation,
            Annotation strPipeline1, Annotation strPipeline2, Annotation strPipeSentiment1, Annotation strPipeSentiment2,
            CoreDocument pipelineCoreDcoument1, CoreDocument pipelineCoreDcoument2) {
        this.str = str;
        this.str1 = str1;
        this.smxParam = smxParam;
        // The shared NLP components are looked up per instance through Datahandler's static
        // getters rather than passed in.
        this.tagger = Datahandler.getTagger();
        this.pipeline = Datahandler.getPipeline();
        this.pipelineSentiment = Datahandler.getPipelineSentiment();
        this.gsf = Datahandler.getGsf();
        this.classifier = Datahandler.getClassifier();
        this.jmweStrAnnotation1 = str1Annotation;
        this.jmweStrAnnotation2 = str2Annotation;
        this.pipelineAnnotation1 = strPipeline1;
        this.pipelineAnnotation2 = strPipeline2;
        this.pipelineAnnotation1Sentiment = strPipeSentiment1;
        this.pipelineAnnotation2Sentiment = strPipeSentiment2;
        this.pipelineCoreDcoument1 = pipelineCoreDcoument1;
        this.pipelineCoreDcoument2 = pipelineCoreDcoument2;
    }

    @Override
    public SimilarityMatrix call() {
        // Boxed running total; if the very first step throws, -100 is the value that ends up in
        // smxParam.
        Double score = -100d;
        try {
            List<List<TaggedWord>> taggedwordlist1 = new ArrayList<>();
            List<List<TaggedWord>> taggedwordlist2 = new ArrayList<>();
            // Splits str1 into sentences; each sentence is then POS-tagged as one list of
            // TaggedWord.
            DocumentPreprocessor tokenizer = new DocumentPreprocessor(new StringReader(str1));
            // The option makes the PTB tokenizer delete characters it cannot tokenize instead of
            // emitting them, so the tagger sees only ordinary tokens.
            TokenizerFactory<CoreLabel> ptbTokenizerFactory = PTBTokenizer.factory(new CoreLabelTokenFactory(), "untokenizable=firstDelete");
            tokenizer.setTokenizerFactory(ptbTokenizerFactory);
            for (List<HasWord> sentence : tokenizer) {
                taggedwordlist1.add(tagger.tagSentence(sentence));
            }
            // The same tokenizer factory is reused for str, whose tagged sentences go into the
            // second list.
            tokenizer = new DocumentPreprocessor(new StringReader(str));
            tokenizer.setTokenizerFactory(ptbTokenizerFactory);
            for (List<HasWord> sentence : tokenizer) {
                taggedwordlist2.add(tagger.tagSentence(sentence));
            }

            int counter = 0;
            int counter1 = 0;
            // Sums the per-sentence token counts, starting the reduction from 0, so counter is
            // str's token total and counter1 is str1's.
            counter = taggedwordlist2.stream().map((taggedlist2) -> taggedlist2.size()).reduce(counter, Integer::sum);
            counter1 = taggedwordlist1.stream().map((taggedlist1) -> taggedlist1.size()).reduce(counter1, Integer::sum);
            int overValue;
            // Absolute difference of the token totals, charged at 32 per token. Example: 10 tokens
            // against 7 gives 3, so 96 is subtracted.
            overValue = counter >= counter1 ? counter - counter1 : counter1 - counter;
            overValue *= 32;
            score -= overValue;
            // Serves as an ordered set of the distinct tags in str1, keyed 1..n in order of first
            // appearance; the ":" tag is never stored.
            ConcurrentMap<Integer, String> tgwlistIndex = new MapMaker().concurrencyLevel(2).makeMap();
            taggedwordlist1.forEach((TGWList) -> {
                TGWList.forEach((TaggedWord1) -> {
                    if (!tgwlistIndex.values().contains(TaggedWord1.tag()) && !TaggedWord1.tag().equals(":")) {
                        tgwlistIndex.put(tgwlistIndex.size() + 1, TaggedWord1.tag());
                    }
                });
            });
            // AtomicInteger because a lambda cannot assign a local int; the loops run
            // sequentially.
            AtomicInteger runCount = new AtomicInteger(0);
            taggedwordlist2.forEach((TGWList) -> {
                TGWList.forEach((TaggedWord1) -> {
                    // Removing the tag once it matches means each distinct str1 tag is credited at
                    // most once. Example: str1 tags {DT, NN, VBZ} and str tokens DT NN NN give
                    // runCount 2, adding 128.
                    if (tgwlistIndex.values().contains(TaggedWord1.tag())) {
                        tgwlistIndex.values().remove(TaggedWord1.tag());
                        runCount.getAndIncrement();
                    }
                });
            });
            score += runCount.get() * 64;

            // Parse trees of side one, keyed 0..n-1 by sentence order, compared later against
            // every side-two sentence.
            ConcurrentMap<Integer, Tree> sentenceConstituencyParseList = new MapMaker().concurrencyLevel(2).makeMap();
            // Any exception in the parse comparison prints a message and skips the rest of this
            // section; the sentiment steps still run on the score reached so far.
            try {
                // Loop over sentences in the document
                for (CoreMap sentence : pipelineAnnotation1.get(CoreAnnotations.SentencesAnnotation.class)) {
                    // Get the constituency parse of the current sentence.
                    Tree sentenceConstituencyParse = sentence.get(TreeCoreAnnotations.TreeAnnotation.class);
                    sentenceConstituencyParseList.put(sentenceConstituencyParseList.size(), sentenceConstituencyParse);
                }
                // alltypeDepsSizeMap records dependency counts already rewarded, so each count
                // earns its bonus once per call; summationMap does the same for
                // difference-of-squares values already penalized. Both also feed the spread checks
                // after the loops.
                ConcurrentMap<Integer, Integer> alltypeDepsSizeMap = new MapMaker().concurrencyLevel(2).makeMap();
                ConcurrentMap<Integer, Integer> summationMap = new MapMaker().concurrencyLevel(2).makeMap();
                // Each side-two sentence is compared with every side-one tree, so the work grows
                // with the product of the two sentence counts.
                for (CoreMap sentence : pipelineAnnotation2.get(CoreAnnotations.SentencesAnnotation.class)) {
                    // Get the constituency parse of the current sentence.
                    int allTypeDep1, allTypeDep2, constiRelationsize = 0;
                    Tree sentenceConstituencyParse = sentence.get(TreeCoreAnnotations.TreeAnnotation.class);
                    // The side-two grammatical structure and its dependencies are built once and
                    // reused for every side-one tree.
                    GrammaticalStructure gs = gsf.newGrammaticalStructure(sentenceConstituencyParse);
                    Collection<TypedDependency> allTypedDependencies = gs.allTypedDependencies();

                    // Lemmas already credited for this side-two sentence, so a lemma scores once
                    // per sentence across all side-one trees.
                    ConcurrentMap<Integer, String> filerTreeContent = new MapMaker().concurrencyLevel(2).makeMap();

                    for (Tree sentenceConstituencyParse1 : sentenceConstituencyParseList.values()) {
                        // markDiff runs in both directions; a label found in both result sets
                        // counts once, matched on value() alone and not on span.
                        Set<Constituent> constinuent1 = Tdiff.markDiff(sentenceConstituencyParse, sentenceConstituencyParse1);
                        Set<Constituent> constinuent2 = Tdiff.markDiff(sentenceConstituencyParse1, sentenceConstituencyParse);
                        ConcurrentMap<Integer, String> constiLabels = new MapMaker().concurrencyLevel(2).makeMap();
                        for (Constituent consti : constinuent1) {
                            for (Constituent consti1 : constinuent2) {
                                if (consti.value().equals(consti1.value())) {
                                    if (!constiLabels.values().contains(consti.value())) {
                                        constiLabels.put(constiLabels.size(), consti.value());
                                        constiRelationsize++;
                                    }
                                }
                            }
                        }
                        // Subtracts the running shared count, so these can go negative. Example:
                        // sets of 6 and 4 with 2 shared labels give 4 and 2, both positive,
                        // costing 1200; otherwise the shared count earns 200 each.
                        int constituents1 = constinuent1.size() - constiRelationsize;
                        int constituents2 = constinuent2.size() - constiRelationsize;

                        if (constituents1 > 0 && constituents2 > 0) {
                            score -= (constituents1 + constituents2) * 200;
                        } else {
                            score += constiRelationsize * 200;
                        }
                        // A fresh structure for the side-one tree, so its dependencies can be
                        // checked against the side-two structure and the reverse.
                        GrammaticalStructure gs1 = gsf.newGrammaticalStructure(sentenceConstituencyParse1);
                        Collection<TypedDependency> allTypedDependencies1 = gs1.allTypedDependencies();

                        int relationApplicable1 = 0, relationApplicable2 = 0, grammaticalRelation1 = 0, grammaticalRelation2 = 0;

                        // For each side-one dependency, the relation between the same governor and
                        // dependent is looked up in the side-two structure and tested against the
                        // side-two tree (+1900), and its own relation is tested against the
                        // side-two tree too (+525).
                        for (TypedDependency TDY1 : allTypedDependencies1) {
                            IndexedWord dep = TDY1.dep();
                            IndexedWord gov = TDY1.gov();
                            GrammaticalRelation grammaticalRelation = gs.getGrammaticalRelation(gov, dep);
                            if (grammaticalRelation.isApplicable(sentenceConstituencyParse)) {
                                score += 1900d;
                                grammaticalRelation1++;
                            }
                            GrammaticalRelation reln = TDY1.reln();
                            if (reln.isApplicable(sentenceConstituencyParse)) {
                                score += 525d;
                                relationApplicable1++;
                            }
                        }

                        // Mirror pass over side-two dependencies: the relation is looked up in the
                        // side-one structure but still tested against the side-two tree (+900),
                        // while the dependency's own relation is tested against the side-one tree
                        // (+525).
                        for (TypedDependency TDY : allTypedDependencies) {
                            IndexedWord dep = TDY.dep();
                            IndexedWord gov = TDY.gov();
                            GrammaticalRelation grammaticalRelation = gs1.getGrammaticalRelation(gov, dep);
                            if (grammaticalRelation.isApplicable(sentenceConstituencyParse)) {
                                score += 900d;
                                grammaticalRelation2++;
                            }

                            GrammaticalRelation reln = TDY.reln();
                            if (reln.isApplicable(sentenceConstituencyParse1)) {
                                score += 525d;
                                relationApplicable2++;
                            }
                        }

                        // Charges 3450 when exactly one direction found any applicable looked-up
                        // relation.
                        if ((grammaticalRelation1 == 0 && grammaticalRelation2 > 0) || (grammaticalRelation2 == 0 && grammaticalRelation1 > 0)) {
                            score -= 3450d;
                        }

                        // When both dependency lists are empty, no size-based scoring happens for
                        // this pair.
                        if (allTypedDependencies.isEmpty() && allTypedDependencies1.isEmpty()) {
                        } else {
                            allTypeDep1 = allTypedDependencies.size();
                            allTypeDep2 = allTypedDependencies1.size();

                            // Only counts within a factor of five of each other are rewarded, at
                            // 600 per dependency and only the first time that count appears in
                            // this call. Example: 8 and 6, neither seen before, add 4800 and 3600.
                            if (!(allTypeDep1 > allTypeDep2 * 5 || allTypeDep2 > allTypeDep1 * 5)) {
                                if (!alltypeDepsSizeMap.values().contains(allTypeDep1)) {
                                    score += allTypeDep1 * 600;
                                    alltypeDepsSizeMap.put(alltypeDepsSizeMap.size() + 1, allTypeDep1);
                                }
                                if (!alltypeDepsSizeMap.values().contains(allTypeDep2)) {
                                    score += allTypeDep2 * 600;
                                    alltypeDepsSizeMap.put(alltypeDepsSizeMap.size() + 1, allTypeDep2);
                                }
                            }
                            // With both counts at least 5, the difference of squares picks a
                            // reward or a penalty. Example: 10 and 7 give 100-49=51, inside
                            // (50,75), adding 4080; 8 and 6 give 28, so if 28 is new, 4000 is
                            // subtracted and 28 recorded.
                            if (allTypeDep1 >= 5 && allTypeDep2 >= 5) {
                                int largerTypeDep = allTypeDep1 > allTypeDep2 ? allTypeDep1 : allTypeDep2;
                                int smallerTypeDep = allTypeDep1 < allTypeDep2 ? allTypeDep1 : allTypeDep2;
                                int summation = largerTypeDep * largerTypeDep - smallerTypeDep * smallerTypeDep;
                                if (summation > 50 && summation < 75) {
                                    score += summation * 80;
                                } else if (!summationMap.values().contains(summation)) {
                                    score -= largerTypeDep * 500;
                                    summationMap.put(summationMap.size() + 1, summation);
                                }
                            }
                            // Equal non-zero counts in both directions earn 3500; otherwise the
                            // gap times fifty times the smaller count is subtracted. Example: 8
                            // against 6 adds (6-8)*300 = -600, and equal counts add 0.
                            if (relationApplicable1 > 0 && relationApplicable2 > 0 && relationApplicable1 == relationApplicable2
                                    && grammaticalRelation1 > 0 && grammaticalRelation2 > 0 && grammaticalRelation1 == grammaticalRelation2) {
                                score += 3500d;
                            } else {
                                score += allTypeDep1 > allTypeDep2 ? (allTypeDep2 - allTypeDep1) * (allTypeDep2 * 50) : (allTypeDep1 - allTypeDep2) * (allTypeDep1 * 50);
                            }
                        }

                        // For each leaf of the side-two tree, every side-one leaf with the same
                        // lemma is checked; the map() step records the lemma, so within this
                        // sequential stream only the first match passes the filter, and each
                        // credited lemma is worth 1500.
                        AtomicInteger runCount1 = new AtomicInteger(0);
                        sentenceConstituencyParse.taggedLabeledYield().forEach((LBW) -> {
                            sentenceConstituencyParse1.taggedLabeledYield().stream().filter((LBW11) -> LBW.lemma().equals(LBW11.lemma()) && (!filerTreeContent.values().contains(LBW.lemma()))).map((_item) -> {
                                filerTreeContent.put(filerTreeContent.size() + 1, LBW.lemma());
                                return _item;
                            }).forEachOrdered((_item) -> {
                                runCount1.getAndIncrement();
                            });
                        });
                        score += runCount1.get() * 1500;
                    }
                }

                // Smallest starts at 100 and largest at 0, so an empty map leaves 0 >= 300 false
                // and adds no penalty.
                int typeSizeSmallest = 100;
                int typeSizeLargest = 0;
                for (int i : alltypeDepsSizeMap.values()) {
                    if (i > typeSizeLargest) {
                        typeSizeLargest = i;
                    }
                    if (i < typeSizeSmallest) {
                        typeSizeSmallest = i;
                    }
                }
                // A spread of three times or more is charged 1600 per unit of the largest.
                // Example: recorded counts {4, 13} give 13 >= 12, subtracting 20800.
                if (typeSizeLargest >= typeSizeSmallest * 3) {
                    score -= typeSizeLargest * 1600;
                }

                // Same spread check over the recorded difference-of-squares values, which hold
                // only values that fell outside (50,75).
                typeSizeLargest = 0;
                typeSizeSmallest = 100;
                for (int i : summationMap.values()) {
                    if (i > typeSizeLargest) {
                        typeSizeLargest = i;
                    }
                    if (i < typeSizeSmallest) {
                        typeSizeSmallest = i;
                    }
                }
                if (typeSizeLargest >= typeSizeSmallest * 3) {
                    score -= typeSizeLargest * 1600;
                }
            } catch (Exception ex) {
                System.out.println("pipelineAnnotation stacktrace: " + ex.getLocalizedMessage() + "\n");
            }
            // Tree references are released before the sentiment section, which uses its own maps.
            sentenceConstituencyParseList.clear();
            // Side-one prediction vectors keyed from 0 and node vectors keyed from 1; only the
            // values are iterated, so the differing key bases do not matter.
            ConcurrentMap<Integer, SimpleMatrix> simpleSMXlist = new MapMaker().concurrencyLevel(2).makeMap();

            ConcurrentMap<Integer, SimpleMatrix> simpleSMXlistVector = new MapMaker().concurrencyLevel(2).makeMap();
            // Only the sizes of these two maps are used later, as sentence counts for each side.
            ConcurrentMap<Integer, Integer> sentiment1 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, Integer> sentiment2 = new MapMaker().concurrencyLevel(2).makeMap();

            for (CoreMap sentence : pipelineAnnotation1Sentiment.get(CoreAnnotations.SentencesAnnotation.class)) {
                Tree tree = sentence.get(SentimentCoreAnnotations.SentimentAnnotatedTree.class);
                // getPredictedClass gives the sentiment class chosen at the root of the sentence
                // tree.
                sentiment1.put(sentiment1.size(), RNNCoreAnnotations.getPredictedClass(tree));
                SimpleMatrix predictions = RNNCoreAnnotations.getPredictions(tree);
                SimpleMatrix nodeVector = RNNCoreAnnotations.getNodeVector(tree);
                simpleSMXlist.put(simpleSMXlist.size(), predictions);
                simpleSMXlistVector.put(simpleSMXlistVector.size() + 1, nodeVector);
            }

            // elementSumCounter and dotMap gather every value over all side-two sentences for the
            // final spread checks; elementSumMap and dotSumMap hold distinct values so each scores
            // only once per call.
            ConcurrentMap<Integer, Double> elementSumCounter = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, Double> dotMap = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, Double> elementSumMap = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, Double> dotSumMap = new MapMaker().concurrencyLevel(2).makeMap();
            // Each side-two sentence is compared with every side-one sentence through its
            // prediction vector and its node vector.
            for (CoreMap sentence : pipelineAnnotation2Sentiment.get(CoreAnnotations.SentencesAnnotation.class)) {
                Tree tree = sentence.get(SentimentCoreAnnotations.SentimentAnnotatedTree.class);
                sentiment2.put(sentiment2.size() + 1, RNNCoreAnnotations.getPredictedClass(tree));
                SimpleMatrix predictions = RNNCoreAnnotations.getPredictions(tree);
                SimpleMatrix nodeVector = RNNCoreAnnotations.getNodeVector(tree);
                // These three maps are rebuilt for each side-two sentence, so the repeat checks
                // below never span sentences.
                ConcurrentMap<Integer, Double> AccumulateDotMap = new MapMaker().concurrencyLevel(2).makeMap();
                ConcurrentMap<Integer, Double> subtractorMap = new MapMaker().concurrencyLevel(2).makeMap();
                ConcurrentMap<Integer, Double> dotPredictions = new MapMaker().concurrencyLevel(2).makeMap();
                // largest starts at 10 and shortest at 100, so the first value only moves
                // whichever bound it passes.
                Double largest = 10d;
                Double shortest = 100d;
                for (SimpleMatrix simpleSMX : simpleSMXlist.values()) {
                    // The predictions are class-probability vectors, so their dot product lies
                    // between 0 and 1 and the scaled value between 0 and 100.
                    double dotPrediction = predictions.dot(simpleSMX) * 100d;
                    AccumulateDotMap.put(AccumulateDotMap.size() + 1, dotPrediction);
                    // Above 50 this gives a non-positive value (80 gives -20); in (0,50] a
                    // positive one (30 gives 70); otherwise 0.
                    double subtracter = dotPrediction > 50d ? dotPrediction - 100d : dotPrediction > 0d ? 100d - dotPrediction : 0d;
                    subtractorMap.put(subtractorMap.size() + 1, subtracter);
                    // For a value new to this sentence, the bounds are widened and the weighted
                    // subtracter is added when the spread is under 5 and earlier values exist, or
                    // subtracted otherwise. Example: 80 then 30: the first changes nothing, the
                    // second widens the spread to 50 and subtracts 70*25 = 1750.
                    if (!dotPredictions.values().contains(dotPrediction)) {
                        if (dotPrediction > largest) {
                            largest = dotPrediction;
                        }
                        if (dotPrediction < shortest) {
                            shortest = dotPrediction;
                        }
                        Double dotPredictionIntervalDifference = largest - shortest;
                        subtracter *= 25d;
                        if (dotPredictionIntervalDifference < 5d) {
                            if (dotPredictions.values().size() > 0) {
                                score += subtracter;
                            }
                        } else {
                            score -= subtracter;
                        }
                    } else {
                        // A repeated value is scaled by the dot itself. Example: 80 again gives
                        // (-20-100)*25*80 = -240000.
                        subtracter -= 100d;
                        subtracter *= 25d;
                        score += subtracter * dotPrediction;
                    }
                    dotPredictions.put(dotPredictions.size() + 1, dotPrediction);
                }
                Double preAccumulatorDot = 0d;
                Double postAccumulatorDot = 0d;
                Double subTracPre = 0d;
                // Costs 2000 for each value equal to the one before it in values() order;
                // subTracPre starts at 0, so a leading 0 also counts.
                for (Double subtractors : subtractorMap.values()) {
                    if (Objects.equals(subTracPre, subtractors)) {
                        score -= 2000d;
                    }
                    subTracPre = subtractors;
                }
                // Keeps the first pass's values for matching and gives the second pass an empty
                // map for its own repeat detection.
                ConcurrentMap<Integer, Double> DotOverTransfer = dotPredictions;
                dotPredictions = new MapMaker().concurrencyLevel(2).makeMap();

                // The dot product is symmetric, so this pass sees the first pass's values and
                // every newly seen value matches at least one of them, adding the weighted
                // subtracter per match.
                for (SimpleMatrix simpleSMX : simpleSMXlist.values()) {
                    double dotPrediction = simpleSMX.dot(predictions) * 100d;
                    // Appending to the same maps means the scans below cover both passes.
                    AccumulateDotMap.put(AccumulateDotMap.size() + 1, dotPrediction);
                    double subtracter = dotPrediction > 50d ? dotPrediction - 100d : dotPrediction > 0d ? 100d - dotPrediction : 0d;
                    subtractorMap.put(subtractorMap.size() + 1, subtracter);
                    if (!dotPredictions.values().contains(dotPrediction)) {
                        subtracter *= 25d;
                        int match = 0;
                        for (double transferDots : DotOverTransfer.values()) {
                            if (transferDots == dotPrediction) {
                                score += subtracter;
                                match++;
                            }
                        }
                        if (match == 0) {
                            score -= subtracter;
                        }
                    } else {
                        subtracter -= 100d;
                        subtracter *= 25d;
                        score += subtracter * dotPrediction;
                    }
                    dotPredictions.put(dotPredictions.size() + 1, dotPrediction);
                }
                // Costs 4000 when a value equals its predecessor and also equals the last value
                // that had repeated. Example: 5, 5, 5: the second 5 sets postAccumulatorDot to 5
                // and the third triggers the charge.
                preAccumulatorDot = 0d;
                postAccumulatorDot = 0d;
                for (Double accumulators : AccumulateDotMap.values()) {
                    if (Objects.equals(preAccumulatorDot, accumulators)) {
                        if (Objects.equals(postAccumulatorDot, accumulators)) {
                            score -= 4000d;
                        }
                        postAccumulatorDot = accumulators;
                    }
                    preAccumulatorDot = accumulators;
                }

                // Runs the consecutive-equality scan again over the doubled subtractor map, so
                // first-pass repeats are charged a second time.
                subTracPre = 0d;
                for (Double subtractors : subtractorMap.values()) {
                    if (Objects.equals(subTracPre, subtractors)) {
                        score -= 2000d;
                    }
                    subTracPre = subtractors;
                }
                // Reset per side-two sentence but shared by both node-vector loops, so a run can
                // carry from the first loop into the second.
                double preDot = 0d;
                double postDot = 0d;
                for (SimpleMatrix simpleSMX : simpleSMXlistVector.values()) {
                    double dot = nodeVector.dot(simpleSMX);
                    // The element sum of a Kronecker product of two vectors equals the product of
                    // their element sums. Example: sums 0.3 and 0.4 give 0.12, which lands in the
                    // 1100 band.
                    double elementSum = nodeVector.kron(simpleSMX).elementSum();
                    if (preDot == dot) {
                        if (postDot == dot) {
                            score -= 4000d;
                        }
                        postDot = dot;
                    }
                    preDot = dot;
                    // Rounding to two decimals lets near-equal sums count as repeats in the
                    // distinct check.
                    elementSum = Math.round(elementSum * 100d) / 100d;
                    elementSumCounter.put(elementSumCounter.size() + 1, elementSum);
                    dotMap.put(dotMap.size() + 1, dot);
                    // A dot new to this call scores once: a negative dot is charged 1500 per unit,
                    // under 0.1 gains 256, and above 0.5 costs 2400; a repeat costs 750.
                    if (!dotSumMap.values().contains(dot)) {
                        if (dot < 0d) {
                            score += dot * 1500d;
                        } else if (dot < 0.1d) {
                            score += 256;
                        }
                        if (dot > 0.5) {
                            score -= 2400d;
                        }
                        dotSumMap.put(dotSumMap.size() + 1, dot);
                    } else {
                        score -= 750d;
                    }
                    // A new element sum in (0,0.01) gains 3300 and one in (0.1,0.2) gains 1100;
                    // any other is charged 1424 per unit, which turns into a gain when it is
                    // negative (-0.5 adds 712). A repeat costs 750.
                    if (!elementSumMap.values().contains(elementSum)) {
                        if (elementSum < 0.01d && elementSum > 0.0d) {
                            score += 3300d;
                        } else if (elementSum > 0.1d && elementSum < 0.2d) {
                            score += 1100d;
                        } else {
                            score -= elementSum * 1424d;
                        }
                        elementSumMap.put(elementSumMap.size() + 1, elementSum);
                    } else {
                        score -= 750d;
                    }
                }

                // The dot is symmetric and computed the same way, so each value here is already in
                // dotSumMap and always costs 750; rounded element sums usually repeat as well, so
                // the different bonuses in this loop apply only to sums not seen before.
                for (SimpleMatrix simpleSMX : simpleSMXlistVector.values()) {
                    double dot = simpleSMX.dot(nodeVector);
                    double elementSum = simpleSMX.kron(nodeVector).elementSum();
                    if (preDot == dot) {
                        if (postDot == dot) {
                            score -= 4000d;
                        }
                        postDot = dot;
                    }
                    preDot = dot;

                    elementSum = Math.round(elementSum * 100d) / 100d;
                    elementSumCounter.put(elementSumCounter.size() + 1, elementSum);
                    dotMap.put(dotMap.size() + 1, dot);
                    if (!dotSumMap.values().contains(dot)) {
                        if (dot < 0.1d) {
                            score += 256;
                        }
                        if (dot > 0.5) {
                            score -= 2400d;
                        }
                        dotSumMap.put(dotSumMap.size() + 1, dot);
                    } else {
                        score -= 750d;
                    }
                    if (!elementSumMap.values().contains(elementSum)) {
                        if (elementSum < 0.01d && elementSum > 0.0d) {
                            score += 1300d;
                        } else if (elementSum > 0.1d && elementSum < 1d) {
                            score += 1100d;
                        } else {
                            score -= elementSum * 1424d;
                        }
                        elementSumMap.put(elementSumMap.size() + 1, elementSum);
                    } else {
                        score -= 750d;
                    }
                }
            }

            // If either side has no sentiment sentences, dotMap is empty and getAsDouble throws
            // NoSuchElementException; the outer catch then ends scoring and the score so far is
            // stored.
            OptionalDouble minvalueDots = dotMap.values().stream().mapToDouble(Double::doubleValue).min();
            OptionalDouble maxvalueDots = dotMap.values().stream().mapToDouble(Double::doubleValue).max();
            boolean permitted = false;
            // All spread checks on dot values are skipped when every dot is the same.
            if ((minvalueDots.getAsDouble() != maxvalueDots.getAsDouble())) {
                permitted = true;
            }
            if (permitted == true) {
                Double dotsVariance = maxvalueDots.getAsDouble() - minvalueDots.getAsDouble();
                // Example: min 0.02 and max 0.3 exceed the tenfold rule and cost 5500; min 0.05
                // and max 0.3 pass it and, with spread 0.25 under 0.5, gain 3500. A negative min
                // makes any positive max exceed the tenfold rule.
                if (maxvalueDots.getAsDouble() > minvalueDots.getAsDouble() * 10d) {
                    score -= 5500;
                } else if (minvalueDots.getAsDouble() < -0.1d) {
                    score -= 3500;
                } else if (dotsVariance < 0.5d) {
                    score += 3500;
                } else if (dotsVariance > minvalueDots.getAsDouble() * 2d) {
                    score += 3500;
                }
            }
            // Same empty-map rule as the dots: with no node-vector pairs, getAsDouble throws into
            // the outer catch.
            OptionalDouble minvalueElements = elementSumCounter.values().stream().mapToDouble(Double::doubleValue).min();
            OptionalDouble maxvalueElements = elementSumCounter.values().stream().mapToDouble(Double::doubleValue).max();
            Double elementsVariance = maxvalueElements.getAsDouble() - minvalueElements.getAsDouble();

            if (elementsVariance == 0d) {
                score -= 550;
            } else if (elementsVariance < 0.02d && elementsVariance > -0.01d) {
                score += 3500;
            } else if (elementsVariance < 0.5d && maxvalueElements.getAsDouble() > 0.0d && minvalueElements.getAsDouble() > 0.0d && elementsVariance > 0.0d) {
                score += 3500;
            } else if (minvalueElements.getAsDouble() < 0.0d && minvalueElements.getAsDouble() - maxvalueElements.getAsDouble() < 0.5d) {
                score -= 2500;
            }

            // Each sentence-count difference between the sentiment annotations costs 500.
            score -= sentiment1.size() > sentiment2.size() ? (sentiment1.size() - sentiment2.size()) * 500 : (sentiment2.size() - sentiment1.size()) * 500;
            // Both texts are run through the classifier; only the lengths of the returned lists
            // are compared, at 200 per unit of difference.
            DocumentReaderAndWriter<CoreLabel> readerAndWriter = classifier.makePlainTextReaderAndWriter();
            List classifyRaw1 = classifier.classifyRaw(str, readerAndWriter);
            List classifyRaw2 = classifier.classifyRaw(str1, readerAndWriter);

            score -= classifyRaw1.size() > classifyRaw2.size() ? (classifyRaw1.size() - classifyRaw2.size()) * 200 : (classifyRaw2.size() - classifyRaw1.size()) * 200;
            // Finds the sentiment class of the longest sentence on each side; strict > keeps the
            // first sentence on ties.
            int mainSentiment1 = 0, longest1 = 0, mainSentiment2 = 0, longest2 = 0;
            for (CoreMap sentence : pipelineAnnotation1Sentiment.get(CoreAnnotations.SentencesAnnotation.class)) {
                Tree tree = sentence.get(SentimentCoreAnnotations.SentimentAnnotatedTree.class);
                int sentiment = RNNCoreAnnotations.getPredictedClass(tree);
                // Length is measured on the sentence's toString() text.
                String partText = sentence.toString();
                if (partText.length() > longest1) {
                    mainSentiment1 = sentiment;
                    longest1 = partText.length();
                }
            }
            for (CoreMap sentence : pipelineAnnotation2Sentiment.get(CoreAnnotations.SentencesAnnotation.class)) {
                Tree tree = sentence.get(SentimentCoreAnnotations.SentimentAnnotatedTree.class);
                int sentiment = RNNCoreAnnotations.getPredictedClass(tree);
                String partText = sentence.toString();
                if (partText.length() > longest2) {
                    mainSentiment2 = sentiment;
                    longest2 = partText.length();
                }
            }
            // Equal longest lengths skip the block. Examples: 40 vs 30 adds 10*120 = 1200; 2 vs 1
            // fails the second test (2 < 1 is false) and reaches the gap-under-2 branch, adding
            // 3*40 = 120 and then 2500; 200 vs 30 costs 5500.
            if (longest1 != longest2) {
                long deffLongest = longest1 > longest2 ? longest1 : longest2;
                long deffshorter = longest1 < longest2 ? longest1 : longest2;
                if (deffLongest > deffshorter * 5) {
                    score -= 5500;
                } else if (deffLongest < (deffshorter * 2) - 1 && deffLongest - deffshorter <= 45) {
                    score += (deffLongest - deffshorter) * 120;
                } else if (mainSentiment1 != mainSentiment2 && deffLongest - deffshorter > 20 && deffLongest - deffshorter < 45) {
                    score += (deffLongest - deffshorter) * 20;
                } else if (deffLongest - deffshorter < 2) {
                    score += (deffLongest + deffshorter) * 40;
                } else if (deffshorter * 2 >= deffLongest && deffshorter * 2 < deffLongest + 5) {
                    score += deffLongest * 20;
                } else {
                    score -= (deffLongest - deffshorter) * 50;
                }

                if (deffLongest - deffshorter <= 5) {
                    score += 2500d;
                }
            }
            // Counters over MWE tokens for each side; inflectedCounterNegative is incremented for
            // side-one non-inflected tokens and decremented for side-two ones, so it holds their
            // difference.
            int tokensCounter1 = 0, tokensCounter2 = 0, anotatorcounter1 = 0, anotatorcounter2 = 0,
                    inflectedCounterPositive1 = 0, inflectedCounterPositive2 = 0, inflectedCounterNegative = 0,
                    MarkedContinuousCounter1 = 0, MarkedContinuousCounter2 = 0;
            // Boxed totals of stems per side, compared later with Objects.equals.
            Integer MarkedContiniousCounter1Entries = 0, MarkedContiniousCounter2Entries = 0;

            int UnmarkedPatternCounter = 0;
            // Maps keyed 1..n by insertion serve as ordered lists of each side's token features.
            ConcurrentMap<Integer, String> ITokenMapTag1 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> ITokenMapTag2 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> strTokenStems1 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> strTokenStems2 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> strTokenForm1 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> strTokenForm2 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> strTokenGetEntry1 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> strTokenGetEntry2 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> strTokenGetiPart1 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> strTokenGetiPart2 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> strTokenEntryPOS1 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> strTokenEntryPOS2 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, Integer> entryCounts1 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, Integer> entryCounts2 = new MapMaker().concurrencyLevel(2).makeMap();

            // An exception here prints a message and leaves the maps and counters as filled so
            // far; scoring continues with that partial data.
            try {

                List<CoreMap> sentences = jmweStrAnnotation1.get(CoreAnnotations.SentencesAnnotation.class);
                for (CoreMap sentence : sentences) {
                    for (IMWE<IToken> token : sentence.get(JMWEAnnotation.class)) {
                        if (token.isInflected()) {
                            inflectedCounterPositive1++;
                        } else {
                            inflectedCounterNegative++;
                        }

                        strTokenForm1.put(strTokenForm1.size() + 1, token.getForm());
                        // Only the last character of the entry's string form is stored for later
                        // matching.
                        strTokenGetEntry1.put(strTokenGetEntry1.size() + 1, token.getEntry().toString().substring(token.getEntry().toString().length() - 1));
                        Collection<IMWEDesc.IPart> values = token.getPartMap().values();
                        IMWEDesc entry = token.getEntry();
                        // UnmarkedPatternCounter is shared by both sides, while the
                        // marked-continuous totals are kept per side.
                        MarkedContinuousCounter1 += entry.getMarkedContinuous();
                        UnmarkedPatternCounter += entry.getUnmarkedPattern();

                        for (IMWEDesc.IPart iPart : values) {
                            strTokenGetiPart1.put(strTokenGetiPart1.size() + 1, iPart.getForm());
                        }
                        for (String strPostPrefix : entry.getPOS().getPrefixes()) {
                            strTokenEntryPOS1.put(strTokenEntryPOS1.size() + 1, strPostPrefix);
                        }
                        for (int counts : entry.getCounts()) {
                            entryCounts1.put(entryCounts1.size() + 1, counts);
                        }

                        for (IToken tokens : token.getTokens()) {
                            ITokenMapTag1.put(ITokenMapTag1.size() + 1, tokens.getTag());
                            for (String strtoken : tokens.getStems()) {
                                strTokenStems1.put(strTokenStems1.size() + 1, strtoken);
                                // Counts stems, not tokens; these totals feed the
                                // marked-continuous checks below.
                                MarkedContiniousCounter1Entries++;
                            }
                        }
                        // tokensCounter counts MWEs and anotatorcounter counts sentences for each
                        // side.
                        tokensCounter1++;
                    }
                    anotatorcounter1++;
                }
                sentences = jmweStrAnnotation2.get(CoreAnnotations.SentencesAnnotation.class);
                for (CoreMap sentence : sentences) {
                    for (IMWE<IToken> token : sentence.get(JMWEAnnotation.class)) {
                        if (token.isInflected()) {
                            inflectedCounterPositive2++;
                        } else {
                            inflectedCounterNegative--;
                        }
                        strTokenForm2.put(strTokenForm2.size() + 1, token.getForm());
                        strTokenGetEntry2.put(strTokenGetEntry2.size() + 1, token.getEntry().toString().substring(token.getEntry().toString().length() - 1));

                        Collection<IMWEDesc.IPart> values = token.getPartMap().values();
                        IMWEDesc entry = token.getEntry();
                        MarkedContinuousCounter2 += entry.getMarkedContinuous();
                        UnmarkedPatternCounter += entry.getUnmarkedPattern();
                        for (IMWEDesc.IPart iPart : values) {
                            strTokenGetiPart2.put(strTokenGetiPart2.size() + 1, iPart.getForm());
                        }
                        for (String strPostPrefix : entry.getPOS().getPrefixes()) {
                            strTokenEntryPOS2.put(strTokenEntryPOS2.size() + 1, strPostPrefix);
                        }

                        for (int counts : entry.getCounts()) {
                            entryCounts2.put(entryCounts2.size() + 1, counts);
                        }
                        for (IToken tokens : token.getTokens()) {
                            ITokenMapTag2.put(ITokenMapTag2.size() + 1, tokens.getTag());
                            for (String strtoken : tokens.getStems()) {
                                strTokenStems2.put(strTokenStems2.size() + 1, strtoken);
                                MarkedContiniousCounter2Entries++;
                            }
                        }
                        tokensCounter2++;
                    }
                    anotatorcounter2++;
                }
            } catch (Exception ex) {
                System.out.println("SENTIMENT stacktrace: " + ex.getMessage() + "\n");
            }

            // Sizes are the numbers of integers from getCounts on each side. Examples: 12 vs 2
            // costs 10*450 = 4500; 3 vs 3 gains 5500; 5 vs 12 is not within a factor of two, so
            // 7*450 = 3150 is added.
            int entry1 = entryCounts1.values().size();
            int entry2 = entryCounts2.values().size();

            if ((entry1 >= entry2 * 5 && entry2 > 0) || (entry2 >= entry1 * 5 && entry1 > 0)) {
                score -= entry1 > entry2 ? (entry1 - entry2) * 450 : (entry2 - entry1) * 450;
            } else if (entry1 < entry2 * 50 && entry2 < entry1 * 50) {
                if (entry1 < entry2 * 2 && entry2 < entry1 * 2) {
                    if (entry1 == 0 && entry2 == 0) {
                        score -= 4500d;
                    } else if (entry1 == entry2) {
                        score += 5500d;
                    }
                } else {
                    score += entry1 > entry2 ? (entry1 - entry2) * 450 : (entry2 - entry1) * 450;
                }
            } else {
                score -= entry1 > entry2 ? entry1 * 180 : entry2 * 180;
            }
            // Each positive count value found on both sides adds count times 250, once per
            // distinct value.
            ConcurrentMap<Integer, Integer> countsMap = new MapMaker().concurrencyLevel(2).makeMap();
            for (int counts : entryCounts1.values()) {
                for (int counts1 : entryCounts2.values()) {
                    if (counts == counts1) {
                        if (counts > 0) {
                            if (!countsMap.values().contains(counts)) {
                                score += counts * 250;
                                countsMap.put(countsMap.size() + 1, counts);
                            }
                        }
                    }
                }
            }

            // With more than one POS prefix on each side, every pair is compared: +500 when equal,
            // -650 otherwise.
            if (strTokenEntryPOS1.values().size() > 1 && strTokenEntryPOS2.values().size() > 1) {
                for (String strTokenPos1 : strTokenEntryPOS1.values()) {
                    for (String strTokenPos2 : strTokenEntryPOS2.values()) {
                        if (strTokenPos1.equals(strTokenPos2)) {
                            score += 500d;
                        } else {
                            score -= 650d;
                        }
                    }
                }
            }
            // One to four unmarked patterns cost 1600 each; other totals cost 10 each, so zero
            // costs nothing.
            if (UnmarkedPatternCounter > 0 && UnmarkedPatternCounter < 5) {
                score -= 1600 * UnmarkedPatternCounter;
            } else {
                score -= UnmarkedPatternCounter * 10;
            }

            if ((MarkedContinuousCounter1 > 0 && MarkedContinuousCounter2 > 0)) {

                // A ratio above fifty between the marked totals charges the larger one at 120 per
                // unit.
                if (MarkedContinuousCounter1 > MarkedContinuousCounter2 * 50 || MarkedContinuousCounter2 > MarkedContinuousCounter1 * 50) {
                    score -= MarkedContinuousCounter1 > MarkedContinuousCounter2 ? MarkedContinuousCounter1 * 120 : MarkedContinuousCounter2 * 120;
                } else if (!Objects.equals(MarkedContiniousCounter1Entries, MarkedContiniousCounter2Entries) && MarkedContinuousCounter1 * 2 >= MarkedContinuousCounter2 * MarkedContinuousCounter1 || MarkedContinuousCounter2 * 2 >= MarkedContinuousCounter1 * MarkedContinuousCounter2) {
                    score += 4500d;
                } else {
                    // When either side has no stems, the gap between the marked totals is charged
                    // at 500 per unit.
                    if (MarkedContiniousCounter1Entries == 0 || MarkedContiniousCounter2Entries == 0) {
                        score += MarkedContinuousCounter1 > MarkedContinuousCounter2 ? (MarkedContinuousCounter2 - MarkedContinuousCounter1) * 500d : (MarkedContinuousCounter1 - MarkedContinuousCounter2) * 500;
                    }
                }
                // With stems on both sides and marked totals within tenfold, the larger total is
                // charged 400 per unit if stem totals differ by more than fivefold or any stem
                // total times five falls below a marked total.
                if (MarkedContiniousCounter1Entries > 0 && MarkedContiniousCounter2Entries > 0) {
                    if (MarkedContinuousCounter1 > 0 && MarkedContinuousCounter2 > 0 && MarkedContinuousCounter1 < MarkedContinuousCounter2 * 10 && MarkedContinuousCounter2 < MarkedContinuousCounter1 * 10) {
                        if (MarkedContiniousCounter1Entries > MarkedContiniousCounter2Entries * 5 || MarkedContiniousCounter2Entries > MarkedContiniousCounter1Entries * 5 || MarkedContiniousCounter1Entries * 5 < MarkedContinuousCounter1 || MarkedContiniousCounter1Entries * 5 < MarkedContinuousCounter2 || MarkedContiniousCounter2Entries * 5 < MarkedContinuousCounter1 || MarkedContiniousCounter2Entries * 5 < MarkedContinuousCounter2) {
                            score -= MarkedContinuousCounter1 > MarkedContinuousCounter2 ? MarkedContinuousCounter1 * 400 : MarkedContinuousCounter2 * 400;
                        }
                    }
                }
            }
            // Every pair of part forms is compared; the first match of a form gains 400 and every
            // other pair, including later matches of that form, costs 200.
            ConcurrentMap<Integer, String> strtokensMap = new MapMaker().concurrencyLevel(2).makeMap();
            for (String strTokeniPart1 : strTokenGetiPart1.values()) {
                for (String strTokeniPart2 : strTokenGetiPart2.values()) {
                    if (strTokeniPart1.equals(strTokeniPart2) && !strtokensMap.values().contains(strTokeniPart2)) {
                        strtokensMap.put(strtokensMap.size() + 1, strTokeniPart2);
                        score += 400d;
                    } else {
                        score -= 200d;
                    }
                }
            }

            int tokenEntry1 = strTokenGetEntry1.values().size();
            int tokenEntry2 = strTokenGetEntry2.values().size();
            boolean boundariyLeacks = false;
            int remnantCounter = 0;
            // boundariyLeacks stays false only when one entry count is exactly double the other,
            // such as 3 and 6.
            if (!(tokenEntry1 * 2 == tokenEntry2 || tokenEntry2 * 2 == tokenEntry1)) {
                boundariyLeacks = true;
            }

            ConcurrentMap<Integer, String> entryTokenMap = new MapMaker().concurrencyLevel(2).makeMap();
            // Each side-two value enters entryTokenMap after its inner pass, so only the first
            // side-one entry is scored, once against each distinct side-two entry. A match earns
            // 2500 when boundariyLeacks is set and 1250 otherwise; a mismatch costs 1250 or counts
            // as a remnant.
            for (String strTokenEntry1 : strTokenGetEntry1.values()) {
                for (String strTokenEntry2 : strTokenGetEntry2.values()) {
                    if (!entryTokenMap.values().contains(strTokenEntry2)) {
                        if (strTokenEntry1.equals(strTokenEntry2)) {
                            score += (boundariyLeacks == true ? 2500d : 1250d);
                        } else {
                            if (boundariyLeacks == false) {
                                score -= 1250d;
                            } else {
                                remnantCounter++;
                            }
                        }
                    }
                    entryTokenMap.put(entryTokenMap.size() + 1, strTokenEntry2);
                }
            }
            // Remnants are mismatches seen while boundariyLeacks was set, charged at 250 each.
            score -= remnantCounter * 250;
            // Equal tag pairs cost 1450 each; a side-one tag that differs earns 725 the first time
            // only.
            ConcurrentMap<Integer, String> iTokenMapTagsMap = new MapMaker().concurrencyLevel(2).makeMap();
            for (String strmapTag : ITokenMapTag1.values()) {
                for (String strmapTag1 : ITokenMapTag2.values()) {
                    if (strmapTag.equals(strmapTag1)) {
                        score -= 1450d;
                    } else if (!iTokenMapTagsMap.values().contains(strmapTag)) {
                        score += 725d;
                        iTokenMapTagsMap.put(iTokenMapTagsMap.size() + 1, strmapTag);
                    }
                }
            }
            int tokenform1size = strTokenForm1.values().size();
            int tokenform2size = strTokenForm2.values().size();
            // Counts within fivefold compare forms pairwise (-1600 equal, +500 different); a
            // fivefold or larger ratio with both non-zero adds the larger count times 1600.
            // Example: one side 0 and the other 3 reaches the ratio branch but adds nothing.
            if (tokenform1size > 0 || tokenform2size > 0) {
                if (!(tokenform1size < tokenform2size * 5 && tokenform2size < tokenform1size * 5)) {
                    if (tokenform1size > 0 && tokenform2size > 0) {
                        score += tokenform1size > tokenform2size ? tokenform1size * 1600 : tokenform2size * 1600;
                    }
                } else {
                    for (String strTokenForm1itr1 : strTokenForm1.values()) {
                        for (String strTokenForm1itr2 : strTokenForm2.values()) {
                            if (strTokenForm1itr1.equals(strTokenForm1itr2)) {
                                score -= 1600d;
                            } else {
                                score += 500d;
                            }
                        }
                    }
                }
            } else {
                // Reached only when both sides have no forms, so both sizes become 1 and 2400 is
                // subtracted.
                tokenform1size = tokenform1size > 0 ? tokenform1size : 1;
                tokenform2size = tokenform2size > 0 ? tokenform2size : 1;
                score -= (tokenform1size + tokenform2size) * 1200;
            }
            // Equal stem pairs gain 1500 each; each side-one stem that differs costs 150 only the
            // first time.
            ConcurrentMap<Integer, String> tokenStemmingMap = new MapMaker().concurrencyLevel(2).makeMap();
            for (String strTokenStem : strTokenStems1.values()) {
                for (String strTokenStem1 : strTokenStems2.values()) {
                    if (strTokenStem.equals(strTokenStem1)) {
                        score += 1500d;
                    } else if (!tokenStemmingMap.values().contains(strTokenStem)) {
                        score -= 150d;
                        tokenStemmingMap.put(tokenStemmingMap.size() + 1, strTokenStem);
                    }
                }
            }

            // Example: 3 and 2 inflected against a difference of 1 adds (3-1)*650 = 1300, and
            // since both are positive the next check adds (3+2-1)*550 = 2200.
            if (inflectedCounterPositive1 + inflectedCounterPositive2 > inflectedCounterNegative) {
                if (inflectedCounterNegative > 0) {
                    score += (inflectedCounterPositive1 - inflectedCounterNegative) * 650;
                }
            }
            if (inflectedCounterPositive1 > 0 && inflectedCounterPositive2 > 0) {
                score += (inflectedCounterPositive1 + inflectedCounterPositive2 - inflectedCounterNegative) * 550;
            }

            // With more than one sentence on each side, the signed sentence-count difference is
            // worth 400 per unit, so it can add or subtract.
            if (anotatorcounter1 > 1 && anotatorcounter2 > 1) {
                score += (anotatorcounter1 - anotatorcounter2) * 400;
            }

            // MWE counts within fivefold gain their sum times 1400. Example: exactly 10 vs 2 falls
            // to the else branch, is not over fivefold, and adds 2*4000 = 8000; 0 vs 0 gives
            // elseint 0 and adds 1500; 0 vs 3 adds nothing.
            if (tokensCounter1 > 0 && tokensCounter2 > 0 && tokensCounter1 < tokensCounter2 * 5 && tokensCounter2 < tokensCounter1 * 5) {
                score += (tokensCounter1 + tokensCounter2) * 1400;
            } else {
                int elseint = tokensCounter1 >= tokensCounter2 ? (tokensCounter1 - tokensCounter2) * 500 : (tokensCounter2 - tokensCounter1) * 500;
                if ((tokensCounter1 > tokensCounter2 * 5 || tokensCounter2 > tokensCounter1 * 5) && (tokensCounter1 > 0 && tokensCounter2 > 0)) {
                    score -= (tokensCounter1 + tokensCounter2) * 1500;
                } else if (elseint > 0 && tokensCounter1 > 0 && tokensCounter2 > 0) {
                    score += elseint * 2;
                } else if (elseint == 0) {
                    score += 1500d;
                }
            }

            // The value from computeLevenshteinDistance is charged at 15 per unit; a distance of
            // 12 costs 180.
            LevenshteinDistance leven = new LevenshteinDistance(str, str1);
            double SentenceScoreDiff = leven.computeLevenshteinDistance();
            SentenceScoreDiff *= 15;
            score -= SentenceScoreDiff;

            // Maps 1 and 3 hold side one's distinct mention texts and their types, maps 2 and 4
            // side two's; the tag maps hold POS tags of entity tokens.
            ConcurrentMap<Integer, String> nerEntities1 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> nerEntities2 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> nerEntities3 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> nerEntities4 = new MapMaker().concurrencyLevel(2).makeMap();
            
            ConcurrentMap<Integer, String> nerEntityTokenTags1 = new MapMaker().concurrencyLevel(2).makeMap();
            ConcurrentMap<Integer, String> nerEntityTokenTags2 = new MapMaker().concurrencyLevel(2).makeMap();
            
            // The confidence loop keeps the value of the last entry the entrySet yields. A PERSON
            // mention below 0.8 costs 6000 for every token whose tag is not yet recorded, and
            // since the tag stays unrecorded, later tokens with that tag are charged again.
            for (CoreEntityMention em : pipelineCoreDcoument1.entityMentions()) {
                Set<Map.Entry<String, Double>> entrySet = em.entityTypeConfidences().entrySet();
                String entityType = em.entityType();
                Double EntityConfidences = 0d;
                for (Map.Entry<String, Double> entries : entrySet) {
                    EntityConfidences = entries.getValue();
                }
                List<CoreLabel> tokens = em.tokens();
                for (CoreLabel token : tokens) {
                    if (!nerEntityTokenTags1.values().contains(token.tag())) {
                        if (entityType.equals("PERSON") && EntityConfidences < 0.8) {
                            score -= 6000;
                        } else {
                            nerEntityTokenTags1.put(nerEntityTokenTags1.size() + 1, token.tag());
                        }
                    }
                }
                // A type is stored only alongside a new text, so the type lists can hold the same
                // type more than once.
                if (!nerEntities1.values().contains(em.text())) {
                    nerEntities1.put(nerEntities1.size() + 1, em.text());
                    nerEntities3.put(nerEntities3.size() + 1, em.entityType());
                }
            }
             for (CoreEntityMention em : pipelineCoreDcoument2.entityMentions()) {
                Set<Map.Entry<String, Double>> entrySet = em.entityTypeConfidences().entrySet();
                String entityType = em.entityType();
                Double EntityConfidences = 0d;
                for (Map.Entry<String, Double> entries : entrySet) {
                    EntityConfidences = entries.getValue();
                }
                List<CoreLabel> tokens = em.tokens();
                for (CoreLabel token : tokens) {
                    if (!nerEntityTokenTags2.values().contains(token.tag())) {
                        if (entityType.equals("PERSON") && EntityConfidences < 0.8) {
                            score -= 6000;
                        } else {
                            nerEntityTokenTags2.put(nerEntityTokenTags2.size() + 1, token.tag());
                        }
                    }
                }
                if (!nerEntities2.values().contains(em.text())) {
                    nerEntities2.put(nerEntities2.size() + 1, em.text());
                    nerEntities4.put(nerEntities4.size() + 1, em.entityType());
                }
            }

            // Every case-insensitive pair of equal mention texts adds 7500.
            for (String strEnts1 : nerEntities1.values()) {
                for (String strEnts2 : nerEntities2.values()) {
                    if (strEnts1.equalsIgnoreCase(strEnts2)) {
                        score += 7500;
                    }
                }
            }
            // Each stored side-one type found among side two's types adds 3500, duplicates
            // included.
            for (String strEnts1 : nerEntities3.values()) {
                if (nerEntities4.values().contains(strEnts1)) {
                    score += 3500;
                }
            }
            // Each distinct entity-token tag from side one that also appears on side two adds
            // 2500.
            for (String strToken : nerEntityTokenTags1.values()) {
                if (nerEntityTokenTags2.values().contains(strToken)) {
                    score += 2500;
                }
            }

        } catch (Exception ex) {
            // Catching here skips the rest of the scoring; the score reached so far still reaches
            // smxParam below.
            System.out.println("SENTIMENT stacktrace Overall catch: " + ex.getMessage() + "\n");
        }

        System.out.println("Final current score: " + score + "\nSentence 1: " + str + "\nSentence 2: " + str1 + "\n");
        // The final score, however far scoring got, is written as the distance before the matrix
        // is returned.
        smxParam.setDistance(score.doubleValue());
        return smxParam;

    }

}
