package app.model;

/** A classifier that is a type alias. */
public interface AliasClassifier {
}
