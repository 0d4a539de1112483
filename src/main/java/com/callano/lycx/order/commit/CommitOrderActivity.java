/*
 * Confirms a shopping order before payment. initView parses the goods JSON from the intent, sums
 * price times count into amount and asks the server to prepare the order; the callback fills the
 * goods list, default address, delivery fee and coupon preview. Address and coupon are picked in
 * child activities that report back through onActivityResult, and the payment type is picked in a
 * dialog. order() sends the gathered state to the pay endpoint, and payment() launches the chosen
 * channel; after a successful launch, the next onResume closes this screen.
 */
package com.callano.lycx.order.commit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.callano.lycx.R;
import com.callano.lycx.activity.AddressListActivity;
import com.callano.lycx.activity.CouponActivity;
import com.callano.lycx.adapter.CommitOrderGoodsAdapter;
import com.callano.lycx.base.BaseActivity;
import com.callano.lycx.bean.AddressBean;
import com.callano.lycx.bean.GoodsBean;
import com.callano.lycx.bean.PrepareOrderBean;
import com.callano.lycx.model.UserInfo;
import com.callano.lycx.net.HttpHelper;
import com.callano.lycx.net.MyCallback;
import com.callano.lycx.net.StringCallback;
import com.callano.lycx.util.ToastUtils;
import com.callano.lycx.util.Utils;
import com.callano.lycx.weight.ChoosePaymentDialog;
import com.callano.lycx.weight.OrderAddressView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommitOrderActivity extends BaseActivity implements View.OnClickListener {
    private OrderAddressView mAddressView;
    private View vCoupon;
    private TextView tvDelivery;
    private TextView tvCoupon;
    private TextView tvPaymentMethod;
    private ImageView goodsIconView;
    private TextView commitButton;
    private TextView commitPriceTextView;
    private View root;
    /**
     * Set only after payment() launches a channel without error; the next onResume clears it and
     * finishes this screen.
     */
    private boolean isGoToPay;
    private RecyclerView recyclerView;
    private CommitOrderGoodsAdapter goodsAdapter;
    private List<PrepareOrderBean.DataBean.GoodsDetailBean> goodsList = new ArrayList<>();
    /**
     * Payment type code stored by the ChoosePaymentDialog callback; while it is null, order()
     * refuses to proceed.
     */
    private String payType;
    private String oid;
    private String conponCodeId;
    private boolean isWxEnable;
    private boolean isZfbEnable;
    private boolean isYsfEnable;
    /**
     * Delivery fee string from the prepare response; exactly "0" shows as free delivery, and any
     * other value is added to the displayed total.
     */
    private String shipAmount;
    /**
     * Coupon list as JSON for CouponActivity; it stays null when the server returns no coupons,
     * and then the row is not clickable.
     */
    private String couponJsonStr;
    /**
     * Chosen address id, set only by updateAddress from the server's default address or the
     * address list; order() stops with a toast while it is null.
     */
    private String addresId;
    private String couponId;
    /**
     * Server's goods detail list re-serialized to JSON, which order() parses back into the
     * goods_detail array of the pay request.
     */
    private String goodsDetail;
    private String payPrderId;
    private String payPwd;
    private EditText etPwd;
    /**
     * Goods subtotal as a decimal string, excluding delivery and coupon; it is sent as amount and
     * shown as the first price.
     */
    private String amount;
    private boolean isFree;

    public static Intent newIntent(Context context,String goods) {
        return new Intent(context, CommitOrderActivity.class)
                .putExtra("goods", goods);
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, CommitOrderActivity.class);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_commit_order;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tvTitle.setText("确认订单");
        String stringExtra = getIntent().getStringExtra("goods");
        Type types = new TypeToken<List<GoodsBean>>() {
        }.getType();
        List<GoodsBean> data =new Gson().fromJson(stringExtra, types);
        // Only the first item decides whether the whole order counts as free, so data must hold at
        // least one item with a non-null type.
        isFree = data.get(0).getType().equals("2");
        root = findViewById(R.id.root);
        mAddressView = findViewById(R.id.addressView);
        mAddressView.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        goodsAdapter = new CommitOrderGoodsAdapter();
        recyclerView.setAdapter(goodsAdapter);
        tvDelivery = findViewById(R.id.tvDelivery);
        vCoupon = findViewById(R.id.vCoupon);
        tvCoupon = findViewById(R.id.tvCoupon);
        findViewById(R.id.vPaymentMethod).setOnClickListener(this);
        tvPaymentMethod = findViewById(R.id.tvPaymentMethod);
        // Free orders never register the coupon click, so no coupon can be picked for them.
        if (isFree) {
            vCoupon.setVisibility(View.GONE);
        } else {
            vCoupon.setOnClickListener(this);
        }
        commitPriceTextView = findViewById(R.id.commitPriceTextView);
        commitButton = findViewById(R.id.commitButton);
        commitButton.setOnClickListener(this);

        // One pass builds both the goods_info array and the subtotal, and BigDecimal keeps cents
        // exact: for example, price "12.50" × 3 plus "4.00" × 2 gives 37.50 + 8.00 = 45.50,
        // displayed as ¥45.50.
        JSONArray jsonArray = new JSONArray();
        BigDecimal amoundTotal = new BigDecimal("0");
        for (GoodsBean goodsBean : data) {
            BigDecimal amound = new BigDecimal(goodsBean.getPrice());
            BigDecimal amound2 = new BigDecimal(goodsBean.getCount());
            amoundTotal= amound.multiply(amound2).add(amoundTotal);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("goods_id",goodsBean.getId());
                jsonObject.put("spec_id",goodsBean.getSpecId());
                jsonObject.put("nums",goodsBean.getCount());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        amount = amoundTotal.toString();
        commitPriceTextView.setText("¥" + amount);
        // The array travels as a string, and getData rebuilds it inside the request body next to
        // the token.
        getData(jsonArray.toString());
    }

    /**
     * Stores the id that order() needs and shows province, city, county and street joined with no
     * separator.
     */
    private void updateAddress(AddressBean addressBean) {
        addresId = addressBean.getId();
        mAddressView.setInformation(addressBean.getName(),addressBean.getMobile(),addressBean.getProvince_name()+addressBean.getCity_name()+addressBean.getCounty_name()+addressBean.getAddress());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag first limits this to the first resume after a payment launch.
        if (isGoToPay) {
            isGoToPay = false;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 33333 matches the request code used for the address list; only an OK result with data
        // yields an address JSON.
        if (requestCode == 33333 && resultCode == RESULT_OK) {
            if (data != null) {
                String address = data.getStringExtra("address");
                AddressBean addressBean =new Gson().fromJson(address, AddressBean.class);
                updateAddress(addressBean);
            }
        }else if (resultCode == 10) {
            if (data == null) {
                return;
            }
            couponId = data.getStringExtra("couponId");
            String hint = data.getStringExtra("hint");
            tvCoupon.setText(hint);
        }
    }

    /**
     * Posts the token and goods array to prepareOrder; on failure the reason is toasted and the
     * screen closes, because order() has nothing to send without the response.
     */
    private void getData(String jsonString) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", UserInfo.getInstance().getToken());
            jsonObject.put("goods_info",new JSONArray(jsonString));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpHelper.prepareOrder(jsonObject.toString(), new MyCallback<PrepareOrderBean>() {
            @Override
            public void onFail(String reason) {
                ToastUtils.showLongToast(CommitOrderActivity.this, reason);
                finish();
            }

            @Override
            public void onResponse(PrepareOrderBean response) {
                // Kept as JSON so that order() resends the server's goods detail rather than the
                // local GoodsBean list.
                goodsDetail = new Gson().toJson(response.getData().getGoods_detail());
                goodsAdapter.setDataList(response.getData().getGoods_detail());
                // Without a server address, addresId stays null until the user picks one.
                if (response.getData().getAddress() != null) {
                    updateAddress(response.getData().getAddress());
                }
                shipAmount = response.getData().getShip_amount();
                String deliveryString = null;
                String couponString = null;
                if (shipAmount.equals("0")) {
                    deliveryString = "包邮";
                } else {
                    deliveryString = "￥" + shipAmount;
                    // The total is the goods' and the delivery's.
                    commitPriceTextView.setText("¥" + new BigDecimal(amount).add(new BigDecimal(shipAmount)));
                    // Only the first goods detail's exchange text is checked, and only when a fee
                    // applies; non-empty text appears as a toast.
                    String exchange = response.getData().getGoods_detail().get(0).getExchange();
                    if (!TextUtils.isEmpty(exchange)) {
                        ToastUtils.showLongToast(CommitOrderActivity.this, exchange);
                    }
                }
                tvDelivery.setText(deliveryString);
                // With no coupons the click listener is removed; otherwise the first coupon's
                // amount is previewed as a discount, but couponId stays null until a coupon is
                // actually picked.
                if (response.getData().getCoupon_info().isEmpty()) {
                    vCoupon.setOnClickListener(null);
                    couponString = "暂无优惠券";
                } else {
                    couponString = "-"+response.getData().getCoupon_info().get(0).getAmount();
                    couponJsonStr = new Gson().toJson(response.getData().getCoupon_info());
                }
                tvCoupon.setText(couponString);

                isYsfEnable = response.getData().getEnable_unionpay().equals("1");
                isWxEnable = response.getData().getEnable_wxpay().equals("1");
                isZfbEnable = response.getData().getEnable_alipay().equals("1");

            }
        });
    }

    private void show(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commitButton:
                order();
                break;
            case R.id.addressView:
                startActivityForResult(AddressListActivity.newIntent(this, true), 33333);
                break;
            case R.id.vCoupon:
                // The choice comes back with result code 10, which onActivityResult matches.
                Intent intent = CouponActivity.newIntent(this, couponJsonStr, true);
                startActivityForResult(intent, 10);
                break;
            case R.id.vPaymentMethod:
                ChoosePaymentDialog choosePaymentDialog = ChoosePaymentDialog.getInstance();
                // The callback stores the type code that order() and payment() depend on, shows
                // its name and closes the dialog.
                choosePaymentDialog.setCallback((type, name) -> {
                    this.payType = type;
                    tvPaymentMethod.setText(name);
                    choosePaymentDialog.dismiss();
                });
                choosePaymentDialog.show(getSupportFragmentManager(), "ChoosePaymentDialog");
                break;
        }
    }

    /**
     * Maps payType "1", "2" and "3" to channels 0, 1 and 2. Channel 0 passes the response url to
     * Utils.wxMiniProgramPay, channel 1 passes it to Utils.openAlipayPayPage, and channel 2 does
     * nothing; any other code toasts. payType is non-null here because order() checks it first.
     */
    private void payment(JSONObject response) {
        int channel=-1;
        switch (payType){
            case "1":
                channel=0;
                break;
            case "2":
                channel=1;
                break;
            case "3":
                channel=2;
                break;
        }
        switch (channel){
            case 0:
                try {
                    // If url or order_id is missing, getString throws before isGoToPay is set, so
                    // the screen stays open.
                    Utils.wxMiniProgramPay(this, response.getString("url"));
                    oid = response.getString("order_id");
                    isGoToPay = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    boolean b = Utils.openAlipayPayPage(this, response.getString("url"));
                    // A false return leaves isGoToPay unset, so after the toast the user stays on
                    // this screen.
                    if (b) {
                        oid = response.getString("order_id");
                        isGoToPay = true;
                    } else {
                        ToastUtils.showToast(this, "未能打开支付宝，可能您还未安装支付宝！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                break;
            default:
                ToastUtils.showToast(this, "未知支付方式");
                break;
        }
    }

    /**
     * Checks run in order: prepared data, address, then payment type; the last two toast their
     * reason before returning.
     */
    private void order() {
        // Nothing to commit until the prepare response has brought the goods' details.
        if (goodsDetail == null) {
            return;
        }
        if (addresId == null) {
            ToastUtils.showToast(this, "请填写收货地址");
            return;
        }

        if (payType == null) {
            ToastUtils.showToast(this, "请选择支付方式");
            return;
        }
        Map map = new HashMap<>();
        map.put("token", UserInfo.getInstance().getToken());
        map.put("source", "cart");
        map.put("pay_type", payType);// 支付方式
        map.put("address_id", addresId); // 收货人的地址表对应的id
        map.put("amount", amount);// 商品原始总价（不包含运费，优惠券）
        // coupon_id is omitted when no coupon was picked, even though one may be previewed in the
        // coupon row.
        if (couponId != null)
            map.put("coupon_id", couponId);
        map.put("is_free", isFree ? "1" : "0"); //是否为兑换券订单
        map.put("ship_amount", shipAmount);// 运费
        // If goodsDetail fails to parse, the key is simply absent from the request.
        try {
            map.put("goods_detail", new JSONArray(goodsDetail));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success, the server JSON, which payment() reads for url and order_id, is passed on;
        // on failure, the reason is only toasted and the form is left for another try.
        HttpHelper.shopOrderPay(map, new StringCallback() {
            @Override
            public void onFail(int errCode, String reason) {
                ToastUtils.showToast(CommitOrderActivity.this, reason);
            }

            @Override
            public void onResponse(JSONObject payJson, String message) {
                payment(payJson);
            }
        });
    }


}
