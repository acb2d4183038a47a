/*
 * Lists save and restore actions for four game data folders, asks for confirmation in a second
 * screen, then runs the chosen action through a root shell. onCreate builds the list rows from
 * string maps. A click passes the row's title and description to QuestionActivity and waits for
 * its result code. onActivityResult maps that code to one action. Saves copy a game's files folder
 * under /sdcard/saveangrybirds; restores copy selected .lua files back and reset their owner and
 * mode. Each action ends in a single Result dialog, and the os field holds the stdin of the latest
 * su shell.
 */
package com.solvavo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Angry_Birds_Save_your_Save extends Activity {
	/**
	 * Stream to the stdin of the su process started by the current action; every save or restore
	 * case replaces it before writing its commands.
	 */
	DataOutputStream os = null;
	private int Su;
	private String TAG;
	private ListView maListViewPerso;
	/**
	 * Request code passed to startActivityForResult; onActivityResult acts only when the returned
	 * request code equals it.
	 */
	private static final int CODE_DE_MON_ACTIVITE=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// Looks for busybox in the two usual binary folders, because every save and restore runs
		// cp through it; the warning appears only when both are absent.
		boolean exist = new File("/system/xbin/busybox").exists();
		if(!exist){
		boolean exist2 = new File("/system/bin/busybox").exists();

		if (!exist2){
		Context context = getApplicationContext();
		CharSequence text = "Vous avez un soucis de busybox, installez la ou réparez ce soucis, Merci";
		int duration = Toast.LENGTH_LONG;

		// The same long toast is queued four times, so the warning stays on screen for four toast
		// durations in a row; the list is still built and usable afterwards.
		Toast.makeText(context, text, duration).show();
		Toast.makeText(context, text, duration).show();
		Toast.makeText(context, text, duration).show();
		Toast.makeText(context, text, duration).show();
		}
		}
		
		maListViewPerso = findViewById(R.id.listviewperso);
		// One map per row. Its keys must match the from array given to SimpleAdapter below, and
		// each titre value must match a title string in QuestionActivity exactly, or no result
		// code is set there.
		ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("titre", "Save Angry Birds");
		map.put("description", "Save your save of Angry Birds");
		// The image resource id is stored as a string; SimpleAdapter turns such a string back into
		// a resource id when it binds an ImageView.
		map.put("img", String.valueOf(R.drawable.savebirds));
		listItem.add(map);

		// A fresh map for every row, since the list keeps a reference to each map and reusing one
		// would make all rows show the last values.
		map = new HashMap<String, String>();
		map.put("titre", "Restore Angry Birds");
		map.put("description", "Restore your save of Angry Birds");
		map.put("img", String.valueOf(R.drawable.restorebirds));
		listItem.add(map);

		map = new HashMap<String, String>();
		map.put("titre", "Save Angry Birds Seasons");
		map.put("description", "Save your save of Angry Birds Seasons");
		map.put("img", String.valueOf(R.drawable.savebirdsseasons));
		listItem.add(map);

		map = new HashMap<String, String>();
		map.put("titre", "Restore Angry Birds Seasons");
		map.put("description", "Restore your save of Angry Birds Seasons");
		map.put("img", String.valueOf(R.drawable.restorebirdsseasons));
		listItem.add(map);

		map = new HashMap<String, String>();
		map.put("titre", "Save Angry Birds Rio");
		map.put("description", "Save your save of Angry Birds Rio");
		map.put("img", String.valueOf(R.drawable.savebirdsrio));
		listItem.add(map);

		map = new HashMap<String, String>();
		map.put("titre", "Restore Angry Birds Rio");
		map.put("description", "Restore your save of Angry Birds Rio");
		map.put("img", String.valueOf(R.drawable.restorebirdsrio));
		listItem.add(map);
		
		map = new HashMap<String, String>();
		map.put("titre", "Save Angry Birds Space");
		map.put("description", "Save your save of Angry Birds Space");
		map.put("img", String.valueOf(R.drawable.savebirdsspace));
		listItem.add(map);

		map = new HashMap<String, String>();
		map.put("titre", "Restore Angry Birds Space");
		map.put("description", "Restore your save of Angry Birds Space");
		map.put("img", String.valueOf(R.drawable.restorebirdsspace));
		listItem.add(map);

		// Binds img, titre and description by position to the three views in each affichageitem
		// row.
		SimpleAdapter adapter = new SimpleAdapter (this.getBaseContext(),listItem, R.layout.affichageitem,
				new String[] {"img", "titre", "description"}, new int[] {R.id.img, R.id.titre, R.id.description});

		maListViewPerso.setAdapter(adapter);
		maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// getItemAtPosition returns the map built above for that row, so its titre is the
				// exact string that QuestionActivity compares against.
				HashMap<String, String> map = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);
				Bundle objetbunble  = new Bundle();
				objetbunble.putString("titre", map.get("titre"));
				objetbunble.putString("description", map.get("description"));
				Intent intent = new Intent(Angry_Birds_Save_your_Save.this, QuestionActivity.class);
				intent.putExtras(objetbunble); 
				// The answer comes back through onActivityResult, with this request code and the
				// chosen number as result code.
				startActivityForResult(intent, CODE_DE_MON_ACTIVITE);  

			}
		});
	}



	/**
	 * Called on the main thread, so the interface waits until each su shell exits. A result of 0,
	 * the platform's RESULT_CANCELED as when the user presses Back, matches no case below and
	 * shows no dialog.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each save case assigns this in both its try and its catch, so it is always set before
		// the file check reads it.
		boolean saved; 
		Process process = null;
		 AlertDialog.Builder adb = new AlertDialog.Builder(Angry_Birds_Save_your_Save.this);
	     adb.setTitle("Result");
		switch (requestCode) {  
		case CODE_DE_MON_ACTIVITE:  
			// The button only dismisses the dialog; it is set once here and reused by whichever
			// branch shows the dialog.
			adb.setPositiveButton("Ok", null);
		// 1-8: confirmed save/restore, 11-14: cancelled
		switch(resultCode) {
		case 1:
			try {     	   
				// One su shell per action. Commands go to its stdin, each ending in a newline, and
				// the shell runs them in order. Any exception, such as a missing su binary, is
				// swallowed, and a save then counts as not saved.
				process =  Runtime.getRuntime().exec("su");             
				os = new DataOutputStream(process.getOutputStream());
				// mkdir fails harmlessly when the folder already exists, and the shell goes on to
				// the next line.
				os.writeBytes("mkdir /sdcard/saveangrybirds\n");
				os.flush();
				os.writeBytes("mkdir /sdcard/saveangrybirds/angrybirds\n");
				os.flush();
				// Since the target folder exists, cp -a copies the whole files directory into it,
				// so the backup lands in a files subfolder, the place the check below looks,
				// keeping modes, owners and times.
				os.writeBytes("busybox cp -a /data/data/com.rovio.angrybirds/files/ /sdcard/saveangrybirds/angrybirds/\n");
				os.flush();
				// "exit" ends the shell with the code of its last command, the copy. Without it
				// waitFor() would never return, because the shell keeps reading stdin.
				os.writeBytes("exit\n");
				os.flush();
				saved = process.waitFor() == 0;
			}catch(Exception e) {           	   
				saved = false;
			}finally {
				// Runs on success and failure alike, ending the su process.
				if (process != null) process.destroy();
			}
			// Saved only if the copy succeeded and highscores.lua is in the backup, so a copy
			// left by an earlier save doesn't hide a failed one.
			saved = saved && new File("/sdcard/saveangrybirds/angrybirds/files/highscores.lua").exists();
			if(saved){
			adb.setMessage("Saved");
			adb.show();
			}
			else {
			adb.setMessage("Not Saved, you have root or busybox problem or your sdcard isn't available");
		    adb.show();	
			}
	     break;
		// Restores only highscores.lua and settings.lua from the backup, not the whole folder.
		// Copying comes first and chown and chmod follow, because cp -a carries over the owner and
		// mode the files have in the backup.
		case 2: 
			try {     	   
				process =  Runtime.getRuntime().exec("su");             
				os = new DataOutputStream(process.getOutputStream());
				os.writeBytes("busybox cp -a /sdcard/saveangrybirds/angrybirds/files/highscores.lua /data/data/com.rovio.angrybirds/files/\n");
				os.flush();
				os.writeBytes("busybox cp -a /sdcard/saveangrybirds/angrybirds/files/settings.lua /data/data/com.rovio.angrybirds/files/\n");
				os.flush();
				// Hands both files to the user and group named in the command, replacing the owner
				// that cp -a kept from the backup.
				os.writeBytes("chown app_97.app_97 /data/data/com.rovio.angrybirds/files/highscores.lua\n");
				os.flush();
				os.writeBytes("chown app_97.app_97 /data/data/com.rovio.angrybirds/files/settings.lua\n");
				os.flush();
				// Mode 666 lets every user read and write the two restored files.
				os.writeBytes("chmod 666 /data/data/com.rovio.angrybirds/files/highscores.lua\n");
				os.flush();
				os.writeBytes("chmod 666 /data/data/com.rovio.angrybirds/files/settings.lua\n");
				os.flush();
				os.writeBytes("exit\n");
				os.flush();
				// Waits for the shell to finish so the files are in place before the dialog
				// appears.
				process.waitFor();
			}catch(Exception e) {           	   
			}finally {
				if (process != null) process.destroy();
			}
			adb.setMessage("Restored");
			adb.show();
			break;
		// Same steps as case 1, with the second game's package folder and backup folder.
		case 3: 
			try {     	   
				process =  Runtime.getRuntime().exec("su");             
				os = new DataOutputStream(process.getOutputStream());
				os.writeBytes("mkdir /sdcard/saveangrybirds\n");
				os.flush();
				os.writeBytes("mkdir /sdcard/saveangrybirds/angrybirdsseasons\n");
				os.flush();
				os.writeBytes("busybox cp -a /data/data/com.rovio.angrybirdsseasons/files/ /sdcard/saveangrybirds/angrybirdsseasons/\n");
				os.flush();
				os.writeBytes("exit\n");
				os.flush();
				saved = process.waitFor() == 0;
			}catch(Exception e) {           	   
				saved = false;
			}finally {
				if (process != null) process.destroy();
			}
			// As in case 1, the backup's highscores.lua must exist for the save to count.
			saved = saved && new File("/sdcard/saveangrybirds/angrybirdsseasons/files/highscores.lua").exists();
			if(saved){
			adb.setMessage("Saved");
			adb.show();
			}
			else {
			adb.setMessage("Not Saved, you have root or busybox problem or your sdcard isn't available");
		    adb.show();	
			}
		break;
		// Mirrors case 2 for the second game; only the folders and the owner name in chown differ.
		case 4: 
			try {     	   
				process =  Runtime.getRuntime().exec("su");             
				os = new DataOutputStream(process.getOutputStream());
				os.writeBytes("busybox cp -a /sdcard/saveangrybirds/angrybirdsseasons/files/highscores.lua /data/data/com.rovio.angrybirdsseasons/files/\n");
				os.flush();
				os.writeBytes("busybox cp -a /sdcard/saveangrybirds/angrybirdsseasons/files/settings.lua /data/data/com.rovio.angrybirdsseasons/files/\n");
				os.flush();
				os.writeBytes("chown app_96.app_96 /data/data/com.rovio.angrybirdsseasons/files/highscores.lua\n");
				os.flush();
				os.writeBytes("chown app_96.app_96 /data/data/com.rovio.angrybirdsseasons/files/settings.lua\n");
				os.flush();
				os.writeBytes("chmod 666 /data/data/com.rovio.angrybirdsseasons/files/highscores.lua\n");
				os.flush();
				os.writeBytes("chmod 666 /data/data/com.rovio.angrybirdsseasons/files/settings.lua\n");
				os.flush();
				os.writeBytes("exit\n");
				os.flush();
				process.waitFor();
			}catch(Exception e) {           	   
			}finally {
				if (process != null) process.destroy();
			}
			adb.setMessage("Restored");
			adb.show();
		break;
		// Same steps as case 1 for the third game's folders.
		case 5: 
			try {     	   
				process =  Runtime.getRuntime().exec("su");             
				os = new DataOutputStream(process.getOutputStream());
				os.writeBytes("mkdir /sdcard/saveangrybirds\n");
				os.flush();
				os.writeBytes("mkdir /sdcard/saveangrybirds/angrybirdsrio\n");
				os.flush();
				os.writeBytes("busybox cp -a /data/data/com.rovio.angrybirdsrio/files/ /sdcard/saveangrybirds/angrybirdsrio/\n");
				os.flush();
				os.writeBytes("exit\n");
				os.flush();
				saved = process.waitFor() == 0;
			}catch(Exception e) {           	   
				saved = false;
			}finally {
				if (process != null) process.destroy();
			}
			saved = saved && new File("/sdcard/saveangrybirds/angrybirdsrio/files/highscores.lua").exists();
			if(saved){
			adb.setMessage("Saved");
			adb.show();
			}
			else {
			adb.setMessage("Not Saved, you have root or busybox problem or your sdcard isn't available");
		    adb.show();	
			}
		break;
		// Mirrors case 2 for the third game, with its own owner name in chown.
		case 6: 
			try {     	   
				process =  Runtime.getRuntime().exec("su");             
				os = new DataOutputStream(process.getOutputStream());
				os.writeBytes("busybox cp -a /sdcard/saveangrybirds/angrybirdsrio/files/highscores.lua /data/data/com.rovio.angrybirdsrio/files/\n");
				os.flush();
				os.writeBytes("busybox cp -a /sdcard/saveangrybirds/angrybirdsrio/files/settings.lua /data/data/com.rovio.angrybirdsrio/files/\n");
				os.flush();
				os.writeBytes("chown app_148.app_148 /data/data/com.rovio.angrybirdsrio/files/highscores.lua\n");
				os.flush();
				os.writeBytes("chown app_148.app_148 /data/data/com.rovio.angrybirdsrio/files/settings.lua\n");
				os.flush();
				os.writeBytes("chmod 666 /data/data/com.rovio.angrybirdsrio/files/highscores.lua\n");
				os.flush();
				os.writeBytes("chmod 666 /data/data/com.rovio.angrybirdsrio/files/settings.lua\n");
				os.flush();
				os.writeBytes("exit\n");
				os.flush();
				process.waitFor();
			}catch(Exception e) {           	   
			}finally {
				if (process != null) process.destroy();
			}
			adb.setMessage("Restored");
			adb.show();
		break;
		// Same as case 1, but the source package folder ends in .ads while the backup folder name
		// has no suffix; the check below uses the backup name.
		case 7: 
			try {     	   
				process =  Runtime.getRuntime().exec("su");             
				os = new DataOutputStream(process.getOutputStream());
				os.writeBytes("mkdir /sdcard/saveangrybirds\n");
				os.flush();
				os.writeBytes("mkdir /sdcard/saveangrybirds/angrybirdsspace\n");
				os.flush();
				os.writeBytes("busybox cp -a /data/data/com.rovio.angrybirdsspace.ads/files/ /sdcard/saveangrybirds/angrybirdsspace/\n");
				os.flush();
				os.writeBytes("exit\n");
				os.flush();
				saved = process.waitFor() == 0;
			}catch(Exception e) {           	   
				saved = false;
			}finally {
				if (process != null) process.destroy();
			}
			saved = saved && new File("/sdcard/saveangrybirds/angrybirdsspace/files/highscores.lua").exists();
			if(saved){
			adb.setMessage("Saved");
			adb.show();
			}
			else {
			adb.setMessage("Not Saved, you have root or busybox problem or your sdcard isn't available");
		    adb.show();	
			}
        break;
		// Restores four files, the two from case 2 plus eaglepurchases.lua and
		// episodepurchases.lua; all are copied first, then given the owner, then set to mode 666.
		case 8: 
			try {     	   
				process =  Runtime.getRuntime().exec("su");             
				os = new DataOutputStream(process.getOutputStream());
				os.writeBytes("busybox cp -a /sdcard/saveangrybirds/angrybirdsspace/files/highscores.lua /data/data/com.rovio.angrybirdsspace.ads/files/\n");
				os.flush();
				os.writeBytes("busybox cp -a /sdcard/saveangrybirds/angrybirdsspace/files/settings.lua /data/data/com.rovio.angrybirdsspace.ads/files/\n");
				os.flush();
				os.writeBytes("busybox cp -a /sdcard/saveangrybirds/angrybirdsspace/files/eaglepurchases.lua /data/data/com.rovio.angrybirdsspace.ads/files/\n");
				os.flush();
				os.writeBytes("busybox cp -a /sdcard/saveangrybirds/angrybirdsspace/files/episodepurchases.lua /data/data/com.rovio.angrybirdsspace.ads/files/\n");
				os.flush();
				os.writeBytes("chown app_142.app_142 /data/data/com.rovio.angrybirdsspace.ads/files/highscores.lua\n");
				os.flush();
				os.writeBytes("chown app_142.app_142 /data/data/com.rovio.angrybirdsspace.ads/files/settings.lua\n");
				os.flush();
				os.writeBytes("chown app_142.app_142 /data/data/com.rovio.angrybirdsspace.ads/files/eaglepurchases.lua\n");
				os.flush();
				os.writeBytes("chown app_142.app_142 /data/data/com.rovio.angrybirdsspace.ads/files/episodepurchases.lua\n");
				os.flush();
				os.writeBytes("chmod 666 /data/data/com.rovio.angrybirdsspace.ads/files/highscores.lua\n");
				os.flush();
				os.writeBytes("chmod 666 /data/data/com.rovio.angrybirdsspace.ads/files/settings.lua\n");
				os.flush();
				os.writeBytes("chmod 666 /data/data/com.rovio.angrybirdsspace.ads/files/eaglepurchases.lua\n");
				os.flush();
				os.writeBytes("chmod 666 /data/data/com.rovio.angrybirdsspace.ads/files/episodepurchases.lua\n");
				os.flush();
				os.writeBytes("exit\n");
				os.flush();
				process.waitFor();
			}catch(Exception e) {           	   
			}finally {
				if (process != null) process.destroy();
			}
			adb.setMessage("Restored");
			adb.show();
			break;
		// Codes 11 to 14 come from the No button in QuestionActivity; each shows the same Canceled
		// dialog and starts no shell.
		case 11: 
			adb.setMessage("Canceled");
            adb.show();
			break;
		case 12: 
			adb.setMessage("Canceled");
	        adb.show(); 
			break;
		case 13: 
			adb.setMessage("Canceled");
	        adb.show(); 
			break;
		case 14: 
			adb.setMessage("Canceled");
	        adb.show(); 
			break;
		};
	
		}} 
	
	private boolean Run(String string) {
		return false;
	}



	private void canRead(String string) {

	}	
}
