package net.quavolor;

import android.app.ListActivity;

/**
 * Base común de las pantallas de listas.
 */
public class SuperListActivity extends ListActivity {
}
