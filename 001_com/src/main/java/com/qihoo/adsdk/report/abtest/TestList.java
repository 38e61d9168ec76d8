/*
 * Parses text split on commas or semicolons into entries, keeping only pieces that match
 * testNamePattern and recording the captured group as each entry's metric. hasMetric checks
 * membership by that metric. intersect filters one list by exact raw text against another. A
 * TestSelection gathers entries of its owning list by metric and prints their raw text joined with
 * semicolons.
 */
package com.qihoo.adsdk.report.abtest;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TestList {

    public static final class TestEntry {
        public final String metric;
        public final String rawEntry;

        public TestEntry(String metric, String rawEntry) {
            this.metric = metric;
            this.rawEntry = rawEntry;
        }
    }

    public static final class TestSelection {
        public final List<TestEntry> matches = new ArrayList<>();
        private final TestList testList;

        /**
         * Appends each item followed by the delimiter, then cuts off the last character; this
         * removes the whole trailing delimiter only when the delimiter is one character, as with
         * the ";" used by toString.
         */
        private static <T> String join(Iterable<T> iterable, String delimiter) {
            StringBuilder stringBuilder = new StringBuilder();
            for (T next : iterable) {
                if (!TextUtils.isEmpty(null)) {
                    stringBuilder.append((String) null);
                }
                stringBuilder.append(next);
                if (!TextUtils.isEmpty(null)) {
                    stringBuilder.append((String) null);
                }
                stringBuilder.append(delimiter);
            }
            if (TextUtils.isEmpty(stringBuilder)) {
                return "";
            }
            // drop the trailing delimiter
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        }

        /**
         * Calling collect again, or with a metric shared by several entries, appends every match
         * again, so matches can hold duplicates.
         */
        public final void collect(String metric) {
            for (TestEntry testEntry : this.testList.tests) {
                if (testEntry.metric.equals(metric)) {
                    this.matches.add(testEntry);
                }
            }
        }

        @Override
        public final String toString() {
            List arrayList = new ArrayList();
            for (TestEntry testEntry : this.matches) {
                arrayList.add(testEntry.rawEntry);
            }
            return join(arrayList, ";");
        }

        private TestSelection(TestList testList) {
            this.testList = testList;
        }
    }

    /**
     * For "a_t1_x" the group captures "t1". Because \w also matches underscores, "a_b_c_d" leaves
     * the first \w+ holding "a_b" and captures "c".
     */
    public static final Pattern testNamePattern = Pattern.compile("^\\w+_(\\w+)_.+");
    public final List<TestEntry> tests = new ArrayList<>();

    public TestList(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Pieces that fail the pattern, including empty ones produced by adjacent separators,
            // are dropped without notice.
            for (String entry : text.split("[,;]")) {
                Matcher testName = testNamePattern.matcher(entry);
                if (testName.matches()) {
                    this.tests.add(new TestEntry(testName.group(1), entry));
                }
            }
        }
    }

    /**
     * This mutates and returns filtered, keeping only entries whose raw text also appears in
     * testList; an empty input yields a fresh empty list.
     */
    public static TestList intersect(TestList testList, TestList filtered) {
        if (testList.tests.size() <= 0 || filtered.tests.size() <= 0) {
            return new TestList("");
        }
        Iterator it = filtered.tests.iterator();
        while (it.hasNext()) {
            TestEntry testEntry = (TestEntry) it.next();
            boolean found = false;
            for (TestEntry other : testList.tests) {
                // Raw text must be identical, so "a_t1_x" and "b_t1_x" do not match even though
                // both have metric "t1".
                if (testEntry.rawEntry.equals(other.rawEntry)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                it.remove();
            }
        }
        return filtered;
    }

    /**
     * A linear scan by metric; an empty list always answers false.
     */
    public final boolean hasMetric(String metric) {
        for (TestEntry testEntry : this.tests) {
            if (testEntry.metric.equals(metric)) {
                return true;
            }
        }
        return false;
    }

    public final TestSelection newSelection() {
        return new TestSelection(this);
    }
}
