/*
 * The activity loads a remote XML catalogue of audio and PDF items into a list, then lets the user
 * stream, download or open each one. onCreate binds the buttons and calls menuPrincipalLog, which
 * starts XmlParseTask when a network is present. The parsed rows feed the list adapter, and test()
 * then labels each row by whether a local copy exists. Tapping a row copies its URL, title and
 * description into radioSource, radioName and radioDescription, and verif() hands off to
 * DownloadFileFromURL or Commence, which both read those shared fields. A single MediaPlayer field
 * is rebuilt for each playback by taalalRadioBi, and an interstitial ad loaded at start is shown,
 * when ready, after play, pause and downloads.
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

public class SesMelodies extends Activity implements View.OnClickListener {
	// Boutons pour la gestion de lecture
	private ImageView play_button;
	private ImageView pause_button;

	/**
	 * Bound to the view with id next_btn, which onClick treats as the email action.
	 */
	private ImageView email_button;
	/**
	 * Bound to the view with id previous_btn, which onClick treats as the share dialog.
	 */
	private ImageView share_button;
	private Handler handler;
	/**
	 * Null until the first playback; taalalRadioBi replaces it each time, and play/pause check for
	 * null before using it.
	 */
	private MediaPlayer mediaPlayer;

	// Definition de la destination du fichier a telecharger
	OutputStream output;
	// Progress Dialog a utiliser
	private ProgressDialog pDialog;

	// Progress Dialog Type (0 - for Horizontal progress bar)
	public static final int progress_bar_type = 0;

	/**
	 * Hidden once the parsed list has been set on the adapter.
	 */
	ProgressBar pb;
	Runnable runnable;

	/**
	 * Created in XmlParseTask.onPostExecute; test() then gives it the val table.
	 */
	LazyAdapter adapter;
	/**
	 * Two rows indexed by list position: row 0 holds each title, row 1 holds "Lire" or
	 * "Telecharger" depending on whether the file already exists locally.
	 */
	String[][] val;
	String etat = null;

	private int number;
	private boolean Running = true;
	/**
	 * Created and loaded once in showPubNow; displayInterstitial shows it only after loading
	 * completes.
	 */
	private InterstitialAd interstitial;

	// etiquette des parties du fichier xml de la liste
	static final String KEY_SONG = "item"; // nom de l'element de chaque
											// entree de la liste

	static final String KEY_TITLE = "title";
	/**
	 * Its value selects the media kind: a URL containing .mp3 is played or saved as .mp3, and
	 * other values go through the .pdf checks.
	 */
	static final String KEY_SOUND_URL = "sound_url";
	/**
	 * test() overwrites this for every row with one fixed icon address.
	 */
	static final String KEY_THUMB_URL = "thumb_url";
	static final String KEY_ARTIST = "description";
	/**
	 * Local path last computed by test() or the download task; after a download it becomes the new
	 * radioSource.
	 */
	String sdCardPath = null;
	// declaration d'un objet listview
	ListView list;

	// source de la liste
	String xmlSource;

	// declarartion des variable pour contenir temporairement les donnees des
	// radios
	String radioName;
	/**
	 * Starts as "vide" so play and pause refuse to act until a row is tapped; after a download it
	 * points to the local copy.
	 */
	String radioSource;
	String radioDescription;
	/**
	 * Set true when playback starts and false on pause; onBackPressed uses it to decide whether to
	 * stop and release the player.
	 */
	public Boolean radioBanguiWax = false;

	private Button btnContact;

	// fonction principale de l'activite
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ses_melodies_lecteur);
		number = 0;
		// The list must be found before menuPrincipalLog, which attaches the tap handler to it.
		list = (ListView) findViewById(R.id.list);
		// Initialisation du compteur da la bar de progression
		this.pb = (ProgressBar) findViewById(R.id.progressBar1);

		radioSource = "vide";
		// Runs before the buttons are bound; it only needs list here, and pb later in
		// XmlParseTask.
		menuPrincipalLog();
		play_button = (ImageView) findViewById(R.id.play_btn);
		pause_button = (ImageView) findViewById(R.id.pause_btn);
		email_button = (ImageView) findViewById(R.id.next_btn);
		share_button = (ImageView) findViewById(R.id.previous_btn);
		play_button.setOnClickListener(this);
		pause_button.setOnClickListener(this);
		email_button.setOnClickListener(this);
		share_button.setOnClickListener(this);

		// Loading starts now so the ad may be ready by the first play or pause.
		showPubNow();

	}

	// Fonction pour faire apparaitre la pub google
	private void showPubNow() {
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		interstitial.loadAd(adRequest);
		// The listener does nothing on load, so showing is left entirely to displayInterstitial.
		interstitial.setAdListener(new AdListener() {
			public void onAdLoaded() {
			}
		});

	}

	// affichage pub
	public void displayInterstitial() {
		// When the ad is not ready yet, the call does nothing rather than waiting.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}

	}

	public void onClick(View bi) { // Gestion des clics sur les boutons
		switch (bi.getId()) {

		case R.id.play_btn: {
			// Refuses playback when nothing playable is selected: a PDF source, the initial "vide"
			// marker, an empty string, or no player yet. Example: after a PDF row was opened,
			// radioSource contains "pdf", so a toast appears instead.
			if (radioSource.contains("pdf") || radioSource.equals("vide")
					|| radioSource.equals("") || mediaPlayer == null) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Selectionner un fichier MP3.", Toast.LENGTH_LONG);
				toast.show();

			} else {

				// Resumes the player already prepared by taalalRadioBi; no new source is loaded
				// here.
				this.mediaPlayer.start();

				radioBanguiWax = true;
				displayInterstitial();
			}

			break;
		}

		case R.id.pause_btn: {
			// Same guard as the play button.
			if (radioSource.contains("pdf") || radioSource.equals("vide")
					|| radioSource.equals("") || mediaPlayer == null) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"Selectionner un fichier MP3.", Toast.LENGTH_LONG);
				toast.show();

			} else {
				// Pausing keeps the position, so the play button resumes from there.
				this.mediaPlayer.pause();
				radioBanguiWax = false;
				displayInterstitial();

			}

			break;
		}

		// email
		case R.id.next_btn: {

			String[] to = { "contact@mail.example" };
			String subject = "Votre object";

			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to);
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					"Effacer ce texte et ecrire votre message ici");
			// need this to prompts email client only
			emailIntent.setType("message/rfc822");
			// The chooser lets the user pick among installed mail apps.
			startActivity(Intent.createChooser(emailIntent, "Email"));
			break;
		}

		// Partage de l'application
		case R.id.previous_btn: {
			// About dialog whose positive button hands off to shareKo.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

			alertDialog.setTitle("A Propos...");

			alertDialog
					.setMessage("Merci de partager l'application Mafatihoul Bichri Touba.");

			alertDialog.setIcon(R.mipmap.ic_launcher);

			alertDialog.setPositiveButton("PARTAGER",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							shareKo();
						}
					});

			alertDialog.setNegativeButton("MERCI",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			// Showing Alert Message
			alertDialog.show();
			break;

		}

		}
	}

	// Méthode de partage
	public void shareKo() {
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		String shareSubtext = "DMB TOUBA";
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				shareSubtext);

		String shareBody = "Telecharger l'application de la Daara Mafatihoul Bichri de Touba.";
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

		// Scans the installed handlers for the plain-text send intent; the first package starting
		// with the fixed prefix pins the intent to that app.
		boolean found = false;
		List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(
				sharingIntent, 0);
		for (ResolveInfo info : resInfo) {
			if (info.activityInfo.packageName.toLowerCase().startsWith(
					"com.facebook.katana")) {
				sharingIntent.setPackage(info.activityInfo.packageName);
				found = true;
				break;
			}
		}
		// With no match, a new view intent replaces the send intent, so the subject and text
		// extras are dropped and a web share page opens with the store listing as the shared link.
		if (!found) {
			String sharer = "https://www.facebook.com/sharer/sharer.php?u=" + "https://play.google.com/store/apps/details?id=com.media.dmbtb";

			sharingIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(sharer));
		}

		startActivity(sharingIntent);
	}

	/**
	 * Verifie si il y a une connexion internet valide
	 */
	public boolean isNetworkAvailable() {
		// Returns true whenever an active network record exists; it does not test whether the
		// catalogue host is reachable.
		ConnectivityManager con_manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net_info = con_manager.getActiveNetworkInfo(); // récupération
																	// de la
																	// config
																	// du
																	// réseau
		return net_info != null; // si ce n'est pa null alors il y a une
									// connexion
	}

	// Se connecter a une liste en ligne

	// url source xml
	private String URL = "";

	/**
	 * Sets the catalogue address, starts the parse task when a network is present, and installs
	 * the row tap handler. It is called from onCreate and again after each successful download,
	 * which reloads the list so test() relabels the downloaded row.
	 */
	private void menuPrincipalLog() 
	{
		URL = "http://www.media-host.example/x24/xml/dmb_touba.xml";
		
		// An address without .xml makes the activity show an update prompt and finish.
		if (!URL.contains(".xml")) {

			Toast toast = Toast.makeText(getApplicationContext(),
					"Telecharger la nouvelle version pour voir ce contenu.",
					Toast.LENGTH_LONG);
			toast.show();
			finish();

		}

		list.bringToFront();
		list.requestFocus();

		// Without a network only a toast is shown; the list stays empty and the progress bar stays
		// visible.
		if (isNetworkAvailable() == true) {

			// XmlParseTask this will create and start the task
			new XmlParseTask().execute();
		} else {
			Toast.makeText(SesMelodies.this, "Internet Connection Required!",
					Toast.LENGTH_SHORT).show();

		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Relies on the adapter items being the maps built by XmlParseTask.
				HashMap<String, String> item = (HashMap<String, String>) parent
						.getItemAtPosition(position);

				radioSource = item.get(KEY_SOUND_URL);
				radioName = item.get(KEY_TITLE);
				radioDescription = item.get(KEY_ARTIST);
				// The selected fields are set before the dialog, since both of its actions read
				// them.
				verif();

			}

		});

	}

	// Methode pour gérer le flux radio
	public void taalalRadioBi() {
		// Releases any previous player before building a new one, so only one player holds audio
		// resources.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = null;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		try {
			// Failures from setDataSource and prepare are printed and not rethrown, so execution
			// continues to start().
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
			// prepare() is synchronous and blocks until a remote source is buffered, which is why
			// callers run this method from doInBackground.
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.start();
		radioBanguiWax = true;

	}

	// Dialogue pour choisir entre le telechargement et la lecture
	private void verif() {
		// An AlertDialog is another Dialog provided by the Android SDK.
		AlertDialog alert = new AlertDialog.Builder(this).create();

		alert.setMessage("Cliquez sur telecharger pour enregistrer le fichier sur votre appareil ou lire pour ecouter le fichier. ");

		// "Telecharger" saves a copy through DownloadFileFromURL; "Lire" plays radioSource as it
		// is through Commence.
		alert.setButton2("Telecharger", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				telecharger();
			}

		});
		alert.setButton3("Lire", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				new Commence().execute();
			}

		});

		alert.setIcon(android.R.drawable.ic_dialog_alert);

		alert.show();
	}

	private void telecharger() {
		// The task reads radioSource itself; the argument only comes back as its success value.
		new DownloadFileFromURL().execute(radioSource);
	}

	// Construit le chemin du fichier en restant dans le dossier donne
	private File fichierDansDossier(String dossier, String nom)
			throws IOException {
		// Both paths are made canonical, which removes ".." parts, and the file must lie strictly
		// inside the folder. Example: nom "../x.mp3" resolves outside, so an IOException is
		// thrown; nom "a.mp3" resolves directly under the canonical folder. An empty name resolves
		// to the folder itself and is also rejected, because of the separator suffix.
		File base = new File(dossier).getCanonicalFile();
		File fichier = new File(base, nom).getCanonicalFile();
		if (!fichier.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("Nom de fichier invalide : " + nom);
		}
		return fichier;
	}

	/**
	 * Showing Dialog
	 * */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// Id 0 builds a horizontal bar ranging 0–100, matching the percentages published by the
		// download task.
		case progress_bar_type: // we set this to 0
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Telechargement du fichier {" + radioName
					+ "} en cours. " + "Veuillez patienter...");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Not cancelable, so the user waits until onPostExecute dismisses it.
			pDialog.setCancelable(false);
			pDialog.show();
			return pDialog;
		default:
			return null;
		}
	}

	/* Gestion de la sortie */
	@Override
	public void onBackPressed() {
		// When the flag shows playback was started, the player is stopped and released before
		// closing; otherwise the activity only finishes and onDestroy releases any player left.
		if (radioBanguiWax == true) {

			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			finish();

		} else {
			finish();

		}

	}

	@Override
	protected void onDestroy() {
		// Frees the player whatever the flag says, so no audio resources outlive the activity.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Fills val and rewrites every row's thumbnail by checking for a local file named after the
	 * row title. It runs after setAdapter, so list.getCount() reflects the parsed rows.
	 */
	public void test() {

		// With 5 rows this gives val[0][0..4] for titles and val[1][0..4] for labels.
		val = new String[2][list.getCount()];
		// The adapter receives the same array object, so it sees the values filled in below.
		adapter.val = val;
		int tailleListeView = list.getCount();

		for (int bi = 0; bi < tailleListeView; bi++) {
			HashMap<String, String> sonBi = (HashMap<String, String>) list
					.getItemAtPosition(bi);

			String tourBiSiListBi = sonBi.get(KEY_TITLE);

			// A sound URL containing ".mp3" checks for "<title>.mp3"; any other URL checks for
			// "<title>.pdf". Example: title "Sourate" with an mp3 URL looks for
			// sdcard/Sourate.mp3.
			if (sonBi.get(KEY_SOUND_URL).contains(".mp3")) {

				sdCardPath = "sdcard/" + tourBiSiListBi + ".mp3";

				File f = new File("sdcard/", tourBiSiListBi + ".mp3");

				// Existence picks the label: "Lire" if the file is present, "Telecharger" if not.
				if (f.exists()) {

					val[0][bi] = tourBiSiListBi;
					val[1][bi] = "Lire";
					sonBi.put(KEY_THUMB_URL,
							"http://www.media-host.example/x24/icones/allah.png");
				} else {
					val[0][bi] = tourBiSiListBi;
					val[1][bi] = "Telecharger";
					sonBi.put(KEY_THUMB_URL,
							"http://www.media-host.example/x24/icones/allah.png");
				}

			} else {

				sdCardPath = "sdcard" + tourBiSiListBi + ".pdf";

				File f = new File("sdcard/", tourBiSiListBi + ".pdf");

				if (f.exists()) {

					val[0][bi] = tourBiSiListBi;
					val[1][bi] = "Lire";
					sonBi.put(KEY_THUMB_URL,
							"http://www.media-host.example/x24/icones/allah.png");
				} else {
					val[0][bi] = tourBiSiListBi;
					val[1][bi] = "Telecharger";
					sonBi.put(KEY_THUMB_URL,
							"http://www.media-host.example/x24/icones/allah.png");
				}
			}
		}

	}

	// Class pour le telechargement des fichier en arriere plan
	class DownloadFileFromURL extends AsyncTask<String, String, String> {
		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Triggers onCreateDialog with id 0 before the background work starts.
			showDialog(progress_bar_type);
		}

		/**
		 * Downloading file in background thread
		 * */
		@Override
		protected String doInBackground(String... f_url) {
			int count;
			try {
				// Reads the shared field, so the selection made before the task started decides
				// the download.
				URL url = new URL(radioSource);
				URLConnection conection = url.openConnection();
				// This connection supplies the content length; openStream below opens another
				// connection for the body.
				conection.connect();
				// getting file length
				int lenghtOfFile = conection.getContentLength();
				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(),
						8192);
				// Ajout de l'extension du fichier selon la source.

				if (radioSource.contains(".mp3")) {
					// The target is the title plus extension, kept inside /sdcard/ by
					// fichierDansDossier; a rejected name throws, and the catch makes the task
					// return null.
					output = new FileOutputStream(fichierDansDossier(
							"/sdcard/", radioName + ".mp3"));
				} else {
					if (radioSource.contains(".pdf")) {
						output = new FileOutputStream(fichierDansDossier(
								"/sdcard/", radioName + ".pdf"));
					}
				}
				byte data[] = new byte[1024];
				long total = 0;

				while ((count = input.read(data)) != -1) {
					total += count;
					// Percentage of bytes received: 512000 of 1024000 gives (512000*100)/1024000 =
					// 50. The long arithmetic keeps the multiplication from overflowing on large
					// files.
					publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					output.write(data, 0, count);
				}
				output.flush();
				output.close();
				input.close();
				// Returning the passed URL marks success; null from the catch marks failure.
				return f_url[0];
			} catch (Exception e) {
				Log.e("Error: ", e.getMessage());
			}

			return null;
		}

		/**
		 * Updating progress bar
		 * */
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			dismissDialog(progress_bar_type);

			// Null means the background step failed, so only the failure toast is shown.
			if (file_url == null) {
				Toast.makeText(getApplicationContext(),
						"Echec du telechargement du fichier.",
						Toast.LENGTH_LONG).show();
			} else if (radioSource.contains(".mp3")) {
				// After an mp3 download, playback switches to the local copy and the list reloads
				// so the row reads "Lire".
				sdCardPath = "sdcard/" + radioName + ".mp3";
				radioSource = sdCardPath;
				new Commence().execute();
				menuPrincipalLog();
			} else {
				if (radioSource.contains(".pdf")) {
					// PDFs are not played; the list reloads and openPdf hands the file to a
					// viewer.
					sdCardPath = "sdcard/" + radioName + ".pdf";
					radioSource = sdCardPath;
					menuPrincipalLog();
					openPdf();
				}
			}

			displayInterstitial();
		}

	}

	// Methode pour lire un fichier pdf selon l'application de lecture
	// installé.
	public void openPdf() {

		// Builds a file URI for sdcard/<radioName>.pdf and asks a PDF-capable app to display it;
		// when none is installed, the exception shows a toast.
		try {

			Intent intentPdf = new Intent(Intent.ACTION_VIEW);
			// Lit le chemin du fichier directement a partir de la carte micro
			// sd
			String path = "sdcard/";
			File file = new File(path, radioName + ".pdf");
			intentPdf.setDataAndType(Uri.fromFile(file), "application/pdf");

			startActivity(intentPdf);

		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"Il faut installer Adobe Reader pour pouvoir lire ce fichier pdf.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same background playback as Commence, but any failure is discarded without telling the user.
	 */
	private class TambaliL extends AsyncTask<Void, Void, Void> {

		/**
		 * The field initializer shows the dialog as soon as the task object is constructed, before
		 * execute() is called.
		 */
		private final ProgressDialog pDlg = ProgressDialog.show(
				SesMelodies.this, "", "chargement...");

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				taalalRadioBi();
			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			pDlg.dismiss();
		}

	}

	/**
	 * Fetches and parses the catalogue off the UI thread, returning one map per item element, or
	 * null on any failure.
	 */
	private class XmlParseTask extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		ProgressDialog progress = new ProgressDialog(SesMelodies.this);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(
				Void... arg0) {

			try {

				ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

				XMLParser parser = new XMLParser();

				// Reads the URL field set by menuPrincipalLog before the task started.
				String xml = parser.getXmlFromUrl(URL);

				Document doc = parser.getDomElement(xml);

				// Each catalogue entry is an element named by KEY_SONG; the four child values
				// become one map.
				NodeList nl = doc.getElementsByTagName(KEY_SONG);

				for (int i = 0; i < nl.getLength(); i++) {

					HashMap<String, String> map = new HashMap<String, String>();

					Element e = (Element) nl.item(i);

					// adding each child node to HashMap key => value

					map.put(KEY_TITLE, parser.getValue(e, KEY_TITLE));
					map.put(KEY_ARTIST, parser.getValue(e, KEY_ARTIST));
					map.put(KEY_SOUND_URL, parser.getValue(e, KEY_SOUND_URL));
					map.put(KEY_THUMB_URL, parser.getValue(e, KEY_THUMB_URL));

					songsList.add(map);
				}

				return songsList;

			} catch (Exception e) {
				Log.e("Error", e.getMessage());
			}
			return null;

		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result)
		{

			progress.dismiss();
			// A null result leaves the list empty and the progress bar visible.
			if (result != null) {
				adapter = new LazyAdapter(SesMelodies.this, result);

				list.setAdapter(adapter);
				pb.setVisibility(View.GONE);

				// Must follow setAdapter, since test() reads the rows through the list and writes
				// to the adapter.
				test();
			}

			super.onPostExecute(result);

		}

	}

	/**
	 * Background Async Task to Load Music by making HTTP Request
	 * */
	private class Commence extends AsyncTask<Void, Void, Void> {

		/**
		 * Shown at construction, on the thread that creates the task, and dismissed in
		 * onPostExecute.
		 */
		private final ProgressDialog pDlg = ProgressDialog.show(
				SesMelodies.this, "", "chargement...");
		/**
		 * Written on the worker thread and read in onPostExecute to decide whether to report a
		 * failure.
		 */
		private boolean echec = false;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Runs on the worker thread because prepare() blocks while the source buffers.
				taalalRadioBi();
			} catch (Exception e) {
				echec = true;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			pDlg.dismiss();
			if (echec) {
				Toast.makeText(getApplicationContext(),
						"Impossible de lire ce fichier.", Toast.LENGTH_LONG)
						.show();
			}
		}

	}

}
