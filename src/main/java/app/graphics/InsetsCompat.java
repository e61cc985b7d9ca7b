/*
 * Holds four immutable edge insets and converts them to and from android.graphics.Insets. The of
 * factory, which fromInsets also goes through, returns the shared EMPTY instance for all-zero
 * values, so instances should be compared with equals, which, like hashCode, goes by the four
 * values alone.
 */
package app.graphics;

import android.graphics.Insets;

public final class InsetsCompat {
    public static final InsetsCompat EMPTY = new InsetsCompat(0, 0, 0, 0);

    /**
     * Left inset.
     */
    public final int left;

    /**
     * Top inset.
     */
    public final int top;

    /**
     * Right inset.
     */
    public final int right;

    /**
     * Bottom inset.
     */
    public final int bottom;

    public InsetsCompat(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Get an Insets instance with the appropriate insets.
     */
    public static InsetsCompat of(int left, int top, int right, int bottom) {
        // Reusing EMPTY avoids an allocation in the all-zero case; any nonzero side, including a
        // negative one, gets a new instance.
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return EMPTY;
        } else {
            return new InsetsCompat(left, top, right, bottom);
        }
    }

    public static InsetsCompat fromInsets(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public Insets toInsets() {
        return Insets.of(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InsetsCompat insets = (InsetsCompat) o;
        return bottom == insets.bottom
                && left == insets.left
                && right == insets.right
                && top == insets.top;
    }

    @Override
    public int hashCode() {
        // Mixes the fields with a multiplier of 31 in left, top, right, bottom order, so equal
        // insets always hash alike, as equals requires.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "Insets{"
                + "left=" + left
                + ", top=" + top
                + ", right=" + right
                + ", bottom=" + bottom
                + '}';
    }
}
