package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alvarel.medicalbeauty.home.HomeActivity;
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBHomeBannerList1Adapter;
import com.alvarel.medicalbeauty.module_2_0_0.adapter.MBHomeBannerList2Adapter;
import com.alvarel.medicalbeauty.module_2_0_0.bean.ResponseCommonBannerBean;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * The launcher opens HomeActivity, and each of its five tabs shows what the server holds.
 * Prints each tab as a user sees it (one line a tab): the README's start command.
 */
@Config(qualifiers = "w360dp-h1200dp")
public class StartJobTest extends AppTest {

    @Test
    public void splashOpensHomeWhoseTabsShowTheServersData() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View content = home.findViewById(R.id.home_content);

        // 首页: the top menu (three slots) and the banners of types 7 (the first) and 6
        List<String> menu = server.records("topMenu").stream().limit(3).map(m -> m.getString("mainTitle")).collect(Collectors.toList());
        List<String> banners = names(b -> b.getIntValue("type") == 7).subList(0, 1);
        banners.addAll(names(b -> b.getIntValue("type") == 6));
        waitFor(() -> shown(content).containsAll(menu) && banners.equals(bannersShown(home)));
        print(home, R.id.home_rb1, shown(content) + " banners " + bannersShown(home));

        // 医生: the doctors (the first two: the list goes on below the screen)
        List<String> doctors = server.records("doctors").stream().limit(2).map(d -> d.getString("name")).collect(Collectors.toList());
        tab(home, R.id.home_rb2, () -> shown(content).containsAll(doctors));

        // 互动: the newest notes
        List<String> notes = server.records("notes").stream().filter(n -> n.getIntValue("asDrafts") != 1)
                .sorted((a, b) -> Long.compare(b.getLongValue("createTime"), a.getLongValue("createTime")))
                .limit(2).map(n -> n.getString("content")).collect(Collectors.toList());
        tab(home, R.id.home_rb3, () -> shown(content).containsAll(notes));

        // 商城: the top categories (the first three: the row goes on beyond the screen)
        List<String> categories = server.records("categories").stream().filter(c -> c.getIntValue("parentId") == 0).limit(3)
                .map(c -> c.getString("cateName")).collect(Collectors.toList());
        tab(home, R.id.home_rb4, () -> shown(content).containsAll(categories));

        // 我的: logged out
        tab(home, R.id.home_rb5, () -> shown(content).contains("登录/注册"));
    }

    private static void tab(HomeActivity home, int id, java.util.function.BooleanSupplier filled) {
        home.findViewById(id).performClick();
        waitFor(filled);
        print(home, id, shown(home.findViewById(R.id.home_content)).toString());
    }

    private static void print(HomeActivity home, int tab, String texts) {
        System.out.println(((TextView) home.findViewById(tab)).getText() + ": " + texts);
    }

    private static List<String> names(Predicate<JSONObject> keep) {
        return server.records("banners").stream().filter(keep).map(b -> b.getString("name")).collect(Collectors.toList());
    }

    /** The banners the home tab's two banner lists show. */
    private static List<String> bannersShown(HomeActivity home) {
        List<String> out = new ArrayList<>();
        RecyclerView one = home.findViewById(R.id.mb_fragment_home_tab1_recyclerView), two = home.findViewById(R.id.mb_fragment_home_tab2_recyclerView);
        List<ResponseCommonBannerBean> first = ((MBHomeBannerList1Adapter) one.getAdapter()).getList(), second = ((MBHomeBannerList2Adapter) two.getAdapter()).getList();
        if (one.isShown() && first != null && one.getChildCount() == first.size()) first.forEach(b -> out.add(b.getName()));
        if (two.isShown() && second != null && two.getChildCount() == second.size()) second.forEach(b -> out.add(b.getName()));
        return out;
    }

}
