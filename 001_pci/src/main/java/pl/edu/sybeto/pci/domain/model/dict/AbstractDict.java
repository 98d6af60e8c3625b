package pl.edu.sybeto.pci.domain.model.dict;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Base class for dictionaries. Each dictionary item is identified by a unique "item" key
 * and carries Polish and English labels and an ordering value.
 * Items can be retrieved via the "valueOf()" static methods; "values()" returns the whole domain.
 */

abstract public class AbstractDict implements Comparable<AbstractDict>, Serializable {

    
    final static public String NONE_ITEM_NAME = "none";
    
    
    public final static String LANGUAGE_EN = "en";
    public final static String LANGUAGE_PL = "pl";
    

    /**
     * returns the dictItem with the given item key, throws IllegalArgumentException if none found
     */
    static protected <D extends AbstractDict> D valueOf(String item, List<D> domain) {
        // A null item also ends in IllegalArgumentException, raised by the precondition in
        // valueOfLenient.
        D result = valueOfLenient(item, domain);
        if (result == null) throw new IllegalArgumentException("No such dictItem [" + item +"] ");
        return result;
    }
    
    
    /**
     * like valueOf(item), but do not throw anything if no dictiten found -- return null instead
     */
    static protected <D extends AbstractDict> D valueOfLenient(String item, List<D> domain) {
        // A null key is rejected. Otherwise this is a linear scan in domain order, and the first
        // matching item wins.
        Preconditions.checkArgument(item != null);
        for (D dictItem : domain) {
            if (dictItem.getItem().equals(item)) return dictItem;
        }
        return null;
    }

    protected AbstractDict() {
    }
    
    
    
    /**
     * builds an immutable list of dictItems; each row of `def` holds item, labelPl, labelEn and ord
     */
    static protected <D extends AbstractDict> List<D> fromArray(Class<D> dictClass, String[][] def) {
        // dictClass needs a no-arg constructor reachable from this class; instantiation failures
        // are rethrown unchecked.
        List<D> ret = new ArrayList<D>();
        for (String[] item : def) {
            D dictItem;
            try {
                dictItem = dictClass.newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
            dictItem.setItem(item[0]);
            dictItem.setLabelPl(item[1]);
            dictItem.setLabelEn(item[2]);
            // Only columns 0 to 3 are read, so extra columns are ignored. Fewer columns or a
            // non-numeric ord throws during the dictionary's static initialisation.
            dictItem.setOrd(Integer.parseInt(item[3]));
            ret.add(dictItem);
        }
        // Immutable copy, so values() callers cannot alter the domain.
        return ImmutableList.copyOf(ret);
    }
    
    
    private String item;
    private String labelPl;
    private String labelEn;
    private int ord;
    
    

    public String getItem() {
        return item;
    }

    public int getOrd() {
        return ord;
    }

    public String getLabelPl() {
        return labelPl;
    }

    public String getLabelEn() {
        return labelEn;
    }


    public String getLabel(Locale locale) {
        String label = null;
        // Only Polish (any case) gets labelPl; every other language gets labelEn.
        if (locale.getLanguage().equalsIgnoreCase("pl")) {
            label = getLabelPl();
        } else {
            label = getLabelEn();
        }
        // Falls back to the key only for null; an empty label is returned as is.
        if (label == null) {
            label = getItem();
        }
        return label;
    }


    /**
     * Copies labels and ord but keeps this object's own item key.
     */
    public void fillStubFrom(AbstractDict fullDict) {
        this.setLabelEn(fullDict.getLabelEn());
        this.setLabelPl(fullDict.getLabelPl());
        this.setOrd(fullDict.getOrd());
    }


    /**
     * Example: LanguageDict item "pl" gives "LanguageDict.pl". equals and hashCode rely on this,
     * so equal keys in different dictionary classes are not equal.
     */
    public String value() {
        return getClass().getSimpleName() + "." + getItem();
    }
    
    
    
    
    /* ============================================== BASE = COMPARABLE ================================================== */

    @Override
    public int compareTo(AbstractDict that) {
        Preconditions.checkNotNull(that, "compareTo(): that is null");
        // Sorts by ord, then by key among equal ords.
        return ComparisonChain.start().
                compare(this.ord, that.ord).
                compare(this.item, that.item).
                result();
    }

    
    
    /* ============================================== REFLECTION ================================================== */

    
    /**
     * creates an instance via the dictionary's single String argument constructor
     */
    public static <T extends AbstractDict> T newInstance(Class<T> clazz, String item) {
        T result = null;
        try {
            // getConstructor finds only public constructors; any failure, including a missing one,
            // is wrapped in RuntimeException.
            Constructor<T> c = clazz.getConstructor(String.class);
            result = c.newInstance(item);
            return result;
        } catch (Exception e) {
            throw new RuntimeException("error calling Constructor " + clazz.getSimpleName() + "(" + item + ")", e);
        }
    }

    /* ============================================== BASIC COMMON METHODS ================================================== */

    // there is just one dictItem for a given item-key, at a any given moment of time 
    // so normal equals()
    @Override
    public boolean equals(Object that) {
        if (that != null && that instanceof AbstractDict) {
            return Objects.equal(this.value(), ((AbstractDict)that).value());
        }
        else {
            return false;
        }
    }
    
    
    @Override
    public int hashCode() {
        return value().hashCode();
    }
    
    
    @Override
    public String toString() {
        return Objects.toStringHelper(this).
                add("item", this.item).
                add("labelPl", this.labelPl).
                add("labelEn", this.labelEn).
                toString();
    }

    
    
    /* -------- PROPERTIES -------- */
    protected void setItem(String item) {
        this.item = item;
    }

    protected void setLabelEn(String labelEn) {
        this.labelEn = labelEn;
    }


    protected void setLabelPl(String labelPl) {
        this.labelPl = labelPl;
    }


    protected void setOrd(int ord) {
        this.ord = ord;
    }




}
