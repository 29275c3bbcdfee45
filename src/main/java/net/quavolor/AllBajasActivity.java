package net.quavolor;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class AllBajasActivity extends SuperListActivity {
	/*
	 * Activity que muestra sólo las bajas realizadas por un usuario. No se muestra ningún filtro. Se muestra toda la información acerca de esas bajas. 
	 */
	
	private ArrayList<HashMap<String, String>> listAdapterBaja;
	/**
	 * Serves both as the query projection and as the SimpleAdapter keys. Its order must match
	 * camposInterface and the getString(0)/(1) indices in arrayHashMap.
	 */
	private String[] camposBBDD = new String[] {"fecha", "franjaHoraria"};
	int[] camposInterface = new int[] {R.id.TxtFecha, R.id.TxtFranjaHoraria};
	
    @Override

    public void onCreate(Bundle savedInstanceState) {       

        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.all_bajas_activity);
        
        /* 
         * Buscar en la tabla Bajas todas las bajas del usuario identificado por su dni
         */
        
        
        SharedPreferences nick = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // "" when no "dni" has been stored in "MisPreferencias", which matches no row.
        final String dni = nick.getString("dni", "");
        
        MatchDBHelper mdbh= new MatchDBHelper(this.getBaseContext());
        SQLiteDatabase db = mdbh.getReadableDatabase();
        
        Cursor c = db.query("Bajas", camposBBDD, "dni=?", new String[] {dni}, null, null, null);

		// arrayHashMap copies every row before the database is closed below, so the adapter does
		// not depend on the cursor.
		SimpleAdapter ListadoAdapter = new SimpleAdapter(this, arrayHashMap(c) , R.layout.baja, camposBBDD, camposInterface);
		
		setListAdapter(ListadoAdapter);
		
		c.close();
		db.close();
    }
    
	public ArrayList<HashMap<String, String>> arrayHashMap(Cursor cursor){
    	ArrayList<Baja> listBaja = new ArrayList<Baja>();
    	// If there are no rows, moveToFirst returns false and an empty list is returned.
    	if (cursor.moveToFirst()) {
    		do{
    			Baja baja = new Baja();
    			baja.setFechaBaja(cursor.getString(0));
    			baja.setFranjaHoraria(cursor.getString(1));
    			listBaja.add(baja);
    		}while(cursor.moveToNext()!=false);
    	}
    	
    	listAdapterBaja = new ArrayList<HashMap<String, String>>();
    	HashMap<String, String> adapterBaja;
    	
    	for (Baja b :listBaja){
    		String[] stringBaja;
    		stringBaja = b.getAttributesString();
    		adapterBaja = new HashMap<String, String>();
    		// Keys must equal the camposBBDD names so SimpleAdapter binds them to the matching
    		// views.
    		adapterBaja.put("fecha", stringBaja[0]);
    		adapterBaja.put("franjaHoraria", stringBaja[1]);
    		listAdapterBaja.add(adapterBaja);
    	}
    	
    	return listAdapterBaja;
    }
    
}
