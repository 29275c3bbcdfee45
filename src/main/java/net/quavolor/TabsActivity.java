package net.quavolor;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Actividad principal con pestañas: última designación, todas las designaciones,
 * tarifas de desplazamiento, tarifas de arbitraje y gestión de bajas.
 */
public class TabsActivity extends TabActivity {

	public Activity activity;
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Calling super saves the view state, so savedInstanceState is non-null when the activity
		// is recreated, and onCreate relies on that.
		super.onSaveInstanceState(outState);
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tabs_activity);
		
		if (savedInstanceState == null)
			// Orientación vertical solo en la primera creación de la Activity
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);     
		
		// The tabs are built after setContentView, because getTabHost() looks up the TabHost in
		// that layout.
		interfacesPestanas();		
	}

	/**
	 * Creación de las pestañas
	 */
	private void interfacesPestanas() {
		    
	    TabHost tabHost = getTabHost();
	    TabHost.TabSpec spec;  			 // Se reutiliza para cada pestaña
		
		Resources resPestana = getResources();
		
	    Intent intentPestana;  // Intent que lanza la Activity de cada pestaña
		
		// Tabs appear in the order they are added, and the first one added is shown at start. Each
		// tag passed to newTabSpec must be unique within the TabHost.
		intentPestana = new Intent().setClass(this, UltimaDesignacionActivity.class);
		// The "\n" splits the indicator label over two lines.
		spec = tabHost.newTabSpec("UltimaDesignacion").setIndicator("Última\ndesignacion", resPestana.getDrawable(R.drawable.ic_tab_ult_desig)).setContent(intentPestana);
		tabHost.addTab(spec);
		
		// Ahora sigue el mismo proceso para cada pestaña
		intentPestana = new Intent().setClass(this, AllDesignacionesActivity.class);
		spec = tabHost.newTabSpec("TodasDesignacion").setIndicator("Todas\ndesignaciones", resPestana.getDrawable(R.drawable.ic_tab_hist_desig)).setContent(intentPestana);
		tabHost.addTab(spec);
		
		intentPestana = new Intent().setClass(this, TarifasDesplazamientoActivity.class);
		spec = tabHost.newTabSpec("TarifasDesplazamiento").setIndicator("Tarifas\nDesplazamiento", resPestana.getDrawable(R.drawable.ic_tab_desplazamiento)).setContent(intentPestana);
		tabHost.addTab(spec);
		
		intentPestana = new Intent().setClass(this, TarifasArbitrajeActivity.class);
		spec = tabHost.newTabSpec("TarifasArbitraje").setIndicator("Tarifas\nArbitraje", resPestana.getDrawable(R.drawable.ic_tab_arbitraje)).setContent(intentPestana);
		tabHost.addTab(spec);
		
		intentPestana = new Intent().setClass(this, BajasActivity.class);
		spec = tabHost.newTabSpec("GestionBajas").setIndicator("Gestion\nBajas", resPestana.getDrawable(R.drawable.ic_tab_baja)).setContent(intentPestana);
		tabHost.addTab(spec);
	}	
}
