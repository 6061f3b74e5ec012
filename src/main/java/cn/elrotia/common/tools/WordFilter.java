/*
 * Finds sensitive words in text using a character trie. Words are added one at a time, from a
 * collection, or line by line from a stream or asset, and each marks the path of its characters.
 * matchAt walks the trie from one start position and returns the length of a word found there.
 * contains, findMatches and replaceWords all try start positions left to right through matchAt,
 * and the strategy constant decides whether the first or the last word ending on the path is
 * taken.
 */
package cn.elrotia.common.tools;

import android.content.Context;

import androidx.collection.SparseArrayCompat;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WordFilter {

    /**
     * 匹配最短的敏感词
     */
    public static final int MATCH_SHORTEST = 1;
    /**
     * 匹配最长的敏感词
     */
    public static final int MATCH_LONGEST = 2;
    /**
     * The root stands for the empty prefix and its endOfWord flag is never checked, so adding an
     * empty string has no effect on matching.
     */
    private final TrieNode root = new TrieNode();

    private String repeat(String s, int count) {
        StringBuilder sb = new StringBuilder(s);
        for (int i = 1; i < count; i++) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * Returns the match length from startIndex, or 0. With words "ab" and "abc", text "xabcd" and
     * startIndex 1, MATCH_SHORTEST returns 2 at 'b', while any other strategy keeps walking,
     * records 3 at 'c' and stops at 'd', which has no child.
     */
    private int matchAt(String text, int startIndex, int matchStrategy) {
        TrieNode node = root;
        int i = startIndex;
        int match = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            node = node.children.get(c);
            if (node == null) {
                break;
            }
            i++;
            if (node.endOfWord) {
                // Any value other than MATCH_SHORTEST behaves like MATCH_LONGEST.
                if (MATCH_SHORTEST == matchStrategy) {
                    return i - startIndex;
                }
                match = i - startIndex;
            }
        }
        return match;
    }

    public void addWord(String word) {
        TrieNode node = root;
        for (char c : word.toCharArray()) {
            TrieNode child = node.children.get(c);
            if (child == null) {
                child = new TrieNode();
                node.children.put(c, child);
            }
            node = child;
        }
        node.endOfWord = true;
    }

    public void loadWords(InputStream wordList) throws Exception {
        // Uses the platform default charset; each line, including an empty one, is added as one
        // word, and the stream is closed together with the reader.
        try (InputStreamReader in = new InputStreamReader(wordList)) {
            BufferedReader reader = new BufferedReader(in);
            String line;
            while ((line = reader.readLine()) != null) {
                addWord(line);
            }
        }
    }

    public void addWords(Collection<String> words) {
        for (String word : words) {
            addWord(word);
        }
    }

    public void loadWordsFromAssets(Context context, String fileName) throws Exception {
        loadWords(context.getAssets().open(fileName));
    }

    public void clear() {
        // Only the root's children are dropped, which leaves their subtrees unreachable.
        root.children.clear();
    }

    public boolean contains(String text, int matchStrategy) {
        // One start position with a non-zero match is enough, since the strategy changes only the
        // match length, not whether a match exists.
        for (int i = 0; i < text.length(); i++) {
            if (matchAt(text, i, matchStrategy) > 0) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("unused")
    public void copyEntries() {
        SparseArrayCompat<TrieNode> dst = new SparseArrayCompat<>(root.children.size());
        for (int i = 0; i < root.children.size(); i++) {
            dst.put(root.children.keyAt(i), root.children.valueAt(i));
        }
        root.children = dst;
    }

    public List<String> findMatches(String text, int matchStrategy) {
        List<String> results = new ArrayList<>();
        int len = text.length();
        int i = 0;
        while (i < len) {
            int matchLen = matchAt(text, i, matchStrategy);
            if (matchLen > 0) {
                results.add(text.substring(i, i + matchLen));
                // Jumping past the match keeps results from overlapping: with words "ab" and "bc"
                // and text "abc", only "ab" is reported.
                i += matchLen;
            } else {
                i++;
            }
        }
        return results;
    }

    public String replaceWords(String text, int matchStrategy, String replace) {
        List<String> matches = findMatches(text, matchStrategy);
        for (String s : matches) {
            String r = repeat(replace, s.length());
            // String.replace swaps every occurrence of the matched word, not only the one found;
            // each character becomes one copy of replace, so "abc" with "*" becomes "***".
            text = text.replace(s, r);
        }
        return text;
    }


    private static class TrieNode {
        boolean endOfWord = false;
        /**
         * Children are keyed by the char's int value; SparseArrayCompat keeps keys sorted and
         * finds them by binary search.
         */
        SparseArrayCompat<TrieNode> children = new SparseArrayCompat<>();
    }
}
