package app.model;

/** One side of a pair that a PairPredicate compares. */
public class PairItem {
}
