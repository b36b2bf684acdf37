package com.branerix.android.eam.tablet;

import android.app.Activity;

import com.branerix.android.eam.common.struct.GridData;
import com.branerix.android.eam.tablet.activity.ActivityViewActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.activity.WorkOrderViewActivity;
import com.branerix.android.eam.tablet.fragments.ActivityListPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.ActivityPanelViewFragment;
import com.branerix.android.eam.tablet.fragments.PMCommentsPanelFragment;
import com.branerix.android.eam.tablet.fragments.TaskInstructionsPanelFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A work order's activities, their task instructions and PM comments, deferred work, the timer. */
public class ActivityTest extends ActivityScreens {

    /** The activities panel lists the work order's activities; an activity shows its task instructions and PM comments. */
    @Test
    public void listActivitiesAndReadInstructions() {
        WorkOrderViewActivity wo = openWorkOrder(loginAndSync("TECH1", "tech123"), "10002");
        ActivityListPanelViewFragment list = openPanel(wo, ActivityListPanelViewFragment.class);
        waitUntil(() -> screenText(wo).contains("Inspect motor per checklist"), 15000);

        ActivityViewActivity act = openActivity(wo, list, "10");
        assertTrue(act.getTitle().toString().endsWith("Activity # 10"));
        openPanel(act, TaskInstructionsPanelFragment.class);
        waitUntil(() -> screenText(act).contains("Measure bearing temperature with the IR gun at both ends."), 15000);
        openPanel(act, PMCommentsPanelFragment.class);
        waitUntil(() -> screenText(act).contains("Last month the drive end ran warm; compare with that reading."), 15000);
    }

    /** Add Activity on the activities panel; the new activity is stored, queued and listed. */
    @Test
    public void addActivity() {
        WorkOrderViewActivity wo = openWorkOrder(loginAndSync("ADMIN", "admin123"), "10002");
        ActivityListPanelViewFragment list = openPanel(wo, ActivityListPanelViewFragment.class);
        Activity form = open(list, "Add Activity");
        assertEquals("20", shown(form, "ACT_ACT"));
        pick(form, "ACT_TRADE", "MECH");
        enter(form, "ACT_EST", "2");
        enter(form, "ACT_NOTE", "Check coupling alignment");
        save(form);
        returnTo(wo, form);

        assertEquals("MECH", localValue("SELECT ACT_TRADE FROM R5ACTIVITIES WHERE ACT_EVENT = '10002' AND ACT_ACT = 20 AND DMLTYPE = 'A'"));
        assertEquals("A", localValue("SELECT QUE_DMLFLAG FROM R5QUEUE WHERE QUE_TABLENAME = 'R5ACTIVITIES' AND QUE_TABLEKEY LIKE 'ACT_EVENT=10002^ACT_ACT=20%'"));
        waitUntil(() -> screenText(wo).contains("Check coupling alignment"), 15000);
    }

    /** Edit on the activity's panel; the change shows on the activity and waits in the queue; uploaded with the condition as found. */
    @Test
    public void editActivity() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        ActivityViewActivity act = openActivity(main, "10002", "10");
        ActivityPanelViewFragment panel = openPanel(act, ActivityPanelViewFragment.class);
        Activity form = open(panel, "Edit");
        enter(form, "ACT_NOTE", "Inspect motor, also check the terminal box");
        enter(form, "ACT_EST", "1.5");
        save(form);

        assertEquals("M", localValue("SELECT DMLTYPE FROM R5ACTIVITIES WHERE ACT_EVENT = '10002' AND ACT_ACT = 10 AND ACT_EST = 1.5"));
        assertEquals("M", localValue("SELECT QUE_DMLFLAG FROM R5QUEUE WHERE QUE_TABLENAME = 'R5ACTIVITIES'"));
        waitUntil(() -> screenText(act).contains("1.5"), 15000);

        // the condition as found picked on the panel (Worn, serviceable) is stored, and uploaded with the edit
        waitUntil(() -> ChecklistTest.conditionAsFound(act.getWindow().getDecorView()) != null, 10000);
        ChecklistTest.conditionAsFound(act.getWindow().getDecorView()).setSelection(2);
        waitUntil(() -> "WORN".equals(localValue("SELECT ACT_CONDITION_AS_FOUND FROM R5ACTIVITIES WHERE ACT_EVENT = '10002' AND ACT_ACT = 10")), 10000);
        upload(main, act);
        GridData server = InventoryTest.serverGrid("WCACTJ", "ACT_EVENT", "10002");
        assertEquals("1.5", server.getFieldAsString("ACT_EST", 0));
        assertEquals("WORN", server.getFieldAsString("ACT_CONDITION_AS_FOUND", 0));
    }

    /** More estimated hours than the people required can work in a day are refused. */
    @Test
    public void estimatedHoursBeyondADayAreRefused() {
        WorkOrderViewActivity wo = openWorkOrder(loginAndSync("ADMIN", "admin123"), "10002");
        Activity form = open(openPanel(wo, ActivityListPanelViewFragment.class), "Add Activity");
        pick(form, "ACT_TRADE", "MECH");
        enter(form, "ACT_EST", "30");
        tapSave(form);

        assertFalse(form.isFinishing());
        assertEquals("Estimated Hours exceed available hours. People Required are available 24 hours per day for the duration of the activity.",
                fieldError(form, "ACT_EST"));
        assertTrue(local("SELECT 1 FROM R5QUEUE").fieldValues.isEmpty());

        // ending a day later, the same person has 48 hours: the 30 are taken
        shadowOf((android.view.View) field(form, "ACT_END").findViewById(R.id.tvdtDate)).checkedPerformClick();
        android.app.AlertDialog picker = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        android.widget.DatePicker day = picker.findViewById(R.id.datePicker);
        java.util.Calendar next = new java.util.GregorianCalendar(day.getYear(), day.getMonth(), day.getDayOfMonth() + 1);
        day.updateDate(next.get(java.util.Calendar.YEAR), next.get(java.util.Calendar.MONTH), next.get(java.util.Calendar.DAY_OF_MONTH));
        shadowOf((android.view.View) picker.findViewById(R.id.btnSetDateTime)).checkedPerformClick();
        settle();
        shadowOf((android.view.View) form.findViewById(R.id.ibSave)).checkedPerformClick();
        closed(form);
        assertEquals("30", localValue("SELECT ACT_EST FROM R5ACTIVITIES WHERE ACT_EVENT = '10002' AND ACT_ACT = 20"));
    }

    /** Deferred Maintenance on the activities panel adds the equipment's deferred work as an activity. */
    @Test
    public void addDeferredMaintenance() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        WorkOrderViewActivity wo = openWorkOrder(main, "10001");
        ActivityListPanelViewFragment list = openPanel(wo, ActivityListPanelViewFragment.class);
        tap(list.getView(), "Deferred Maintenance");
        Activity deferred = nextStartedActivity(wo);
        waitUntil(() -> screenText(deferred).contains("Replace coupling insert"), 15000);
        tap(deferred.getWindow().getDecorView(), "Select All");
        tap(deferred.getWindow().getDecorView(), "Submit");
        closed(deferred);

        assertEquals("Replace coupling insert", localValue("SELECT ACT_NOTE FROM R5ACTIVITIES WHERE ACT_EVENT = '10001' AND ACT_ACT = 30"));
        assertEquals("A", localValue("SELECT DFA_RSTATUS FROM R5DEFERREDACT WHERE DFA_CODE = 'DF-1' AND DFA_WO = '10001'"));
        assertEquals("A", localValue("SELECT QUE_DMLFLAG FROM R5QUEUE WHERE QUE_TABLENAME = 'R5DEFERREDACT'"));
        // an estimate of 2 days from the work order's start, and a rollback row for the transaction log
        assertEquals("2", localValue("SELECT ACT_DURATION FROM R5ACTIVITIES WHERE ACT_EVENT = '10001' AND ACT_ACT = 30"));
        // both selected jobs: each its own activity (30, 40), queue entry and rollback row
        assertEquals("Realign pump and motor shafts", localValue("SELECT ACT_NOTE FROM R5ACTIVITIES WHERE ACT_EVENT = '10001' AND ACT_ACT = 40"));
        assertEquals("A", localValue("SELECT DFA_RSTATUS FROM R5DEFERREDACT WHERE DFA_CODE = 'DF-2' AND DFA_WO = '10001'"));
        assertEquals("2", localValue("SELECT COUNT(DISTINCT QUE_ID) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5DEFERREDACT'"));
        assertEquals("2", localValue("SELECT COUNT(DISTINCT RBK_QUEID) FROM R5ROLLBACKDATA WHERE RBK_TABLENAME = 'R5DEFERREDACT'"));

        // uploaded: on the server the deferred work is assigned and is the work order's activities 30 and 40
        upload(main, wo);
        assertEquals("A", InventoryTest.serverGrid("WCDFAC_IPAD", "DFA_CODE", "DF-1").getFieldAsString("DFA_RSTATUS", 0));
        assertEquals("40", InventoryTest.serverGrid("WCDFAC_IPAD", "DFA_CODE", "DF-2").getFieldAsString("DFA_ACT", 0));
        GridData activity = InventoryTest.serverGrid("WCACTJ", "ACT_EVENT", "10001");
        assertTrue(activity.fieldValues.stream().anyMatch(r -> java.util.Arrays.asList(r).contains("Replace coupling insert")));
        assertTrue(activity.fieldValues.stream().anyMatch(r -> java.util.Arrays.asList(r).contains("Realign pump and motor shafts")));
    }

    /**
     * START runs the activity's timer, RESET drops it; STOP opens Book Labor filled with the
     * times it ran, and booking the hours ends the timer.
     */
    @Test
    public void startResetAndStopTheTimer() {
        ActivityViewActivity act = openActivity(loginAndSync("ADMIN", "admin123"), "10002", "10");
        ActivityPanelViewFragment panel = openPanel(act, ActivityPanelViewFragment.class);
        tap(panel.getView(), "START");
        waitUntil(() -> button(panel.getView(), "STOP") != null, 15000);
        assertEquals("1", localValue("SELECT COUNT(*) FROM R5FLEETBOOKLABOR WHERE FLB_EVENT = '10002' AND FLB_PERSON = 'P-ADMIN' AND FLB_ENDDATE IS NULL"));
        tap(panel.getView(), "RESET");
        waitUntil(() -> button(panel.getView(), "START") != null, 15000);
        assertEquals("0", localValue("SELECT COUNT(*) FROM R5FLEETBOOKLABOR"));

        tap(panel.getView(), "START");
        tap(panel.getView(), "STOP");
        Activity form = form(nextStartedActivity(act));
        assertTrue(shown(form, "BOO_STARTTIME").matches("\\d\\d:\\d\\d") && shown(form, "BOO_ENDTIME").matches("\\d\\d:\\d\\d"));
        // the half hour booked starts at midnight of the Date Worked: booked on from the stop (the org's clock),
        // after 23:30 it would end tomorrow, which the app refuses ("The Date Worked cannot be later than today")
        choose(form, "BOO_STARTTIME", "00", "00");
        choose(form, "BOO_HOURS", "00", "30");
        save(form);

        assertEquals("0.5", localValue("SELECT BOO_HOURS FROM R5BOOKEDHOURS WHERE BOO_EVENT = '10002' AND BOO_PERSON = 'P-ADMIN' AND DMLTYPE = 'A'"));
        assertEquals("0", localValue("SELECT COUNT(*) FROM R5FLEETBOOKLABOR WHERE FLB_ENDDATE IS NULL"));
        waitUntil(() -> button(panel.getView(), "START") != null, 15000);

        // a timer stopped 29 min 45 s after it started, in a minute 59: half an hour, ending on the hour
        java.util.HashMap<String, String> stopped = new java.util.HashMap<>();
        stopped.put("startdate", "2024-01-16 10:30:00");
        stopped.put("enddate", "2024-01-16 10:59:45");
        stopped.put("stopActivitySelected", "true");
        Activity late = form(org.robolectric.Robolectric.buildActivity(form.getClass(),
                new android.content.Intent(form.getIntent()).putExtra("stopActData", stopped)).setup().get());
        assertEquals("00:30", shown(late, "BOO_HOURS"));
        assertEquals("11:00", shown(late, "BOO_ENDTIME"));
    }
}
