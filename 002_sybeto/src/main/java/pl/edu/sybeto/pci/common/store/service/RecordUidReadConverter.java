/*
 * Deprecated converter from a Mongo document to a String whose convert ignores its input and
 * returns null.
 */
package pl.edu.sybeto.pci.common.store.service;

import com.mongodb.DBObject;

import org.springframework.core.convert.converter.Converter;

@Deprecated
public class RecordUidReadConverter implements Converter<DBObject, String> {

    @Override
    public String convert(DBObject source) {
        return null;
    }
}
