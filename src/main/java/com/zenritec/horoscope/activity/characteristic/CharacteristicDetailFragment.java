/*
 * Renders one page of the characteristic pager, with the index argument choosing the content.
 * Index 8 shows a fixed card built from string resources with HTML links. Any other index waits on
 * the activity-scoped CharacteristicsViewModel and builds its title and body from the article list
 * at that position. Both paths end by swapping every link span for a variant with no underline and
 * a resource color, and a rounded-top background image is loaded independently of the content.
 */
package com.zenritec.horoscope.activity.characteristic;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenritec.horoscope.activity.TimedFragment;
import com.zenritec.horoscope.engine.viewmodel.CharacteristicsViewModel;
import com.zenritec.horoscope.entity.model.horoscope.ArticleCard;
import com.zenritec.horoscope.entity.model.horoscope.ArticleItem;
import com.zenritec.horoscope.entity.model.horoscope.ZodiacSign;
import com.zenritec.horoscope.utils.ResourceUtils;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CharacteristicDetailFragment extends TimedFragment {

    private TextView bodyText;
    private TextView titleText;
    private ImageView backgroundView;

    /**
     * The page index travels in the arguments bundle rather than a constructor, so a fragment
     * recreated by the system keeps the same index.
     */
    public static CharacteristicDetailFragment newInstance(int index) {
        CharacteristicDetailFragment fragment = new CharacteristicDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ch, container, false);

        assert getArguments() != null;
        int index = getArguments().getInt("index");

        bodyText = view.findViewById(R.id.l5);
        titleText = view.findViewById(R.id.gb);
        backgroundView = view.findViewById(R.id.fz);
        loadBackground();

        // Content is set only while attached to an activity, because loadArticle needs the
        // activity to reach the shared view model.
        if (getActivity() != null) {
            if (index == 8) {
                // signs card
                titleText.setText(R.string.f7);
                bodyText.setText(Html.fromHtml(getString(R.string.f6)));
                // The movement method is set before makeLinksNoUnderline because a TextView with a
                // movement method keeps its text as a Spannable, which that method casts to.
                bodyText.setMovementMethod(LinkMovementMethod.getInstance());
                makeLinksNoUnderline(bodyText);
            } else {
                loadArticle(getActivity(), index);
            }
        }
        return view;
    }

    private void loadArticle(FragmentActivity activity, final int index) {
        CharacteristicsViewModel viewModel = ViewModelProviders.of(activity).get(CharacteristicsViewModel.class);
        // Clearing this fragment's earlier observers keeps onCreateView, which can run again for
        // the same fragment, from stacking a second observer on the same data.
        viewModel.getCharacteristics().removeObservers(this);
        viewModel.getCharacteristics().observe(this, new Observer<ZodiacSign>() {
            @Override
            public void onChanged(@Nullable ZodiacSign zodiacSign) {
                if (zodiacSign != null) {
                    // Expects the characteristics list to be non-null with an entry at index, and
                    // the card to hold at least one article. The activity only checks for null
                    // before sizing the pager.
                    ArticleCard card = zodiacSign.getCharacteristics().get(index);
                    List<ArticleItem> articles = card.getArticles();
                    ArticleItem titleArticle = articles.get(0);
                    titleText.setText(titleArticle.getText());
                    // Item 0 becomes the title and items 1 onward become the body, each followed
                    // by a blank line, so three articles give a title plus two paragraphs.
                    StringBuilder builder = new StringBuilder();
                    for (int i = 1; i < articles.size(); i++) {
                        ArticleItem detail = articles.get(i);
                        builder.append(detail.getText()).append("\n").append("\n");
                    }
                    // An attribution footer closes the body, and its last line is the text that
                    // becomes the link.
                    builder.append("By Mara Stargazer Horoscopes").append("\n").append("Learn More on").append("\n").append("stargazer.example");
                    SpannableString spannable = new SpannableString(builder.toString());
                    // the link covers the trailing host name
                    int linkStart = spannable.length() - 17;
                    // The offset of 17 is the length of that final footer line, so the URL span
                    // runs from there to the end. Editing the line means changing the offset to
                    // match.
                    URLSpan urlSpan = new URLSpan("http://stargazer.example");
                    spannable.setSpan(urlSpan, linkStart, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    bodyText.setText(spannable);
                    bodyText.setMovementMethod(LinkMovementMethod.getInstance());
                    makeLinksNoUnderline(bodyText);
                }
            }
        });
    }

    /**
     * Each URLSpan is rebuilt over the same start and end as a URLSpanNoUnderline with the same
     * URL. The spans are collected into an array first, so removing them does not disturb the
     * loop. The final setText applies the changed text to the view again.
     */
    private void makeLinksNoUnderline(TextView bodyText) {
        Spannable spannable = (Spannable) bodyText.getText();
        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
        for (URLSpan span : urlSpans) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            URLSpanNoUnderline span2 = new URLSpanNoUnderline(span.getURL());
            spannable.setSpan(span2, start, end, 0);
        }
        bodyText.setText(spannable);
    }

    /**
     * Keeps URLSpan's click behaviour and default link styling from super, then turns off the
     * underline and sets the color afterwards, so the resource color wins.
     */
    private static class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(ResourceUtils.getColor(R.color.hr));
        }
    }

    private void loadBackground() {
        // Rounds only the top corners, with a 4dp radius and no margin.
        RoundedCornersTransformation topRound = new RoundedCornersTransformation(getActivity(), ScreenUtils.dpToPx(4), 0, RoundedCornersTransformation.CornerType.TOP);
        // Loads into a SimpleTarget instead of an ImageView so the image becomes the view's
        // background, and dontAnimate skips Glide's fade-in.
        Glide.with(this).load(R.drawable.jy).bitmapTransform(topRound).dontAnimate().into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                ViewCompat.setBackground(backgroundView, resource);
            }
        });
    }

}
