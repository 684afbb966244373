/*
 * Shows a dialog listing race entries loaded from HoroscopeRepository as an expandable tree
 * flattened into a RecyclerView. Tapping a node with children inserts its direct children below it
 * or removes all its visible descendants; tapping a leaf of type 5 shows a hint, and any other
 * leaf goes to the RaceSelectListener and closes the dialog. The adapter's item list is the one
 * flattened copy of the tree, so insert and remove positions come from the tapped row and the
 * nodes' expanded flags. The load subscription is kept so onDestroy can cancel it.
 */
package com.zenritec.horoscope.activity.face.scan.entrance.baby_predictor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cs.bd.utils.ToastUtils;
import com.zenritec.horoscope.adapter.ItemClickHelper;
import com.zenritec.horoscope.engine.api.HoroscopeRepository;
import com.zenritec.horoscope.engine.stats.StatisticsUploader;
import com.zenritec.horoscope.entity.model.horoscope.HoroscopeTreeNode;
import com.zenritec.horoscope.utils.RxUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.List;

import rx.Subscription;

public class RaceDialogFragment extends DialogFragment implements ItemClickHelper.OnItemClickListener {
    private RaceListAdapter adapter;
    private ProgressBar progressBar;
    private RaceSelectListener listener;
    private Subscription subscription;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View content = LayoutInflater.from(getContext())
                .inflate(R.layout.bq, null, false);
        Dialog dialog = new AlertDialog.Builder(getContext()).setView(content)
                .create();
        // Views are bound before loading starts because the subscriber writes to adapter and
        // progressBar, which must exist even if the list arrives at once.
        initViews(content);
        loadRaces();
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a load still in flight so its callbacks do not touch a dialog that is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void initViews(View content) {
        RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.la);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // 避免 item 刷新时的闪烁
        disableItemAnimations(recyclerView);
        adapter = new RaceListAdapter();
        ItemClickHelper helper = new ItemClickHelper(recyclerView, adapter);
        helper.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        progressBar = (ProgressBar) content.findViewById(R.id.h8);
    }

    /**
     * Sets every item animation duration to zero and turns off change animations; the cast
     * requires the RecyclerView's animator to extend SimpleItemAnimator, as its default animator
     * does.
     */
    public void disableItemAnimations(RecyclerView recyclerView) {
        recyclerView.getItemAnimator().setAddDuration(0);
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.getItemAnimator().setMoveDuration(0);
        recyclerView.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    private void loadRaces() {
        // A loaded list fills the adapter, reports the list event and hides the progress bar; on
        // failure a toast is shown and the dialog dismisses itself with state loss allowed.
        subscription = HoroscopeRepository.getInstance().getTagList().subscribe(new RxUtils.SimpleSubscriber<List<HoroscopeTreeNode>>() {
            @Override
            public void onNext(List<HoroscopeTreeNode> list) {
                onRacesLoaded(list);
            }

            public void onRacesLoaded(List<HoroscopeTreeNode> list) {
                adapter.setItems(list);
                adapter.notifyDataSetChanged();
                StatisticsUploader.getInstance().newBuilder("f000_baby_race_list")
                        .report();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.makeEventToast(getContext(), getString(R.string.p5), false);
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        HoroscopeTreeNode race = adapter.getItemAt(position);
        // A null item from getItemAt is ignored.
        if (race != null) {
            // 展开或收起子项
            if (race.getChildCount() > 0) {
                if (race.isExpanded()) {
                    // Removes every visible descendant row after the parent and collapses expanded
                    // descendants. For a parent at 2 with 3 collapsed children, the children
                    // occupy 3 to 5 when expanded, and collapsing clears subList(3, 6).
                    removeRaceChildren(position, collapseDescendants(race));
                } else {
                    // Only direct children are inserted, one row each directly under the parent.
                    insertRaceChildren(position, race.getChildren());
                }
                // The flag flips after the rows change because the branch above reads the old
                // value; notifying the parent row lets it redraw with its new state.
                race.setExpanded(!race.isExpanded());
                adapter.notifyItemChanged(position);
                return;
            }

            // the "other" entry only shows a hint and cannot be chosen
            if (race.getType() == 5) {
                Toast.makeText(getContext(), getString(R.string.jo), Toast.LENGTH_SHORT)
                        .show();
                StatisticsUploader.getInstance().newBuilder("c000_baby_other_race")
                        .report();
                return;
            }
            // The listener is called before dismissal, so the choice is delivered even though the
            // dialog then closes.
            selectRace(race);
            dismissAllowingStateLoss();
        }
    }

    /**
     * The sublist end is exclusive, so rows startPosition+1 to startPosition+childrenCount are
     * cleared from the adapter's own list and that same range is announced; this relies on
     * getItems returning the adapter's backing list.
     */
    private void removeRaceChildren(int startPosition, int childrenCount) {
        adapter.getItems()
                .subList(startPosition + 1, startPosition + childrenCount + 1)
                .clear();
        adapter.notifyItemRangeRemoved(startPosition + 1, childrenCount);
    }

    /**
     * Counts the rows shown under a node: one per direct child plus the recursive count of each
     * expanded child, which is then marked collapsed. For two children where the first is expanded
     * with three collapsed children, the count is 1 + 3 + 1 = 5.
     */
    private int collapseDescendants(HoroscopeTreeNode node) {
        int count = 0;
        for (HoroscopeTreeNode child : node.getChildren()) {
            count++;
            if (child.isExpanded()) {
                count += collapseDescendants(child);
                child.setExpanded(false);
            }
        }
        return count;
    }

    /**
     * Adds the children just after the parent row and announces exactly that many inserted rows.
     */
    private void insertRaceChildren(int startPosition, List<HoroscopeTreeNode> children) {
        adapter.getItems()
                .addAll(startPosition + 1, children);
        adapter.notifyItemRangeInserted(startPosition + 1, children.size());
    }

    private void selectRace(HoroscopeTreeNode race) {
        // With no listener set, the choice is dropped and the choose event is not reported.
        if (listener != null) {
            listener.onRaceSelected(race);

            StatisticsUploader.getInstance().newBuilder("c000_baby_race_choose")
                    .setValue(race.getName())
                    .report();
        }
    }

    public void setRaceSelectListener(RaceSelectListener listener) {
        this.listener = listener;
    }

    public interface RaceSelectListener {
        void onRaceSelected(HoroscopeTreeNode race);
    }
}
