/*
 * Robolectric tests of the doctor and hospital screens, search, and the older home screens, all
 * run against the shared backend from AppTest. A test builds a screen and waits with waitFor for
 * the server's answers. When a screen starts another one, started() picks that screen's intent out
 * of the queue and the test builds it by hand, because Robolectric only records the start. Server
 * effects such as follows, grades, footprints and saved searches are read back from server.records
 * and filtered by user id 8. The tall screen set in @Config lets lists lay out rows far down, so
 * findViewByPosition and getChildAt can reach them.
 */
package com.alvarel.medicalbeauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.alvarel.medicalbeauty.home.HomeActivity;
import com.alvarel.medicalbeauty.home.page1.HomePage1Fragment;
import com.alvarel.medicalbeauty.module.login.LoginActivity;
import com.alvarel.medicalbeauty.module.mall.commoditydetails.CommodityDetailsActivity;
import com.alvarel.medicalbeauty.module.personalcenter.Doctors;
import com.alvarel.medicalbeauty.module.personalcenter.IndexFragment_xiangActivity;
import com.alvarel.medicalbeauty.module.personalpage.PersonalPageActivity;
import com.alvarel.medicalbeauty.module_2_0_0.activity.MBNoteDetailActivity;
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorDetailActivity;
import com.alvarel.medicalbeauty.ui.activity.doctor.DoctorNoteActivity;
import com.alvarel.medicalbeauty.ui.activity.doctor.HospitalAddressActivity;
import com.alvarel.medicalbeauty.ui.activity.hospital.HospitalDetailActivity;
import com.alvarel.medicalbeauty.ui.activity.hospital.HospitalDoctorActivity;
import com.alvarel.medicalbeauty.ui.activity.query.index.QueryIndexActivity;
import com.alvarel.medicalbeauty.ui.activity.query.processing.QueryActivity;
import com.alvarel.medicalbeauty.ui.adapter.IndexDoctorsAdapter;
import com.alvarel.medicalbeauty.ui.adapter.IndexDoctorsAdapter1;
import com.alvarel.medicalbeauty.ui.fragment.QueryFragment;
import com.alvarel.medicalbeauty.ui.view.PullToRefreshRecyclerView;
import com.alvarel.medicalbeauty.ui.view.TwoActivityEntryView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Doctors, hospitals, search and the older doctor screens. User 13800000008 is used only here. */
@Config(qualifiers = "w360dp-h3000dp")
public class DoctorHospitalSearchJobTest extends AppTest {
    /**
     * Phone signed in by these tests; follows(), mySearches() and the footprint checks filter by
     * user id 8.
     */
    private static final String ME = "13800000008";

    @Test
    public void doctorsTabFiltersFollowsRatesAndOpensNotes() {
        signIn(ME);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((RadioButton) home.findViewById(R.id.home_rb2)).setChecked(true);
        // Runs the tab switch that checking the radio button posts, so the doctors fragment's
        // views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView doctors = list(home, R.id.doctors_view);
        View tab = home.findViewById(R.id.mb_fragment_doctor_content_layout);
        // Waits for both the doctor list and the tab's other sections: a tag, a course and a case.
        waitFor(() -> doctors(doctors).contains("李医生") && texts(tab).containsAll(List.of("隆鼻", "第一课 认识面部衰老", "鼻综合案例分享")));
        // a hot tag filters the doctors; 全部 lists all again
        RecyclerView tags = home.findViewById(R.id.mb_doctor_filter_hot_recyclerView);
        // Position 2 is a tag that leaves 张医生 and removes 李医生; position 0, 全部, brings the whole
        // list back.
        tags.getLayoutManager().findViewByPosition(2).performClick();
        waitFor(() -> doctors(doctors).contains("张医生") && !doctors(doctors).contains("李医生"));
        tags.getLayoutManager().findViewByPosition(0).performClick();
        waitFor(() -> doctors(doctors).contains("李医生"));

        // a doctor clicked: the footprint and the detail screen with info and certificates
        tap(doctors, doctors(doctors).indexOf("李医生"));
        // Opening a doctor records a browse log for user 8 with the doctor's id, 102 for 李医生, as
        // its pageId.
        waitFor(() -> server.records("browseLogs").stream().anyMatch(b -> b.getIntValue("userId") == 8 && "102".equals(b.getString("pageId"))));
        // Robolectric only records the start, so the detail screen is built from the intent that
        // started() returns.
        DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class, started(home, DoctorDetailActivity.class)).setup().get();
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> texts(screen).containsAll(List.of("李医生", "华美皮肤医院", "擅长皮肤管理与胸部整形。", "310101102", "4.8", "从业10年")));
        // 李医生 has one certificate, so one view is added to the container.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.certificate_container)).getChildCount());
        ViewGroup doctorNotes = detail.findViewById(R.id.doctor_notes_view), userNotes = detail.findViewById(R.id.user_notes_view);
        waitFor(() -> doctorNotes.getChildCount() == 1 && userNotes.getChildCount() == 1);
        // The first-loaded note views are kept so that a later reload can be told apart by object
        // identity.
        View doctorNote = doctorNotes.getChildAt(0), userNote = userNotes.getChildAt(0);

        // follow and star change the doctor on the server, and the screen shows it
        View follow = detail.findViewById(R.id.add_collect_btn);
        assertTrue(follow.isSelected()); // selected: not followed
        follow.performClick();
        // The tap toggles the follow on the server, and the button then turns unselected.
        waitFor(() -> follows("102") && !follow.isSelected());
        detail.findViewById(R.id.add_call_btn).performClick();
        // The star dialog is the latest dialog shown; star 4 and then submit sends a grade of 4.
        Dialog stars = ShadowDialog.getLatestDialog();
        stars.findViewById(R.id.star4_view).performClick();
        stars.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> texts(screen).contains("4.0"));
        assertEquals("评分成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("grades").stream().anyMatch(g -> g.getIntValue("userId") == 8 && "102".equals(g.getString("objId")) && g.getIntValue("star") == 4));
        // the rating reloads the notes: each is shown once, not again beside the first load
        waitFor(() -> doctorNotes.getChildAt(doctorNotes.getChildCount() - 1) != doctorNote && userNotes.getChildAt(userNotes.getChildCount() - 1) != userNote);
        // Once the last child differs from the kept view the lists have been rebuilt; a count
        // still at 1 shows they were cleared before the reload was added.
        assertEquals(1, doctorNotes.getChildCount());
        assertEquals(1, userNotes.getChildCount());

        // the doctor's notes
        detail.findViewById(R.id.doctor_note_btn).performClick();
        // The note button's intent is built the same way, and the screen shows the doctor's note
        // text.
        DoctorNoteActivity notes = Robolectric.buildActivity(DoctorNoteActivity.class, started(detail, DoctorNoteActivity.class)).setup().get();
        waitFor(() -> texts(notes.getWindow().getDecorView()).contains("三次疗程后的变化。"));
    }

    @Test
    public void doctorFiltersAndLogin() {
        // The test never signs in, so the rating at the end is refused.
        Doctors doctorsScreen = Robolectric.buildActivity(Doctors.class).setup().get();
        RecyclerView doctors = list(doctorsScreen, R.id.doctors_view);
        waitFor(() -> doctors(doctors).containsAll(List.of("张医生", "李医生")));
        // each row shows how many people booked the doctor
        waitFor(() -> texts(doctors).contains("张医生"));
        // 36人 is the booking count the server sends for a doctor row.
        assertTrue(texts(doctors).contains("36人"));
        // the filter panel (接诊能力: 副主任医师), then the city 北京 on top of it: no doctor left
        doctorsScreen.findViewById(R.id.sort_view).performClick();
        tap(doctorsScreen.findViewById(R.id.doctor_ability_cover_view).findViewById(R.id.types_view), 1);
        // The panel's choice applies only on OK, which leaves 李医生.
        doctorsScreen.findViewById(R.id.ok_btn).performClick();
        waitFor(() -> doctors(doctors).equals(List.of("李医生")));
        doctorsScreen.findViewById(R.id.city_view).performClick();
        View cities = doctorsScreen.findViewById(R.id.choose_city_cover_view);
        // Province 1 and then city 0 pick 北京, as the label check below confirms; together with the
        // panel filter no doctor is left.
        tap(cities.findViewById(R.id.province_view), 1);
        tap(cities.findViewById(R.id.citys_view), 0);
        waitFor(() -> doctors(doctors).isEmpty());
        assertEquals("北京", ((TextView) doctorsScreen.findViewById(R.id.city_view)).getText().toString());
        // resetting the panel keeps the city; a subject narrows by name
        doctorsScreen.findViewById(R.id.sort_view).performClick();
        doctorsScreen.findViewById(R.id.reset_btn).performClick();
        // Reset clears only the panel filter; the 北京 city filter still holds, leaving 张医生.
        waitFor(() -> doctors(doctors).equals(List.of("张医生")));
        doctorsScreen.findViewById(R.id.subject_view).performClick();
        View subjects = doctorsScreen.findViewById(R.id.choose_subject_cover_view);
        // Group 2 and entry 0 give 胸部, which no remaining doctor matches.
        tap(subjects.findViewById(R.id.province_view), 2);
        tap(subjects.findViewById(R.id.citys_view), 0);
        waitFor(() -> "胸部".contentEquals(((TextView) doctorsScreen.findViewById(R.id.subject_view)).getText()) && doctors(doctors).isEmpty());

        // rating needs a login: logged out, the server refuses and the login screen opens
        DoctorDetailActivity detail = Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("doctor_id", "101")).setup().get();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("张医生"));
        // Clearing the queue means the LoginActivity found below can only come from the rating
        // submit.
        shadowOf(detail).clearNextStartedActivities();
        // the card takes clicks once the doctor's details have come
        waitFor(() -> { detail.findViewById(R.id.add_call_btn).performClick(); return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn) != null; });
        ShadowDialog.getLatestDialog().findViewById(R.id.submit_btn).performClick();
        // started() throws an AssertionError after waitFor's 10 seconds if the login screen never
        // starts.
        started(detail, LoginActivity.class);
    }

    @Test
    public void hospitalPageFollowsListsDoctorsAndMapsIt() {
        signIn(ME);
        DoctorDetailActivity doctor = Robolectric.buildActivity(DoctorDetailActivity.class, new Intent().putExtra("doctor_id", "101")).setup().get();
        waitFor(() -> texts(doctor.getWindow().getDecorView()).contains("美丽整形医院"));
        // the users' notes about him, drafts left out, as many as his card counts
        View records = doctor.findViewById(R.id.user_record_container);
        waitFor(() -> texts(records).containsAll(List.of("消肿很快，医生很专业。", "自然不僵硬。")));
        // The note still in draft is left out, and the card's count matches the two notes shown.
        assertTrue(!texts(records).contains("还在考虑中。") && texts(doctor.getWindow().getDecorView()).contains("用户记录 2"));
        doctor.findViewById(R.id.go_hospital_btn).performClick();
        // Opening the hospital logs a footprint with the hospital's id 201 as its pageId.
        waitFor(() -> server.records("browseLogs").stream().anyMatch(b -> b.getIntValue("userId") == 8 && "201".equals(b.getString("pageId"))));
        HospitalDetailActivity hospital = Robolectric.buildActivity(HospitalDetailActivity.class, started(doctor, HospitalDetailActivity.class)).setup().get();
        View screen = hospital.getWindow().getDecorView();
        ViewGroup licences = hospital.findViewById(R.id.certificate_container);
        // Waits for the name, introduction, address and doctor-note count, and for both licence
        // views.
        waitFor(() -> texts(screen).containsAll(List.of("美丽整形医院", "一家专注面部整形的医院。", "北京市东城区美丽路1号", "医生记录 1")) && licences.getChildCount() == 2);

        // follow it, and follow again to unfollow
        View follow = hospital.findViewById(R.id.add_collect_btn);
        follow.performClick();
        waitFor(() -> follows("201") && !follow.isSelected());
        follow.performClick();
        // A second tap removes the follow on the server and selects the button again.
        waitFor(() -> !follows("201") && follow.isSelected());

        // its doctors
        hospital.findViewById(R.id.doctors_list_view).performClick();
        HospitalDoctorActivity doctors = Robolectric.buildActivity(HospitalDoctorActivity.class, started(hospital, HospitalDoctorActivity.class)).setup().get();
        // The hospital's list holds 张医生 but not 李医生.
        waitFor(() -> doctors(list(doctors, R.id.hospital_doctors_view)).contains("张医生") && !doctors(list(doctors, R.id.hospital_doctors_view)).contains("李医生"));

        // its place on the map
        hospital.findViewById(R.id.go_map_btn).performClick();
        // The intent is kept because its serialized hospital data is reused below.
        Intent toMap = started(hospital, HospitalAddressActivity.class);
        HospitalAddressActivity map = Robolectric.buildActivity(HospitalAddressActivity.class, toMap).setup().get();
        MapView mapView = map.findViewById(R.id.map_view);
        waitFor(() -> !mapView.getMap().getMapScreenMarkers().isEmpty());
        LatLng at = mapView.getMap().getMapScreenMarkers().get(0).getPosition();
        assertEquals(39.91, at.latitude, 1e-6);
        // With coordinates present, the marker sits exactly at the hospital's latitude and
        // longitude.
        assertEquals(116.41, at.longitude, 1e-6);
        assertTrue(texts(mapView).contains("北京市东城区美丽路1号"));

        // without lat/lng the address places it, by its district; an address naming no known place, in no city, gets no marker
        com.alvarel.medicalbeauty.bean.IndexDoctorDto unplaced = (com.alvarel.medicalbeauty.bean.IndexDoctorDto) toMap.getSerializableExtra("data");
        unplaced.setLat(0);
        // With lat and lon at zero, the map screen has to place the hospital from its address.
        unplaced.setLon(0);
        MapView byAddress = Robolectric.buildActivity(HospitalAddressActivity.class, new Intent().putExtra("data", unplaced)).setup().get().findViewById(R.id.map_view);
        waitFor(() -> !byAddress.getMap().getMapScreenMarkers().isEmpty());
        at = byAddress.getMap().getMapScreenMarkers().get(0).getPosition();
        assertEquals(39.9288, at.latitude, 1e-6);
        // These coordinates differ from 39.91/116.41, which shows the marker came from the address
        // lookup.
        assertEquals(116.4163, at.longitude, 1e-6);
        unplaced.setAddress("无名路1号");
        // With an unknown address and no city the lookup fails: the failure toast appears and no
        // marker is added.
        unplaced.setCityId(null);
        HospitalAddressActivity nowhere = Robolectric.buildActivity(HospitalAddressActivity.class, new Intent().putExtra("data", unplaced)).setup().get();
        waitFor(() -> nowhere.getString(R.string.hospital_address_activity_toast_get_location_fail).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertTrue(((MapView) nowhere.findViewById(R.id.map_view)).getMap().getMapScreenMarkers().isEmpty());
    }

    @Test
    public void searchTabsOpenResultsAndKeepHistory() {
        signIn(ME);
        // The controller is kept so that pause() and resume() can later make the screen reload the
        // history.
        ActivityController<QueryIndexActivity> start = Robolectric.buildActivity(QueryIndexActivity.class).setup();
        QueryIndexActivity index = start.get();
        waitFor(() -> texts(index.findViewById(R.id.all_query_grid)).containsAll(List.of("双眼皮", "隆鼻", "玻尿酸", "瘦脸")));
        // The history grid starts empty for this user.
        assertTrue(texts(index.findViewById(R.id.recent_query_grid)).isEmpty());
        search(index, "美");
        Intent next = started(index, QueryActivity.class);
        // The query screen gets the word in the "data" extra.
        assertEquals("美", next.getStringExtra("data"));

        // each tab lists what the server finds
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class, next).setup().get();
        ViewPager pager = query.findViewById(R.id.content_pager);
        // One set of expected texts per pager page, in page order: notes, doctors, users,
        // products.
        String[][] found = {{"这位求美者的鼻综合手术前后对比。"}, {"张医生", "李医生"}, {"小美"}, {"全切双眼皮", "胸部整形"}};
        for (int i = 0; i < found.length; i++) {
            pager.setCurrentItem(i);
            List<String> want = List.of(found[i]);
            // Each page loads its results after it is selected, so the test waits per page.
            waitFor(() -> texts(pager).containsAll(want));
        }

        // the word joins this user's history
        start.pause().resume();
        // The resume reloads the history, which now holds the searched word.
        waitFor(() -> texts(index.findViewById(R.id.recent_query_grid)).contains("美"));

        // a user found opens the user's page, a product found opens its detail
        row(list(query, R.id.users_view), "小美").performClick();
        // The found user's id reaches the personal page as the String "1".
        assertEquals("1", started(query, PersonalPageActivity.class).getStringExtra("userId"));
        row(query.findViewById(R.id.query_commodity_rv), "全切双眼皮").performClick();
        started(query, CommodityDetailsActivity.class);
    }

    @Test
    public void searchRules() {
        signIn(ME);
        ActivityController<QueryIndexActivity> start = Robolectric.buildActivity(QueryIndexActivity.class).setup();
        QueryIndexActivity index = start.get();
        // a blank word opens nothing and sends no search, here or in QueryActivity
        search(index, "  ");
        // A word of only spaces starts no screen.
        assertNull(shadowOf(index).getNextStartedActivity());
        QueryActivity query = Robolectric.buildActivity(QueryActivity.class, new Intent().putExtra("data", "隆鼻")).setup().get();
        // The screen's first search is saved for user 8; waiting for it keeps it apart from the
        // blank search below.
        waitFor(() -> mySearches() > 0);
        // A blank search here changes nothing: every QueryFragment keeps 隆鼻 as its word.
        search(query, " ");
        for (Fragment tab : query.getSupportFragmentManager().getFragments())
            if (tab instanceof QueryFragment) assertEquals("隆鼻", ((QueryFragment) tab).getQueryStr());
        // deleting the history empties it on the server and on the screen
        start.pause().resume();
        // The history grid shows the word that QueryActivity saved.
        waitFor(() -> texts(index.findViewById(R.id.recent_query_grid)).contains("隆鼻"));
        index.findViewById(R.id.query_index_delete).performClick();
        // The delete clears user 8's saved searches on the server and empties the grid.
        waitFor(() -> mySearches() == 0 && texts(index.findViewById(R.id.recent_query_grid)).isEmpty());
    }

    @Test
    public void olderDoctorAndHomeScreensShowTheServerData() {
        // HomePage1Fragment, hosted in a screen that can ask for permissions as it needs
        Doctors host = Robolectric.buildActivity(Doctors.class).setup().get();
        HomePage1Fragment page1 = HomePage1Fragment.Companion.newInstance("", "");
        // commitNow adds the fragment at once, so requireView() below already has its views.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page1).commitNow();
        RecyclerView doctors = ((PullToRefreshRecyclerView) page1.requireView().findViewById(R.id.doctors_view1)).getRefreshableView();
        waitFor(() -> doctors(doctors).containsAll(List.of("张医生", "李医生")) && texts(page1.requireView()).contains("全切双眼皮"));
        tap(doctors, doctors(doctors).indexOf("张医生"));
        // The row tap opens the doctor detail with 张医生's id, 101.
        assertEquals("101", started(host, DoctorDetailActivity.class).getStringExtra("doctor_id"));

        // IndexFragment_xiangActivity with IndexFragment_xiangqing: products and notes; a product opens its detail
        IndexFragment_xiangActivity older = Robolectric.buildActivity(IndexFragment_xiangActivity.class).setup().get();
        waitFor(() -> texts(older.getWindow().getDecorView()).containsAll(List.of("全切双眼皮", "消肿很快，医生很专业。")));
        ((RecyclerView) older.findViewById(R.id.ih_rv)).getLayoutManager().findViewByPosition(0).performClick();
        // The product row passes its data in the CommodityDetails extra.
        assertTrue(started(older, CommodityDetailsActivity.class).hasExtra("CommodityDetails"));
        // the fifth topic of the head data opens its note
        TwoActivityEntryView topics = older.findViewById(R.id.two_topic_entry_view);
        // The entry view gets its click listener only once the head data has come, so tapping
        // before then does nothing.
        waitFor(() -> topics.getOnClickListener() != null);
        topics.findViewById(R.id.two_entry_img2).performClick();
        // The second image of the topic entry opens the note with id 602.
        assertEquals("602", started(older, MBNoteDetailActivity.class).getStringExtra("data"));
    }

    /** The next screen of that class started (other intents, such as the permission requests, are passed over). */
    private static Intent started(Activity from, Class<?> screen) {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // Each poll drains the queue, so intents of other screens are dropped and later calls
            // never see them.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) { found[0] = i; return true; }
            return false;
        });
        // Never null here: waitFor returns only after a match and otherwise throws.
        return found[0];
    }

    private static void search(Activity screen, String word) {
        EditText box = screen.findViewById(R.id.query_edit_text);
        box.setText(word);
        // Imitates the keyboard's search key, which is what starts the search on both screens.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row of a list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Searches only the laid-out children, so the row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        throw new AssertionError(text + " not in " + texts(list));
    }

    private static int mySearches() {
        // Counts the searches the server has saved for user 8.
        return (int) server.records("searches").stream().filter(s -> s.getIntValue("userId") == 8).count();
    }

    private static boolean follows(String objId) {
        return server.records("follows").stream().anyMatch(f -> f.getIntValue("userId") == 8 && objId.equals(f.getString("objId")));
    }

    private static RecyclerView list(Activity screen, int pullToRefreshId) {
        return ((PullToRefreshRecyclerView) screen.findViewById(pullToRefreshId)).getRefreshableView();
    }

    /** The doctors' names an IndexDoctorsAdapter or IndexDoctorsAdapter1 holds. */
    private static List<String> doctors(RecyclerView list) {
        // An adapter that is still unset gives an empty list instead of failing.
        List<String> out = new ArrayList<>();
        RecyclerView.Adapter<?> a = list.getAdapter();
        // An IndexDoctorsAdapter1 is read through its own getItem; any other adapter is cast to
        // IndexDoctorsAdapter.
        for (int i = 0; a != null && i < a.getItemCount(); i++)
            out.add(a instanceof IndexDoctorsAdapter1 ? ((IndexDoctorsAdapter1) a).getItem(i).getNick() : ((IndexDoctorsAdapter) a).getItem(i).getNick());
        return out;
    }

    /** A tap on a list row, as the lists' RecyclerItemClickListener reads it (a press and a release on the row). */
    private static void tap(RecyclerView list, int position) {
        // Runs pending layout first, so findViewByPosition finds the row.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getLayoutManager().findViewByPosition(position);
        // The middle of the row, in the list's own coordinates, which is where the touch events
        // are sent.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The release comes 50 ms after the press at the same point, so it counts as a tap and not
        // as a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click work that the release posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
