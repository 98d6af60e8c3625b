/*
 * Gives Castor field handlers a shared base, so each subclass overrides only the accessors its
 * mapping needs; checkValidity and resetValue do nothing, and newInstance returns null.
 */
package pl.edu.sybeto.pci.domain.model.oxm.handlers;

import org.apache.commons.lang.NotImplementedException;
import org.exolab.castor.mapping.FieldHandler;
import org.exolab.castor.mapping.ValidityException;

/**
 * Base Castor FieldHandler with no-op defaults; getValue and setValue
 * throw NotImplementedException unless overridden.
 *
 * @param <V> handled type
 */
public abstract class AbstractFieldHandler<V> implements FieldHandler<V> {

    @Override
    public void checkValidity(Object object) throws ValidityException, IllegalStateException {
    }

    @Override
    public V getValue(Object object) throws IllegalStateException {
        throw new NotImplementedException();
    }

    /**
     * Returning null means no instance is built here; a subclass that must supply a fresh value
     * has to override this.
     */
    @Override
    public V newInstance(Object parent) throws IllegalStateException {
        return null;
    }

    @Override
    public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
    }

    @Override
    public void setValue(Object object, V value) throws IllegalStateException, IllegalArgumentException {
        throw new NotImplementedException();
    }

}
