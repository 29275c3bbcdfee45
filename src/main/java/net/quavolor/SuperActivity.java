package net.quavolor;

import android.app.Activity;

/**
 * Base común de las pantallas que no son listas.
 */
public class SuperActivity extends Activity {
}
