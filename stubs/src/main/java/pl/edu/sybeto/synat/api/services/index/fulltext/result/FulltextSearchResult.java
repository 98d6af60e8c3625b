// Stand-in for the maker's platform class, written from its callers.
package pl.edu.sybeto.synat.api.services.index.fulltext.result;

import java.util.List;

public class FulltextSearchResult {

    private final String docId;
    private final float score;
    private final List<ResultField> fields;

    public FulltextSearchResult(String docId, float score, List<ResultField> fields) {
        this.docId = docId;
        this.score = score;
        this.fields = fields;
    }

    public String getDocId() {
        return docId;
    }

    public float getScore() {
        return score;
    }

    public List<ResultField> getFields() {
        return fields;
    }
}
