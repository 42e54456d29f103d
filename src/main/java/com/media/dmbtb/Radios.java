/*
 * Shows a list of audio and PDF entries read from an XML feed, streams the chosen entry, and can
 * download an entry and then play or open the local copy, with an interstitial ad shown after some
 * actions. On creation the activity starts a background parse of the feed, gives the rows to the
 * adapter, and then works out for each row whether a local file already exists. A tap on a row
 * copies its sound URL, title and description into fields and streams that URL on another
 * background task; the play and pause buttons act on that same player. A finished download plays
 * the local mp3 or opens the PDF and reloads the feed so the row labels change. The fields
 * radioSource, radioName and mediaPlayer are shared by these tasks and listeners, so each one acts
 * on whichever entry was chosen last.
 */
package com.media.dmbtb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Radios extends Activity implements View.OnClickListener {
	OutputStream output;
	LazyAdapter adapter;
	ListView list;
	ProgressBar pb;
	private boolean Running = true;
	String xmlSource;
	/**
	 * Holds the feed address that menuPrincipalLog sets and XmlParseTask reads on its background
	 * thread.
	 */
	private String URL = "";
	private MediaPlayer mediaPlayer;
	Runnable runnable;
	String etat = null;
	private Handler handler;
	String sdCardPath = null;
	private ProgressDialog pDialog;
	private Button btnContact;

	private int number;
	String radioSource, radioName, radioDescription;

	// progress dialog type (0 - for Horizontal progress bar)
	public static final int progress_bar_type = 0;

	/**
	 * Two rows per list position, shared with the adapter: row 0 is the entry title and row 1 is
	 * the label "Lire" when a local file exists or "Telecharger" when it does not.
	 */
	String[][] val;

	static final String KEY_SONG = "item"; // parent node
	static final String KEY_TITLE = "title";
	static final String KEY_ARTIST = "description";
	static final String KEY_SOUND_URL = "sound_url";
	static final String KEY_THUMB_URL = "thumb_url";

	private ImageView email_button;
	private ImageView pause_button;
	private ImageView play_button;
	private ImageView share_button;
	/**
	 * True after playback starts and false after a pause; onBackPressed reads it to decide whether
	 * to stop and release the player.
	 */
	public Boolean radioBanguiWax = false;
	private InterstitialAd interstitial;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ses_melodies_lecteur);

		number = 0;

		list = (ListView) findViewById(R.id.list);

		pb = (ProgressBar) findViewById(R.id.progressBar1);

		// The value "vide" marks that no entry is chosen yet, so the play and pause buttons show a
		// toast instead of touching a player that was never created.
		radioSource="vide";

		menuPrincipalLog();






		play_button = (ImageView) findViewById(R.id.play_btn);
		pause_button = (ImageView) findViewById(R.id.pause_btn);
		email_button = (ImageView) findViewById(R.id.next_btn);
		share_button = (ImageView) findViewById(R.id.previous_btn);

		play_button.setOnClickListener(this);
		pause_button.setOnClickListener(this);
		email_button.setOnClickListener(this);
		share_button.setOnClickListener(this);

		// Show AdMob pub now
		showPubNow();
	}
	/**
	 * Builds one interstitial and starts loading it once, when the activity is created;
	 * displayInterstitial later shows it only if loading has finished by then.
	 */
	private void showPubNow(){
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();
		// Create the interstitial.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Load ad request Async
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
			}
		});
	}

	public void displayInterstitial() {
		// Before the ad has loaded this does nothing, so early clicks show no ad and do not wait
		// for one.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.play_btn:
				// Rejects both the unchosen state and PDF entries, because only a streamed audio
				// source has a prepared player to start or pause.
				if (radioSource.contains("pdf") || radioSource.equals("vide")) {
					Toast.makeText(getApplicationContext(), "Selectionner un fichier MP3.", Toast.LENGTH_LONG).show();
				} else {
					mediaPlayer.start();
					radioBanguiWax = true;
					displayInterstitial();
				}
				break;

			case R.id.pause_btn:
				if (radioSource.contains("pdf") || radioSource.equals("vide")) {
					Toast.makeText(getApplicationContext(), "Selectionner un fichier MP3.", Toast.LENGTH_LONG).show();
				} else {
					mediaPlayer.pause();
					radioBanguiWax = false;
					displayInterstitial();
				}
				break;

			// The button wired to the email_button field opens a chooser with a mail to the fixed
			// address; the message/rfc822 type limits the offered apps to mail handlers.
			case R.id.next_btn:
				String[] to = {"contact@mail.example"};

				String subject = "Votre object";

				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

				emailIntent.putExtra(Intent.EXTRA_TEXT, "Effacer ce texte et ecrire votre message ici");
				emailIntent.setType("message/rfc822");
				startActivity(Intent.createChooser(emailIntent, "Email"));
				break;

			// The button wired to the share_button field shows an about dialog whose positive
			// button leads to shareKo and whose negative button just closes it.
			case R.id.previous_btn:

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(Radios.this);

				// Setting Dialog Title
				alertDialog.setTitle("A Propos...");

				// Setting Dialog Message
				alertDialog.setMessage("Merci de partager l'application Xassida24 pour participer a la vulgarisation des oeuvres de Cheikh Ahmadou Bamba.");

				// Setting Icon to Dialog
				alertDialog.setIcon(R.mipmap.ic_launcher);

				// Setting Positive "Yes" Btn
				alertDialog.setPositiveButton("PARTAGER", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						shareKo();

					}
				});

				// Setting Negative "NO" Btn
				alertDialog.setNegativeButton("MERCI", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				// Showing Alert Dialog
				alertDialog.show();

				break;

		}
	}

	/**
	 * Builds a plain-text share intent, then asks the package manager which activities accept it.
	 */
	public void shareKo() {

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		String shareBody = "Telecharger l'application des chanteurs de xassaides de Cheikh Ahmadou Bamba.";
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Xassida24");
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		boolean facebookAppFound = false;
		List<ResolveInfo> matches = getPackageManager().queryIntentActivities(sharingIntent, 0);
		for (ResolveInfo info : matches) {
			// The first activity whose package name starts with the Facebook app prefix gets the
			// intent to itself, so no chooser appears.
			if (info.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana")) {
				sharingIntent.setPackage(info.activityInfo.packageName);
				facebookAppFound = true;
				break;
			}
		}
		// If no such app is installed, the send intent is dropped and replaced by a view intent
		// that opens the web sharer page for the store link in a browser.
		if (!facebookAppFound) {
			String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + "https://play.google.com/store/apps/details?id=com.media.dmbtb";
			sharingIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

		}

		startActivity(sharingIntent);


	}

	public boolean isNetworkAvailable() {
		ConnectivityManager con_manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net_info = con_manager.getActiveNetworkInfo();

		// A null active network means there is no connection at all; a non-null one is not checked
		// further for being connected.
		return (net_info != null);
	}

	/**
	 * Sets the feed address, starts the parse when a network exists, and installs the row click
	 * handler; it runs from onCreate and again after each finished download to rebuild the list.
	 */
	private void menuPrincipalLog() {

		xmlSource = "http://feeds.example/xml/radio.xml";
		URL = xmlSource;

		// With the fixed address above this test always passes, since it contains ".xml".
		if (!URL.contains(".xml")) {
			Toast.makeText(getApplicationContext(), "Telecharger la nouvelle version pour voir ce contenu.", Toast.LENGTH_LONG).show();

			finish();
		}

		list.bringToFront();
		list.requestFocus();

		// With no network only a toast appears, the list stays empty and the progress bar stays
		// visible.
		if (isNetworkAvailable()) {
			new XmlParseTask().execute();
		} else {
			Toast.makeText(this, "Internet Connection Required!", Toast.LENGTH_SHORT).show();
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				HashMap<String, String> item = (HashMap<String, String>) parent.getItemAtPosition(position);

				// These fields are read later by the streaming, download and PDF code, so they
				// must be set before Commence starts.
				radioSource = item.get(KEY_SOUND_URL); // Son
				radioName = item.get(KEY_TITLE); // Titre
				radioDescription = item.get(KEY_ARTIST); // artist

				new Commence().execute();


			}
		});

	}

	/**
	 * Fetches and parses the feed off the main thread, then fills the list on the main thread.
	 */
	private class XmlParseTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		ProgressDialog progress = new ProgressDialog(Radios.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... arg0) {

			ArrayList<HashMap<String, String>> menuItems = null;
			try {
				menuItems = new ArrayList<HashMap<String, String>>();

				XMLParser parser = new XMLParser();
				String xml = parser.getXmlFromUrl(URL); // getting XML from URL
				Document doc = parser.getDomElement(xml); // getting DOM element
				// Each item element becomes one map with the same four keys the adapter and the
				// click handler read.
				NodeList nl = doc.getElementsByTagName(KEY_SONG);
				// looping through all item nodes <item>
				for (int i = 0; i < nl.getLength(); i++) {
					// creating new HashMap

					HashMap<String, String> map = new HashMap<String, String>();
					Element e = (Element) nl.item(i);
					// adding each child node to HashMap key => value
					map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
					map.put(KEY_ARTIST, parser.getValue(e, KEY_ARTIST));
					map.put(KEY_SOUND_URL, parser.getValue(e, KEY_SOUND_URL));
					map.put(KEY_THUMB_URL, parser.getValue(e, KEY_THUMB_URL));
					// adding HashList to ArrayList
					menuItems.add(map);
				}
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				// Any failure makes the whole result null rather than a partial list, so
				// onPostExecute leaves the list untouched.
				menuItems = null;
			}
			return menuItems;
		}

		@SuppressWarnings("deprecation")
		protected void onPostExecute(ArrayList<HashMap<String, String>> menuItems) {

			progress.dismiss();

			if (menuItems != null) {
				adapter = new LazyAdapter(Radios.this, menuItems);
				list.setAdapter(adapter);
				pb.setVisibility(View.GONE);
				// The labels are computed only after the adapter is set, because test reads the
				// rows and the count through the list and writes into adapter.val.
				test();
			}


			super.onPostExecute(menuItems);
		}

	}
	/**
	 * Releases any earlier player first so only one player exists, then creates, sets up and
	 * prepares a new one for radioSource; prepare blocks until the source is ready, which is why
	 * the streaming tasks call this from doInBackground.
	 */
	public void taalalRadioBi(){
		if (mediaPlayer !=null){
			mediaPlayer.release();
		}
		mediaPlayer = null;
		// Modifier le radioSource du media player
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// Errors from setting the source or preparing are only printed; the method still goes on
		// to start the player.
		try {
			mediaPlayer.setDataSource(radioSource);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			mediaPlayer.prepare();

		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}

		mediaPlayer.start();
		radioBanguiWax = true;
	}
	/**
	 * Streams the chosen row: the loading dialog is created when the task object is built on the
	 * main thread and closed in onPostExecute.
	 */
	private class Commence extends AsyncTask<Void, Void, Void> {

		final ProgressDialog pDlg = ProgressDialog.show(Radios.this, "", "chargement...");
		/**
		 * Set only by an exception that escapes taalalRadioBi, not by the ones it catches and
		 * prints itself.
		 */
		boolean echec = false;

		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {

			// The dialog still closes when the stream fails to load; the failure is then told.
			try {
				taalalRadioBi();

			} catch (Exception e1) {
				echec = true;
			}

			return null;
		}

		protected void onPostExecute(Void result) {
			pDlg.dismiss();
			if (echec) {
				Toast.makeText(getApplicationContext(), "Impossible de lire ce fichier.", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Offers download or playback of the current entry; the playback button streams the entry when
	 * its URL contains ".mp3" and otherwise opens the local PDF.
	 */
	private void verif() {

		final AlertDialog alert = new AlertDialog.Builder(this).create();

		alert.setMessage("Cliquez sur telecharger pour enregistrer le fichier sur votre appareil ou lire pour ecouter le fichier. ");

		alert.setButton2("Telecharger", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				telecharger();

			}
		});

		alert.setButton3("Lire", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (radioSource.contains(".mp3")) {

					alert.dismiss();
					Toast.makeText(getApplicationContext(), "Patienter pendant le chargement du fichier a lire...", Toast.LENGTH_LONG).show();
					new TambaliL().execute();
				} else {
					openPdf();
				}

			}
		});

		alert.setIcon(android.R.drawable.ic_dialog_alert);
		alert.show();

	}

	/**
	 * Streams the current entry in the background like Commence, but shows no dialog and ignores
	 * any failure.
	 */
	private class TambaliL extends AsyncTask<Void, Void, Void> {

		protected void onPreExecute() {

		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				taalalRadioBi();

			} catch (Exception e1) {

			}

			return null;
		}

		protected void onPostExecute(Void result) {

		}
	}

	private void telecharger() {

		new DownloadFileFromURL().execute(radioSource);
	}

	/**
	 * Resolves both paths to canonical form and accepts the file only if it lies strictly inside
	 * the folder; for example the name "a.mp3" in "/sdcard/Xassida24/mp3/" passes, while
	 * "../a.mp3" resolves outside it and throws IOException.
	 */
	private File fileInFolder(String folder, String name) throws IOException {
		File base = new File(folder).getCanonicalFile();
		File file = new File(base, name).getCanonicalFile();
		// Adding the separator keeps a sibling folder such as "mp3x" from matching the folder's
		// path as a prefix.
		if (!file.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Invalid file name: " + name);
		}
		return file;
	}

	/**
	 * Showing Dialog
	 */
	@Override
	@SuppressWarnings("deprecation")
	protected Dialog onCreateDialog(int id) {
		// Only id 0 builds a dialog: a horizontal bar with maximum 100, matching the percentages
		// that the download task publishes; pDialog must be built here before onProgressUpdate
		// uses it.
		switch (id) {
			case progress_bar_type: // we set this to 0
				pDialog = new ProgressDialog(this);
				pDialog.setMessage("Telechargement du fichier {" + radioName + "} en cours. Veuillez patienter...");
				pDialog.setIndeterminate(false);
				pDialog.setMax(100);
				pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				pDialog.setCancelable(false);
				pDialog.show();
				return pDialog;
			default:
				return null;
		}
	}

	@Override
	public void onBackPressed() {
		// When playback was started the player is stopped and released before finishing; a paused
		// or unused player is left for onDestroy to release.
		if (radioBanguiWax){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			finish();
		}else {
			finish();
		}

	}

	@Override
	protected void onDestroy() {
		// The player is released when the screen goes, whether it plays, is paused or failed.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Fills val with each row's title and a label that depends on whether the matching local mp3
	 * or pdf file exists.
	 */
	public void test() {

		// Sized from the current row count, so it must run after the adapter holding the parsed
		// rows is set.
		val = new String[2][list.getCount()];
		adapter.val = val;

		int tailleListeView = list.getCount();

		for (int i = 0; i < tailleListeView; i++) {

			// entrer dans le sonBi : titre du son
			HashMap<String, String> sonBi = (HashMap<String, String>) list.getItemAtPosition(i);

			// The title and the sound are read from the item, so a comma in a field changes nothing.
			String tourBiSiListBi = sonBi.get(KEY_TITLE);

			// Rows whose sound URL has no ".mp3" are all treated as PDF files, and their label
			// depends on the pdf folder.
			if (sonBi.get(KEY_SOUND_URL).contains(".mp3")) {

				sdCardPath = "sdcard/Xassida24/mp3/" + tourBiSiListBi + ".mp3";

				File file = new File("sdcard/Xassida24/mp3/", tourBiSiListBi + ".mp3");

				if (file.exists()) {
					val[0][i] = tourBiSiListBi;
					val[1][i] = "Lire";

				} else {
					val[0][i] = tourBiSiListBi;
					val[1][i] = "Telecharger";
				}
			} else {
				sdCardPath = "sdcard/Xassida24/pdf/" + tourBiSiListBi + ".pdf";

				File file = new File("sdcard/Xassida24/pdf/", tourBiSiListBi + ".pdf");

				if (file.exists()) {
					val[0][i] = tourBiSiListBi;
					val[1][i] = "Lire";

				} else {
					val[0][i] = tourBiSiListBi;
					val[1][i] = "Telecharger";
				}
			}
		}

	}

	/**
	 * Opens the local PDF named after the current entry in any installed viewer; the file name
	 * comes from radioName, so it must match the name used when downloading.
	 */
	public void openPdf() {

		try {

			Intent target = new Intent(Intent.ACTION_VIEW);
			String path = "sdcard/Xassida24/pdf/";
			File fileName = new File(path, radioName + ".pdf");
			target.setDataAndType(Uri.fromFile(fileName), "application/pdf");
			startActivity(target);

		} catch (ActivityNotFoundException e) {

			e.printStackTrace();
			// Thrown when no installed app handles the PDF type; the user then sees a toast
			// instead of a crash.
			Toast.makeText(getApplicationContext(), "Il faut installer Adobe Reader pour pouvoir lire ce fichier pdf.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Background Async Task to download file
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the dialog with id 0, which calls onCreateDialog and so sets pDialog before
			// any progress arrives.
			showDialog(progress_bar_type);
		}

		/**
		 * Downloading file in background thread
		 */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				// Downloads from the radioSource field rather than the passed argument; the
				// argument is only returned on success as a non-null result.
				URL url = new URL(radioSource);
				URLConnection conection = url.openConnection();
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();

				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(), 8192);

				// Output stream to write file
				if (radioSource.contains(".mp3")) {
					// The target folder follows the URL's extension, and the file name is the
					// entry title passed through fileInFolder so it cannot leave that folder.
					output = new FileOutputStream(fileInFolder("/sdcard/Xassida24/mp3/", radioName + ".mp3"));
				} else if (radioSource.contains(".pdf")) {
					output = new FileOutputStream(fileInFolder("/sdcard/Xassida24/pdf/", radioName + ".pdf"));
				}

				byte data[] = new byte[1024];

				long total = 0;

				while ((count = input.read(data)) != -1) {
					// The running byte count is a long, so multiplying by 100 does not overflow;
					// for a 2,000,000 byte file, after 500,000 bytes the step gives 50,000,000 /
					// 2,000,000 = 25 percent.
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));

					// writing data to file
					output.write(data, 0, count);
				}

				// flushing output
				output.flush();

				// closing streams
				output.close();
				input.close();

				return f_url[0];
			} catch (Exception e) {
				// Any failure falls through to the null return, which onPostExecute reports as a
				// failed download.
				Log.e("Error: ", e.getMessage());
			}

			return null;
		}

		/**
		 * Updating progress bar
		 */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 **/
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			dismissDialog(progress_bar_type);

			// A failed download returns null: nothing is played or opened. After an mp3 download,
			// playback switches to the local copy. Reloading the list refreshes the labels.
			if (file_url == null) {
				Toast.makeText(getApplicationContext(), "Echec du telechargement du fichier.", Toast.LENGTH_LONG).show();
			} else if (radioSource.contains(".mp3")) {


				// Playback then switches to the local file path and is prepared on the main
				// thread, since this runs in onPostExecute.
				sdCardPath = "sdcard/Xassida24/mp3/" + radioName + ".mp3";

				radioSource = sdCardPath;
				taalalRadioBi();
				// Reloading the feed reruns test, so the downloaded row's label changes to "Lire".
				menuPrincipalLog();

			} else if (radioSource.contains(".pdf")) {


				sdCardPath = "sdcard/Xassida24/pdf/" + radioName + ".pdf";



				radioSource = sdCardPath;


				menuPrincipalLog();
				openPdf();
			}

			// Runs after every download, successful or not, but shows the ad only if it has
			// loaded.
			displayInterstitial();

		}

	}

}
