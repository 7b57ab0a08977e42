/*
 * Stand-in for jMWE (edu.mit.jmwe), which no package registry serves: a small
 * working replacement with only the members that this project calls.
 */
package edu.mit.jmwe.data;

import java.util.Arrays;
import java.util.List;

public class Token implements IToken {

    private final String form;
    private final String tag;
    private final List<String> stems;

    public Token(String form, String tag, String... stems) {
        this.form = form;
        this.tag = tag;
        this.stems = Arrays.asList(stems);
    }

    @Override
    public String getForm() {
        return form;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public List<String> getStems() {
        return stems;
    }
}
