/*
 * Purchase screen. initEvent requests the package list and fills the packages list and the
 * adapter's labels in the same order, so a tapped row's position indexes the matching package. pay
 * passes the package id to Billing: an unpaid result only shows a message, while a paid one sends
 * the package id and order id through PayOrderAPI. Each outcome appears both in the state text and
 * as a toast.
 */
package com.qd.gtcom.yueyi_android.pay;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import billing.Billing;

import com.qd.gtcom.yueyi_android.R;
import com.qd.gtcom.yueyi_android.activity.BaseActivity;
import com.qd.gtcom.yueyi_android.apis.GetPackagesAPI;
import com.qd.gtcom.yueyi_android.apis.PayOrderAPI;
import com.qd.gtcom.yueyi_android.utils.Toastt;
import com.qd.gtcom.yueyi_android.utils.net.APIListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the packages for sale. A tap hands one to the billing SDK; only a paid answer is reported
 * to the server, which then adds the product.
 */
public class PayActivity extends BaseActivity {
    ListView packagesLV;
    TextView payStateT;

    /**
     * Kept parallel to the adapter's strings, so index i in both refers to the same package.
     */
    private final List<GetPackagesAPI.Package> packages = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void jumpTo(Context context) {
        context.startActivity(new Intent(context, PayActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void initView() {
        packagesLV = findViewById(R.id.packages_LV);
        payStateT = findViewById(R.id.payState_T);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        packagesLV.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        packagesLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is valid because each package added to packages also got exactly
                // one adapter row, in the same order.
                pay(packages.get(position));
            }
        });
        final GetPackagesAPI api = new GetPackagesAPI();
        api.get(new APIListener() {
            @Override
            public void onSuccess() {
                packages.addAll(api.list);
                for (GetPackagesAPI.Package p : api.list) {
                    // Builds the row label from uc_package_format with the package's name, times
                    // and price.
                    adapter.add(getString(R.string.uc_package_format, p.name, p.times, p.price));
                }
            }

            @Override
            public void onError(int code, String message) {
                Toastt.shortToast(PayActivity.this, getString(R.string.uc_request_failed));
            }
        });
    }

    private void pay(final GetPackagesAPI.Package p) {
        Billing.pay(p.id, new Billing.Callback() {
            @Override
            public void onResult(boolean paid, String orderId) {
                // An unpaid result stops here, and nothing is sent to the server.
                if (!paid) {
                    showState(R.string.uc_pay_unpaid);
                    return;
                }
                // If this report fails, uc_request_failed is shown, even though billing has
                // already answered paid.
                PayOrderAPI api = new PayOrderAPI();
                api.packageId = p.id;
                api.orderId = orderId;
                api.post(new APIListener() {
                    @Override
                    public void onSuccess() {
                        showState(R.string.uc_pay_done);
                    }

                    @Override
                    public void onError(int code, String message) {
                        showState(R.string.uc_request_failed);
                    }
                });
            }
        });
    }

    /**
     * Takes a string resource id and shows it both in the state text and as a short toast.
     */
    private void showState(int textId) {
        payStateT.setText(textId);
        Toastt.shortToast(this, getString(textId));
    }
}
