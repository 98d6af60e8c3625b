/*
 * Wraps one full-text search hit and exposes its id, score and fields. When a field is absent or
 * has no values, its lookups return null or empty values instead of throwing. Both safe getters
 * build on getFieldByName, which scans the field list in order.
 */
package pl.edu.sybeto.pci.services.search;

import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

import pl.edu.sybeto.synat.api.services.index.fulltext.result.FulltextSearchResult;
import pl.edu.sybeto.synat.api.services.index.fulltext.result.ResultField;

public class SearchResult {

    private FulltextSearchResult fulltextSearchResult;

    public SearchResult(FulltextSearchResult fulltextSearchResult) {
        this.fulltextSearchResult = fulltextSearchResult;
    }

    public String getDocId() {
        return fulltextSearchResult.getDocId();
    }

    public float getScore() {
        return fulltextSearchResult.getScore();
    }

    public List<ResultField> getFields() {
        // Each call returns a new immutable copy, so callers cannot change the wrapped result's
        // field list.
        return ImmutableList.copyOf(fulltextSearchResult.getFields());
    }

    public ResultField getFieldByName(String fieldName) {
        // This is a linear scan. With duplicate names, the first match in list order wins; null
        // means no field has that name.
        for (ResultField field : fulltextSearchResult.getFields()) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }
        return null;
    }

    public String safeGetFirstFieldValue(String fieldName) {
        ResultField field = getFieldByName(fieldName);
        if (field == null) {
            return null;
        }
        String[] values = field.getValues();
        if (ArrayUtils.isEmpty(values)) {
            return null;
        }
        return values[0];
    }

    public List<String> safeGetFieldValues(String fieldName) {
        ResultField field = getFieldByName(fieldName);
        // A missing field gives null, while a field with no values gives an empty list. For
        // example, values {"x","y"} give ["x","y"].
        if (field == null) {
            return null;
        }
        String[] values = field.getValues();
        if (ArrayUtils.isEmpty(values)) {
            return ImmutableList.of();
        }
        return ImmutableList.copyOf(values);
    }

    /**
     * For debug purpose.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("SearchResult.docId: " + getDocId() + "\n");
        buf.append("Score: " + getScore() + "\n");
        buf.append("Fields: " + "\n");
        for (ResultField field : fulltextSearchResult.getFields()) {
            // Pads the indented name to 15 characters so the values line up; longer names are left
            // unpadded.
            buf.append(StringUtils.rightPad("  " + field.getName(), 15) + ": ");
            buf.append(Arrays.toString(field.getValues()) + "\n");
        }
        return buf.toString();
    }

}
