package com.branerix.android.eam.tablet;

import android.app.Activity;
import android.widget.ListView;

import com.branerix.android.eam.tablet.activity.ActivityViewActivity;
import com.branerix.android.eam.tablet.activity.MainActivity;
import com.branerix.android.eam.tablet.custom.SummaryListView;
import com.branerix.android.eam.tablet.fragments.BookLaborListFragment;
import com.branerix.android.eam.tablet.fragments.ScheduleLaborListViewFragment;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Labour booked on activities, by crew and in batches, its correction, the hours worked, labour schedules. */
public class LabourTest extends ActivityScreens {

    /** Book Labor on an activity; the booking (with the employee's current crew) is listed, queued and uploaded. */
    @Test
    public void bookLabour() {
        MainActivity main = loginAndSync("ADMIN", "admin123");
        ActivityViewActivity act = openActivity(main, "10002", "10");
        BookLaborListFragment labour = openPanel(act, BookLaborListFragment.class);
        Activity form = open(labour, "Book Labor");
        assertEquals("P-ADMIN", shown(form, "BOO_PERSON"));
        choose(form, "BOO_HOURS", "02", "30");
        // an end time with the hours set and no start: the start is the end less the hours
        shadowOf((android.view.View) field(form, "BOO_ENDTIME").findViewById(R.id.tvPicker)).checkedPerformClick();
        android.app.AlertDialog[] dialog = new android.app.AlertDialog[1];
        waitUntil(() -> (dialog[0] = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].isShowing(), 15000);
        java.util.List<android.widget.NumberPicker> wheels = new java.util.ArrayList<>();
        collect(dialog[0].getWindow().getDecorView(), android.widget.NumberPicker.class, wheels);
        wheels.get(0).setValue(java.util.Arrays.asList(wheels.get(0).getDisplayedValues()).indexOf("10"));
        wheels.get(1).setValue(java.util.Arrays.asList(wheels.get(1).getDisplayedValues()).indexOf("00"));
        shadowOf((android.view.View) dialog[0].getWindow().getDecorView().findViewById(R.id.btnDone)).checkedPerformClick();
        settle();
        assertEquals("07:30", shown(form, "BOO_STARTTIME"));
        save(form);

        assertEquals("CREW1", localValue("SELECT BOO_CURRENTCREW FROM R5BOOKEDHOURS WHERE BOO_EVENT = '10002' AND BOO_ACT = 10"
                + " AND BOO_PERSON = 'P-ADMIN' AND BOO_HOURS = 2.5 AND DMLTYPE = 'A'"));
        waitUntil(() -> screenText(act).contains("2.5"), 15000);
        int logStart = serverLog().length();
        upload(main, act);
        assertTrue(serverLog().substring(logStart).contains("add R5BOOKEDLABOR (AddEmployeeBookLabor) on R5BOOKEDHOURS"));
    }

    /**
     * START while a booking on a work order not on the device is open: that booking, of no
     * employee, cannot be reset, so the start is refused and no second booking is opened.
     */
    @Test
    public void startRefusedWhenOpenBookingCannotBeReset() {
        ActivityViewActivity act = openActivity(loginAndSync("ADMIN", "admin123"), "10002", "10");
        new com.branerix.android.eam.common.dal.DBManager().executeNonQuery("INSERT INTO R5FLEETBOOKLABOR (FLB_EVENT, FLB_ACT, FLB_STARTDATE, DMLTYPE) VALUES (?, ?, ?, ?)",
                new Object[] { "99999", "10", "2024-01-16 08:00:00", "N" });
        com.branerix.android.eam.tablet.fragments.ActivityPanelViewFragment panel = openPanel(act, com.branerix.android.eam.tablet.fragments.ActivityPanelViewFragment.class);
        waitUntil(() -> button(panel.getView(), "START") != null, 15000);
        shadowOf(button(panel.getView(), "START")).checkedPerformClick();
        waitUntil(() -> "The employee code associated to your User ID is not downloaded to the device. Start and Stop buttons are therefore unavailable.".equals(dialogText()), 15000);

        assertEquals("1", localValue("SELECT COUNT(*) FROM R5FLEETBOOKLABOR WHERE FLB_ENDDATE IS NULL"));
    }

    /** A booking of no hours is refused. */
    @Test
    public void zeroHoursAreRefused() {
        ActivityViewActivity act = openActivity(loginAndSync("TECH1", "tech123"), "10002", "10");
        Activity form = open(openPanel(act, BookLaborListFragment.class), "Book Labor");
        choose(form, "BOO_HOURS", "00", "00");
        tapSave(form);

        assertEquals("Hours Worked cannot be zero; enter another value.", dialogText());
        assertFalse(form.isFinishing());
        assertTrue(local("SELECT 1 FROM R5QUEUE").fieldValues.isEmpty());
    }

    /** Times that enclose another booking of the employee that day (9002, 08:00 to 10:15) are refused. */
    @Test
    public void bookingAroundAnotherIsRefused() {
        ActivityViewActivity act = openActivity(loginAndSync("TECH1", "tech123"), "10002", "10");
        Activity form = open(openPanel(act, BookLaborListFragment.class), "Book Labor");
        choose(form, "BOO_STARTTIME", "07", "00");
        choose(form, "BOO_HOURS", "04", "00");
        tapSave(form);

        assertTrue(dialogText(), dialogText().endsWith("Overlap of actual labor time entries is not permitted."));
        assertFalse(form.isFinishing());
        assertTrue(local("SELECT 1 FROM R5QUEUE").fieldValues.isEmpty());
    }

    /** Book Labor by Crew books the hours for every employee of the crew that day. */
    @Test
    public void bookLabourForCrew() {
        ActivityViewActivity act = openActivity(loginAndSync("ADMIN", "admin123"), "10002", "10");
        Activity form = open(openPanel(act, BookLaborListFragment.class), "Book Labor by Crew");
        pick(form, "BOO_CREW", "CREW1");
        assertEquals("P-ADMIN;P-TECH1", shown(form, "BOO_PERSON"));
        choose(form, "BOO_HOURS", "01", "00");
        save(form);

        assertEquals("2", localValue("SELECT COUNT(*) FROM R5BOOKEDHOURS WHERE BOO_EVENT = '10002' AND BOO_CREW = 'CREW1' AND BOO_HOURS = 1"
                + " AND BOO_PERSON IN ('P-ADMIN', 'P-TECH1')"));
        assertEquals("2", localValue("SELECT COUNT(*) FROM R5QUEUE WHERE QUE_TABLENAME = 'R5BOOKEDLABOR'"));
    }

    /** Create Correction on a booking books the hours taken back, referring to it. */
    @Test
    public void correctBookedLabour() {
        ActivityViewActivity act = openActivity(loginAndSync("ADMIN", "admin123"), "10001", "10");
        BookLaborListFragment labour = openPanel(act, BookLaborListFragment.class);
        Activity form = open(labour, "Create Correction");
        assertEquals("P-TECH1", shown(form, "BOO_PERSON"));
        choose(form, "BOO_HOURS", "-00", "30");
        save(form);

        assertEquals("-0.5", localValue("SELECT BOO_HOURS FROM R5BOOKEDHOURS WHERE BOO_CORRECTION_REF = '9001' AND BOO_CORRECTION = '+'"));
        assertEquals("A", localValue("SELECT QUE_DMLFLAG FROM R5QUEUE WHERE QUE_TABLENAME = 'R5CORRECTION'"));
    }

    /** A group without the right to correct booked hours gets no correction screen. */
    @Test
    public void technicianMayNotCorrect() {
        ActivityViewActivity act = openActivity(loginAndSync("TECH1", "tech123"), "10001", "10");
        tap(openPanel(act, BookLaborListFragment.class).getView(), "Create Correction");

        assertEquals("You are not authorized to correct booked hours entries.", dialogText());
        assertEquals(null, shadowOf(act).getNextStartedActivity());
    }

    /** Batch Book Labor from the menu: a booking on any work order activity is listed and queued. */
    @Test
    public void batchBookLabour() {
        MainActivity main = loginAndSync("TECH1", "tech123");
        main.openExecuteNavItem(16, 0);
        Activity batch = nextStartedActivity(main);
        waitUntil(() -> screenText(batch).contains("Jan 16, 2024"), 15000);
        batch.onOptionsItemSelected(new RoboMenuItem(R.id.opchlist_add));
        Activity form = form(nextStartedActivity(batch));
        pick(form, "BOO_WO_ACT", "10003");
        choose(form, "BOO_HOURS", "03", "15");
        save(form);
        returnTo(batch, form);

        assertEquals("3.25", localValue("SELECT BOO_HOURS FROM R5BOOKEDHOURS WHERE BOO_EVENT = '10003' AND BOO_ACT = 10 AND BOO_PERSON = 'P-TECH1'"));
        assertEquals("A", localValue("SELECT QUE_DMLFLAG FROM R5QUEUE WHERE QUE_TABLENAME = 'R5BOOKEDLABOR' AND QUE_TABLEKEY LIKE '%BOO_EVENT=10003%'"));
        waitUntil(() -> screenText(batch).contains("10003"), 15000);
    }

    /** Hours Worked from the menu shows the hours the user booked today and their total. */
    @Test
    public void hoursWorked() {
        MainActivity main = loginAndSync("TECH1", "tech123");
        main.openExecuteNavItem(5, 0);
        Activity hours = nextStartedActivity(main);
        ListView rows = ((SummaryListView) hours.findViewById(R.id.summarylistview)).lvActivityList;
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 15000);

        HashMap<?, ?> row = (HashMap<?, ?>) rows.getAdapter().getItem(0);
        assertEquals("10001", row.get("Work Order"));
        assertEquals("20", row.get("Activity"));
        assertEquals("Normal hours", row.get("Type of Hours"));
        assertEquals("08:00", row.get("Start Time"));
        assertTrue(screenText(hours).contains("2.25"));
        assertFalse(screenText(hours).contains("No Records"));
    }

    /** Schedule Labor on an activity; the schedule is listed and queued. */
    @Test
    public void scheduleLabour() {
        ActivityViewActivity act = openActivity(loginAndSync("ADMIN", "admin123"), "10002", "10");
        Activity form = open(openPanel(act, ScheduleLaborListViewFragment.class), "Schedule Labor");
        assertEquals("ELEC", shown(form, "ACS_TRADE"));
        enter(form, "ACS_HOURS", "4");
        enter(form, "ACS_COMMENT", "Bring the vibration meter");
        tapSave(form);
        // Today is past the activity's dates; the user goes on.
        assertEquals("Scheduled Date falls outside of the scheduled date range for this activity. Continue?", dialogText());
        confirm();
        closed(form);

        assertEquals("4", localValue("SELECT ACS_HOURS FROM R5ACTSCHEDULES WHERE ACS_EVENT = '10002' AND ACS_ACTIVITY = 10"));
        assertEquals("A", localValue("SELECT QUE_DMLFLAG FROM R5QUEUE WHERE QUE_TABLENAME = 'R5ACTSCHEDULES'"));
        waitUntil(() -> screenText(act).contains("Bring the vibration meter"), 15000);
    }
}
