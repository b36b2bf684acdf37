package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.branerix.android.eam.common.dal.DBManager;
import com.branerix.android.eam.common.model.R5ACTIVITIES;
import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.activity.ActivityViewActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.ScrollPanelsViewActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderViewActivity;
import com.branerix.android.eam.tablet.custom.HorizontalListView;
import com.branerix.android.eam.tablet.custom.PullToRefreshListView;
import com.branerix.android.eam.tablet.custom.listview_custom;
import com.branerix.android.eam.tablet.fragments.ActivityListPanelViewFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The steps of the activity jobs as a user takes them: a work order from the list, a panel from
 * the footer of a record screen, an activity from the activities panel, buttons, and the fields of
 * a record form (typed, picked from a lookup, turned on a wheel picker).
 */
public abstract class ActivityScreens extends AppTest {

    /** Drawer item 2 (Work Order), then the work order's row in the list. */
    protected static WorkOrderViewActivity openWorkOrder(MainActivity main, String code) {
        main.openExecuteNavItem(2, 0);
        Activity list = nextStartedActivity(main);
        listview_custom lv = ((PullToRefreshListView) list.findViewById(R.id.lvWOList)).getRefreshableView();
        waitUntil(() -> lv.gridData != null && rowOf(lv.gridData, "EVT_CODE", code) >= 0, 15000);
        // The first list row is the pull-to-refresh header.
        lv.performItemClick(lv, rowOf(lv.gridData, "EVT_CODE", code) + 1, 0);
        return (WorkOrderViewActivity) nextStartedActivity(list);
    }

    /** The work order's activity: its activities panel, then the activity's row. */
    protected static ActivityViewActivity openActivity(MainActivity main, String workOrder, String act) {
        WorkOrderViewActivity wo = openWorkOrder(main, workOrder);
        return openActivity(wo, openPanel(wo, ActivityListPanelViewFragment.class), act);
    }

    /** Taps the activity's row in the activities panel of a work order. */
    protected static ActivityViewActivity openActivity(WorkOrderViewActivity wo, ActivityListPanelViewFragment panel, String act) {
        ListView lv = find(panel.getView(), ListView.class);
        waitUntil(() -> lv.getAdapter() != null && rowOfActivity(lv, act) >= 0, 15000);
        int row = rowOfActivity(lv, act);
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
        return (ActivityViewActivity) nextStartedActivity(wo);
    }

    private static int rowOfActivity(ListView lv, String act) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (act.equals(((R5ACTIVITIES) lv.getAdapter().getItem(i)).ACT_ACT)) {
                return i;
            }
        }
        return -1;
    }

    /** The first row whose field holds the value, or -1. */
    protected static int rowOf(GridData grid, String field, String value) {
        for (int i = 0; i < grid.fieldValues.size(); i++) {
            if (value.equals(grid.getFieldAsString(field, i))) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the panel's icon in the footer of a record screen and waits for the panel's view. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T openPanel(ScrollPanelsViewActivity screen, Class<T> panelClass) {
        HorizontalListView footer = (HorizontalListView) screen.findViewById(R.id.footer_icon_scrollview);
        waitUntil(() -> panelIndex(footer, panelClass) >= 0, 15000);
        int index = panelIndex(footer, panelClass);
        footer.performItemClick(footer.getAdapter().getView(index, null, footer), index, index);
        Fragment[] panel = new Fragment[1];
        waitUntil(() -> {
            for (Fragment f : screen.getFragmentManager().getFragments()) {
                if (f.getClass() == panelClass && f.getView() != null) {
                    panel[0] = f;
                    return true;
                }
            }
            return false;
        }, 15000);
        return (T) panel[0];
    }

    /** The footer position of the panel, or -1 while the screen does not show it. */
    protected static int panelIndex(HorizontalListView footer, Class<?> panelClass) {
        ListAdapter adapter = footer.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, footer);
            if (panelClass.getSimpleName().equals(row.findViewById(R.id.panelItem).getContentDescription())) {
                return i;
            }
        }
        return -1;
    }

    /** The first view of the type in the tree, depth first. */
    protected static <V extends View> V find(View root, Class<V> type) {
        List<V> all = new ArrayList<>();
        collect(root, type, all);
        return all.isEmpty() ? null : all.get(0);
    }

    protected static <V extends View> void collect(View root, Class<V> type, List<V> out) {
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                collect(((ViewGroup) root).getChildAt(i), type, out);
            }
        }
    }

    /** The shown button with the text, or null. */
    protected static Button button(View root, String text) {
        List<Button> buttons = new ArrayList<>();
        collect(root, Button.class, buttons);
        for (Button b : buttons) {
            if (b.isShown() && text.equals(b.getText().toString())) {
                return b;
            }
        }
        return null;
    }

    /** Taps the button showing the text, once it shows. */
    protected static void tap(View root, String text) {
        waitUntil(() -> button(root, text) != null, 15000);
        button(root, text).performClick();
    }

    /** Taps the button in a panel and builds the form (or screen) it opens. */
    protected static Activity open(Fragment panel, String button) {
        tap(panel.getView(), button);
        return form(nextStartedActivity(panel.getActivity()));
    }

    /** Waits until a form has drawn its fields and taken its data. */
    protected static Activity form(Activity form) {
        waitUntil(() -> Utility.currentActivity == form && form.findViewById(R.id.llWORecordView) != null
                && ((ViewGroup) form.findViewById(R.id.llWORecordView)).getChildCount() > 0, 15000);
        settle();
        return form;
    }

    /** Lets the replies of the local database (on their own threads) arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > end, 10000);
    }

    /** The field of a record form: the view tagged with the field's id. */
    protected static View field(Activity form, String field) {
        View root = form.getWindow().getDecorView();
        waitUntil(() -> root.findViewWithTag(field) != null, 15000);
        return root.findViewWithTag(field);
    }

    /** Types into a field of a record form. */
    protected static void enter(Activity form, String field, String text) {
        View view = field(form, field);
        EditText edit = view instanceof EditText ? (EditText) view : find(view, EditText.class);
        edit.setText(text);
    }

    /** The error a record form shows on a field, or null. */
    protected static String fieldError(Activity form, String field) {
        View view = field(form, field);
        EditText edit = view instanceof EditText ? (EditText) view : find(view, EditText.class);
        return edit.getError() == null ? null : edit.getError().toString();
    }

    /** The text a field of a record form shows. */
    protected static String shown(Activity form, String field) {
        View view = field(form, field);
        android.widget.TextView text = view instanceof android.widget.TextView ? (android.widget.TextView) view
                : find(view, android.widget.TextView.class);
        return text.getText().toString();
    }

    /** Opens the lookup of a form's field and taps the row whose first column is code. */
    protected static void pick(Activity form, String field, String code) {
        field(form, field).findViewById(R.id.btnImageButton).performClick();
        ListView lv = lookupList();
        waitUntil(() -> lookupRow(lv, code) >= 0, 15000);
        int row = lookupRow(lv, code);
        lv.performItemClick(null, row, row);
        settle();
    }

    /** Opens the lookup of a form's field, searches it for the text and taps the row whose first column is code. */
    protected static void search(Activity form, String field, String text, String code) {
        field(form, field).findViewById(R.id.btnImageButton).performClick();
        ListView lv = lookupList();
        ((android.widget.SearchView) lookupPopup().getContentView().findViewById(R.id.svSearch)).setQuery(text, true);
        waitUntil(() -> lookupRow(lv, code) >= 0, 15000);
        int row = lookupRow(lv, code);
        lv.performItemClick(null, row, row);
        settle();
    }

    /** The lookup that shows. */
    protected static PopupWindow lookupPopup() {
        PopupWindow[] popup = new PopupWindow[1];
        waitUntil(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null
                && popup[0].isShowing(), 15000);
        return popup[0];
    }

    /** The list of the lookup that shows. */
    protected static ListView lookupList() {
        return (ListView) lookupPopup().getContentView().findViewById(R.id.lvlovlist);
    }

    protected static int lookupRow(ListView lv, String code) {
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getItemAtPosition(i);
            if (item instanceof String[] && code.equals(((String[]) item)[0])) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the wheel picker of a form's field, turns its wheels to the values and taps Done. */
    protected static void choose(Activity form, String field, String... values) {
        field(form, field).findViewById(R.id.tvPicker).performClick();
        AlertDialog[] dialog = new AlertDialog[1];
        waitUntil(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].isShowing(), 15000);
        View content = dialog[0].getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(content, NumberPicker.class, wheels);
        for (int i = 0; i < values.length; i++) {
            wheels.get(i).setValue(Arrays.asList(wheels.get(i).getDisplayedValues()).indexOf(values[i]));
        }
        content.findViewById(R.id.btnDone).performClick();
        settle();
    }

    /** Taps Save on a form and waits until it closes. */
    protected static void save(Activity form) {
        tapSave(form);
        closed(form);
    }

    protected static void tapSave(Activity form) {
        form.findViewById(R.id.ibSave).performClick();
        settle();
    }

    /** Waits until a form has closed. */
    protected static void closed(Activity form) {
        waitUntil(form::isFinishing, 15000);
        settle();
    }

    /** The system hands the result of a closed form back to the screen that opened it for one. */
    protected static void returnTo(Activity caller, Activity form) {
        shadowOf(caller).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        settle();
    }

    /** Answers the question that shows with its first (Yes, OK) button. */
    protected static void confirm() {
        AlertDialog[] dialog = new AlertDialog[1];
        waitUntil(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].isShowing(), 15000);
        dialog[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Back on the main screen (the screens above it closed), Settings, Sync Data, Upload Only: waits
     * until the queue has gone up.
     */
    protected void upload(MainActivity main, Activity... open) {
        for (Activity screen : open) {
            screen.finish();
        }
        backToMain();
        settings(main, "Sync Data", "Upload Only");
        waitUntil(() -> local("SELECT 1 FROM R5QUEUE").fieldValues.isEmpty() && main.mProgress == null, 30000);
    }

    /** Rows of a query on the local database. */
    protected static GridData local(String sql) {
        return new DBManager().getData(sql);
    }

    /** The first column of the first row of a query on the local database, or null. */
    protected static String localValue(String sql) {
        GridData rows = local(sql);
        return rows.fieldValues.isEmpty() ? null : rows.fieldValues.get(0)[0];
    }
}
