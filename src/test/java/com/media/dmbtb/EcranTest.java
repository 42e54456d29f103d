/*
 * Base for Robolectric screen tests. Before each test it starts an HTTP server on a free loopback
 * port and points the http proxy properties at it, so plain-http requests to any host reach it.
 * The handler records each request target in demandes and answers from pages, with 404 when no
 * entry exists. Helpers build feed XML, register playable sounds, open a screen and wait for its
 * list, and poll the main looper until a condition holds. After each test the proxy properties are
 * cleared, the server is stopped and the files registered through fichier are deleted.
 */
package com.media.dmbtb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// Base des tests des ecrans : un serveur local recoit, par le proxy http, les demandes faites aux
// hotes du code ; les fichiers ecrits sous /sdcard par un test sont effaces apres lui.
@RunWith(RobolectricTestRunner.class)
public abstract class EcranTest {

	final Map<String, byte[]> pages = new HashMap<String, byte[]>();
	/**
	 * The server thread appends while the test thread reads, hence the copy-on-write list.
	 */
	final List<String> demandes = new CopyOnWriteArrayList<String>();
	final List<File> fichiers = new ArrayList<File>();
	/**
	 * The most recently created MediaPlayer, set by the create listener below; tests reset it to
	 * null before waiting for a new one.
	 */
	MediaPlayer lecteur;
	/**
	 * The controller of the screen last opened by ouvrir, used by tests to drive pause, stop and
	 * destroy.
	 */
	ActivityController<? extends Activity> controleur;
	private HttpServer serveur;

	@Before
	public void demarrerServeur() throws IOException {
		// Port 0 lets the system choose a free port, which is then read back for the proxy
		// setting.
		serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serveur.createContext("/", echange -> {
			String url = echange.getRequestURI().toString();
			demandes.add(url);
			byte[] corps = pages.get(url);
			// A length of -1 sends headers with no body; 0 would instead start a chunked body of
			// unknown length.
			echange.sendResponseHeaders(corps == null ? 404 : 200, corps == null ? -1 : corps.length);
			if (corps != null) {
				echange.getResponseBody().write(corps);
			}
			echange.close();
		});
		serveur.start();
		// Only the http.* properties are set, so https URLs are not routed to this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + serveur.getAddress().getPort());
		// Le lecteur refuse, comme sur un appareil, un appel fait dans un etat ou il n'a pas cours
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			lecteur = player;
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		});
	}

	@After
	public void arreterServeur() {
		// Cleared so that later tests in the same JVM do not send requests to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		serveur.stop(0);
		// Only files registered through fichier are deleted, and the deletion runs even when the
		// test failed.
		for (File f : fichiers) {
			f.delete();
		}
	}

	/**
	 * Items are joined with no escaping, so the titles and URLs passed in must already be valid
	 * XML text.
	 */
	static String flux(String... items) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><music>" + String.join("", items) + "</music>";
	}

	/**
	 * A null description leaves out the element; XMLParser.getValue then yields "" for that entry.
	 */
	static String item(String titre, String description, String son, String vignette) {
		return "<item><title>" + titre + "</title>"
				+ (description == null ? "" : "<description>" + description + "</description>")
				+ "<sound_url>" + son + "</sound_url><thumb_url>" + vignette + "</thumb_url></item>";
	}

	// Le son est servi et le lecteur de Robolectric sait le lire
	void servirSon(String url, String cheminLocal) {
		// MediaInfo(1000, 0) declares a 1000 ms sound with no preparation delay, for both the
		// remote URL and the local path, so streaming and a downloaded copy can both be played.
		pages.put(url, "ID3 son".getBytes());
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cheminLocal), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static byte[] png() throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 4x4 picture, whose width of 4 is what the thumbnail test waits for.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	/**
	 * Creates the parent folders but not the file; registering it means it is deleted after the
	 * test.
	 */
	File fichier(String chemin) throws IOException {
		File f = new File(chemin);
		f.getParentFile().mkdirs();
		fichiers.add(f);
		return f;
	}

	<T extends Activity> T ouvrir(Class<T> classe) throws InterruptedException {
		// setup() runs the screen through create, start, resume and visible.
		ActivityController<T> c = Robolectric.buildActivity(classe).setup();
		controleur = c;
		T ecran = c.get();
		ListView list = (ListView) ecran.findViewById(R.id.list);
		// The adapter is set only after the feed has been read, so this waits for the list to
		// load.
		attendre(() -> list.getAdapter() != null);
		return ecran;
	}

	// Flux injoignable ou mal forme : pas de plantage, la liste reste vide et la roue tourne
	void sansListe(Class<? extends Activity> classe) throws InterruptedException {
		ShadowLog.clear();
		Activity ecran = Robolectric.buildActivity(classe).setup().get();
		// An "Error" log is the only sign that the load has failed, so the test waits for one
		// before checking the screen.
		attendre(() -> !ShadowLog.getLogsForTag("Error").isEmpty());

		assertNull(((ListView) ecran.findViewById(R.id.list)).getAdapter());
		assertEquals(View.VISIBLE, ecran.findViewById(R.id.progressBar1).getVisibility());
	}

	static void attendre(BooleanSupplier condition) throws InterruptedException {
		// At most 500 rounds of 10 ms, about 5 seconds; each round idles the main looper so work
		// posted with runOnUiThread runs, and the final assert fails the test on timeout.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	static void toucherLigne(ListView list, int position) {
		// A fresh row view is built for the position, and the id passed equals the position,
		// matching getItemId.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static void cliquer(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs anything the click posted to the main thread before the test checks the
		// outcome.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void cliquerBouton(int bouton) {
		// Acts on the most recently shown alert dialog.
		View b = ShadowAlertDialog.getLatestAlertDialog().getButton(bouton);
		b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dernierDialogue() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
