/*
 * Appends value then suffix to the caller's builder, mutating it, and returns all its accumulated
 * text.
 */
package dialog;

public final class QueryBuilder {
    public static String buildQuery(StringBuilder sb, String value, String suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }
}
