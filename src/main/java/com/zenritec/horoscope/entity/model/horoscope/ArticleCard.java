/*
 * Holds a card of article paragraphs that Gson parses from an "article" list and a "source_url",
 * along with a position used as the Selectable index and a count. The articles, content and items
 * accessors all read and write the one list, and getText joins the paragraph texts into one
 * string. getBanner picks a header title and icons from the category inherited from BaseCard. The
 * card crosses a Parcel through writeToParcel and the Parcel constructor, so their field orders
 * must match.
 */
package com.zenritec.horoscope.entity.model.horoscope;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import com.zenritec.horoscope.utils.ResourceUtils;

import java.util.List;

public class ArticleCard extends BaseCard implements Parcelable, Selectable {

    @SerializedName("article")
    private List<ArticleItem> articles;
    @SerializedName("source_url")
    private String sourceUrl;
    /**
     * Stored only through setIndex and read by getIndex, and carried in the parcel after
     * sourceUrl.
     */
    private int position;
    private int count;

    /**
     * Leaves every field at null or zero until parsing or the setters fill them.
     */
    public ArticleCard() {

    }

    protected ArticleCard(Parcel source) {
        // The read order must match writeToParcel exactly: list, sourceUrl, position, count,
        // category.
        articles = source.createTypedArrayList(ArticleItem.CREATOR);
        sourceUrl = source.readString();
        position = source.readInt();
        count = source.readInt();
        mCategory = source.readInt();
    }

    public List<ArticleItem> getArticles() {
        return articles;
    }

    /**
     * The paragraphs are also read and set as the card's content and items.
     */
    public void setContent(List<ArticleItem> articles) {
        this.articles = articles;
    }

    public List<ArticleItem> getContent() {
        return articles;
    }

    public List<ArticleItem> getItems() {
        return articles;
    }

    public void setItems(List<ArticleItem> articles) {
        this.articles = articles;
    }

    @Override
    public int getIndex() {
        return position;
    }

    // Joins all article texts, separated by a blank line.
    @Override
    public String getText() {
        // Stays empty when the list is null or empty, so the trim below never runs on an empty
        // builder.
        String text = "";
        if (articles != null && !articles.isEmpty()) {
            StringBuilder builder = new StringBuilder();
            for (ArticleItem article : articles) {
                builder.append(article.getText()).append("\n").append("\n");
            }
            // Each paragraph adds two newlines, so the last two characters are cut off. Example:
            // texts "A" and "B" build "A\n\nB\n\n" of length 6, and substring(0, 4) gives
            // "A\n\nB".
            text = builder.substring(0, builder.length() - 2);
        }
        return text;
    }

    @Override
    public void setIndex(int position) {
        this.position = position;
    }

    /**
     * Maps the category to a banner. Categories 4 to 9 take a string resource title and a
     * secondary icon, 11 to 13 use fixed English titles, 22 and 23 use a resource title, and any
     * other value gets an empty title. A new BannerInfo is built on every call.
     */
    public BannerInfo getBanner() {
        BannerInfo banner;
        switch (mCategory) {
            case 4: {
                banner = new BannerInfo(ResourceUtils.getString(R.string.oe), R.drawable.js);
                banner.setSecondaryIcon(R.drawable.ru);
                break;
            }
            case 5: {
                banner = new BannerInfo(ResourceUtils.getString(R.string.n7), R.drawable.jo);
                banner.setSecondaryIcon(R.drawable.r9);
                break;
            }
            case 6: {
                banner = new BannerInfo(ResourceUtils.getString(R.string.a07), R.drawable.k6);
                banner.setSecondaryIcon(R.drawable.vy);
                break;
            }
            case 7: {
                banner = new BannerInfo(ResourceUtils.getString(R.string.lj), R.drawable.jn);
                banner.setSecondaryIcon(R.drawable.qq);
                break;
            }
            case 8: {
                banner = new BannerInfo(ResourceUtils.getString(R.string.f2), R.drawable.je);
                banner.setSecondaryIcon(R.drawable.py);
                break;
            }
            case 9: {
                banner = new BannerInfo(ResourceUtils.getString(R.string.om), R.drawable.ju);
                banner.setSecondaryIcon(R.drawable.sa);
                break;
            }
            // From this branch on, no case calls setSecondaryIcon, so the banner's secondary icon
            // stays 0.
            case 11:
                banner = new BannerInfo("Overall", R.drawable.jy);
                break;
            case 12:
                banner = new BannerInfo("Love", R.drawable.js);
                break;
            case 13:
                banner = new BannerInfo("Value", R.drawable.k6);
                break;
            case 22: {
                banner = new BannerInfo(ResourceUtils.getString(R.string.q6), R.drawable.jz);
                break;
            }
            case 23: {
                banner = new BannerInfo(ResourceUtils.getString(R.string.fk), R.drawable.jg);
                break;
            }
            default:
                banner = new BannerInfo("", R.drawable.jy);
                break;
        }

        return banner;
    }

    public void setSourceUrl(String url) {
        this.sourceUrl = url;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    /**
     * Rebuilds cards through the protected Parcel constructor when an ArticleCard is read from a
     * Parcel.
     */
    public static final Creator<ArticleCard> CREATOR = new Creator<ArticleCard>() {
        @Override
        public ArticleCard createFromParcel(Parcel source) {
            return new ArticleCard(source);
        }

        @Override
        public ArticleCard[] newArray(int size) {
            return new ArticleCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the list, sourceUrl, position, count and category in that order. The Parcel
        // constructor reads them back in the same order.
        dest.writeTypedList(articles);
        dest.writeString(sourceUrl);
        dest.writeInt(position);
        dest.writeInt(count);
        dest.writeInt(mCategory);
    }

}
