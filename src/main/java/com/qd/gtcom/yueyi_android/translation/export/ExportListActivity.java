/*
 * Lists exports from ExportListAPI in a two-line list, title over time, with an empty-state view.
 * Tapping a row passes its id and title to ExportEditActivity, and an OK result carrying an id and
 * a title renames the matching rows in place. Clear opens ExportClearDialog and empties the
 * adapter only after the confirm and a successful ExportClearAPI call.
 */
package com.qd.gtcom.yueyi_android.translation.export;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.activity.BaseActivity;
import com.qd.gtcom.yueyi_android.apis.ExportClearAPI;
import com.qd.gtcom.yueyi_android.apis.ExportListAPI;
import com.qd.gtcom.yueyi_android.utils.Toastt;
import com.qd.gtcom.yueyi_android.utils.net.APIListener;

/**
 * The user's exports. A tap renames one (ExportEditActivity); Clear deletes them all.
 */
public class ExportListActivity extends BaseActivity {
    /**
     * Request code that onActivityResult checks to recognise results from the edit screen.
     */
    private static final int REQUEST_EDIT = 111;

    ListView exportsLV;

    private ArrayAdapter<ExportListAPI.Export> adapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_export_list;
    }

    @Override
    protected void initView() {
        exportsLV = findViewById(R.id.exports_LV);
        // simple_list_item_2 with text1 is the field ArrayAdapter would fill with toString;
        // getView then overwrites both lines with the title and time.
        adapter = new ArrayAdapter<ExportListAPI.Export>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ExportListAPI.Export export = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(export.title);
                ((TextView) view.findViewById(android.R.id.text2)).setText(export.time);
                return view;
            }
        };
        exportsLV.setAdapter(adapter);
        // Shown while the adapter holds no rows, for example before the list arrives or after a
        // clear.
        exportsLV.setEmptyView(findViewById(R.id.exportsEmpty_T));
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.clearAll_T).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
            }
        });
        exportsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExportListAPI.Export export = adapter.getItem(position);
                ExportEditActivity.jump(ExportListActivity.this, export.id, export.title);
            }
        });
        final ExportListAPI api = new ExportListAPI();
        api.post(new APIListener() {
            @Override
            public void onSuccess() {
                // addAll appends the fetched exports and refreshes the list.
                adapter.addAll(api.list);
            }

            @Override
            public void onError(int code, String message) {
                Toastt.shortToast(ExportListActivity.this, getString(R.string.uc_request_failed));
            }
        });
    }

    private void clear() {
        new ExportClearDialog().setOnClearListener(new ExportClearDialog.OnClearListener() {
            @Override
            public void onClear() {
                new ExportClearAPI().post(new APIListener() {
                    @Override
                    public void onSuccess() {
                        // Local rows are cleared only after the server confirms, so on error the
                        // list stays as it was.
                        adapter.clear();
                    }

                    @Override
                    public void onError(int code, String message) {
                        Toastt.shortToast(ExportListActivity.this, getString(R.string.uc_request_failed));
                    }
                });
            }
        }).show(getSupportFragmentManager(), "clear");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results and results without data.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
            String id = data.getStringExtra("id");
            // Every row with the same id is renamed, not just the first; when nothing matches,
            // only the redraw happens.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).id.equals(id)) {
                    adapter.getItem(i).title = data.getStringExtra("title");
                }
            }
            // The items were changed in place, so this notify is needed for the list to redraw the
            // new titles.
            adapter.notifyDataSetChanged();
        }
    }
}
