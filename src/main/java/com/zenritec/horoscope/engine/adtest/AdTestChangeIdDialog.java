/*
 * Debug dialog that lists every ad slot with its override id and lets the user edit those ids in
 * place. Rows come from AdSlot.slotTitles, and each row starts with AdTestManager's stored test
 * id. Confirm writes every row back as one set, and cancel clears the stored set. The adapter and
 * holders read and write the shared items list, so edits survive scrolling.
 */
package com.zenritec.horoscope.engine.adtest;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenritec.horoscope.entity.AdSlot;
import com.zenritec.horoscope.utils.ScreenUtils;

import faceapp.facereading.horoscope.zodica.signs.astrology.R;

import java.util.ArrayList;
import java.util.List;

public class AdTestChangeIdDialog extends AppCompatDialogFragment {

  private RecyclerView recyclerView;
  private AdItemAdapter adapter;
  /**
   * One entry per slot title, kept in the same order as AdSlot.slotTitles. Confirm relies on this
   * order to rebuild the keys.
   */
  List<AdItem> items = new ArrayList<>(20);

  private View.OnClickListener confirmListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Each key is the row index plus 4096; row 2, for example, is saved under 4098. Rows with no
      // override still carry -1 and are saved too.
      SparseIntArray sparseIntArray = new SparseIntArray();
      for (int i = 0; i < items.size(); i++) {
        sparseIntArray
            .append(i + 4096, items.get(i).value);
      }
      // The stored set is replaced as a whole, so rows left untouched keep their loaded values.
      AdTestManager.getInstance().saveTestIds(sparseIntArray);
      dismiss();
    }
  };

  private View.OnClickListener cancelListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // A null array is turned into an empty set, which erases every stored override.
      AdTestManager.getInstance().saveTestIds(null);
      dismiss();
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fd, container, false);
    Button confirm = view.findViewById(R.id.y3);
    confirm.setOnClickListener(confirmListener);
    Button cancel = view.findViewById(R.id.y4);
    cancel.setOnClickListener(cancelListener);
    recyclerView = view.findViewById(R.id.y2);

    // Items are added right after the adapter is attached, before the view is returned for its
    // first layout.
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

    adapter = new AdItemAdapter();
    recyclerView.setAdapter(adapter);

    loadItems();
    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    Dialog dialog = getDialog();
    if (null != dialog && dialog.getWindow() != null) {
      dialog.getWindow()
          .setLayout((int) (ScreenUtils.screenWidth * 0.8),
              ScreenUtils.dpToPx(500.0F));
    }
  }

  /**
   * Each call appends one row per slot. A stored id of -1 means no override, or debug mode is off.
   */
  private void loadItems() {
    for (int i = 0; i < AdSlot.slotTitles.length; i++) {
      items.add(new AdItem(AdSlot.slotTitles[i],
          AdTestManager.getInstance().getTestId(AdSlot.toCode(i))));
    }
  }

  private class AdItemAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      bindHolder((AdItemHolder) holder, position);
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    public AdItemHolder createHolder(ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(getContext()).inflate(R.layout.fe, parent, false);
      return new AdItemHolder(itemView);
    }

    /**
     * Binding goes through the shared items list, so the position must index the same list that
     * getItemCount reports.
     */
    public void bindHolder(final AdItemHolder holder, int position) {
      holder.bind(items.get(position));
    }
  }

  private class AdItemHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private EditText valueEdit;
    // Watcher of the item currently bound; removed on rebind so recycled views don't write into old items
    private TextWatcher valueWatcher;

    public AdItemHolder(View itemView) {
      super(itemView);
      nameView = itemView.findViewById(R.id.y5);
      valueEdit = itemView.findViewById(R.id.y6);
    }

    /**
     * The old watcher is removed before setText, so filling in this item's value cannot write into
     * the item this holder showed before.
     */
    public void bind(final AdItem item) {
      if (valueWatcher != null) {
        valueEdit.removeTextChangedListener(valueWatcher);
      }
      nameView.setText(item.name);
      valueEdit.setText(String.valueOf(item.value));
      valueWatcher =
          new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
              // Text that is not an integer, such as an empty field or a lone "-", leaves the last
              // valid value in place.
              try {
                item.value = Integer.parseInt(valueEdit.getText().toString());
              } catch (NumberFormatException e) {

              }
            }
          };
      valueEdit.addTextChangedListener(valueWatcher);
    }
  }

  /**
   * Mutable row model; value is updated while the user types and read when confirm is pressed.
   */
  private class AdItem {

    String name;
    int value;

    AdItem(String name, int value) {
      this.name = name;
      this.value = value;
    }
  }
}
