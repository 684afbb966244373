package com.zenritec.horoscope.entity.model.horoscope;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Maps "match_result" to a list of items and "overall" to a single card.
 */
public class MatchResult {
    @SerializedName("match_result")
    private List<ArticleItem> matches;
    @SerializedName("overall")
    private ArticleCard overall;

    public List<ArticleItem> getMatches() {
        return matches;
    }

    public ArticleCard getOverall() {
        return overall;
    }
}
