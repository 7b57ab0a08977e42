/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.index;

import edu.mit.jmwe.data.IMWEDesc;
import edu.mit.jmwe.data.MWEDesc;
import edu.mit.jmwe.data.MWEPOS;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An index read from a text file, one expression a line:
 * lemmas joined by "_", a part of speech letter (N, V, J, R), then four counts
 * (marked continuous, marked gappy, unmarked exact, unmarked pattern).
 * Blank lines and lines starting with "#" are skipped.
 */
public class MWEIndex implements IMWEIndex {

    private final File file;
    private final Map<String, List<IMWEDesc>> entries = new HashMap<>();

    public MWEIndex(File file) {
        this.file = file;
    }

    @Override
    public void open() throws IOException {
        entries.clear();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.trim().split("\\s+");
            if (fields[0].isEmpty() || fields[0].startsWith("#")) {
                continue;
            }
            if (fields.length != 6) {
                throw new IOException("malformed index line: " + line);
            }
            List<String> lemmas = Arrays.asList(fields[0].toLowerCase().split("_"));
            int[] counts = Arrays.stream(fields, 2, 6).mapToInt(Integer::parseInt).toArray();
            entries.computeIfAbsent(lemmas.get(0), first -> new ArrayList<>())
                    .add(new MWEDesc(lemmas, MWEPOS.fromIdentifier(fields[1].charAt(0)), counts));
        }
    }

    @Override
    public void close() {
        entries.clear();
    }

    @Override
    public List<IMWEDesc> get(String firstLemma) {
        return entries.getOrDefault(firstLemma, List.of());
    }
}
