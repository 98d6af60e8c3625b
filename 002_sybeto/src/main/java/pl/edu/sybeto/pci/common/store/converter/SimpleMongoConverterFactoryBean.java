/*
 * Spring factory bean that builds a SimpleMongoConverterImpl from the autowired MongoDbFactory and
 * MappingContext. Custom instantiators are installed when they have been set, and the map-key dot
 * replacement is passed on, defaulting to "@". Both values are copied into the converter inside
 * getObject, so the setters must run before the container first asks for the object. Because
 * isSingleton returns true, the container keeps the single converter it gets and reuses it.
 */
package pl.edu.sybeto.pci.common.store.converter;

import java.util.Map;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.convert.EntityInstantiator;
import org.springframework.data.convert.EntityInstantiators;
import org.springframework.data.mapping.context.MappingContext;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.mapping.MongoPersistentEntity;
import org.springframework.data.mongodb.core.mapping.MongoPersistentProperty;

import pl.edu.sybeto.pci.common.store.api.SimpleMongoConverter;

public class SimpleMongoConverterFactoryBean implements FactoryBean<SimpleMongoConverter> {

    /**
     * Maps each class to the instantiator used to create it; it stays null unless the setter is
     * called.
     */
    private Map<Class<?>, EntityInstantiator> customInstantiators;
    private static final String DEF_MAP_KEY_DOT_REPLACEMENT = "@";
    private String mapKeyDotReplacement = DEF_MAP_KEY_DOT_REPLACEMENT;
    @Autowired
    private MongoDbFactory mongoDbFactory;
    @Autowired
    private MappingContext<? extends MongoPersistentEntity<?>, MongoPersistentProperty> mappingContext;

    @Override
    public SimpleMongoConverter getObject() throws Exception {
        SimpleMongoConverterImpl bean = new SimpleMongoConverterImpl(mongoDbFactory, mappingContext);
        // When no map is set, the converter keeps the instantiators it got from its superclass.
        if (customInstantiators != null) {
            bean.setInstantiators(new EntityInstantiators(customInstantiators));
        }
        bean.setMapKeyDotReplacement(mapKeyDotReplacement);
        return bean;
    }

    @Override
    public Class<?> getObjectType() {
        return SimpleMongoConverter.class;
    }

    @Override
    public boolean isSingleton() {
        // True lets the container cache the first converter, so setter calls made after it was
        // built never reach it.
        return true;
    }

    /**
     * This will replace the path separator character in map-key consitituents of
     * the path, e.g. [a, mapkey1, mapkey2, b] will be transformed to path [a,
     * mapkey1.mapkey2, b] and back to map [a, mapkey1, mapkey2, b]
     *
     * @param dot The '.' replacement character, default is @
     */
    public void setMapKeyDotReplacement(String dot) {
        this.mapKeyDotReplacement = dot;
    }

    /**
     * Replaces the default instantiators for the listed classes on the next getObject call.
     */
    public void setCustomInstantiators(Map<Class<?>, EntityInstantiator> customInstantiators) {
        this.customInstantiators = customInstantiators;
    }
}
