/*
 * Tests the mall from browsing to payment: category and recommendation lists, product details and
 * their coupons, placing orders, the pay screen's answers, the order tabs, refunds, grading, and
 * the coupon centre. User 91 places the coupon order and user 92 tests the phone check, payment
 * and the coupon centre, so each test can find its records by userId. Each screen is reached the
 * way the app starts it: next() waits for the explicit intent and open() asserts its target before
 * building it. Expected values are read back from server.records, and server.markPaid switches an
 * order to paid. PayTask.setAnswer sets the reply the pay screen receives and is put back to
 * "6001" afterwards.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.alvarel.medicalbeauty.base.HttpActivity;
import com.alvarel.medicalbeauty.bean.CommodityDetailsBean;
import com.alvarel.medicalbeauty.home.HomeActivity;
import com.alvarel.medicalbeauty.module.mall.MallCategoryActivity;
import com.alvarel.medicalbeauty.module.mall.MallHomeFragment;
import com.alvarel.medicalbeauty.module.mall.commoditydetails.CommodityDetailsActivity;
import com.alvarel.medicalbeauty.module.mall.commoditymenu.CommodityMenuActivity;
import com.alvarel.medicalbeauty.module.mall.discount.DiscountCenter;
import com.alvarel.medicalbeauty.module.mall.discount.DiscountFragment;
import com.alvarel.medicalbeauty.module.mall.discount.MyDiscount;
import com.alvarel.medicalbeauty.module.mall.orderdetails.OrderDetailsActivity;
import com.alvarel.medicalbeauty.module.mall.ordermange.GradeDialogFragment;
import com.alvarel.medicalbeauty.module.mall.ordermange.OMFragment;
import com.alvarel.medicalbeauty.module.mall.ordermange.OrderMangeActivity;
import com.alvarel.medicalbeauty.module.mall.orderpay.OrderPayActivity;
import com.alvarel.medicalbeauty.module.mall.orderverify.OrderVerifyActivity;
import com.alvarel.medicalbeauty.module.mall.refund.RefundActivity;
import com.alvarel.medicalbeauty.module.mall.refund.RefundDialogFragment;
import com.alvarel.medicalbeauty.module.mall.refund.RefundProgressActivity;
import com.alvarel.medicalbeauty.module.personalcenter.Shop_yan;
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBShopCateActivity;
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView;
import com.alvarel.medicalbeauty.util.CacheManager;
import com.alvarel.medicalbeauty.widget.IHorizontalTabNavigatorView;
import com.alvarel.medicalbeauty.widget.TabLayout2;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The mall, orders and payment, and coupons. User 91 orders, user 92 takes coupons. */
public class MallJobTest extends AppTest {

    @Test
    public void mallListsGoodsByCategoryAndShowsDetails() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // home_rb4 is the mall tab; the wait ends when a product name appears anywhere in the
        // window.
        home.findViewById(R.id.home_rb4).performClick();
        waitFor(() -> texts(home.getWindow().getDecorView()).contains("韩式全切"));
        RecyclerView cats = home.findViewById(R.id.mb_fragment_mall_category_recyclerView);
        // The whole category row must equal this list in order, "全部" first.
        waitFor(() -> List.of("全部", "面部", "鼻部", "胸部").equals(texts(cats)));   // a reply of its own
        assertTrue(texts(home.findViewById(R.id.mb_fragment_mall_spikeRecommend_recyclerView)).contains("全切双眼皮"));
        assertTrue(texts(home.findViewById(R.id.mb_fragment_mall_newcomerRecommend_recyclerView)).contains("鼻综合"));
        assertTrue(texts(home.findViewById(R.id.mb_fragment_mall_recommendShop_recyclerView)).containsAll(List.of("全切双眼皮", "鼻综合", "玻尿酸填充", "胸部整形", "韩式全切")));

        // "全部" opens the category tree; a leaf lists its goods in CommodityMenuActivity
        cats.getChildAt(0).performClick();
        // Child 0 is "全部", so the click opens the category tree, not a single category.
        MallCategoryActivity tree = open(MallCategoryActivity.class, next(home));
        RecyclerView rows = tree.findViewById(R.id.mall_category_rv);
        waitFor(() -> rows.getChildCount() > 0);
        // The tree shows a parent row and its leaf, so the nested list's first child is the leaf
        // "全切".
        assertEquals(List.of("双眼皮", "全切"), texts(rows));
        ((RecyclerView) rows.getChildAt(0).findViewById(R.id.item_mc_rv_head_rv)).getChildAt(0).performClick();
        CommodityMenuActivity menu = open(CommodityMenuActivity.class, next(tree));
        assertEquals("全切", menu.getTitle_2().getText().toString());
        // The leaf's goods list must show the product name and its price.
        assertTrue(texts(menu.findViewById(R.id.cm_doctors_view)).containsAll(List.of("韩式全切", "¥5999")));

        // a category opens MBShopCateActivity (signed in) with its goods and doctors
        signIn("13800000091");
        // Child 1 is the first real category, after "全部".
        cats.getChildAt(1).performClick();
        MBShopCateActivity cate = open(MBShopCateActivity.class, next(home));
        waitFor(() -> texts(cate.findViewById(R.id.mb_shopCate_exclusiveRecommend_recyclerView)).contains("玻尿酸填充"));
        assertTrue(texts(cate.findViewById(R.id.mb_shopCate_doctorRecommend_recyclerView)).contains("张医生"));

        // a spike product opens its details: price, text, pictures and the coupons it takes
        ((RecyclerView) home.findViewById(R.id.mb_fragment_mall_spikeRecommend_recyclerView)).getChildAt(0).performClick();
        // The spike product's details: full price 3999 on top, and 400 at the bottom.
        CommodityDetailsActivity details = open(CommodityDetailsActivity.class, next(home));
        assertEquals("¥3999", text(details, R.id.cd_top_price));
        assertEquals("¥400", text(details, R.id.cd_rl_bottom_price));
        assertEquals("全切双眼皮，正规医院，专业医生。", text(details, R.id.cd_bottom_details_tv));
        // One dot per picture, two for this product.
        assertEquals(2, ((ViewGroup) details.findViewById(R.id.dotLayout)).getChildCount());
        details.findViewById(R.id.cd_top_discounts).performClick();
        waitFor(() -> true);
        // The coupon dialog is the first DialogFragment the details activity holds.
        List<String> coupons = texts(fragment(details, DialogFragment.class).getDialog().findViewById(R.id.discount_dialog_rv));
        assertTrue(coupons.containsAll(List.of("¥100", "满1000元使用", "¥50", "仅限 面部使用")));
    }

    @Test
    public void mallHomeAndShopScreensLoadTheirLists() {
        // A bare HttpActivity hosts the fragment; commitNow attaches it at once so its views can
        // be searched.
        FragmentActivity host = Robolectric.buildActivity(HttpActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MallHomeFragment.Companion.newInstance("", "")).commitNow();
        waitFor(() -> texts(host.getWindow().getDecorView()).contains("韩式全切"));
        RecyclerView vip = host.findViewById(R.id.mall_home_new_people_rv);
        // The newcomer row lists the product name, hospital, two prices and a "查看更多" entry,
        // exactly and in this order.
        assertEquals(List.of("鼻综合", "美丽整形医院", "¥12800", "¥19800", "查看更多"), texts(vip));
        vip.getChildAt(0).performClick();
        CommodityDetailsActivity newcomer = open(CommodityDetailsActivity.class, next(host));
        assertEquals("鼻综合", text(newcomer, R.id.cd_top_title));
        // Signing in only now works because the login state is read when buy is tapped.
        signIn("13800000091"); // has ordered before: the newcomer offer is not for this user
        newcomer.findViewById(R.id.cd_btn_buy).performClick();
        waitFor(() -> "您已超过新人限购数量~".equals(ShadowToast.getTextOfLatestToast()));
        // A refused purchase starts no order screen.
        assertTrue(shadowOf(newcomer).getNextStartedActivity() == null);
        // Child 1 opens a goods list, not a detail screen.
        vip.getChildAt(1).performClick();
        assertTrue(texts(open(CommodityMenuActivity.class, next(host)).findViewById(R.id.cm_doctors_view)).contains("鼻综合"));
        RecyclerView recommended = host.findViewById(R.id.mall_home_recommend_rv);
        // The recommended list holds the other products, but not the newcomer product "鼻综合".
        assertTrue(texts(recommended).containsAll(List.of("玻尿酸填充", "胸部整形", "韩式全切")) && !texts(recommended).contains("鼻综合"));
        recommended.getChildAt(1).performClick();
        assertEquals("胸部整形", text(open(CommodityDetailsActivity.class, next(host)), R.id.cd_top_title));

        // The yan view opens Shop_yan, which loads its own product and doctor lists.
        host.findViewById(R.id.yan).performClick();
        Shop_yan yan = open(Shop_yan.class, next(host));
        waitFor(() -> texts(yan.findViewById(R.id.mall_home_recommend_rv)).contains("韩式全切")
                && texts(yan.findViewById(R.id.doctors_view)).contains("张医生"));
    }

    @Test
    public void orderWithCouponStaysUnpaidUntilPaidThenIsListedShownRefundedAndGraded() {
        signIn("13800000091");
        // details(401) builds the detail screen from the server's reply for product 401, as the
        // mall does.
        CommodityDetailsActivity details = details(401);
        details.findViewById(R.id.cd_top_discounts).performClick();
        waitFor(() -> true);
        RecyclerView coupons = fragment(details, DialogFragment.class).getDialog().findViewById(R.id.discount_dialog_rv);
        // Child 1 of the coupon list is the 50-off coupon; taking it must toast success before
        // buying.
        coupons.getChildAt(1).findViewById(R.id.item_rv_dc_limit_button).performClick(); // 满300减50
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        details.findViewById(R.id.cd_btn_buy).performClick();
        OrderVerifyActivity verify = open(OrderVerifyActivity.class, next(details));
        waitFor(() -> text(verify, R.id.order_verify_discounts_right).equals("满300减50"));
        // The amount to pay ends in 350: a deposit of 400 less the coupon's 50.
        assertTrue(text(verify, R.id.order_verify_pay_now_money).endsWith("350"));
        ((EditText) verify.findViewById(R.id.order_verify_phone_right)).setText("13912345678");
        // Paying now creates the order on the server and opens the pay screen.
        verify.findViewById(R.id.order_verify_pay_now).performClick();
        OrderPayActivity pay = open(OrderPayActivity.class, next(verify));
        // productOrderState 1 is unpaid; user 91's first such order is the one just placed.
        JSONObject order = myOrders(91).stream().filter(o -> o.getIntValue("productOrderState") == 1).findFirst().get();
        String code = order.getString("orderCode");
        assertEquals("350", order.getString("payPrice")); // deposit 400 less the coupon's 50
        assertEquals("13912345678", order.getString("userPhone"));
        // Placing the order marks user 91's coupon as used (useStatus 1).
        assertEquals(1, server.records("userCoupons").stream().filter(c -> c.getIntValue("userId") == 91).findFirst().get().getIntValue("useStatus"));
        assertEquals("¥350", text(pay, R.id.order_pay_money_right));

        // the Alipay stand-in answers "cancelled" and the screen says so; WeChat sends nothing back: unpaid either way
        pay.findViewById(R.id.order_pay_btn).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("支付失败：用户取消"));
        // WeChat hands off to another app; next() passes over such implicit intents, and nothing
        // reports a payment back.
        pay.findViewById(R.id.op_wx).performClick();
        pay.findViewById(R.id.order_pay_btn).performClick();
        waitFor(() -> true);
        // Neither attempt changed the order: it is still unpaid on the server.
        assertEquals(1, order(code).getIntValue("productOrderState"));

        // listed under "待付款"; once paid, under "待使用" and no longer unpaid
        Intent manage = new Intent(RuntimeEnvironment.getApplication(), OrderMangeActivity.class);
        // Tab argument "1" is the unpaid list; it must show the amount and a pay button.
        RecyclerView unpaid = orderList(open(OrderMangeActivity.class, manage), "1");
        waitFor(() -> texts(unpaid).containsAll(List.of("¥350", "付款")));
        // markPaid changes only the server; a new OrderMangeActivity is opened so its lists load
        // the new state.
        server.markPaid(code);
        OrderMangeActivity orders = open(OrderMangeActivity.class, manage);
        ((TabLayout2) orders.findViewById(R.id.om_tab)).performClick(2);
        // Tab positions and param2 values differ: position 2 is "2" here, while later position 3
        // is "3" and position 4 is "5".
        RecyclerView toUse = orderList(orders, "2");
        waitFor(() -> texts(toUse).containsAll(List.of("¥350", "申请退款")));
        // Once paid, the order no longer shows under unpaid.
        assertFalse(texts(orderList(orders, "1")).contains("¥350"));
        toUse.getChildAt(0).performClick();
        OrderDetailsActivity shown = open(OrderDetailsActivity.class, next(orders));
        // Details show the code, price 3999, deposit 400, remainder 3599 (3999 − 400), coupon 50,
        // paid 350 and the contact phone.
        assertTrue(texts(shown.getWindow().getDecorView()).containsAll(List.of(code, "¥3999", "¥400", "¥3599", "50", "¥350", "13912345678")));

        // a refund needs a reason, then its progress shows
        shown.findViewById(R.id.order_details_title_refund).performClick();
        RefundActivity refund = open(RefundActivity.class, next(shown));
        refund.findViewById(R.id.refund_btn).performClick();
        // Without a reason the refund is refused before any request.
        assertEquals("请先选择退款原因", ShadowToast.getTextOfLatestToast());
        refund.findViewById(R.id.refund_linea_why).performClick();
        pick(refund, "个人原因");
        // The reason dialog needs a category and then a reason; the server stores both joined as
        // the remark.
        pick(refund, "太忙了没时间去");
        refund.findViewById(R.id.refund_btn).performClick();
        waitFor(refund::isFinishing);
        assertEquals("个人原因太忙了没时间去", order(code).getString("remark"));
        ((TabLayout2) orders.findViewById(R.id.om_tab)).performClick(4);
        // Position 4 is the refund tab, whose param2 is "5".
        RecyclerView refunds = orderList(orders, "5");
        waitFor(() -> texts(refunds).contains("查看进度"));
        refunds.getChildAt(0).findViewById(R.id.item_om_all_btn).performClick();
        RefundProgressActivity progress = open(RefundProgressActivity.class, next(orders));
        // The refund progress screen ticks the bank step once its reply has loaded.
        waitFor(() -> ((CheckBox) progress.findViewById(R.id.rp_ck_bank)).isChecked());

        // a used order (seeded) is graded from the "待写笔记" tab
        ((TabLayout2) orders.findViewById(R.id.om_tab)).performClick(3);
        // Position 3, param2 "3", lists used orders waiting to be graded; the seeded used order
        // shows a grade button.
        RecyclerView used = orderList(orders, "3");
        waitFor(() -> texts(used).contains("评价"));
        used.getChildAt(0).findViewById(R.id.om_grade_tv).performClick();
        waitFor(() -> true);
        // The grade dialog is the first GradeDialogFragment in the order screen.
        Dialog grade = fragment(orders, GradeDialogFragment.class).getDialog();
        grade.findViewById(R.id.star4_view_doctor).performClick();
        grade.findViewById(R.id.star5_view_hospital).performClick();
        grade.findViewById(R.id.grade_submit).performClick();
        // The grade is saved by a request, so the check waits for user 91's record on the server.
        waitFor(() -> server.records("grades").stream().anyMatch(g -> g.getIntValue("userId") == 91));
        JSONObject g = server.records("grades").stream().filter(x -> x.getIntValue("userId") == 91).findFirst().get();
        // Four stars for doctor 101 and five for hospital 201, all stored as strings.
        assertEquals(List.of("101", "4", "201", "5"), List.of(g.getString("doctorId"), g.getString("doctorStar"), g.getString("hospitalId"), g.getString("hospitalStar")));
    }

    @Test
    public void orderNeedsARightPhoneAndALocalAlipaySuccessNeedsTheServersWord() {
        signIn("13800000092");
        CommodityDetailsActivity details = details(403);
        details.findViewById(R.id.cd_btn_buy).performClick();
        OrderVerifyActivity verify = open(OrderVerifyActivity.class, next(details));
        EditText phone = verify.findViewById(R.id.order_verify_phone_right);
        // The contact phone starts as the signed-in user's phone.
        assertEquals("13800000092", phone.getText().toString());
        phone.setText("");
        verify.findViewById(R.id.order_verify_pay_now).performClick();
        // An empty phone and a ten-digit phone are each refused with their own toast.
        assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
        phone.setText("1380000009");
        verify.findViewById(R.id.order_verify_pay_now).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        // After the queued work has run, neither refusal has created an order.
        assertTrue(myOrders(92).isEmpty());

        phone.setText("13800000092");
        verify.findViewById(R.id.order_verify_pay_now).performClick();
        OrderPayActivity pay = open(OrderPayActivity.class, next(verify));
        // The only order user 92 has is the one just placed.
        String code = myOrders(92).get(0).getString("orderCode");
        try {
            // The Alipay answer reports success for this order, but the server still holds it
            // unpaid, so the screen must refuse.
            PayTask.setAnswer("9000", "{\"out_trade_no\":\"" + code + "\"}");
            pay.findViewById(R.id.order_pay_btn).performClick();
            waitFor(() -> "支付失败，请检查您的支付环境是否安全".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(pay.isFinishing());
            // With the server's record paid, the same success answer is accepted and leads to
            // HomeActivity.
            server.markPaid(code);
            pay.findViewById(R.id.order_pay_btn).performClick();
            waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(HomeActivity.class.getName(), next(pay).getComponent().getClassName());
        } finally {
            // The answer is static state shared by all tests, so it is put back to "6001", the
            // cancellation answer the other tests expect, even when an assertion fails.
            PayTask.setAnswer("6001", "");
        }
    }

    @Test
    public void couponTakenInTheCentreIsMineAndOfferedOnOrder() {
        signIn("13800000092");
        // The coupon centre is opened directly with an explicit intent.
        DiscountCenter centre = open(DiscountCenter.class, new Intent(RuntimeEnvironment.getApplication(), DiscountCenter.class));
        RecyclerView all = couponList(centre, "");
        waitFor(() -> texts(all).containsAll(List.of("¥100", "¥50")));
        ((IHorizontalTabNavigatorView) centre.findViewById(R.id.discount_center_tab)).performClick(1); // 面部
        // Tab position 1 lists category "301", which offers the 50-off coupon but not the 100-off
        // one.
        RecyclerView face = couponList(centre, "301");
        waitFor(() -> texts(face).contains("¥50"));
        assertFalse(texts(face).contains("¥100"));
        all.getChildAt(0).findViewById(R.id.item_rv_dc_button).performClick(); // 满1000减100, for all goods
        waitFor(() -> "领取成功，可到“我的颜券”查看~".equals(ShadowToast.getTextOfLatestToast()));
        // Taking the coupon gives user 92 exactly one coupon, id 501.
        assertEquals(List.of(501), server.records("userCoupons").stream().filter(c -> c.getIntValue("userId") == 92).map(c -> c.getIntValue("couponId")).collect(Collectors.toList()));

        centre.findViewById(R.id.discount_center_my_tv).performClick();
        MyDiscount mine = open(MyDiscount.class, next(centre));
        waitFor(() -> texts(mine.findViewById(R.id.my_discount_rv)).containsAll(List.of("¥100", "预约金满1000使用")));

        // the coupon applies to a deposit of at least 1000: 鼻综合's 1280
        details(402).findViewById(R.id.cd_btn_buy).performClick();
        // lastDetails is the screen details(402) just opened, whose buy click started the order
        // screen.
        OrderVerifyActivity verify = open(OrderVerifyActivity.class, next(lastDetails));
        waitFor(() -> text(verify, R.id.order_verify_discounts_right).equals("满1000减100"));
        // The coupon applies because the deposit of 1280 reaches 1000, leaving 1180 (1280 − 100).
        assertTrue(text(verify, R.id.order_verify_pay_now_money).endsWith("1180"));
    }

    // ---------------------------------------------------------------- helpers of these tests

    private static CommodityDetailsActivity lastDetails;

    /** The detail screen of a product as the mall opens it: the server's product detail as the extra. */
    private static CommodityDetailsActivity details(int productId) {
        // The product detail comes from the server with the current token, and its result is
        // passed as the "CommodityDetails" extra.
        JSONObject reply = call("ym-product/product/c/getProductDetail", CacheManager.getInstance().getToken(), Map.of("productId", productId));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailsActivity.class)
                .putExtra("CommodityDetails", reply.toJavaObject(CommodityDetailsBean.class).getResult());
        // The screen is also kept in lastDetails for tests that chain from details(...) without a
        // local.
        return lastDetails = open(CommodityDetailsActivity.class, intent);
    }

    private static List<JSONObject> myOrders(int userId) {
        // All orders of one user in record order; empty when none.
        return server.records("orders").stream().filter(o -> o.getIntValue("userId") == userId).collect(Collectors.toList());
    }

    private static JSONObject order(String code) {
        // get() throws if no order has the code, failing the test.
        return server.records("orders").stream().filter(o -> code.equals(o.getString("orderCode"))).findFirst().get();
    }

    /** The order list of one state tab of OrderMangeActivity. */
    private static RecyclerView orderList(OrderMangeActivity host, String state) {
        // Tabs are matched by the OMFragment's "param2" argument rather than by position.
        for (Fragment f : host.getSupportFragmentManager().getFragments())
            if (f instanceof OMFragment && state.equals(f.getArguments().getString("param2")))
                return ((PullToRefreshRecyclerView) f.getView().findViewById(R.id.fragment_order_mange_list)).getRefreshableView();
        throw new AssertionError("no tab " + state);
    }

    /** The coupon list of one category tab of DiscountCenter ("" for all). */
    private static RecyclerView couponList(DiscountCenter host, String category) {
        // Fragments whose view has not been created yet are passed over, since their list cannot
        // be read.
        for (Fragment f : host.getSupportFragmentManager().getFragments())
            if (f instanceof DiscountFragment && category.equals(f.getArguments().getString("param2")) && f.getView() != null)
                return ((PullToRefreshRecyclerView) f.getView().findViewById(R.id.discount_recyclerView)).getRefreshableView();
        throw new AssertionError("no tab " + category);
    }

    /** Picks a reason from the refund screen's open reason dialog. */
    private static void pick(RefundActivity host, String reason) {
        waitFor(() -> true);
        // The open reason dialog is the first RefundDialogFragment; the row holding the reason
        // text is clicked.
        RecyclerView rv = fragment(host, RefundDialogFragment.class).getDialog().findViewById(R.id.dialog_refund_rv);
        for (int i = 0; i < rv.getChildCount(); i++)
            if (texts(rv.getChildAt(i)).contains(reason)) { rv.getChildAt(i).performClick(); waitFor(() -> true); return; }
        throw new AssertionError("no reason " + reason);
    }

    private static <T> T fragment(FragmentActivity host, Class<T> type) {
        // Returns the first fragment of the type in the manager's order and fails the test when
        // none exists.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The next screen the app opened, once its requests have answered (an implicit intent, e.g. to the WeChat app, is passed over). */
    private static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        // Each getNextStartedActivity call removes an intent, so intents without a component are
        // dropped while waiting; the array lets the lambda keep the one found.
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Fails at once if the app started a different screen than the test expects.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(type, intent).setup().get();
        waitFor(() -> true);
        return a;
    }
}
