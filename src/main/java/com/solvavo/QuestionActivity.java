/*
 * Asks the user to confirm one action and reports the answer as a numeric result code to the
 * activity that started it. onCreate reads the title and description extras, shows the description
 * as a question, and wires both buttons to one listener. That listener picks a code from the title
 * string, sets it as the result and finishes; the caller's onActivityResult turns the code into a
 * save, a restore or a Canceled dialog.
 */
package com.solvavo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class   QuestionActivity extends Activity {

	private String titre;
	private String description;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affichagequestionactivity);

        TextView textView=findViewById(R.id.question);
         Button buttonOui=findViewById(R.id.buttonOui);
         Button buttonNon=findViewById(R.id.buttonNon);
       	
		 Bundle objetbunble  = getIntent().getExtras();
		 // Without both extras the title becomes Error, which matches no branch below, so either
		 // button finishes with no code set and the caller receives 0.
		 if (objetbunble!=null && objetbunble.containsKey("titre") && objetbunble.containsKey("description")) {
			 titre = getIntent().getStringExtra("titre");
			 description = getIntent().getStringExtra("description");
		 }
		 else {
		titre="Error";
		description="Error";
		 }
	     // A description such as Save your save X is shown as save your save x?.
	     description=description.toLowerCase();
		textView.setText(description+"?");
		

		View.OnClickListener onClickLister = new View.OnClickListener() {

			public void onClick(View v) {

				switch (v.getId()){

				case R.id.buttonOui:

					// Yes maps the eight titles to 1 through 8 in list order: odd codes save and
					// even codes restore.
					if(titre.equals("Save Angry Birds")){
						setResult(1);
					}
					else if (titre.equals("Restore Angry Birds")) {
						setResult(2);
					}
					else if (titre.equals("Save Angry Birds Seasons")){
						setResult(3);
					}
                    else if (titre.equals("Restore Angry Birds Seasons")) {
                    	setResult(4);
					}
                    else if (titre.equals("Save Angry Birds Rio")){
						setResult(5);
					}
                    else if (titre.equals("Restore Angry Birds Rio")) {
                    	setResult(6);
					}
                    else if (titre.equals("Save Angry Birds Space")){
						setResult(7);
					}
                    else if (titre.equals("Restore Angry Birds Space")) {
                    	setResult(8);
					}

					// Fin de votre activité
					QuestionActivity.this.finish();
					break;

				case R.id.buttonNon:
					// No gives 11, 12 and 13 for the first three titles and 14 for every later
					// one; the caller shows Canceled for all of these.
					if(titre.equals("Save Angry Birds")){
						setResult(11);
					}
					else if (titre.equals("Restore Angry Birds")) {
						setResult(12);
					}
					else if (titre.equals("Save Angry Birds Seasons")){
						setResult(13);
					}
                    else if (titre.equals("Restore Angry Birds Seasons")) {
                    	setResult(14);
					}
                    else if (titre.equals("Save Angry Birds Rio")){
						setResult(14);
					}
                    else if (titre.equals("Restore Angry Birds Rio")) {
                    	setResult(14);
					}
                    else if (titre.equals("Save Angry Birds Space")){
						setResult(14);
					}
                    else if (titre.equals("Restore Angry Birds Space")) {
                    	setResult(14);
					}
					// Fin de votre activité
					QuestionActivity.this.finish();
					break;
				}
			}

		};


		buttonOui.setOnClickListener(onClickLister);
		buttonNon.setOnClickListener(onClickLister);
	}
}
