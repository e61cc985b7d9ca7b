/*
 * Exposes one shared Matchers taken from DefaultMatchers' companion default, plus a predicate type
 * comparing two PairItems.
 */
package app.match;

import java.util.Objects;

import app.model.PairItem;

public interface Matchers {

    Matchers INSTANCE = createInstance();

    static Matchers createInstance() {
        Objects.requireNonNull(DefaultMatchers.COMPANION);
        return DefaultMatchers.Companion.DEFAULT;
    }

    interface PairPredicate {

        boolean matches(PairItem left, PairItem right);

    }

}
