/*
 * Binds each feed entry map to a list row: title and artist text, a state label read from val[1]
 * at the same position, and a thumbnail. Each thumbnail url is fetched on its own background
 * thread, at most one fetch per url at a time. The decoded bitmap is handed back to the UI thread,
 * stored in the url-keyed cache, and the list is redrawn, so the next getView finds it. The screen
 * must fill val before the list is drawn, with val[1] holding at least one label per entry.
 */
package com.media.dmbtb;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

// Adaptateur de la liste : titre, description, vignette chargee en arriere plan et etiquette
public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * The screen's own list is kept as given, so getCount and getItem always read its current
	 * contents.
	 */
	private ArrayList<HashMap<String, String>> data;
	// Etiquettes "Lire" / "Telecharger" remplies par test() de l'ecran
	String[][] val;
	// Vignettes deja chargees, par url
	private HashMap<String, Bitmap> vignettes = new HashMap<String, Bitmap>();
	// Vignettes demandees et pas encore arrivees
	private HashSet<String> enCours = new HashSet<String>();

	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {
		activity = a;
		data = d;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is reused when the ListView offers one; otherwise list_row is inflated with
	 * attach=false, because the ListView adds the row itself.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null) {
			vi = activity.getLayoutInflater().inflate(R.layout.list_row, parent, false);
		}
		// val[1][position] is read without a bounds check, so val[1] must be at least as long as
		// data.
		HashMap<String, String> item = data.get(position);
		((TextView) vi.findViewById(R.id.title)).setText(item.get(SesMelodies.KEY_TITLE));
		((TextView) vi.findViewById(R.id.artist)).setText(item.get(SesMelodies.KEY_ARTIST));
		((TextView) vi.findViewById(R.id.etat)).setText(val[1][position]);
		afficherVignette(item.get(SesMelodies.KEY_THUMB_URL), (ImageView) vi.findViewById(R.id.list_image));
		return vi;
	}

	// L'image grise reste affichee jusqu'a l'arrivee de la vignette, demandee une fois par url
	private void afficherVignette(final String url, ImageView image) {
		// A cached url is shown at once; a url whose fetch failed is never cached and is requested
		// again on a later getView.
		if (vignettes.containsKey(url)) {
			image.setImageBitmap(vignettes.get(url));
			return;
		}
		// The grey image is set before the early return below, so a recycled row never keeps the
		// previous row's picture.
		image.setImageResource(R.drawable.vignette);
		// HashSet.add returns false when the url is already pending, so a second row or redraw
		// with the same url starts no second thread and waits for the shared redraw.
		if (!enCours.add(url)) {
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				Bitmap lue = null;
				try {
					InputStream input = new URL(url).openStream();
					lue = BitmapFactory.decodeStream(input);
					input.close();
				} catch (IOException e) {
					Log.e("Error", "Vignette " + url + " : " + e.getMessage());
				}
				final Bitmap bitmap = lue;
				// Both maps and notifyDataSetChanged are touched only on the UI thread, because
				// HashMap and HashSet are not synchronized.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// The url is removed from enCours even on failure, which is what lets a
						// later getView retry it.
						enCours.remove(url);
						if (bitmap != null) {
							vignettes.put(url, bitmap);
							notifyDataSetChanged();
						}
					}
				});
			}
		}).start();
	}
}
