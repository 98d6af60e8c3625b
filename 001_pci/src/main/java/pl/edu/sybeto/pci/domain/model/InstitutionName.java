package pl.edu.sybeto.pci.domain.model;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.model.bwmeta.YAffiliation;
import pl.edu.sybeto.pci.repository.BwmetaTransformationException;

/**
 * institution name represented by a string identified by an index.
 * <p/>
 * Such index is used to make references from contributors inside a document
 * <p/>
 */
public class InstitutionName {

    /**
     * affiliation index, eg. :"1" (may be string too)
     */
    private String index;

    /**
     * full institution name text
     */
    private String name;

    /**
     * owning article
     */
    private Article article;

    /**
     * zero-arg ctor
     */
    public InstitutionName() {
        // no fields ...
    }

    /**
     * Full ctor
     *
     * @param owner binded Article; != null
     * @param index must be >= 0
     * @param name  must be != blank
     */
    public InstitutionName(String name, int index, Article owner) {
        // The int index is stored as its decimal string, so 3 becomes "3".
        Preconditions.checkArgument(owner != null);
        Preconditions.checkArgument(index >= 0);
        Preconditions.checkArgument(StringUtils.isNotBlank(name));

        this.index = index + "";
        this.name = name;
        this.article = owner;
    }

    /**
     * Constructor
     *
     * @param owner non-null
     */
    public InstitutionName(YAffiliation yAff, Article owner) {
        Preconditions.checkArgument(owner != null);
        Preconditions.checkArgument(yAff != null);

        if (StringUtils.isBlank(yAff.getSimpleText())) {
            throw new BwmetaTransformationException("empty affiliation.text in affiliation.id [" + yAff.getId() + "]");
        }

        this.index = yAff.getId();
        this.name = yAff.getSimpleText();
        this.article = owner;
    }

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public Article getArticle() {
        return article;
    }

    /**
     * Converts this institution name to a YAffiliation.
     */
    public YAffiliation getY() {

        // Uses the index as the affiliation id, so the YAffiliation constructor path reads it back
        // as the same index.
        YAffiliation y = new YAffiliation(index + "", name);

        return y;
    }

    /**
     * Sets the Article owner. The owner may be set only while there is none yet.
     */
    protected void takeOwnership(Article owner) {
        Preconditions.checkArgument(owner != null);
        Preconditions.checkState(article == null, "owner cannot be changed");
        article = owner;
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("index", index).add("name", name).toString();
    }

    /**
     * @param index cannot be blank
     */
    public void setIndex(String index) {
        Preconditions.checkArgument(StringUtils.isNotBlank(index));
        this.index = index;
    }

    /**
     * @param name cannot be blank
     */
    public void setName(String name) {
        Preconditions.checkArgument(StringUtils.isNotBlank(name));
        this.name = name;
    }

}
