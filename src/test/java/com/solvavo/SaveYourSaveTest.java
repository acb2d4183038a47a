/*
 * Drives the app end to end under Robolectric: a test launches the launcher activity, taps a list
 * row, starts the confirmation activity that the tap asked for, clicks a button, then hands the
 * result back to the main screen and reads the dialog that follows. The file tests build game and
 * backup folders at real absolute paths and check the copies, contents and permissions. clear
 * records each path it touches in made, and removeWhatWasMade deletes those after every test, so a
 * test calls clear before creating anything it needs removed.
 */
package com.solvavo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each action of the app through the real activities. The su shell and busybox run for real on
 * this machine, which stands in for the rooted phone: tests make the game's files and remove what
 * they made.
 */
@RunWith(RobolectricTestRunner.class)
public class SaveYourSaveTest {

	/** Name, backup folder and package of each game, in list order (save row 2i, restore 2i+1). */
	private static final String[][] GAMES = {
			{"Angry Birds", "angrybirds", "com.rovio.angrybirds"},
			{"Angry Birds Seasons", "angrybirdsseasons", "com.rovio.angrybirdsseasons"},
			{"Angry Birds Rio", "angrybirdsrio", "com.rovio.angrybirdsrio"},
			{"Angry Birds Space", "angrybirdsspace", "com.rovio.angrybirdsspace.ads"}};

	/**
	 * Roots recorded by clear and deleted after each test; JUnit 4 builds a fresh instance per
	 * test method, so the list starts empty each time.
	 */
	private final List<File> made = new ArrayList<File>();

	@Test
	public void launcherListsEveryEntry() throws Exception {
		ListView list = launch().findViewById(R.id.listviewperso);
		// Icons in row order, save then restore for each game, so icons[i] belongs to game i / 2.
		int[] icons = {R.drawable.savebirds, R.drawable.restorebirds, R.drawable.savebirdsseasons,
				R.drawable.restorebirdsseasons, R.drawable.savebirdsrio, R.drawable.restorebirdsrio,
				R.drawable.savebirdsspace, R.drawable.restorebirdsspace};
		assertEquals(8, list.getCount());
		for (int i = 0; i < 8; i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Even rows save and odd rows restore; row 5 gives 5 / 2 = 2, so "Restore Angry Birds
			// Rio".
			String verb = i % 2 == 0 ? "Save" : "Restore";
			assertEquals(verb + " " + GAMES[i / 2][0], text(row.findViewById(R.id.titre)));
			assertEquals(verb + " your save of " + GAMES[i / 2][0], text(row.findViewById(R.id.description)));
			ImageView img = row.findViewById(R.id.img);
			// Checks which drawable resource the image was built from, not the pixels.
			assertEquals(icons[i], shadowOf(img.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void warnsAtLaunchOnlyWithoutBusybox() throws Exception {
		// Removes both busybox locations so neither exists at launch, and registers their missing
		// parents for cleanup.
		File[] busybox = {clear("/system/xbin/busybox"), clear("/system/bin/busybox")};
		launch();
		assertEquals(4, ShadowToast.shownToastCount());
		assertEquals("Vous avez un soucis de busybox, installez la ou réparez ce soucis, Merci",
				ShadowToast.getTextOfLatestToast());
		for (File found : busybox) {
			// shownToastCount counts from the last reset, so each launch below is measured alone.
			ShadowToast.reset();
			found.getParentFile().mkdirs();
			found.createNewFile();
			launch();
			// Either location alone is enough to silence every launch toast.
			assertEquals(found.getPath(), 0, ShadowToast.shownToastCount());
			found.delete();
		}
	}

	@Test
	public void entryAsksItsQuestionAndNeedsBothExtras() throws Exception {
		Activity main = launch();
		// Row 2 is the Seasons save entry; the tap must start QuestionActivity for a result.
		IntentForResult asked = ask(main, 2);
		assertEquals(QuestionActivity.class.getName(), asked.intent.getComponent().getClassName());
		Activity question = start(asked.intent);
		assertEquals("save your save of angry birds seasons?", text(question.findViewById(R.id.question)));
		assertEquals("Oui", text(question.findViewById(R.id.buttonOui)));
		assertEquals("Non", text(question.findViewById(R.id.buttonNon)));

		asked = ask(main, 0);
		// With one extra missing the question reads "error?", and Oui then cancels without showing
		// a dialog.
		asked.intent.removeExtra("description");
		question = start(asked.intent);
		assertEquals("error?", text(question.findViewById(R.id.question)));
		question.findViewById(R.id.buttonOui).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(question).getResultCode());
		assertNull(handBack(main, asked, question));
	}

	@Test
	public void saveCopiesEachGameFilesToTheSdcardOnlyWithHighscores() throws Exception {
		Activity main = launch();
		for (int g = 0; g < GAMES.length; g++) {
			String files = clear("/data/data/" + GAMES[g][2]) + "/files/";
			write(files + "highscores.lua", "scores of " + GAMES[g][0]);
			write(files + "settings.lua", "settings of " + GAMES[g][0]);
			String backup = clear("/sdcard/saveangrybirds/" + GAMES[g][1]) + "/files/";
			// The save needs /sdcard present; clear above may have removed parents of the backup
			// folder.
			new File("/sdcard").mkdirs();
			assertEquals("Saved", answer(main, 2 * g, R.id.buttonOui));
			assertEquals("scores of " + GAMES[g][0], read(backup + "highscores.lua"));
			assertEquals("settings of " + GAMES[g][0], read(backup + "settings.lua"));
		}
		// Rio with no highscores and no backup: row 4 (2 * 2) must now report failure.
		new File("/data/data/com.rovio.angrybirdsrio/files/highscores.lua").delete();
		clear("/sdcard/saveangrybirds/angrybirdsrio");
		assertEquals("Not Saved, you have root or busybox problem or your sdcard isn't available",
				answer(main, 4, R.id.buttonOui));
	}

	@Test
	public void restoreCopiesEachGameFilesBackReadableByAll() throws Exception {
		Activity main = launch();
		for (int g = 0; g < GAMES.length; g++) {
			String backup = clear("/sdcard/saveangrybirds/" + GAMES[g][1]) + "/files/";
			String files = clear("/data/data/" + GAMES[g][2]) + "/files/";
			new File(files).mkdirs();
			// Mutable so Space (g == 3) can add its two purchase files.
			List<String> names = new ArrayList<String>(List.of("highscores.lua", "settings.lua"));
			if (g == 3) {
				names.addAll(List.of("eaglepurchases.lua", "episodepurchases.lua"));
			}
			for (String name : names) {
				write(backup + name, name + " of " + GAMES[g][0]);
				// Backups are owner-only, so the mode checked below shows that the restore widened
				// it.
				Files.setPosixFilePermissions(new File(backup + name).toPath(), PosixFilePermissions.fromString("rw-------"));
			}
			assertEquals("Restored", answer(main, 2 * g + 1, R.id.buttonOui));
			for (String name : names) {
				assertEquals(name + " of " + GAMES[g][0], read(files + name));
				assertEquals(files + name, "rw-rw-rw-", PosixFilePermissions.toString(
						Files.getPosixFilePermissions(new File(files + name).toPath())));
			}
		}
	}

	@Test
	public void nonCancelsAndBackShowsNothing() throws Exception {
		Activity main = launch();
		IntentForResult asked = ask(main, 1);
		Activity question = start(asked.intent);
		// Back finishes the question without a button, so handBack sees no new dialog.
		question.onBackPressed();
		assertNull(handBack(main, asked, question));
		// Non on each of the eight rows gives the same Canceled message.
		for (int row = 0; row < 8; row++) {
			assertEquals("Canceled", answer(main, row, R.id.buttonNon));
		}
	}

	/** Starts the app's launcher activity, as Android does. */
	private static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent names the activity the manifest marks as launcher.
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	private static Activity start(Intent intent) throws Exception {
		// asSubclass throws ClassCastException when the named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start and resume, so its views exist on
		// return.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps a row of the list and returns the confirmation it asked for. */
	private static IntentForResult ask(Activity main, int row) {
		// Fires the list's item click listener for that row as a tap would.
		shadowOf((ListView) main.findViewById(R.id.listviewperso)).performItemClick(row);
		// Returns the next intent started for a result and consumes it, or null when none was
		// started.
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** Taps a row, answers with a button and returns the message of the dialog that follows. */
	private static String answer(Activity main, int row, int button) throws Exception {
		IntentForResult asked = ask(main, row);
		Activity question = start(asked.intent);
		question.findViewById(button).performClick();
		return handBack(main, asked, question);
	}

	/** Hands the finished confirmation's result to the main screen; the new dialog's message, or null. */
	private static String handBack(Activity main, IntentForResult asked, Activity question) {
		// The question must have closed itself before its result is delivered.
		assertTrue(question.isFinishing());
		// The latest dialog is compared by identity before and after delivery to tell whether
		// onActivityResult showed a new one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(main).receiveResult(asked.intent, shadowOf(question).getResultCode(), shadowOf(question).getResultIntent());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == before ? null : shadowOf(dialog).getMessage().toString();
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** Deletes a path now and, after the test, it or its topmost parent that was missing. */
	private File clear(String path) throws Exception {
		File file = new File(path);
		File top = file;
		// Walks up while paths are missing; for a missing package folder under an existing
		// /data/data, top is that folder, and for an existing path top is the path itself.
		for (File p = file; p != null && !p.exists(); p = p.getParentFile()) {
			top = p;
		}
		made.add(top);
		// Deleted only after recording, since the walk above needs to see what exists.
		delete(file);
		return file;
	}

	private static void write(String path, String text) throws Exception {
		// Creates any missing parents so the write below cannot fail for lack of a folder.
		new File(path).getParentFile().mkdirs();
		Files.writeString(new File(path).toPath(), text);
	}

	private static String read(String path) throws Exception {
		return Files.readString(new File(path).toPath());
	}

	private static void delete(File file) throws Exception {
		// NOFOLLOW_LINKS lets a dangling symbolic link still count as present and be removed.
		if (Files.exists(file.toPath(), LinkOption.NOFOLLOW_LINKS)) {
			try (Stream<Path> paths = Files.walk(file.toPath())) {
				// Reverse order puts children before their parents, so each folder is empty when
				// deleted; a failed delete only returns false and is ignored.
				paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		}
	}

	@After
	public void removeWhatWasMade() throws Exception {
		// Deletes each recorded root with everything under it, including files the app under test
		// created there.
		for (File file : made) {
			delete(file);
		}
	}
}
