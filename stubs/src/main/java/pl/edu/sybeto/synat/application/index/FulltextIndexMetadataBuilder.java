// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.application.index;

import java.util.Arrays;
import java.util.EnumSet;

import pl.edu.sybeto.synat.api.services.index.fulltext.schema.Metadata;

public class FulltextIndexMetadataBuilder {

    private final Metadata.Type type;
    private final EnumSet<Metadata.Property> properties = EnumSet.noneOf(Metadata.Property.class);

    public FulltextIndexMetadataBuilder(Metadata.Type type, Metadata.Property... properties) {
        this.type = type;
        this.properties.addAll(Arrays.asList(properties));
    }

    public Metadata build() {
        return new Metadata(type, EnumSet.copyOf(properties));
    }
}
