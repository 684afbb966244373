package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Maps "match_result" to a list of items and "overall" to a single item whose percent is the
 * overall score.
 */
public class MatchResult {
    @SerializedName("match_result")
    private List<ArticleItem> matches;
    @SerializedName("overall")
    private ArticleItem overall;

    public List<ArticleItem> getItems() {
        return matches;
    }

    public ArticleItem getSummary() {
        return overall;
    }
}
