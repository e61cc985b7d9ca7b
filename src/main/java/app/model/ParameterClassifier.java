package app.model;

/** A classifier that is a type parameter; container() is the declaration that holds it. */
public interface ParameterClassifier {
    Object container();
}
