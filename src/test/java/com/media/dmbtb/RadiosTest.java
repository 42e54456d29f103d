/*
 * Checks the radio screen against a feed of two entries, an mp3 and a pdf, that share one
 * thumbnail. It covers labels taken from a local mp3 copy, a malformed feed, playback that starts
 * as soon as a row is touched, release of the player on back or destroy, and the share link in the
 * about dialog.
 */
package com.media.dmbtb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

public class RadiosTest extends EcranTest {

	static final String FLUX = "http://feeds.example/xml/radio.xml";
	static final String MP3 = "http://feeds.example/mp3/radio.mp3";
	static final String VIGNETTE = "http://feeds.example/img/radio.png";

	@Before
	public void servirFlux() {
		pages.put(FLUX, flux(item("dmbtb-radio", "Direct, 24h/24", MP3, VIGNETTE),
				item("dmbtb-texte", "Texte", "http://feeds.example/pdf/texte.pdf", VIGNETTE)).getBytes());
		// The local path without a leading slash is registered too, so the player can also open
		// the downloaded copy.
		servirSon(MP3, "sdcard/Xassida24/mp3/dmbtb-radio.mp3");
	}

	@Test
	public void ouvertureEtiquettesDansLeDossierXassida24() throws Exception {
		// With a one-byte copy of the mp3 present, the first entry is labelled "Lire"; the pdf has
		// no copy and gets "Telecharger".
		Files.write(fichier("/sdcard/Xassida24/mp3/dmbtb-radio.mp3").toPath(), new byte[1]);
		Radios ecran = ouvrir(Radios.class);

		// The progress bar is hidden once the list is shown.
		assertEquals(View.GONE, ecran.pb.getVisibility());
		assertArrayEquals(new String[] { "Lire", "Telecharger" }, ecran.val[1]);
		assertEquals(VIGNETTE, ((HashMap<?, ?>) ecran.list.getItemAtPosition(0)).get("thumb_url"));
	}

	@Test
	public void fluxMalFormeSansPlantage() throws Exception {
		// An unclosed element makes parsing fail, which sansListe expects to be logged without a
		// crash.
		pages.put(FLUX, "<item>".getBytes());
		sansListe(Radios.class);
	}

	@Test
	public void toucherUneLigneLaLitAussitotEtPdfNeSeLitPas() throws Exception {
		Radios ecran = ouvrir(Radios.class);
		// Play with no row chosen only shows a toast.
		cliquer(ecran, R.id.play_btn);
		assertEquals("Selectionner un fichier MP3.", ShadowToast.getTextOfLatestToast());

		// On this screen touching a row plays it directly, with a loading dialog and no choice
		// dialog.
		toucherLigne(ecran.list, 0);
		ProgressDialog chargement = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("chargement...", shadowOf(chargement).getMessage().toString());
		// Waits until the player is playing and the loading dialog is gone.
		attendre(() -> lecteur != null && lecteur.isPlaying() && !chargement.isShowing());
		assertEquals(DataSource.toDataSource(MP3), shadowOf(lecteur).getDataSource());

		ShadowToast.reset();
		// After the pdf row is touched there is no mp3 selection, so pause answers with the toast
		// again.
		toucherLigne(ecran.list, 1);
		cliquer(ecran, R.id.pause_btn);
		assertEquals("Selectionner un fichier MP3.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void retourOuDepartLibereLeLecteur() throws Exception {
		Radios ecran = ouvrir(Radios.class);
		toucherLigne(ecran.list, 0);
		attendre(() -> lecteur != null && lecteur.isPlaying());
		ecran.onBackPressed();
		assertTrue(ecran.isFinishing());
		// END means the player was released when the screen finished.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lecteur).getState());

		// Reset so that the wait below only succeeds on the second screen's player.
		lecteur = null;
		Radios suivant = ouvrir(Radios.class);
		toucherLigne(suivant.list, 0);
		attendre(() -> lecteur != null && lecteur.isPlaying());
		cliquer(suivant, R.id.pause_btn);
		// Releasing must also happen when the screen is destroyed while paused.
		controleur.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lecteur).getState());
	}

	@Test
	public void aProposPartageXassida24() throws Exception {
		Radios ecran = ouvrir(Radios.class);
		cliquer(ecran, R.id.previous_btn);
		assertTrue(shadowOf(dernierDialogue()).getMessage().toString().contains("Xassida24"));
		// The positive button opens a web share link in the browser.
		cliquerBouton(AlertDialog.BUTTON_POSITIVE);

		Intent web = shadowOf(ecran).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("https://www.facebook.com/sharer/sharer.php?u="));
	}
}
