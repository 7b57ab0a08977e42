/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MWE<T extends IToken> implements IMWE<T> {

    private final IMWEDesc entry;
    private final Map<T, IMWEDesc.IPart> partMap = new LinkedHashMap<>();

    /** @param tokens the tokens for the entry's parts, one each, in order */
    public MWE(IMWEDesc entry, List<T> tokens) {
        this.entry = entry;
        for (int i = 0; i < tokens.size(); i++) {
            partMap.put(tokens.get(i), entry.getParts().get(i));
        }
    }

    @Override
    public IMWEDesc getEntry() {
        return entry;
    }

    @Override
    public List<T> getTokens() {
        return new ArrayList<>(partMap.keySet());
    }

    @Override
    public Map<T, IMWEDesc.IPart> getPartMap() {
        return partMap;
    }

    @Override
    public String getForm() {
        StringBuilder form = new StringBuilder();
        for (T token : partMap.keySet()) {
            form.append(form.length() > 0 ? "_" : "").append(token.getForm());
        }
        return form.toString();
    }

    @Override
    public boolean isInflected() {
        return partMap.keySet().stream().anyMatch(MWE::isInflected);
    }

    /** Whether the token's form is none of its stems. */
    public static boolean isInflected(IToken token) {
        return token.getStems().stream().noneMatch(stem -> stem.equalsIgnoreCase(token.getForm()));
    }

    @Override
    public String toString() {
        return getForm() + " (" + entry + ")";
    }
}
