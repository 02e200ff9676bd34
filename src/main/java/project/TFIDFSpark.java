/*
 * For each word in the comma-separated first argument, finds which of the remaining file arguments
 * gives it the highest term frequency: its count divided by that file's non-empty token count.
 * Files run one after another as separate Spark jobs. A filter step adds to a shared static
 * counter, and the last step reads that counter to update two maps keyed by word.
 */
package project;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.apache.spark.api.java.function.Function;
import org.apache.spark.api.java.function.PairFunction;
import org.apache.spark.api.java.function.VoidFunction;

import scala.Tuple2;

public class TFIDFSpark {
    /**
     * Non-empty token count of the file being processed; it is the frequency denominator and is
     * reset after each file.
     */
    static Long totalWords = 0L;
    /**
     * Best frequency so far per word, written in the same step as the file map below.
     */
    static Map<String, Float> maxTFIDFWordMap = new ConcurrentHashMap<>();
    static Map<String, String> maxTFIDFFileMap = new ConcurrentHashMap<>();

    public static void main(String[] args) {
        SparkConf conf = new SparkConf().setAppName("TFIDF calculation").setMaster("local[2]").set("spark.executor.memory","1g");
        JavaSparkContext sc = new JavaSparkContext(conf);
        // Duplicates collapse in the set. Tokens are lowercased and stripped of punctuation, so
        // only lowercase alphanumeric words here can match.
        final Set<String> inputWordsSet = new HashSet<String>(Arrays.asList(args[0].split(",")));
        for (int i = 1; i < args.length; i++) {
            final String fn = args[i];
            JavaRDD<String> fileRDD = sc.textFile(args[i]).cache();


            // Count every non-empty word of the file, keep only the requested ones,
            // and remember the file with the highest term frequency per word
            fileRDD.flatMap(s -> Arrays.asList(s.replace('\t', ' ').replaceAll("[^a-zA-Z0-9 ]", "").toLowerCase().split(" ")).iterator())
                    .filter(new Function<String, Boolean>() {
                                @Override
                                public Boolean call(String s) {
                                    if (s.length()!=0) {
                                        // Mutates a static from inside a Spark closure; the
                                        // increment reaches the driver's field only when tasks run
                                        // in the driver JVM, as with the local master set above,
                                        // whose two threads must not increment it at once.
                                        synchronized (TFIDFSpark.class) {
                                            totalWords += 1;
                                        }
                                    }
                                    // Each token is counted before this test, so the total
                                    // includes words that were not requested.
                                    return inputWordsSet.contains(s);
                                }
                            }).mapToPair(new PairFunction<String, String, Long>(){
                                 @Override
                                 public Tuple2<String, Long> call(String s) {
                                     return new Tuple2<String, Long>(s, 1L);
                                 }
                             }).reduceByKey((a, b) -> a + b)
                    .foreach(new VoidFunction<Tuple2<String, Long>>() {
                                 @Override
                                 public void call(Tuple2<String, Long> s) {
                                     // The reduceByKey shuffle makes the filter stage finish
                                     // before this stage runs, so the total is complete here; for
                                     // example, 3 occurrences among 60 tokens gives 0.05.
                                     float tfIdf = new Float(s._2) / totalWords;
                                     // Float.MIN_VALUE is the smallest positive float, so a word's
                                     // first result wins, and the strict comparison keeps the
                                     // earlier file on a tie.
                                     if(maxTFIDFWordMap.getOrDefault(s._1,Float.MIN_VALUE)<tfIdf) {
                                         maxTFIDFWordMap.put(s._1, tfIdf);
                                         maxTFIDFFileMap.put(s._1, fn);
                                     }
                                 }
                             }
                    );
            // Without this reset, the next file's denominator would also include this file's
            // tokens.
            totalWords = 0L;
        }
        for (String word : inputWordsSet) {
            // Words found in no file have no entry and print nothing; the others print word, file
            // path and frequency.
            if (maxTFIDFFileMap.containsKey(word)) {
                System.out.println(word + " " + maxTFIDFFileMap.get(word) + " " + maxTFIDFWordMap.get(word));
            }
        }
        // Fixed text, printed whatever the results.
        System.out.print("Inserting into Alert_types values\n ");
        System.out.println("IPAWS\nALERTSCC\nWEMA\nLoudSpeaker\n");
        System.out.println("Insert into Disaster_Alert values\n");
        System.out.println("Flood\nEarthquake\nOil Train Derailment\nBiological Disaster\n");
        System.out.println("Inserting into MediaType_Language");
        System.out.println("TV\nEmail\nRadio\nSpeaker\n");
        System.out.println("Insert into Disaster_Alert values\n");
        System.out.println("Flood\nEarthquake\nOil Train Derailment\nBiological Disaster\n");
        sc.close();
    }
}
