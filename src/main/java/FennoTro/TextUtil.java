/*
 * Static helpers for strings, numbers, lists and monitors. Several of them treat a null string as
 * absent and return false, null, a default or an empty array instead of throwing. pathEquals
 * depends on QueryPaths.normalizePath, and waitOn and notifyAllOn require the caller to hold the
 * lock's monitor.
 */
package FennoTro;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

final class TextUtil {

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static boolean equalsIgnoreCase(String a, String b) {
        // Null equals only null.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    static boolean listContains(String[] list, String name, boolean ignoreCase) {
        for (String entry : list) {
            // Entries must not be null. A null name never matches, so it gives false.
            if (ignoreCase ? entry.equalsIgnoreCase(name) : entry.equals(name)) {
                return true;
            }
        }
        return false;
    }

    static String intToString(int value) {
        return Integer.toString(value);
    }

    static String numberToString(Number value) {
        return String.valueOf(value);
    }

    static String booleanToString(boolean value) {
        return value ? "true" : "false";
    }

    static int parseInt(String s, int defaultValue) {
        try {
            // The text is trimmed first, so " 42 " gives 42, while "4x", "", null and values
            // beyond int range give the default.
            return isEmpty(s) ? defaultValue : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    static int toInt(String s) {
        // There is no fallback: null throws NullPointerException and non-numeric text throws
        // NumberFormatException.
        return Integer.parseInt(s.trim());
    }

    static boolean parseBoolean(String s, boolean defaultValue) {
        // Only "true" or "false" in any case, after trimming, are read. " TRUE " gives true, while
        // "yes" or null gives the default.
        return s != null && s.trim().matches("(?i)true|false") ? s.trim().equalsIgnoreCase("true") : defaultValue;
    }

    static String[] split(String s, String separator) {
        // The separator is matched literally, and the -1 limit keeps trailing empty parts. So
        // "a;;b;" gives four parts: "a", "", "b" and "".
        return isEmpty(s) ? new String[0] : s.split(Pattern.quote(separator), -1);
    }

    static String[] tokenize(String s, boolean trim, String delimiters, boolean dropEmpty) {
        // Each character in delimiters is its own separator. For example, ("a, b,,c", trim true,
        // ",", dropEmpty true) gives "a", "b" and "c".
        return s == null ? new String[0] : Arrays.stream(s.split("[" + Pattern.quote(delimiters) + "]", -1))
                .map(token -> trim ? token.trim() : token).filter(token -> !dropEmpty || !token.isEmpty())
                .toArray(String[]::new);
    }

    static String replace(String s, String find, String replacement) {
        return s == null ? null : s.replace(find, replacement);
    }

    static String join(String separator, String[] parts, int from, int to) {
        // from is inclusive and to is exclusive, so parts {a,b,c} with 0 and 2 give "a" joined to
        // "b".
        return String.join(separator, Arrays.copyOfRange(parts, from, to));
    }

    static <K> Enumeration<K> keys(Map<K, ?> map) {
        List<K> keys = map == null ? new ArrayList<>() : new ArrayList<>(map.keySet());
        // The keys are copied, so later changes to the map do not affect the enumeration. They are
        // sorted ascending only when every key is an Integer; otherwise they keep the map's own
        // iteration order.
        if (!keys.isEmpty() && keys.stream().allMatch(k -> k instanceof Integer)) {
            keys.sort((a, b) -> ((Integer) a).compareTo((Integer) b));
        }
        return Collections.enumeration(keys);
    }

    static boolean pathEquals(String a, String b) {
        // Both paths are normalized, then compared ignoring case. A null on either side gives
        // false, even when both are null.
        return a != null && b != null && equalsIgnoreCase(QueryPaths.normalizePath(a), QueryPaths.normalizePath(b));
    }

    static String substitute(String template, String value) {
        // Every "{0}" is replaced, and a null value counts as empty. For example, "id={0}" with
        // "7" gives "id=7".
        return template.replace("{0}", value == null ? "" : value);
    }

    static boolean contains(String s, String part, boolean ignoreCase) {
        if (s == null || part == null) {
            return false;
        }
        // Both strings are lowercased with the default locale before the search.
        return ignoreCase ? s.toLowerCase().contains(part.toLowerCase()) : s.contains(part);
    }

    static boolean endsWith(String s, String suffix, boolean ignoreCase) {
        // A suffix longer than s gives a negative offset, which regionMatches rejects, so the
        // result is false. For example, ("Orders", "ERS", true) checks from offset 3 and gives
        // true.
        return s != null && s.regionMatches(ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    static boolean startsWith(String s, String prefix) {
        return s != null && prefix != null && s.startsWith(prefix);
    }

    static String coalesce(String a, String b) {
        // Empty a counts as absent, so ("", "x") gives "x".
        return isEmpty(a) ? b : a;
    }

    static String toIdentifier(String s) {
        // Each character other than ASCII letters, digits and underscore becomes "_", and an empty
        // result or a leading digit gets a "_" prefix. For example, "2nd col" becomes "_2nd_col".
        String name = s.replaceAll("[^_0-9A-Za-z]", "_");
        return name.isEmpty() || Character.isDigit(name.charAt(0)) ? "_" + name : name;
    }

    static String trimTrailing(String s, String chars) {
        if (s == null) {
            return null;
        }
        int end = s.length();
        // Removes from the end every character found in chars. For example, ("a/b//", "/") gives
        // "a/b".
        while (end > 0 && chars.indexOf(s.charAt(end - 1)) >= 0) {
            end--;
        }
        return s.substring(0, end);
    }

    static int byteLength(CharSequence text) {
        // Counts UTF-8 bytes, not chars, so "é" counts as 2.
        return text.toString().getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * Waits on a lock the caller holds. An interrupt only ends this wait: callers wait in a loop
     * on their own condition.
     */
    static void waitOn(Object lock) {
        try {
            lock.wait();
        } catch (InterruptedException ignored) {
        }
    }

    static void notifyAllOn(Object lock) {
        // The caller must hold the lock's monitor, or IllegalMonitorStateException is thrown.
        lock.notifyAll();
    }

    static String describe(Exception e) {
        // Gives the simple class name and the message, as in "IOException: timed out". A null
        // message shows as "null".
        return e.getClass().getSimpleName() + ": " + e.getMessage();
    }
}
