/*
 * Writes small text files to a temporary directory, runs TFIDFSpark.main on a comma-separated word
 * list plus those paths, and checks the captured standard output for each word's best file and its
 * ratio.
 */
package project;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TFIDFSparkTest {
    @TempDir
    Path dir;

    /**
     * Returns the written file's path, which serves both as a program argument and as part of the
     * expected output line.
     */
    private String file(String name, String text) throws Exception {
        return Files.writeString(dir.resolve(name), text).toString();
    }

    private String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            TFIDFSpark.main(args);
        } finally {
            // Restoring in finally keeps later tests printing normally even when main throws.
            System.setOut(out);
        }
        return buffer.toString();
    }

    // Case and punctuation are stripped, empty words are not counted and each file has its own total.
    @Test
    void printsFileWithHighestRatioPerWord() throws Exception {
        // Seventeen words here, two of them exactly "apple" ("apples" differs), give 2/17 =
        // 0.11764706.
        String a = file("a.txt", "The apple is red. An apple a day!\nPears and apples, and one pear.\n\n  double  spaces here\n");
        String b = file("b.txt", "Pear pear PEAR; apple.\nNothing else matters here at all\n");
        String output = run("apple,pear,banana", a, b);
        assertTrue(output.contains("apple " + a + " 0.11764706\n"), output);
        // Three pears among ten words give 0.3, while b's single apple gives only 0.1.
        assertTrue(output.contains("pear " + b + " 0.3\n"), output);
        // No file contains banana, so no line names it.
        assertFalse(output.contains("banana"), output);
        assertTrue(output.contains("Biological Disaster"), output);
    }

    @Test
    void keepsEarlierFileOnEqualRatio() throws Exception {
        String first = file("first.txt", "kiwi fig\n");
        String second = file("second.txt", "fig kiwi\n");
        assertTrue(run("kiwi", first, second).contains("kiwi " + first + " 0.5\n"));
    }

    // 200,000 words are split across both local threads, whose counts must all reach the total.
    @Test
    void countsEveryWordOfALargeFile() throws Exception {
        // Each line holds ten words, one of them cherry, so the ratio is 0.1.
        String big = file("big.txt", "cherry a b c d e f g h i\n".repeat(20000));
        assertTrue(run("cherry", big).contains("cherry " + big + " 0.1\n"));
    }
}
