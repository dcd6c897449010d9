/*
 * Requests the area list when the screen is built and shows each entry as "hometown(+code)".
 * Tapping a row returns that row's AreaPhone to the caller and closes the screen. The adapter and
 * click handler exist only after the request succeeds; a failure shows a toast and leaves the list
 * empty.
 */
package com.qd.gtcom.yueyi_android.account.ui;

import android.content.Intent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.activity.BaseActivity;
import com.qd.gtcom.yueyi_android.apis.GetAreaPhonesAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the server's areas; a pick returns result 1 with the Serializable extra "areaPhone".
 */
public class AreaSelectActivity extends BaseActivity {
    private ListView areaLV;

    @Override
    protected int getContentViewId() {
        return R.layout._activity_area_select;
    }

    @Override
    protected void initView() {
        areaLV = findViewById(R.id.area_LV);
        final GetAreaPhonesAPI api = new GetAreaPhonesAPI();
        api.get(new ToastOnError(this) {
            @Override
            public void onSuccess() {
                List<String> labels = new ArrayList<>();
                for (GetAreaPhonesAPI.AreaPhone area : api.list) {
                    labels.add(area.hometown + "(+" + area.ereaNumber + ")");
                }
                areaLV.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
                areaLV.setOnItemClickListener((parent, view, position, id) -> {
                    // position can index api.list directly because labels was built from it in the
                    // same order.
                    setResult(RESULT_FIRST_USER, new Intent().putExtra("areaPhone", api.list.get(position)));
                    finish();
                });
            }
        });
    }

    @Override
    protected void initEvent() {
    }
}
