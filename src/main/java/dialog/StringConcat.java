/*
 * Joins two strings into a fresh builder; a null argument is appended as the text "null".
 */
package dialog;

public final class StringConcat {
    public static StringBuilder concat(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
