/*
 * Stateless static helpers used from activities. They load HTML through jsoup from a URL or a
 * bundled asset, and read raw resource lines. They round to cents, look up strings
 * case-insensitively, and build dial and SMS intents after fading the tapped button. Other helpers
 * map Calendar-style weekday numbers to names and millisecond offsets, strip accents, copy the
 * database file to external storage, and locate a letter in the Spanish alphabet. No state is
 * shared, so the methods can be called in any order.
 */
package com.quavolor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import net.quavolor.R;
import net.quavolor.TabsActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Methods{
	/**
	 * On UnknownHostException or any other IOException it starts TabsActivity, finishes the
	 * calling activity and returns null. Callers must therefore check for null before parsing.
	 */
	public static Document loadURL(String nameURL, Activity activity){
		Document doc = null;
		try{
			doc = Jsoup.connect(nameURL).get();
		}
		catch (UnknownHostException e) {
			System.out.println("Entro en UnknownHostException");
			Intent intent = new Intent(activity, TabsActivity.class);
			activity.startActivity(intent);
			activity.finish();
			e.printStackTrace();
		}
		catch (IOException e) {
			System.out.println("Entro en IOException");
			Intent intent = new Intent(activity, TabsActivity.class);
			activity.startActivity(intent);
			activity.finish();
			e.printStackTrace();
		}
		return doc;
	}
	
	/**
	 * Parses the asset as UTF-8, using nameURL as the base URI for resolving relative links. It
	 * returns null when the asset cannot be opened, and it does not redirect the way loadURL does.
	 */
	public static Document loadFile(String nameFile, String nameURL, Activity activity){
		Document doc = null;
		AssetManager mngr;
		try {
			mngr = activity.getAssets();
			doc = Jsoup.parse(mngr.open(nameFile), "UTF-8", nameURL);                 
		} catch (IOException e) {
			e.printStackTrace();
		}
		return doc;
	}
	
	/**
	 * Returns the lines without terminators, decoded in the platform default charset. After any
	 * exception it returns the lines read so far, which may be an empty list but is never null.
	 */
	public static List<String> loadFileRaw(Activity activity, int fileRaw){
		List<String> lineasFileRaw = new ArrayList<String>();
		try {
			Resources r = activity.getResources();
			InputStream fraw;
			fraw =  r.openRawResource(fileRaw);
			BufferedReader brin = new BufferedReader(new InputStreamReader(fraw));
	    	String linea = brin.readLine();
	    	while(linea != null){
	    		System.out.println(linea);
	    		lineasFileRaw.add(linea);
	    		linea = brin.readLine();
	    	}
	    	fraw.close();
		}
		catch (Exception ex) {
	        System.out.println("Error al leer fichero desde recurso raw");
	    }
		return lineasFileRaw;
	}
	
	/**
	 * Math.rint rounds halves to even. 3.14159 becomes 314.159, then 314, then 3.14, while 0.125
	 * becomes 12.5, then 12, then 0.12.
	 */
	public static float Redondear(float numero) {
	     return (float) (Math.rint(numero*100)/100);
     }
	
	/**
	 * Linear scan that stops at the first case-insensitive match. An empty array or a null element
	 * gives false, while a null array throws NullPointerException.
	 */
	public static Boolean Contenido(String[] listaString, String elemento){
		int numeroElementos;
		Boolean contenido = false;
		numeroElementos = 0;
		while ((numeroElementos < listaString.length) && !contenido){
			if (listaString[numeroElementos].equalsIgnoreCase(elemento))
				contenido = true;
			numeroElementos++;
		}
		return contenido;
	}
	
	/**
	 * Only builds the ACTION_DIAL intent, so the caller must start it. The +34 prefix is added to
	 * every number.
	 */
	public static Intent onClickLlamada(Context view, ImageView imagenBoton, CharSequence numTelf){
		Animation transparente = AnimationUtils.loadAnimation(view, R.anim.transparencia);
		transparente.reset();
		imagenBoton.startAnimation(transparente);
    	Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+34" + numTelf));
    	return i;
	}
	
	/**
	 * The sms: URI gets no country prefix. Because setPackage limits the intent to one app,
	 * starting it throws ActivityNotFoundException when that app is not installed.
	 */
	public static Intent onClickSms(Context view, ImageView imagenBoton, CharSequence numTelf){
		Animation transparente = AnimationUtils.loadAnimation(view, R.anim.transparencia);
		transparente.reset();
		imagenBoton.startAnimation(transparente);
		Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + numTelf));
		i.setPackage("com.whatsapp");
    	return i;
	}
	
	/**
	 * Uses java.util.Calendar's numbering, where SUNDAY is 1 and SATURDAY is 7. Any other value
	 * returns null.
	 */
	public static String getDayOfWeek(int day){
		String dayOfWeek = null;
		switch (day){
		case 1: 	dayOfWeek = "Domingo";
					break;
		case 2: 	dayOfWeek = "Lunes";
					break;
		case 3: 	dayOfWeek = "Martes";
					break;
		case 4: 	dayOfWeek = "Miercoles";
					break;
		case 5: 	dayOfWeek = "Jueves";
					break;
		case 6: 	dayOfWeek = "Viernes";
					break;
		case 7: 	dayOfWeek = "Sabado";
					break;
					}
		return dayOfWeek;
	}
	
	/**
	 * Days use the numbering of getDayOfWeek (1 = Sunday to 7 = Saturday), and 8640000L × 10 is
	 * 86,400,000 ms, one day. The offset steps back to the previous Wednesday. Thursday (5) gives
	 * 1 day and Sunday (1) gives 4, while Wednesday (4) itself gives a full 7. Any value outside
	 * 1..7 returns 0.
	 */
	public static long restarDias(int day){
		long miliseg = 0;
		switch (day){
			case 1: miliseg = (8640000L * 10 * 4);
					break;
			case 2: miliseg = (8640000L * 10 * 5);
					break;
			case 3: miliseg = (8640000L * 10 * 6);
					break;
			case 4: miliseg = (8640000L * 10 * 7);
					break;
			case 5: miliseg = (8640000L * 10 * 1);
					break;
			case 6:	miliseg = (8640000L * 10 * 2);
					break;
			case 7: miliseg = (8640000L * 10 * 3);
					break;
		}
		return miliseg;
	}
	
	/**
	 * Forward offset to the next Wednesday: Sunday (1) gives 3 days, Tuesday (3) gives 1 and
	 * Thursday (5) gives 6. Together with restarDias it spans 7 days, except on Wednesday, where
	 * each is 7 days and the span is 14.
	 */
	public static long sumarDias(int day){
		long miliseg = 0;
		switch (day){
		case 1: miliseg = (8640000L * 10 * 3);
				break;
		case 2: miliseg = (8640000L * 10 * 2);
				break;
		case 3: miliseg = (8640000L * 10 * 1);
				break;
		case 4: miliseg = (8640000L * 10 * 7);
				break;
		case 5: miliseg = (8640000L * 10 * 6);
				break;
		case 6:	miliseg = (8640000L * 10 * 5);
				break;
		case 7: miliseg = (8640000L * 10 * 4);
				break;
		}
		return miliseg;
	}
	
	/**
	 * Replaces each character of original with the character at the same index in ascii, so the
	 * two strings must stay equal in length (36 each). For example, "Rivas-Vaciamadrid" becomes
	 * "Rivas_Vaciamadrid".
	 */
	public static String removeAcentos(String input){
		String original = "áàäéèëíìïóòöúùüñÁÀÄÉÈËÍÌÏÓÒÖÚÙÜÑçÇ-\u0081";
		String ascii = "aaaeeeiiiooouuunAAAEEEIIIOOOUUUNcC_ ";
		String output = input;
		for (int i=0; i<original.length(); i++) {
			output = output.replace(original.charAt(i), ascii.charAt(i));
		}// for i
		return output;
	}
	
	public static void BD_backup() throws IOException {
		System.out.println("Entro en BD_backup");
		// The input is opened before the folder is made, so a missing database throws
		// FileNotFoundException and nothing is created.
		File dbFile = new File("/data/data/net.example/databases/"+Constants.DATABASE_NAME);
		FileInputStream fis = new FileInputStream(dbFile);
		String directorio = Constants.DIRECTORIO + Constants.APP_NAME;
		File d = new File(directorio);
		// mkdir creates only the last folder level and its result is ignored. If it fails, the
		// FileOutputStream below throws instead.
		if (!d.exists())
			d.mkdir();
 
		String outFileName = directorio + "/" +Constants.DATABASE_NAME;
		OutputStream output = null;
		// Both streams are closed in finally, also when opening the output or the copy fails.
		try {
			output = new FileOutputStream(outFileName);
 
			// Transfer bytes from the input file to the output file
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of file, which ends the loop. Writing only length bytes keeps
			// the last partial buffer from adding stale data.
			while ((length = fis.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.flush();
		} finally {
			if (output != null)
				output.close();
			fis.close();
		}
		System.out.println("Salgo de BD_backup");
	}

	/**
	 * @param input es el caracter de la cadena que se deseas saber si está en el alfabeto
	 * @return donde empieza el caracter dentro del alfabeto
	 */
	public static int perteneceAlAbecedario(char input){
		String caracteresPosibles = "abcdefghijklmnñopqrstuvwxyz" +
				"ABCDEFGHIJKLMNÑOPQRSTUVWXYZ" +
				"áéíóú";
		// indexOf returns -1 for any character not listed, for example 'ü'. Because ñ sits at 14,
		// 'o' is 15. Uppercase starts at 27 ('A') and the accented vowels occupy 54 to 58.
		int i=caracteresPosibles.indexOf(input);
		return i;
	}
}
