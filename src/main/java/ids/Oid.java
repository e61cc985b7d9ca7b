package ids;

import java.util.Arrays;

/** An object identifier: its arcs, its dotted text and, once computed, its content octets. */
public final class Oid {
    public final int[] components;
    public final String text;
    public byte[] encoded;

    public Oid(int[] components) {
        this.components = components;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < components.length; i++) {
            if (i > 0) sb.append('.');
            sb.append(components[i]);
        }
        this.text = sb.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Oid && Arrays.equals(components, ((Oid) o).components);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(components);
    }

    @Override
    public String toString() {
        return text;
    }
}
