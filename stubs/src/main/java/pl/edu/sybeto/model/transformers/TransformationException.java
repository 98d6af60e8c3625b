package pl.edu.sybeto.model.transformers;

/**
 * Stand-in for the maker's platform class, written from its callers: a checked failure to transform a model
 * to or from its XML form.
 */
public class TransformationException extends Exception {

    private static final long serialVersionUID = 1L;

    public TransformationException(String message) {
        super(message);
    }
}
