/*
 * Lets the user pick leave days on a calendar, choose morning, afternoon or both for each, and
 * send the list by email. Picking a day stores its weekday and its d/m/yyyy text in fields, then
 * opens DialogoSeleccion, which builds a row text from them and puts it into the first empty row
 * of six hidden text rows. Clicking a row remembers it in txtBaja and opens DialogoCancelarBaja.
 * onClickEmail parses each non-empty row back into a Baja with Baja.dividirCamposBaja, saves the
 * list with Baja.dataBajas and opens an email chooser. The row text format built here and the
 * parser in Baja must change together.
 */
package net.quavolor;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.quavolor.util.Constants;
import com.quavolor.util.Methods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BajasActivity extends SuperActivity {
	
	/**
	 * Calendar.DAY_OF_WEEK value from 1 (Sunday) to 7 (Saturday), written by the calendar listener
	 * and read when DialogoSeleccion builds the row text.
	 */
	private int diaDeSemana;
	/**
	 * Unpadded day/month/year text with a one-based month, for example day 5 of month index 0
	 * gives "5/1/" followed by the year.
	 */
	private String fechaBaja;
	/**
	 * Slot text chosen in DialogoSeleccion: "Mañana", "Tarde", "Mañana y Tarde", or null when
	 * nothing was ticked.
	 */
	private String franjas;
	/**
	 * Tick state of the "Mañana" box in the open selection dialog; franjaTar holds the "Tarde"
	 * box.
	 */
	private boolean franjaMan;
	private boolean franjaTar;
	
	private Button buttonEnviarEmail;
	/**
	 * The row last clicked, which DialogoCancelarBaja reads for its title and clears on Yes.
	 */
	public TextView txtBaja;
	public TextView txtBaja01;
	public TextView txtBaja02;
	public TextView txtBaja03;
	public TextView txtBaja04;
	public TextView txtBaja05 ;
	public TextView txtBaja06 ;
	
	private Cursor c;
	
	private SQLiteDatabase db;
	
    private MatchDBHelper mdbh;
	
	private static final String DATE_FORMAT = "dd-MM-yyyy";
	public Calendar mCalendar;
	DialogFragment dateFragment;
	
	private String[] camposBBDD = new String[] {"fecha","franjaHoraria"};
    int[] camposInterface = new int[] {R.id.TxtFechaBaja, R.id.TxtFranjaHoraria};
	private ArrayList<HashMap<String, String>> listAdapterBajas ;			
	ArrayList<Baja> bajas = new ArrayList<Baja>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bajas_activity);
		
		CalendarView fecha_baja = (CalendarView) this.findViewById(R.id.calendario_vista);
		
		txtBaja01 = (TextView) this.findViewById(R.id.TxtBaja01);
		txtBaja02 = (TextView) this.findViewById(R.id.TxtBaja02);
		txtBaja03 = (TextView) this.findViewById(R.id.TxtBaja03);
		txtBaja04 = (TextView) this.findViewById(R.id.TxtBaja04);
		txtBaja05 = (TextView) this.findViewById(R.id.TxtBaja05);
		txtBaja06 = (TextView) this.findViewById(R.id.TxtBaja06);
		
		// Every row starts hidden and empty, and the empty text is what marks a row as free for
		// the next pick.
		txtBaja01.setVisibility(View.GONE);
		txtBaja01.setTag("1");
		txtBaja02.setVisibility(View.GONE);
		txtBaja03.setVisibility(View.GONE);
		txtBaja04.setVisibility(View.GONE);
		txtBaja05.setVisibility(View.GONE);
		txtBaja06.setVisibility(View.GONE);
		
		//si cambia el valor del calendario, hay que mostrar el dialogo
		fecha_baja.setOnDateChangeListener(new CalendarView.OnDateChangeListener(){
			public void onSelectedDayChange(CalendarView view, int agno, int mes, int dia){
				Calendar c=Calendar.getInstance();
				// CalendarView reports a zero-based month, as Calendar.set expects, so it is
				// passed on unchanged here and only shifted by one for the display text.
				c.set(agno, mes, dia);
				diaDeSemana = c.get(Calendar.DAY_OF_WEEK);
				
				fechaBaja = dia + "/" + (mes + 1) + "/" + agno;
				
				Toast.makeText (
						getApplicationContext(),
						fechaBaja + " " + Methods.getDayOfWeek(diaDeSemana),
						Toast.LENGTH_LONG).show();
				
				// Both fields are written before the dialog is shown, because the dialog reads
				// them when it builds its title and the row text.
				FragmentManager fragmentManager=getFragmentManager();
				DialogoSeleccion dialogo= new DialogoSeleccion();
				dialogo.show(fragmentManager, "tagSeleccion");
			}
		});		
		
		txtBaja01.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	// show only schedules the fragment, so onCreateDialog runs after the next line and
	        	// reads the row that was just clicked.
	        	showDialogoCancelarBaja(v, txtBaja01);
	        	txtBaja = txtBaja01;
	        }
	    });
		
		txtBaja02.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	showDialogoCancelarBaja(v, txtBaja02);
	        	txtBaja = txtBaja02;
	        }
	    });
		
		txtBaja03.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	showDialogoCancelarBaja(v, txtBaja03);
	        	txtBaja = txtBaja03;
	        }
	    });
		
		txtBaja04.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	showDialogoCancelarBaja(v, txtBaja04);
	        	txtBaja = txtBaja04;
	        }
	    });
		
		txtBaja05.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	showDialogoCancelarBaja(v, txtBaja05);
	        	txtBaja = txtBaja05;
	        }
	    });
		
		txtBaja06.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	        	showDialogoCancelarBaja(v, txtBaja06);
	        	txtBaja = txtBaja06;
	        }
	    });
		
		buttonEnviarEmail = (Button) findViewById(R.id.ButtonEnviarEmail);
		
		System.out.println("valor de la franja(fuera fuera):[" + franjas + "]");
	}
	
	public void onCLickBaja(){
		System.out.println("los dos son null");
	}
	
	public void showDialogoCancelarBaja(View v, TextView tv) {
		Log.i("Dialogos", "He pulsado en la baja: " + tv.getText());
		FragmentManager fragmentManager=getFragmentManager();
		DialogoCancelarBaja dialogo= new DialogoCancelarBaja();
		dialogo.show(fragmentManager, "tagSeleccion");
	}
	
	/**
	 * Metodo para mandar emil cn las bajas seleccionadas 
	 * @param v
	 */
	public void onClickEmail(View v){
		
		String[] to = Constants.EMAILFBM;
        String[] cc = {""};
        
        SharedPreferences pref = this.getSharedPreferences("MisPreferencias",Context.MODE_PRIVATE);
		
		String dni = pref.getString("dni", null);
        
        List<Baja> listBajas = new ArrayList<Baja>();
        
        Baja baja;
        
        String nick = Arbitro.consultarNick(this, dni);
        
        String asunto = nick + ": Baja";
        
        
        
        String mensaje = "Hola, \n\nSolicito los siguientes días de baja:";
        
        // Rows are read in order from 1 to 6, and each filled row adds one Baja and one message
        // line; empty rows are skipped.
        if(!txtBaja01.getText().equals("")){
        	baja = new Baja();
        	Baja.dividirCamposBaja(txtBaja01.getText().toString(), baja);
        	listBajas.add(baja);
        	mensaje = mensaje + "\n  -" + txtBaja01.getText();
        }
        
        if(!txtBaja02.getText().equals("")){
        	baja = new Baja();
        	Baja.dividirCamposBaja(txtBaja02.getText().toString(), baja);
        	listBajas.add(baja);
        	mensaje = mensaje + "\n  -" + txtBaja02.getText();
        }
        
        if(!txtBaja03.getText().equals("")){
        	baja = new Baja();
        	Baja.dividirCamposBaja(txtBaja03.getText().toString(), baja);
        	listBajas.add(baja);
        	mensaje = mensaje + "\n  -" + txtBaja03.getText();
        }
        
        if(!txtBaja04.getText().equals("")){
        	baja = new Baja();
        	Baja.dividirCamposBaja(txtBaja04.getText().toString(), baja);
        	listBajas.add(baja);
        	mensaje = mensaje + "\n  -" + txtBaja04.getText();
        }
        
        if(!txtBaja05.getText().equals("")){
        	baja = new Baja();
        	Baja.dividirCamposBaja(txtBaja05.getText().toString(), baja);
        	listBajas.add(baja);
        	mensaje = mensaje + "\n  -" + txtBaja05.getText();
        }
        
        if(!txtBaja06.getText().equals("")){
        	baja = new Baja();
        	Baja.dividirCamposBaja(txtBaja06.getText().toString(), baja);
        	listBajas.add(baja);
        	mensaje = mensaje + "\n  -" + txtBaja06.getText();
        }
        
        // The rows are stored before the chooser opens, so they are saved even if the email is
        // never sent.
        Baja.dataBajas(this, listBajas);
         
        mensaje = mensaje + "\n\nMuchas gracias.\nUn saludo." ;
        
        System.out.println(mensaje);
        
        enviarEmail(to, cc, asunto, mensaje);
        
        
	}

	/**
	 * Intent.setType clears any data set earlier, so the mailto data is dropped and the chooser
	 * offers the apps that accept the message/rfc822 type.
	 */
	private void enviarEmail(String[] to, String[] cc, String asunto,
			String mensaje) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setData(Uri.parse("mailto:"));
		emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
		emailIntent.putExtra(Intent.EXTRA_CC, cc);
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, asunto);
		emailIntent.putExtra(Intent.EXTRA_TEXT, mensaje);
		emailIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(emailIntent, "Email "));
	}
	
	/**
	 * Funcion para llamar a la lista de las bajas
	 * @param v
	 */
	public void onClickConsultarBajas(View v){
		// Opens the list of stored leave days.
		Intent intent = new Intent(this, AllBajasActivity.class);
	    startActivity(intent);	
	}
	
	public void updateDateButtonText() {
	    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
	    sdf.format(mCalendar.getTime());
	}
	
	// Datepicker
	class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

		/**
		 * Opens on today's date; Calendar.MONTH is zero-based, as DatePickerDialog expects.
		 */
		public Dialog onCreateDialog(Bundle savedInstanceState) {
		    // Use the current date as the default date in the picker
		    final Calendar c = Calendar.getInstance();
		    int year = c.get(Calendar.YEAR);
		    int month = c.get(Calendar.MONTH);
		    int day = c.get(Calendar.DAY_OF_MONTH);

		    // Create a new instance of DatePickerDialog and return it
		    return new DatePickerDialog(getActivity(), this, year, month, day);
		}
		
		/**
		 * DatePickerDialog also reports a zero-based month, so it goes into Calendar.MONTH
		 * unchanged.
		 */
		public void onDateSet(DatePicker view, int year, int month, int day) {
		    mCalendar.set(Calendar.YEAR, year);
		    mCalendar.set(Calendar.MONTH, month);
		    mCalendar.set(Calendar.DAY_OF_MONTH, day);
		    updateDateButtonText();
		}
	}
	
	/**
	 * Yes empties and hides the remembered slot, which makes it free for the next selection. The
	 * other slots keep their positions. Like DialogoSeleccion, it works on this activity's fields,
	 * so the manifest keeps the activity (and TabsActivity, its host) on rotation instead of
	 * recreating it and its dialogs.
	 */
	public class DialogoCancelarBaja extends DialogFragment{
		public Dialog onCreateDialog(Bundle savedInstanceState){
			
			AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
			
			// The title shows the text of the row the user clicked.
			builder.setTitle("¿Desea cancelar la baja del " + txtBaja.getText() + "?")
			
			.setPositiveButton("SI", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                	System.out.println("Dentro de la historia: " + txtBaja.getText());
                	txtBaja.setText("");
                	txtBaja.setVisibility(View.GONE);
                	Log.i("Dialogos", "Baja eliminada");
                	Toast.makeText(getApplicationContext(), "Baja eliminada", Toast.LENGTH_LONG).show();
                }
            })
            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            // No is answered with only a toast; the row keeps its text and stays
                            // visible.
                            public void onClick(DialogInterface dialog, int id) {
                            	Log.i("Dialogos", "Baja no cancelada");
                            	Toast.makeText(getApplicationContext(), "Baja no cancelada", Toast.LENGTH_LONG).show();
                                dialog.cancel();

                            }});
			System.out.println("Al final");
			return builder.create(); 
		
		}
	}
	
	/**
	 * Asks for the time slot of the chosen day. A new boolean array is built on each call, so both
	 * boxes always start unchecked, and the flags are cleared to match them.
	 */
	public class DialogoSeleccion extends DialogFragment{
		
		
		public Dialog onCreateDialog(Bundle savedInstanceState){

			final String[] items={"Mañana", "Tarde"};
			boolean[] arrayBoolean = new boolean[2];
			// Cleared here, since a dialog closed with back or by touching outside leaves them as ticked.
			franjaMan = false;
			franjaTar = false;
			
			AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
			// fechaBaja was set by the calendar listener just before this dialog was shown.
			builder.setTitle("Seleccione la franja horaria para el día " + fechaBaja)
			
			.setMultiChoiceItems(items,arrayBoolean,new DialogInterface.OnMultiChoiceClickListener(){

				// Index 0 is "Mañana" and index 1 is "Tarde"; any item other than "Mañana" sets
				// franjaTar.
				public void onClick(DialogInterface dialog, int item, boolean isChecked){
	        	
					if(items[item].equals("Mañana")){
						franjaMan = isChecked;
						Log.i("Dialogos", "Opción elegida: " + items[item] + " " + franjaMan);
					}else{
						franjaTar = isChecked;
						Log.i("Dialogos", "Opción elegida: " + items[item]  + " " + franjaTar);
					}
					System.out.println("franjaMan=[" + franjaMan);
					System.out.println("franjaTar=[" + franjaTar);
				
				}
			})
			
			
			.setPositiveButton("Aceptar", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                	// Reset first, so the log below prints null when nothing was ticked and no
                	// stale slot from an earlier pick is reused.
                	franjas = null;
                	System.out.println("2franjaMan=[" + franjaMan + "]");
					System.out.println("2franjaTar=[" + franjaTar + "]");
                	// With neither box ticked the dialog just closes and no row is filled.
                	if((franjaMan == false) && (franjaTar == false)){
                		System.out.println("los dos son null");
                		dialog.cancel();
                	}
                	else{
                		// Outside the both-ticked case only one flag can be true, so exactly one
                		// of the two inner ifs sets the text; ticking only "Tarde" gives "Tarde".
                		if ((franjaMan == true) && (franjaTar == true)){
                			franjas = "Mañana y Tarde";
                		}
                		else {
                			if(franjaMan == true ){
                				franjas = "Mañana";
                			}
                			if(franjaTar == true){
                				franjas = "Tarde";
                			}	
                		}
                		
                		// Builds "weekday, date: slot". The comma after the weekday and the colon
                		// before the slot are what Baja.dividirCamposBaja splits on, and the date
                		// text contains neither.
                		String textoBaja = Methods.getDayOfWeek(diaDeSemana) + ", " + fechaBaja + ": " + franjas;
                		System.out.println("textoBaja=[" + textoBaja + "]");
                		
                		//inserta en el campo correspondiente
                		if(txtBaja01.getText().equals("")){
                			txtBaja01.setVisibility(View.VISIBLE);
                			txtBaja01.setText(textoBaja);
                		}else{
                			if(txtBaja02.getText().equals("")){
                				txtBaja02.setVisibility(View.VISIBLE);
                				txtBaja02.setText(textoBaja);
                			}else{
                				if(txtBaja03.getText().equals("")){
                					txtBaja03.setVisibility(View.VISIBLE);
                					txtBaja03.setText(textoBaja);
                				}else{
                					if(txtBaja04.getText().equals("")){
                						txtBaja04.setVisibility(View.VISIBLE);
                						txtBaja04.setText(textoBaja);
                					}else{
                						if(txtBaja05.getText().equals("")){
                							txtBaja05.setVisibility(View.VISIBLE);
                							txtBaja05.setText(textoBaja);
                						}else{
                							if(txtBaja06.getText().equals("")){
                								txtBaja06.setVisibility(View.VISIBLE);
                								txtBaja06.setText(textoBaja);
                							}else{
                								Toast.makeText(getApplicationContext(), "No  se pueden seleccionar mas días de baja",Toast.LENGTH_LONG).show();
                							}
                						}
                					}
                				}
                			}
                		}   
                	}
                	Log.i("Dialogos","Confirmacion de bajas: " + franjas);	
                	// Both flags are cleared once the pick has been turned into a row.
                	franjaMan = false;
                	franjaTar = false;
                }
				
                
            })
            
            .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                            // Cancel leaves every row and the slot text unchanged.
                            public void onClick(DialogInterface dialog, int id) {
                            	Log.i("Dialogos", "Confirmacion Cancelada.");
                                dialog.cancel();
                            }
            });
			
			System.out.println("Al final");
			return builder.create(); 
		
		}
	}

}
