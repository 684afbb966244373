/*
 * Binds a PremiumItem into an ExpandableLayout. The header shows an icon, a title and an arrow;
 * the content shows a description, a purchase action and a price line. The item's feature code
 * selects the subscribe item and SKU from SkuPriceManager. The type derived from that code decides
 * free status, the purchase entry and which statistics are sent. The expanded flag and measured
 * height are stored on the PremiumItem, so a recycled view gets the right state back on rebind.
 * Statistics are uploaded on expansion, on tapping the action, and once per item on first bind.
 */
package com.zenritec.horoscope.widget.holder;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.bd.subscribe.client.data.SubscribeData;
import com.zenritec.horoscope.engine.billing.PaySdkManager;
import com.zenritec.horoscope.engine.billing.sku.SkuPriceManager;
import com.zenritec.horoscope.engine.billing.sku.SubscriptionManager;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.event.PurchaseStatistics;
import com.zenritec.horoscope.entity.model.horoscope.PremiumItem;
import com.zenritec.horoscope.utils.FaceLog;
import com.zenritec.horoscope.widget.ExpandableLayout;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

/**
 * Sku展开布局
 */
public class ExpandableSkuHolder extends BaseHolder<PremiumItem> {

    private ImageView iconImage;
    private TextView titleText;
    private TextView contentText;
    private TextView actionText;
    private TextView priceText;
    private ImageView arrowImage;
    /**
     * Provides the header and content halves; the subviews are looked up inside those halves
     * rather than in itemView.
     */
    private ExpandableLayout expandLayout;
    /**
     * Header and content containers taken from expandLayout in initView.
     */
    private View headerView, contentView2;

    public ExpandableSkuHolder(ViewGroup parent) {
        super(parent, R.layout.e6);
    }

    @Override
    public void initView(View itemView) {
        // The layout must be found first, because the header and content views are obtained from
        // it and every other lookup depends on them.
        expandLayout = (ExpandableLayout) itemView.findViewById(R.id.vh);
        headerView = expandLayout.getHeaderLayout();
        contentView2 = expandLayout.getContentLayout();

        iconImage = (ImageView) headerView.findViewById(R.id.vm);
        titleText = (TextView) headerView.findViewById(R.id.gb);
        arrowImage = (ImageView) headerView.findViewById(R.id.vn);

        contentText = (TextView) contentView2.findViewById(R.id.vj);
        actionText = (TextView) contentView2.findViewById(R.id.vk);
        priceText = (TextView) contentView2.findViewById(R.id.vl);
    }

    @Override
    public void bindData(final PremiumItem item, int position) {
        // The raw code drives the price and SKU lookup. The derived type drives free checks,
        // statistics and the purchase entry id.
        final int code = item.getFeatureCode();
        final int type = SubscriptionManager.toSkuType(code);
        // Entry 0 of this code's subscribe data supplies the SKU id here and, further down, the
        // price and period.
        SubscribeData.SubscribeItem subscribeItem = SkuPriceManager.getInstance().getSubscribeDataItem(code, 0);
        final String sku = subscribeItem.getSkuId();
        // A new listener is set on every bind, so its callbacks capture the current item, type and
        // SKU. Otherwise a recycled holder would write expansion state onto the item it showed
        // before.
        expandLayout.setOnFlexibleListener(new ExpandableLayout.FlexibleListener() {
            @Override
            public void onExpanded() {
                // The flag and the measured content height are written back to the model so that
                // the next bind can restore them through expandTo.
                item.setExpanded(true);
                item.setExpandHeight(expandLayout.getExpandContentHeight());
                arrowImage.setImageResource(R.drawable.xk);
                // Every type except 3 and 19 logs a feature info event. Every listed type also
                // logs a purchase exposure with a type-specific platform value, but only while
                // actionText is visible, which bindData sets only for non-free features. For
                // example, type 8 logs c000_feature_love_compatibility_info and, if the feature is
                // not free, a statistic with platform 18. Unlisted types log nothing.
                switch (type) {
                    case 3:
                        if (actionText.getVisibility() == View.VISIBLE) {
                            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("28").setChannel("0"));
                        }
                        break;
                    case 9:
                        StatisticsUploader.getInstance().newBuilder("c000_feature_competition_info").build();
                        if (actionText.getVisibility() == View.VISIBLE) {
                            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("17").setChannel("0"));
                        }
                        break;
                    case 8:
                        StatisticsUploader.getInstance().newBuilder("c000_feature_love_compatibility_info").build();
                        if (actionText.getVisibility() == View.VISIBLE) {
                            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("18").setChannel("0"));
                        }
                        break;
                    case 4:
                        StatisticsUploader.getInstance().newBuilder("c000_feature_baby_info").build();
                        if (actionText.getVisibility() == View.VISIBLE) {
                            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("12").setChannel("0"));
                        }
                        break;
                    case 6:
                        StatisticsUploader.getInstance().newBuilder("c000_feature_scanner_info").build();
                        if (actionText.getVisibility() == View.VISIBLE) {
                            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("13").setChannel("0"));
                        }
                        break;
                    case 7:
                        StatisticsUploader.getInstance().newBuilder("c000_feature_duel_info").build();
                        if (actionText.getVisibility() == View.VISIBLE) {
                            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("16").setChannel("0"));
                        }
                        break;
                    case 11:
                        StatisticsUploader.getInstance().newBuilder("c000_feature_ethnicity_info").build();
                        if (actionText.getVisibility() == View.VISIBLE) {
                            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("14").setChannel("0"));
                        }
                        break;
                    case 5:
                        StatisticsUploader.getInstance().newBuilder("c000_feature_teller_info").build();
                        if (actionText.getVisibility() == View.VISIBLE) {
                            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("15").setChannel("0"));
                        }
                        break;
                    case 12:
                        StatisticsUploader.getInstance().newBuilder("c000_feature_no_ads_info").build();
                        if (actionText.getVisibility() == View.VISIBLE) {
                            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("19").setChannel("0"));
                        }
                        break;
                    case 18:
                        StatisticsUploader.getInstance().newBuilder("c000_feature_age_info").build();
                        if (actionText.getVisibility() == View.VISIBLE) {
                            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("27").setChannel("0"));
                        }
                        break;
                    case 19:
                        if (actionText.getVisibility() == View.VISIBLE) {
                            StatisticsUploader.uploadProtocolData(new PurchaseStatistics("f000").setSku(sku).setPlatform("30").setChannel("0"));
                        }
                        break;
                }
            }

            @Override
            public void onCollapsed() {
                item.setExpanded(false);
                // The height is stored on collapse too, so the model always holds the last
                // measured content height.
                item.setExpandHeight(expandLayout.getExpandContentHeight());
                arrowImage.setImageResource(R.drawable.xo);
            }
        });
        iconImage.setImageResource(item.getIconRes());
        titleText.setText(item.getTitle());
        contentText.setText(item.getContent());

        // For a free feature the action and price are hidden. The content height is then reset and
        // stored again, so the saved height is measured without those views.
        if (SubscriptionManager.isFreeFeature(type)) {
            actionText.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            expandLayout.resetExpandContentHeight();
            item.setExpandHeight(expandLayout.getExpandContentHeight());
        } else {
            actionText.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
            // Index 0 of the returned array goes to the period helpers, and index 1 is inserted
            // directly as the second format argument.
            String[] priceAndPeriod = SkuPriceManager.getInstance().getPriceAndPeriod(subscribeItem, code);
            // Lifetime and recurring SKUs use different action and format strings. Lifetime passes
            // getPeriodUnit as the first argument, recurring passes getPeriodAction, and both end
            // with getPeriodTitle.
            if (SubscriptionManager.isLifetimeSku(sku)) {
                actionText.setText(R.string.uf);
                priceText.setText(itemView.getContext().getString(R.string.p8,
                        SkuPriceManager.getPeriodUnit(priceAndPeriod[0]),
                        priceAndPeriod[1],
                        SkuPriceManager.getPeriodTitle(priceAndPeriod[0])));
            } else {
                actionText.setText(R.string.ue);
                priceText.setText(itemView.getContext().getString(R.string.ti,
                        SkuPriceManager.getPeriodAction(priceAndPeriod[0]),
                        priceAndPeriod[1],
                        SkuPriceManager.getPeriodTitle(priceAndPeriod[0])));
            }
        }

        // State is restored from the model because the recycled layout may still be expanded or
        // collapsed for an earlier item. The arrow drawable is set to match.
        if (item.isExpanded()) {
            expandLayout.expandTo(item.getExpandHeight());
            arrowImage.setImageResource(R.drawable.xk);
        } else {
            expandLayout.collapse();
            arrowImage.setImageResource(R.drawable.xo);
        }

        // Replaced on every bind, so the click uses this bind's SKU and type. It starts the
        // purchase, then logs a try event for types 9, 8, 4, 6, 7, 11, 5, 12 and 18; any other
        // type logs nothing.
        actionText.setOnClickListener(new View.OnClickListener() {
                                          @Override
                                          public void onClick(View view) {
                                              FaceLog.error("debug", "当前的入口值是：" + type);
                                              // Needs the item view's context to be an
                                              // AppCompatActivity for the cast. The second id
                                              // comes from SubscriptionManager.getSkuId(type), not
                                              // from the subscribe item.
                                              PaySdkManager.getInstance().startPurchase((AppCompatActivity) getItemView().getContext(),
                                                      sku, SubscriptionManager.getSkuId(type));
                                              switch (type) {
                                                  case 9:
                                                      StatisticsUploader.getInstance().newBuilder("c000_feature_competition_try").build();
                                                      break;
                                                  case 8:
                                                      StatisticsUploader.getInstance().newBuilder("c000_feature_love_compatibility_try").build();
                                                      break;
                                                  case 4:
                                                      StatisticsUploader.getInstance().newBuilder("c000_feature_baby_try").build();
                                                      break;
                                                  case 6:
                                                      StatisticsUploader.getInstance().newBuilder("c000_feature_scanner_try").build();
                                                      break;
                                                  case 7:
                                                      StatisticsUploader.getInstance().newBuilder("c000_feature_duel_try").build();
                                                      break;
                                                  case 11:
                                                      StatisticsUploader.getInstance().newBuilder("c000_feature_ethnicity_try").build();
                                                      break;
                                                  case 5:
                                                      StatisticsUploader.getInstance().newBuilder("c000_feature_teller_try").build();
                                                      break;
                                                  case 12:
                                                      StatisticsUploader.getInstance().newBuilder("c000_feature_no_ads_try").build();
                                                      break;
                                                  case 18:
                                                      StatisticsUploader.getInstance().newBuilder("c000_feature_age_try").build();
                                                      break;
                                              }
                                          }
                                      }

        );
        // The eventReported flag lives on the item, so the f000 feature event fires once per item
        // object rather than once per bind, even when the row scrolls back into view. The flag is
        // set even for types that have no event, such as 3, 18 or 19.
        if (!item.isEventReported()) {
            item.setEventReported(true);
            switch (type) {
                case 9:
                    StatisticsUploader.getInstance().newBuilder("f000_feature_competition").build();
                    break;
                case 8:
                    StatisticsUploader.getInstance().newBuilder("f000_feature_love_compatibility").build();
                    break;
                case 4:
                    StatisticsUploader.getInstance().newBuilder("f000_feature_baby").build();
                    break;
                case 6:
                    StatisticsUploader.getInstance().newBuilder("f000_feature_scanner").build();
                    break;
                case 7:
                    StatisticsUploader.getInstance().newBuilder("f000_feature_duel").build();
                    break;
                case 11:
                    StatisticsUploader.getInstance().newBuilder("f000_feature_ethnicity").build();
                    break;
                case 5:
                    StatisticsUploader.getInstance().newBuilder("f000_feature_teller").build();
                    break;
                case 12:
                    StatisticsUploader.getInstance().newBuilder("f000_feature_no_ads").build();
                    break;
            }
        }
    }
}
