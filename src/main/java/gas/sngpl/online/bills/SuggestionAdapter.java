/*
 * Drop-down adapter for saved account ids. Each row shows an id and a close button, and typing
 * filters the ids by case-insensitive prefix. items is what the rows show. It starts as the
 * caller's own list, and the first filter keeps that list in allItems, so later filters match
 * against it. A close tap reports the row's index in the caller's list to the RemoveListener,
 * which does the actual removal.
 */
package gas.sngpl.online.bills;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter {

  private SuggestionFilter filter = new SuggestionFilter();
  /**
   * Rows shown now, either the caller's list or a filter result; getItem and getCount read this
   * instead of ArrayAdapter's own storage.
   */
  private List<String> items;
  private List<String> allItems;
  private int itemLayoutResId;
  private Context context;
  private RemoveListener removeListener;

  public SuggestionAdapter(Context context, int resource, List<String> objects) {
    super(context, resource, objects);
    // Kept by reference, so changes the caller makes to its list show up after a refresh.
    this.items = objects;
    this.context = context;
    this.itemLayoutResId = resource;
  }

  @Override
  public String getItem(int position) {
    return items.get(position);
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Filter getFilter() {
    return filter;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    if (convertView == null)
      convertView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutResId, parent, false);
    TextView item = convertView.findViewById(R.id.tv_suggestion_consumer);
    item.setText(getItem(position));
    ImageView close = convertView.findViewById(R.id.btn_suggestion_close);
    close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // position is in the shown list, which may be a filter's result: that list drops the row
        // here, and the listener gets the row's index in the caller's list.
        String item = getItem(position);
        // Unfiltered, the caller's removal already drops the row, so only a separate filtered copy
        // is edited here. Example: with ids ["45600000000","12345678901","12399999999"] and prefix
        // "123", the rows are the last two. Closing row 0 removes "12345678901" from the copy and
        // reports index 1.
        if (allItems != null && items != allItems) items.remove(position);
        removeListener.onRemove(allItems == null ? position : allItems.indexOf(item));
      }
    });
    return convertView;
  }

  public void setRemoveListener(RemoveListener removeListener) {
    this.removeListener = removeListener;
  }

  public interface RemoveListener {
    void onRemove(int position);
  }

  public class SuggestionFilter extends Filter {

    private final Object lock = new Object();

    @Override
    protected FilterResults performFiltering(CharSequence prefix) {
      FilterResults results = new Filter.FilterResults();

      // The caller's list is kept on the first filter, before a result replaces items, so every
      // filter matches against its current ids.
      if (allItems == null) {
        synchronized (lock) {
          allItems = items;
        }
      }

      // An empty prefix returns the caller's list itself, so items and allItems become the same
      // object again.
      if (prefix == null || prefix.length() == 0) {
        synchronized (lock) {
          results.values = allItems;
          results.count = allItems.size();
        }
      } else {
        String prefixString = prefix.toString().toLowerCase();

        final ArrayList<String> matchValues = new ArrayList<>();
        for (final String value : allItems) {
          if (value.toLowerCase().startsWith(prefixString)) {
            matchValues.add(value);
          }
        }

        results.values = matchValues;
        results.count = matchValues.size();
      }

      return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
      try {
        if (results.values != null) {
          // Runs on the UI thread; the rows switch to the result list before the refresh.
          items = (ArrayList<String>) results.values;
        } else {
          items = null;
        }
        if (results.count > 0) {
          notifyDataSetChanged();
        } else {
          // A result with no matches signals invalid data instead of a change.
          notifyDataSetInvalidated();
        }
      } catch (Exception r) {
        Toast.makeText(context, r.toString(), Toast.LENGTH_SHORT).show();
        Log.d("publishExp", r.toString());
      }
    }
  }
}
