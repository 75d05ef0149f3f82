/*
 * Drives the Modes tab of MainActivity and the Mode_Edit screen reached from it, then checks the
 * system settings, Wi-Fi state and radio buttons that a confirmed mode leaves behind. Each test
 * sets the write-settings app-op before MainActivity is built, opens tab 1, taps a row and
 * confirms the dialog. To edit, a test stops the same MainActivity controller, works in Mode_Edit,
 * then restarts MainActivity. Saved modes live in PreferenceStore as a name list under
 * "custom_mode_main" plus one seven-value list stored under each name.
 */
package com.belnevio.batterysaver.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnevio.batterysaver.MainActivity;
import com.belnevio.batterysaver.util.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import samsung.com.mobilenice.batterysaver.R;

/**
 * The Modes tab as MainActivity shows it, and Mode_Edit from the "Add mode" cell and the rows' edit images.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class ModesTest {

    /**
     * Kept as a controller so the helpers can pause, stop and restart MainActivity around
     * Mode_Edit.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void prolongAppliesItsSettingsWithTheWriteGrant() throws Exception {
        RecyclerView rows = openModesTab(true);
        WifiManager wifi = (WifiManager) main.get().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi starts on, so the mode switching it off can be seen.
        wifi.setWifiEnabled(true);

        // With the grant, row 0 is expected to set manual brightness 12, a 15000 ms timeout, no
        // haptic feedback and Wi-Fi off. Its radio must end up checked and row 3's unchecked.
        tap(rows, 0);
        pressPositive();

        ContentResolver settings = main.get().getContentResolver();
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(12, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(0, Settings.System.getInt(settings, Settings.System.HAPTIC_FEEDBACK_ENABLED));
        assertFalse(wifi.isWifiEnabled());
        assertTrue(radio(rows, 0).isChecked());
        assertFalse(radio(rows, 3).isChecked());
    }

    @Test
    public void withoutTheGrantTheRowLeadsToTheWriteSettingsPage() {
        RecyclerView rows = openModesTab(false);

        // Without the grant, confirming a row must open the write-settings page for this package
        // instead of changing any setting.
        tap(rows, 2);
        pressPositive();

        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, next.getAction());
        assertEquals("package:" + main.get().getPackageName(), next.getDataString());
    }

    @Test
    public void aModeAddedInModeEditShowsAsARowAndAppliesItsValues() throws Exception {
        RecyclerView rows = openModesTab(true);
        Mode_Edit edit = openAddMode();
        ((EditText) edit.findViewById(R.id.edit_mode_edittxt)).setText("Trip");
        // The brightness dialog is confirmed unchanged, timeout item 1 is picked and the first
        // switch is toggled. The test expects these to apply as brightness 76, a 30000 ms timeout
        // and Wi-Fi on.
        edit.findViewById(R.id.edit_mode_brightLay).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.edit_mode_timeoutLay).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        edit.findViewById(R.id.mode_edit_switch1).performClick();
        edit.findViewById(R.id.edit_mode_fix_btn).performClick();
        assertTrue(edit.isFinishing());

        backToMain();
        // Four built-in rows plus the new one, which lands at position 4.
        assertEquals(5, rows.getAdapter().getItemCount());
        assertEquals("Trip", ((TextView) row(rows, 4).findViewById(R.id.mode_icon_Text)).getText());
        tap(rows, 4);
        pressPositive();

        ContentResolver settings = main.get().getContentResolver();
        assertEquals(76, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, Settings.System.getInt(settings, Settings.System.SCREEN_OFF_TIMEOUT));
        assertTrue(((WifiManager) main.get().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
        assertTrue(radio(rows, 4).isChecked());
    }

    @Test
    public void myModeEditedToMinutesAppliesThemInMilliseconds() throws Exception {
        RecyclerView rows = openModesTab(true);
        row(rows, 3).findViewById(R.id.mode_editImg).performClick();
        Mode_Edit edit = startNext(Mode_Edit.class);
        // Row 3 opens with its name field locked, so only its values can change.
        assertFalse(edit.findViewById(R.id.edit_mode_edittxt).isEnabled());
        edit.findViewById(R.id.edit_mode_timeoutLay).performClick();
        // Timeout item 4 reads "10 mins" in the dialog message and must be written as 10 × 60 ×
        // 1000 = 600000 ms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        edit.findViewById(R.id.edit_mode_fix_btn).performClick();

        backToMain();
        tap(rows, 3);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("Screen Timeout:10 mins"));
        pressPositive();

        assertEquals(600000, Settings.System.getInt(main.get().getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void autoBrightnessChosenForASavedModeIsApplied() throws Exception {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        // A saved "Night" mode written straight to the store: first the name list, then seven
        // values under that name. It shows as row 4, after the built-ins, with an edit image.
        store.putStringList("custom_mode_main", new ArrayList<>(Arrays.asList("Night")));
        store.putStringList("Night", new ArrayList<>(Arrays.asList("30", "15", "off", "off", "off", "off", "off")));
        RecyclerView rows = openModesTab(true);
        View editImage = row(rows, 4).findViewById(R.id.mode_editImg);
        assertTrue(editImage.isShown());
        editImage.performClick();
        Mode_Edit edit = startNext(Mode_Edit.class);
        edit.findViewById(R.id.edit_mode_brightLay).performClick();
        android.app.AlertDialog brightness = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) ((ViewGroup) shadowOf(brightness).getView()).getChildAt(1)).getChildAt(1).performClick();
        brightness.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Auto", ((TextView) edit.findViewById(R.id.edit_mode_brighttxt)).getText().toString());
        edit.findViewById(R.id.edit_mode_fix_btn).performClick();

        backToMain();
        tap(rows, 4);
        pressPositive();

        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(
                main.get().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
    }

    @Test
    public void anEmptyNameIsRefused() {
        openModesTab(true);
        Mode_Edit edit = openAddMode();

        edit.findViewById(R.id.edit_mode_fix_btn).performClick();

        assertEquals("Mode name is empty", ((EditText) edit.findViewById(R.id.edit_mode_edittxt)).getError());
        assertFalse(edit.isFinishing());
        // Nothing may be saved, so the name list stays empty.
        assertEquals(0, new PreferenceStore(edit).getStringList("custom_mode_main").size());
    }

    @Test
    public void aTakenNameWarnsAndKeepsThatModesValues() {
        openModesTab(true);
        PreferenceStore store = new PreferenceStore(main.get());
        store.putStringList("custom_mode_main", new ArrayList<>(Arrays.asList("Trip")));
        store.putStringList("Trip", new ArrayList<>(Arrays.asList("50", "30", "on", "on", "on", "on", "on")));
        Mode_Edit edit = openAddMode();

        ((EditText) edit.findViewById(R.id.edit_mode_edittxt)).setText("Trip");
        edit.findViewById(R.id.edit_mode_fix_btn).performClick();

        // The clash is reported by a toast, and both the name list and Trip's stored values stay
        // exactly as written.
        assertEquals("Trip: Already Exist", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Trip"), store.getStringList("custom_mode_main"));
        assertEquals(Arrays.asList("50", "30", "on", "on", "on", "on", "on"), store.getStringList("Trip"));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aSavedModeRenamedInModeEditKeepsItsRowWithTheNewValues() throws Exception {
        PreferenceStore store = new PreferenceStore(RuntimeEnvironment.getApplication());
        store.putStringList("custom_mode_main", new ArrayList<>(Arrays.asList("Night")));
        store.putStringList("Night", new ArrayList<>(Arrays.asList("30", "15", "off", "off", "off", "off", "off")));
        RecyclerView rows = openModesTab(true);
        row(rows, 4).findViewById(R.id.mode_editImg).performClick();
        Mode_Edit edit = startNext(Mode_Edit.class);
        ((EditText) edit.findViewById(R.id.edit_mode_edittxt)).setText("Late");
        edit.findViewById(R.id.edit_mode_timeoutLay).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        edit.findViewById(R.id.edit_mode_fix_btn).performClick();

        backToMain();
        assertEquals("Late", ((TextView) row(rows, 4).findViewById(R.id.mode_icon_Text)).getText());
        tap(rows, 4);
        pressPositive();

        assertEquals(30000, Settings.System.getInt(main.get().getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT));
    }

    @Test
    public void aModeAppliesOnAPhoneWithoutBluetooth() {
        // Without a Bluetooth adapter, confirming a mode must still apply it and check its radio.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        RecyclerView rows = openModesTab(true);

        tap(rows, 0);
        pressPositive();

        assertTrue(radio(rows, 0).isChecked());
    }

    private RecyclerView openModesTab(boolean writeGrant) {
        Context app = RuntimeEnvironment.getApplication();
        // The app-op decides whether the app may write system settings: MODE_ALLOWED with the
        // grant, MODE_ERRORED without it.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                writeGrant ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) main.get().findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 is Modes, and idling lets the tab bind its rows before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get().findViewById(R.id.mode_rv);
    }

    private Mode_Edit openAddMode() {
        RecyclerView grid = main.get().findViewById(R.id.main_grid);
        // Grid position 5 is the Add mode cell.
        grid.findViewHolderForAdapterPosition(5).itemView.performClick();
        return startNext(Mode_Edit.class);
    }

    /**
     * Checks the class of the next started activity, stops MainActivity as if it were covered, and
     * builds the new activity from that same intent.
     */
    private <T extends android.app.Activity> T startNext(Class<T> type) {
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        main.pause().stop();
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private void backToMain() {
        // Restarts and resumes the stopped MainActivity, as on returning from Mode_Edit, then
        // idles so pending updates reach the rows.
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position that is not bound. The h1600dp
     * qualifier on the class gives a screen tall enough to keep every row laid out.
     */
    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static RadioButton radio(RecyclerView rows, int position) {
        return row(rows, position).findViewById(R.id.mode_radiobutton);
    }

    private static void tap(RecyclerView rows, int position) {
        row(rows, position).performClick();
    }

    /**
     * Confirms whichever dialog opened last, then idles so its effects land before the assertions.
     */
    private static void pressPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
