/*
 * Checks the melody screen against a feed with an mp3 entry and a pdf entry without a description.
 * It covers launcher registration, parsing, offline and broken feeds, row contents and the single
 * thumbnail fetch, the choice between streaming and downloading, downloads for both types, a title
 * that tries to leave the folder, play and pause rules, the email chooser, the about dialog, and
 * release of the player.
 */
package com.media.dmbtb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class SesMelodiesTest extends EcranTest {

	static final String FLUX = "http://www.media-host.example/x24/xml/dmb_touba.xml";
	static final String MP3 = "http://www.media-host.example/x24/mp3/khassida.mp3";
	static final String PDF = "http://www.media-host.example/x24/pdf/livre.pdf";
	static final String ICONE = "http://www.media-host.example/x24/icones/allah.png";

	@Before
	public void servirFlux() throws Exception {
		// The feed gives the thumbnails a.png and b.png, yet the list keeps ICONE as the first
		// entry's thumb_url and only ICONE is served.
		pages.put(FLUX, flux(item("dmbtb-khassida", "Serigne Touba, Khassida", MP3, "http://www.media-host.example/a.png"),
				item("dmbtb-livre", null, PDF, "http://www.media-host.example/b.png")).getBytes());
		pages.put(PDF, "%PDF-1.4".getBytes());
		pages.put(ICONE, png());
		// The local name is the entry's title followed by ".mp3", directly under sdcard.
		servirSon(MP3, "sdcard/dmbtb-khassida.mp3");
	}

	@Test
	public void lesDeuxEcransDemarrentDepuisLeManifeste() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent lanceur = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<String> ecrans = new ArrayList<String>();
		// Each activity that answers the launcher intent is started with that intent and must show
		// its list and play button.
		for (ResolveInfo info : app.getPackageManager().queryIntentActivities(lanceur, 0)) {
			ecrans.add(info.activityInfo.name);
			Class<? extends Activity> classe = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			Activity ecran = Robolectric.buildActivity(classe, new Intent(lanceur).setClassName(app, info.activityInfo.name)).setup().get();
			assertTrue(ecran.findViewById(R.id.list).isShown());
			assertTrue(ecran.findViewById(R.id.play_btn).isShown());
		}
		// Set comparison ignores order and requires exactly these two screens.
		assertEquals(new HashSet<String>(Arrays.asList(SesMelodies.class.getName(), Radios.class.getName())), new HashSet<String>(ecrans));
	}

	@Test
	public void ouvertureListeChaqueEntreeDuFlux() throws Exception {
		// A one-byte local copy is enough to get the label "Lire".
		Files.write(fichier("/sdcard/dmbtb-khassida.mp3").toPath(), new byte[1]);
		SesMelodies ecran = ouvrir(SesMelodies.class);

		assertEquals(2, ecran.list.getCount());
		HashMap<?, ?> premier = (HashMap<?, ?>) ecran.list.getItemAtPosition(0);
		assertEquals("dmbtb-khassida", premier.get("title"));
		assertEquals("Serigne Touba, Khassida", premier.get("description"));
		assertEquals(MP3, premier.get("sound_url"));
		assertEquals(ICONE, premier.get("thumb_url"));
		// The pdf entry has no description, so its value is the empty string.
		assertEquals("", ((HashMap<?, ?>) ecran.list.getItemAtPosition(1)).get("description"));
		assertEquals(View.GONE, ecran.pb.getVisibility());
		assertArrayEquals(new String[] { "Lire", "Telecharger" }, ecran.val[1]);
	}

	@Test
	public void sansReseauToastEtListeVide() {
		ConnectivityManager reseau = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen shows a toast and never sets an adapter, so the count
		// is 0.
		shadowOf(reseau).setActiveNetworkInfo(null);
		SesMelodies ecran = Robolectric.buildActivity(SesMelodies.class).setup().get();

		assertEquals("Internet Connection Required!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ecran.list.getCount());
	}

	@Test
	public void fluxInjoignableOuMalFormeSansPlantage() throws Exception {
		// A null value makes pages.get return null, so the feed gets a 404; the second case serves
		// text that is not XML.
		for (byte[] contenu : new byte[][] { null, "pas du xml".getBytes() }) {
			pages.put(FLUX, contenu);
			sansListe(SesMelodies.class);
		}
	}

	@Test
	public void lignesTitreDescriptionEtiquetteEtVignette() throws Exception {
		SesMelodies ecran = ouvrir(SesMelodies.class);
		// The first row the ListView laid out.
		View ligne = ecran.list.getChildAt(0);
		ImageView vignette = (ImageView) ligne.findViewById(R.id.list_image);

		assertEquals("dmbtb-khassida", ((TextView) ligne.findViewById(R.id.title)).getText().toString());
		assertEquals("Serigne Touba, Khassida", ((TextView) ligne.findViewById(R.id.artist)).getText().toString());
		// No local copy exists in this test, so the label is "Telecharger".
		assertEquals("Telecharger", ((TextView) ligne.findViewById(R.id.etat)).getText().toString());
		// Waits until the served 4x4 PNG has replaced the placeholder image.
		attendre(() -> ((BitmapDrawable) vignette.getDrawable()).getBitmap().getWidth() == 4);
		// Exactly one request for the icon, although getView can run several times for the row.
		assertEquals(1, Collections.frequency(demandes, ICONE));
	}

	@Test
	public void toucherUneLigneProposeTelechargerEtLire() throws Exception {
		SesMelodies ecran = ouvrir(SesMelodies.class);
		// Touching a row here opens a dialog that offers Telecharger (negative) and Lire
		// (neutral).
		toucherLigne(ecran.list, 0);
		AlertDialog choix = dernierDialogue();

		assertEquals("Telecharger", choix.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Lire", choix.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void lireChargeLeSonDansLeLecteur() throws Exception {
		SesMelodies ecran = ouvrir(SesMelodies.class);
		toucherLigne(ecran.list, 0);
		// The neutral button streams from the remote URL.
		cliquerBouton(AlertDialog.BUTTON_NEUTRAL);
		ProgressDialog chargement = (ProgressDialog) ShadowDialog.getLatestDialog();

		assertEquals("chargement...", shadowOf(chargement).getMessage().toString());
		attendre(() -> lecteur != null && lecteur.isPlaying() && !chargement.isShowing());
		assertEquals(DataSource.toDataSource(MP3), shadowOf(lecteur).getDataSource());
	}

	@Test
	public void telechargerMp3EnregistrePuisLitLaCopieLocale() throws Exception {
		File copie = fichier("/sdcard/dmbtb-khassida.mp3");
		SesMelodies ecran = ouvrir(SesMelodies.class);
		// After a download the screen sets a new adapter, so a change of reference shows that the
		// labels were rebuilt.
		LazyAdapter premiereListe = ecran.adapter;
		toucherLigne(ecran.list, 0);
		cliquerBouton(AlertDialog.BUTTON_NEGATIVE);

		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		attendre(() -> ecran.adapter != premiereListe && lecteur != null && lecteur.isPlaying());
		// The saved copy holds exactly the served bytes.
		assertEquals("ID3 son", new String(Files.readAllBytes(copie.toPath())));
		assertEquals(DataSource.toDataSource("sdcard/dmbtb-khassida.mp3"), shadowOf(lecteur).getDataSource());
		// The downloaded entry is now labelled "Lire".
		assertEquals("Lire", ecran.val[1][0]);
	}

	@Test
	public void telechargerPdfOuvreLeLecteurPdfOuDemandeAdobeReader() throws Exception {
		File copie = fichier("/sdcard/dmbtb-livre.pdf");
		SesMelodies ecran = ouvrir(SesMelodies.class);
		// Removing the pdf makes the server answer 404, so the download fails with a toast and no
		// viewer is started.
		byte[] pdf = pages.remove(PDF);
		toucherLigne(ecran.list, 1);
		cliquerBouton(AlertDialog.BUTTON_NEGATIVE);
		attendre(() -> "Echec du telechargement du fichier.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(ecran).getNextStartedActivity());

		pages.put(PDF, pdf);
		toucherLigne(ecran.list, 1);
		cliquerBouton(AlertDialog.BUTTON_NEGATIVE);
		attendre(() -> shadowOf(ecran).peekNextStartedActivity() != null);

		Intent vue = shadowOf(ecran).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, vue.getAction());
		assertEquals("application/pdf", vue.getType());
		assertEquals("file://" + copie.getPath(), vue.getData().toString());
		assertEquals("%PDF-1.4", new String(Files.readAllBytes(copie.toPath())));

		// checkActivities(true) makes starting an activity that nothing resolves throw, so openPdf
		// falls back to its toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ecran.openPdf();
		assertEquals("Il faut installer Adobe Reader pour pouvoir lire ce fichier pdf.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unTitreQuiSortDuDossierNEcritRien() throws Exception {
		// A title with a parent-directory step must not lead to a file being written outside the
		// folder.
		pages.put(FLUX, flux(item("../dmbtb-evasion", "x", MP3, "")).getBytes());
		// Registered for deletion in case a file is written there.
		File dehors = fichier("/dmbtb-evasion.mp3");
		SesMelodies ecran = ouvrir(SesMelodies.class);
		toucherLigne(ecran.list, 0);
		cliquerBouton(AlertDialog.BUTTON_NEGATIVE);
		// Waits for the log under tag "Error: " as the sign that the download attempt has ended.
		attendre(() -> !ShadowLog.getLogsForTag("Error: ").isEmpty());

		assertFalse(dehors.exists());
	}

	@Test
	public void lectureEtPauseSeulementSurUnMp3Choisi() throws Exception {
		SesMelodies ecran = ouvrir(SesMelodies.class);
		cliquer(ecran, R.id.play_btn);
		assertEquals("Selectionner un fichier MP3.", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		toucherLigne(ecran.list, 0);
		// Closing the choice dialog without choosing leaves no mp3 selected.
		dernierDialogue().dismiss();
		cliquer(ecran, R.id.play_btn);
		assertEquals("Selectionner un fichier MP3.", ShadowToast.getTextOfLatestToast());

		toucherLigne(ecran.list, 0);
		cliquerBouton(AlertDialog.BUTTON_NEUTRAL);
		attendre(() -> lecteur != null && lecteur.isPlaying());
		cliquer(ecran, R.id.pause_btn);
		assertFalse(lecteur.isPlaying());
		cliquer(ecran, R.id.play_btn);
		assertTrue(lecteur.isPlaying());

		ShadowToast.reset();
		// Touching the pdf row then pressing pause shows the toast and leaves the current sound
		// playing.
		toucherLigne(ecran.list, 1);
		cliquer(ecran, R.id.pause_btn);
		assertEquals("Selectionner un fichier MP3.", ShadowToast.getTextOfLatestToast());
		assertTrue(lecteur.isPlaying());
	}

	@Test
	public void emailOuvreLeChoixDeMessagerie() throws Exception {
		SesMelodies ecran = ouvrir(SesMelodies.class);
		cliquer(ecran, R.id.next_btn);
		Intent choix = shadowOf(ecran).getNextStartedActivity();
		// The chooser wraps the email intent in its EXTRA_INTENT extra.
		Intent email = choix.getParcelableExtra(Intent.EXTRA_INTENT);

		assertEquals(Intent.ACTION_CHOOSER, choix.getAction());
		assertEquals("Email", choix.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());
		assertArrayEquals(new String[] { "contact@mail.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Votre object", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aProposPartageParFacebookOuSonSiteEtMerciFerme() throws Exception {
		SesMelodies ecran = ouvrir(SesMelodies.class);
		cliquer(ecran, R.id.previous_btn);
		assertEquals("A Propos...", shadowOf(dernierDialogue()).getTitle().toString());
		// The negative button only closes the about dialog.
		cliquerBouton(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dernierDialogue().isShowing());

		cliquer(ecran, R.id.previous_btn);
		cliquerBouton(AlertDialog.BUTTON_POSITIVE);
		Intent web = shadowOf(ecran).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://www.facebook.com/sharer/sharer.php?u=https://play.google.com/store/apps/details?id=com.media.dmbtb",
				web.getDataString());

		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = "com.facebook.katana";
		facebook.activityInfo.name = "com.facebook.katana.Partage";
		// An app is registered that answers text/plain sends, so shareKo aims its send intent at
		// that package.
		shadowOf(ecran.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
		ecran.shareKo();
		Intent partage = shadowOf(ecran).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, partage.getAction());
		assertEquals("com.facebook.katana", partage.getPackage());
		assertEquals("DMB TOUBA", partage.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void retourArreteLeLecteurEtFermeLEcran() throws Exception {
		SesMelodies ecran = ouvrir(SesMelodies.class);
		toucherLigne(ecran.list, 0);
		cliquerBouton(AlertDialog.BUTTON_NEUTRAL);
		attendre(() -> lecteur != null && lecteur.isPlaying());
		// Back must finish the screen and release the player, which leaves it in END.
		ecran.onBackPressed();

		assertTrue(ecran.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lecteur).getState());

		// Quitter l'ecran en pause libere aussi le lecteur
		lecteur = null;
		SesMelodies suivant = ouvrir(SesMelodies.class);
		toucherLigne(suivant.list, 0);
		cliquerBouton(AlertDialog.BUTTON_NEUTRAL);
		attendre(() -> lecteur != null && lecteur.isPlaying());
		cliquer(suivant, R.id.pause_btn);
		controleur.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lecteur).getState());
	}
}
