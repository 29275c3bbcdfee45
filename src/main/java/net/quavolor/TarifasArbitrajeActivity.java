package net.quavolor;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavolor.util.Constants;
import com.quavolor.util.Methods;

import java.util.ArrayList;
import java.util.HashMap;

/** 
 * En esta Activity conseguimos enlazar los objetos TarifasArbitraje con los items del 
 * layout donde seran insertados almacenando previamente los elementos en un ArrayList.
 * 
 * Desde el método arrayHashMap(Cursor c) se lee el cursor de la tabla Tarifas_Arbitraje, tomando
 * la categoría (columna 0) y el importe (columna 2), y se guardan como Strings en objetos HashMap
 * 
 * @see TarifasArbitraje
 */
public class TarifasArbitrajeActivity extends SuperListActivity implements TextWatcher {
	
	private ArrayAdapter<String> adapter; 
	private MatchDBHelper mdbh;
	private SQLiteDatabase db;
	private Cursor c;
	private ArrayList<HashMap<String, String>> listAdapterTA;
	private Spinner spCategoria;
	/*
	 * Array de Strings con los nombres de las columnas consultadas en la tabla Tarifas_Arbitraje.
	 */
	private String[] camposBBDD = new String [] {"categoria", "funcion", "importe"}; 
	/*
	 * Claves de cada HashMap cuyos valores se muestran en los componentes de camposInterface
	 */
	private String[] campos = new String [] {"categoria", "impArb1", "impArb2", "impAnotador"};
	/*
	 * Identificadores de los componentes de la interfaz: TextViews en los que veremos la
	 * categoría y los importes de cada función.
	 */
	int[] camposInterface = new int[] {R.id.TxtCategoria, R.id.TxtImpArbitro1, R.id.TxtImpArbitro2, R.id.TxtImpAnotador};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tarifas_arbitraje_activity);
		
		// Create an ArrayAdapter using the string array and a default spinner layout
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Constants.CATEGORIAS);
		
		spCategoria = (Spinner) findViewById(R.id.spinner1);
        ArrayAdapter<String> adapterSP = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, Constants.CATEGORIAS);				
		adapterSP.setDropDownViewResource(android.R.layout.simple_list_item_1); 		
		spCategoria.setAdapter(adapterSP);       
        spCategoria.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			// Child 0 is the text of the spinner's current selection, and it is restyled on every
			// selection.
			@Override
			public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
				 
				((TextView) parentView.getChildAt(0)).setTextColor(Color.argb(255, 255, 246, 246));
				((TextView) parentView.getChildAt(0)).setTextSize(18);
			
				// The selected label decides the query: the catch-all label lists every row, and
				// any label in Constants.CATEGORIAS filters by that category.
				String categoria = parentView.getItemAtPosition(position).toString();
				
				mdbh = new MatchDBHelper(getBaseContext());
				db = mdbh.getReadableDatabase();
				
				if (categoria.equals("Todas las categorías"))
				{
					c = db.query("Tarifas_Arbitraje",	//Nombre de la tabla		
							        camposBBDD, 				// Columnas demandadas
						            null,              	 		// Selección
						            null,                       // Selección de argumentos
						            null,                       // Cláusula GROUP BY
						            null,                       // Cláusula HAVING
						            null                        // Orden de obtención
								);			
				}else if(Methods.Contenido(Constants.CATEGORIAS, categoria)){
					
					// The label is passed as a bound argument, so labels with quotes need no
					// escaping.
					c = db.query("Tarifas_Arbitraje",	//Nombre de la tabla		
						        camposBBDD, 				// Columnas demandadas
					            "categoria = ?",            // Selección
					            new String [] 
			                              {categoria},      // Selección de argumentos
					            null,                       // Cláusula GROUP BY
					            null,                       // Cláusula HAVING
					            "categoria"                 // Orden de obtención
							);
				}
				
				// campos and camposInterface are paired by index, so campos[i] fills the view
				// camposInterface[i] in each row of R.layout.tarifas_arbitraje. Both arrays must
				// keep the same length and order.
				SimpleAdapter ListadoAdapter = new SimpleAdapter( 
						TarifasArbitrajeActivity.this, 	  		// Vista correspondiente a TarifasArbitrajeActivity
						arrayHashMap(c),
						R.layout.tarifas_arbitraje,	  			// Identificador del recurso XML a ser insertado cada entrada ListView 
						campos,
						camposInterface			
				); 
				
				// El adaptador rellena la lista de la Activity
				setListAdapter(ListadoAdapter);  
				// The database can be closed here because arrayHashMap has already copied every
				// value out of the cursor.
				c.close();
				db.close();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			    
			}

		});
		
		mdbh = new MatchDBHelper(getBaseContext());
		db = mdbh.getReadableDatabase();
		
		// Al iniciar se muestran las tarifas de todas las categorías
		c = db.query("Tarifas_Arbitraje",	//Nombre de la tabla		
						        camposBBDD, 				// Columnas demandadas
					            null,              	 		// Selección
					            null,                       // Selección de argumentos
					            null,                       // Cláusula GROUP BY
					            null,                       // Cláusula HAVING
					            null                        // Orden de obtención
							);			
		
		SimpleAdapter ListadoAdapter = new SimpleAdapter( 
				this, 	  			// Vista correspondiente a TarifasArbitrajeActivity
				arrayHashMap(c),
				R.layout.tarifas_arbitraje,	  			// Identificador del recurso XML a ser insertado cada entrada ListView 
				campos,
				camposInterface			
		); 
		
		// El adaptador rellena la lista de la Activity
		setListAdapter(ListadoAdapter);  
		c.close();
		db.close();
	}
	
	/**
	 * Recorre el cursor agrupando cada tres filas consecutivas (primer árbitro, segundo árbitro
	 * y anotador) en un objeto TarifasArbitraje, y devuelve una lista de HashMap con sus datos
	 * como Strings para el adaptador de la lista.
	 */
	public ArrayList<HashMap<String, String>> arrayHashMap(Cursor c){
		
		// Rows are consumed three at a time. The first row of each group gives categoria and
		// impArb1, and the next two give impArb2 and impAnotador. This depends on each category's
		// three rows coming together and in that order. The unfiltered query has no ORDER BY, so
		// it follows the table's storage order.
		ArrayList<TarifasArbitraje> listTA = new ArrayList<TarifasArbitraje>();		
		
		// Column 0 is categoria and column 2 is importe because of the order in camposBBDD, so
		// reordering that array shifts these indexes.
		if (c.moveToFirst()) {
			
			do {
				
				TarifasArbitraje ta = new TarifasArbitraje();				
				// Nos situamos en las columnas a las que se les cargaron los datos anteriormente
				ta.setCategoria (c.getString(0));				
				System.out.println("categoria["+ta.getCategoria()+"]");
				
			    // Cada fila siguiente corresponde a otra función; el importe está en la columna 2
				ta.setImpArb1(c.getFloat(2));
				System.out.println("importeArb1["+ta.getImpArb1()+"]");
				
				// If the rows run out in the middle of a group, the missing amounts stay at 0.0
				// and the outer moveToNext ends the loop. For example, 6 rows give 2 entries,
				// while 7 rows give 3, the last with only impArb1 set.
				if (c.moveToNext()){
					ta.setImpArb2(c.getFloat(2));
					System.out.println("importeArb2["+ta.getImpArb2()+"]");
				}
								
				if (c.moveToNext()){
					ta.setImpAnotador(c.getFloat(2));
					System.out.println("importeAnotador["+ta.getImpAnotador()+"]");
				}
				
				//Agrega objeto de TarifasArbitraje a la lista
				listTA.add(ta);
			} while (c.moveToNext());
		}
		
		// The keys must match the campos array, or SimpleAdapter leaves those views empty.
		listAdapterTA = new ArrayList<HashMap<String, String>>();
		for (TarifasArbitraje tArb : listTA) {
			String[] stringTA = tArb.getAttributesString();
			// Un HashMap por fila de la lista, con los valores como String
			HashMap<String, String> adapterTA = new HashMap<String, String>();
			adapterTA.put("categoria", stringTA[0]);
			System.out.println("categoria["+stringTA[0]+"]");
			adapterTA.put("impArb1", stringTA[1]);
			System.out.println("importeARBITRO1["+stringTA[1]+"]");
			adapterTA.put("impArb2", stringTA[2]);
			System.out.println("importeARBITRO2["+stringTA[2]+"]");
			adapterTA.put("impAnotador", stringTA[3]);
			System.out.println("importeANOTADOR["+stringTA[3]+"]");
			
			listAdapterTA.add(adapterTA);		
		}
		
		return listAdapterTA;
	}
	
	public void afterTextChanged(Editable s) {
		
	}

	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
}
