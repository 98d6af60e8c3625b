/*
 * Extends Spring Data's MappingMongoConverter so that an entity's mapped properties are copied
 * into a DBObject supplied by the caller, and fields are read back into an object that already
 * exists, both guided by the mapping context's metadata. When writing, writeTheIdAndClass fills
 * _id and _class first, then every non-id, non-null property is routed to one of four paths: a
 * simple value (enums stored by name), an association written as an id only, a collection of
 * entities that is skipped, or the inherited writePropertyInternal. When reading, only fields
 * present in the DBObject are set, through the inherited getValueInternal and a SpEL context whose
 * accessor resolves names as DBObject keys.
 */
package pl.edu.sybeto.pci.common.store.converter;

import com.google.common.base.Preconditions;
import com.mongodb.DBObject;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.expression.MapAccessor;
import org.springframework.data.mapping.PersistentProperty;
import org.springframework.data.mapping.PropertyHandler;
import org.springframework.data.mapping.context.MappingContext;
import org.springframework.data.mapping.model.BeanWrapper;
import org.springframework.data.mapping.model.DefaultSpELExpressionEvaluator;
import org.springframework.data.mapping.model.SimpleTypeHolder;
import org.springframework.data.mapping.model.SpELContext;
import org.springframework.data.mongodb.MongoDbFactory;
import org.springframework.data.mongodb.core.convert.MappingMongoConverter;
import org.springframework.data.mongodb.core.mapping.MongoPersistentEntity;
import org.springframework.data.mongodb.core.mapping.MongoPersistentProperty;
import org.springframework.data.mongodb.core.mapping.MongoSimpleTypes;
import org.springframework.data.util.TypeInformation;
import org.springframework.expression.EvaluationContext;
import org.springframework.expression.TypedValue;

import pl.edu.sybeto.pci.common.store.api.SimpleMongoConverter;

/**
 * Writes entity properties into an existing DBObject and reads them back into
 * an existing object. Referenced entities are written by id only, collections
 * of entities are skipped.
 */
public class SimpleMongoConverterImpl extends MappingMongoConverter implements SimpleMongoConverter {

    Logger logger = LoggerFactory.getLogger(SimpleMongoConverterImpl.class);

    /**
     * Decides which values are put into the DBObject as they are: no extra types, only MongoDB's
     * built-in simple types.
     */
    private final SimpleTypeHolder simpleTypeHolder;
    /**
     * Shared by every readFromDBObject call, so that SpEL expressions on properties resolve names
     * against the DBObject being read.
     */
    private final SpELContext spELContext = new SpELContext(new DBObjectPropertyAccessor());

    public SimpleMongoConverterImpl(MongoDbFactory mongoDbFactory,
            MappingContext<? extends MongoPersistentEntity<?>, MongoPersistentProperty> mappingContext) {
        super(mongoDbFactory, mappingContext);
        simpleTypeHolder = new SimpleTypeHolder(Collections.EMPTY_SET, MongoSimpleTypes.HOLDER);
    }

    @Override
    protected <S> S read(final TypeInformation<S> type, final DBObject dbo, final Object parent) {
        return super.read(type, dbo, parent);
    }

    /**
     * Writes fields from objectToWrite to target DBOject, using
     * persistentEntity mapping metadata.
     *
     * Referenced entities are written as "$id" fields, collections of
     * entities are skipped.
     */
    @Override
    public void writeToDBObject(final Object objectToWrite, final DBObject dbo) {
        // The runtime class of objectToWrite must be known to the mapping context, because the
        // entity found here is used without a null check.
        MongoPersistentEntity<?> entity = mappingContext.getPersistentEntity(objectToWrite.getClass());
        final BeanWrapper beanWrapper = BeanWrapper.create(objectToWrite, conversionService);

        final MongoPersistentProperty idProperty = entity.getIdProperty();

        // The id is written before the property loop, which then skips the id property so it is
        // not written twice.
        writeTheIdAndClass(beanWrapper, idProperty, dbo);

        entity.doWithProperties(
                new PropertyHandler<MongoPersistentProperty>() {

                    public void doWithPersistentProperty(MongoPersistentProperty prop) {
                        if (prop.equals(idProperty)) {
                            return;
                        }

                        // A null value writes nothing, so a key already present in dbo keeps its
                        // old value.
                        Object propertyObj = beanWrapper.getProperty(prop, prop.getType(), useFieldAccessOnly);
                        if (null != propertyObj) {
                            // The check uses the value's runtime class, so a String held in an
                            // Object-typed property is still stored directly.
                            if (simpleTypeHolder.isSimpleType(propertyObj.getClass())) {
                                writeSimpleInternal(propertyObj, dbo, prop.getFieldName());
                                return; //continue
                            }

                            // Whether a property is an entity is judged by its declared type,
                            // while writeTheAssociation looks up the id on the value's runtime
                            // class.
                            if (isEntity(prop)) {
                                writeTheAssociation(prop, propertyObj, dbo);
                                return;
                            }

                            // Collections whose elements are mapped entities with ids are not
                            // written at all.
                            if (isEntityCollection(prop)) {
                                return;
                            }
                            // Everything else, such as embedded objects without an id, maps, or
                            // collections of simple values, goes to the inherited writer.
                            writePropertyInternal(propertyObj, dbo, prop);
                        }
                    }
                });
    }

    @Override
    public void readFromDBObject(final DBObject dbo, Object target) {
        // A new evaluator is bound to this dbo on every call, so evaluation never sees another
        // document.
        final DefaultSpELExpressionEvaluator evaluator = new DefaultSpELExpressionEvaluator(dbo, spELContext);

        MongoPersistentEntity<?> entity = mappingContext.getPersistentEntity(target.getClass());
        final BeanWrapper wrapper = BeanWrapper.create(target, conversionService);
        entity.doWithProperties(
                new PropertyHandler<MongoPersistentProperty>() {

                    public void doWithPersistentProperty(MongoPersistentProperty prop) {
                        // Properties with no field in dbo keep their current value on target,
                        // which makes this a partial fill rather than a reset.
                        boolean hasValueForProperty = dbo.containsField(prop.getFieldName());
                        if (!hasValueForProperty) {
                            return;
                        }

                        // The inherited conversion turns the stored value into the property's
                        // type, with target passed as the parent object.
                        Object obj = getValueInternal(prop, dbo, evaluator, target);
                        wrapper.setProperty(prop, obj, useFieldAccessOnly);
                    }
                });
    }

    /**
     * Writes only the referenced entity's id, converted by idMapper, under the field name plus
     * "$id"; for example, a property "owner" whose target has id "abc" gives the key "owner$id". A
     * target whose id is still null throws a RuntimeException.
     */
    private void writeTheAssociation(MongoPersistentProperty associationProperty, Object targetObject, DBObject dbo) {
        MongoPersistentEntity<?> targetEntity = mappingContext.getPersistentEntity(targetObject.getClass());
        BeanWrapper targetBeanWrapper = BeanWrapper.create(targetObject, conversionService);
        Object targetId = targetBeanWrapper.getProperty(targetEntity.getIdProperty(), Object.class, useFieldAccessOnly);
        if (targetId == null) {
            throw new RuntimeException("Can't write association [" + associationProperty.getName() + "], targetId is null (transient reference)");
        }
        dbo.put(associationProperty.getFieldName() + "$id", idMapper.convertId(targetId));
    }

    /**
     * SpEL accessor limited to DBObject targets that resolves property names as keys of the
     * document.
     */
    private class DBObjectPropertyAccessor extends MapAccessor {

        @Override
        public Class<?>[] getSpecificTargetClasses() {
            return new Class[]{DBObject.class};
        }

        /**
         * Claims every name, so an absent key does not fail; read returns TypedValue.NULL for it.
         */
        @Override
        public boolean canRead(EvaluationContext context, Object target, String name) {
            return true; // should we check for property name here in future
        }

        public TypedValue read(EvaluationContext context, Object target, String name) {
            @SuppressWarnings("unchecked")
            Map<String, Object> source = (Map<String, Object>) target;
            Object value = source.get(name);
            return value == null ? TypedValue.NULL : new TypedValue(value);
        }
    }

    /**
     * Puts _id and _class (if _id is not present)
     */
    private void writeTheIdAndClass(BeanWrapper beanWrapper, MongoPersistentProperty idProperty, DBObject dbo) {
        // _id and _class are written only together: if the caller has already put _id into dbo,
        // _class is not added either, and both are skipped when the entity has no id property.
        if (!dbo.containsField("_id") && idProperty != null) {
            Object id = beanWrapper.getProperty(idProperty, Object.class, useFieldAccessOnly);
            dbo.put("_id", idMapper.convertId(id));
            dbo.put("_class", beanWrapper.getBean().getClass().getName());
        }
    }

    private boolean isEntity(PersistentProperty<?> prop) {
        Class<?> clazz = prop.getType();
        return isEntity(clazz);
    }

    /**
     * An entity here means a mapped type that has an id property; embedded types without one
     * return false and go to the generic writer.
     */
    private boolean isEntity(Class<?> clazz) {
        Preconditions.checkNotNull(clazz);
        MongoPersistentEntity<?> entity = mappingContext.getPersistentEntity(clazz);
        return entity != null && entity.getIdProperty() != null;
    }

    /**
     * The component type is set for arrays and collections; for other properties it is null, so
     * they never count as entity collections.
     */
    private boolean isEntityCollection(PersistentProperty<?> prop) {
        Preconditions.checkNotNull(prop);
        Class<?> contentType = prop.getComponentType();
        if (contentType != null) {
            return isEntity(contentType);
        } else {
            return false;
        }
    }

    /**
     * Enums are stored by name(), so a constant Status.ACTIVE becomes "ACTIVE"; other values are
     * put into the DBObject unchanged.
     */
    private void writeSimpleInternal(final Object value, DBObject dbObject, final String key) {
        if (value == null) {
            return;
        }

        dbObject.put(key, Enum.class.isAssignableFrom(value.getClass()) ? ((Enum<?>) value).name() : value);
    }

}
